/*
 * Maps each data-bound layout id to the factory that builds its binding, after checking the root
 * view's tag. The static block fills four tables when the class loads. The first maps
 * binding-variable ids to their names. Through add, the other three map layout id to factory,
 * layout id to expected tag, and tag back to layout id. collectDependencies adds the library's
 * base-adapters mapper so that it is consulted as well.
 */
package com.vl.coaching;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hand-written in place of the mapper that the data-binding compiler generates: it tells DataBindingUtil which
 * *BindingImpl binds each data-bound layout. The layouts are written in processed form (root tag
 * "layout/NAME_0"). The static block below has one line for each *BindingImpl, for example
 * {@code add(R.layout.goal_chart_popup, "goal_chart_popup", GoalChartPopupBindingImpl::new);}
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Builds one binding from its root view; the constructor references in the static block fit this
   * signature.
   */
  interface Factory {
    ViewDataBinding create(DataBindingComponent component, View root);
  }

  /**
   * Keyed by layout id. add fills this table, TAGS and LAYOUT_IDS together, so any layout that has
   * a factory also has a tag.
   */
  private static final SparseArray<Factory> FACTORIES = new SparseArray<>();
  private static final SparseArray<String> TAGS = new SparseArray<>();
  /**
   * The reverse of TAGS: "layout/goal_chart_popup_0" leads back to R.layout.goal_chart_popup.
   */
  private static final Map<String, Integer> LAYOUT_IDS = new HashMap<>();
  /**
   * Filled from BR; an id with no entry here makes convertBrIdToString return null.
   */
  private static final SparseArray<String> BR_NAMES = new SparseArray<>();

  static {
    BR_NAMES.put(BR._all, "_all");
    BR_NAMES.put(BR.aboutInfo, "aboutInfo");
    BR_NAMES.put(BR.binding, "binding");
    BR_NAMES.put(BR.clickListener, "clickListener");
    BR_NAMES.put(BR.device, "device");
    BR_NAMES.put(BR.post, "post");
    BR_NAMES.put(BR.tour, "tour");
    BR_NAMES.put(BR.versionName, "versionName");
    BR_NAMES.put(BR.viewModel, "viewModel");
    add(R.layout.fragment_group_comment, "fragment_group_comment", com.vl.coaching.databinding.FragmentGroupCommentBindingImpl::new);
    add(R.layout.activity_tour, "activity_tour", com.vl.coaching.databinding.ActivityTourBindingImpl::new);
    add(R.layout.fragment_about, "fragment_about", com.vl.coaching.databinding.FragmentAboutBindingImpl::new);
    BR_NAMES.put(BR.uiModel, "uiModel");
    add(R.layout.fragment_verify_info, "fragment_verify_info", com.vl.coaching.databinding.FragmentVerifyInfoBindingImpl::new);
    add(R.layout.general_chart_popup, "general_chart_popup", com.vl.coaching.databinding.GeneralChartPopupBindingImpl::new);
    add(R.layout.goal_chart_popup, "goal_chart_popup", com.vl.coaching.databinding.GoalChartPopupBindingImpl::new);
    add(R.layout.layout_tracker_graph, "layout_tracker_graph", com.vl.coaching.databinding.LayoutTrackerGraphBindingImpl::new);
    add(R.layout.fragment_tour, "fragment_tour", com.vl.coaching.databinding.FragmentTourBindingImpl::new);
    add(R.layout.home_fragment_new, "home_fragment_new", com.vl.coaching.databinding.HomeFragmentNewBindingImpl::new);
    add(R.layout.item_ble_device, "item_ble_device", com.vl.coaching.databinding.ItemBleDeviceBindingImpl::new);
    add(R.layout.fragment_media_folders, "fragment_media_folders", com.vl.coaching.databinding.FragmentMediaFoldersBindingImpl::new);
    add(R.layout.fragment_media_search, "fragment_media_search", com.vl.coaching.databinding.FragmentMediaSearchBindingImpl::new);
    add(R.layout.fragment_media_category_search, "fragment_media_category_search", com.vl.coaching.databinding.FragmentMediaCategorySearchBindingImpl::new);
  }

  private static void add(int layoutId, String name, Factory factory) {
    // For "goal_chart_popup" the tag is "layout/goal_chart_popup_0", which is the tag the layout's
    // processed root carries.
    String tag = "layout/" + name + "_0";
    FACTORIES.put(layoutId, factory);
    TAGS.put(layoutId, tag);
    LAYOUT_IDS.put(tag, layoutId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    Factory factory = FACTORIES.get(layoutId);
    // A layout this mapper doesn't know gives null, not an error.
    if (factory == null) return null;
    Object tag = view.getTag();
    if (tag == null) throw new RuntimeException("view must have a tag");
    // A root inflated from another layout, or one that lacks the processed tag, is rejected here
    // before the factory sees it.
    if (!TAGS.get(layoutId).equals(tag)) {
      throw new IllegalArgumentException("The tag for " + TAGS.get(layoutId) + " is invalid. Received: " + tag);
    }
    return factory.create(component, view);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // no data-bound layout of this app has a merge root
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    Integer id = tag == null ? null : LAYOUT_IDS.get(tag);
    // 0 means no layout: a null tag and an unregistered tag both give it.
    return id == null ? 0 : id;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return BR_NAMES.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
