/*
 * Gives typed access to nineteen views of the home_fragment_new layout: the app bar, the
 * collapsing toolbar, the title blocks, several labels, a progress bar, a RecyclerView and images.
 * It also holds a bindable HomePageResourceModel in mViewModel. Callers create an instance through
 * the static inflate overloads, or attach one to an existing view with bind. Each overload without
 * a component forwards to the matching overload with DataBindingUtil.getDefaultComponent(), which
 * gives the home_fragment_new layout id to ViewDataBinding.
 */
package com.vl.coaching.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.vl.coaching.R;
import com.vl.coaching.ui.viewmodel.HomePageResourceModel;

public abstract class HomeFragmentNewBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout anchorView;

  /**
   * Receives its background colour from the view model during binding, the same colour as
   * rootLayout.
   */
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayout apptLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsing;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View defaultSpace;

  @NonNull
  public final FrameLayout framelayoutTitle;

  @NonNull
  public final TextView labelAppointmentDate;

  /**
   * labelPhaseMotto, labelPhaseName and labelPlanStart all take the model's top-bar text colour
   * during binding.
   */
  @NonNull
  public final TextView labelPhaseMotto;

  @NonNull
  public final TextView labelPhaseName;

  @NonNull
  public final TextView labelPlanStart;

  @NonNull
  public final LinearLayout linearlayoutTitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The CoordinatorLayout at the top of the hierarchy. It also gets the model's background colour.
   */
  @NonNull
  public final CoordinatorLayout rootLayout;

  /**
   * Despite the name this is a TextView, and it takes the top-bar text colour like the phase
   * labels.
   */
  @NonNull
  public final TextView spaceForMotto;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout upcomingAppointmentContainer;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final ImageView welcomeSmile;

  /**
   * Written by the subclass's setViewModel. getViewModel returns null when no model has been set.
   */
  @Bindable
  protected HomePageResourceModel mViewModel;

  /**
   * The parameters are in alphabetical order of field name. Six are TextViews, three are
   * LinearLayouts and two are ImageViews, so an out-of-order argument of the same type would
   * compile and wire the wrong view into a field.
   */
  protected HomeFragmentNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout anchorView, AppBarLayout appbar, LinearLayout apptLayout,
      CollapsingToolbarLayout collapsing, View defaultSpace, FrameLayout framelayoutTitle,
      TextView labelAppointmentDate, TextView labelPhaseMotto, TextView labelPhaseName,
      TextView labelPlanStart, LinearLayout linearlayoutTitle, ProgressBar progressBar,
      RecyclerView recyclerView, CoordinatorLayout rootLayout, TextView spaceForMotto,
      Toolbar toolbar, LinearLayout upcomingAppointmentContainer, ImageView userAvatar,
      ImageView welcomeSmile) {
    super(_bindingComponent, _root, _localFieldCount);
    this.anchorView = anchorView;
    this.appbar = appbar;
    this.apptLayout = apptLayout;
    this.collapsing = collapsing;
    this.defaultSpace = defaultSpace;
    this.framelayoutTitle = framelayoutTitle;
    this.labelAppointmentDate = labelAppointmentDate;
    this.labelPhaseMotto = labelPhaseMotto;
    this.labelPhaseName = labelPhaseName;
    this.labelPlanStart = labelPlanStart;
    this.linearlayoutTitle = linearlayoutTitle;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.rootLayout = rootLayout;
    this.spaceForMotto = spaceForMotto;
    this.toolbar = toolbar;
    this.upcomingAppointmentContainer = upcomingAppointmentContainer;
    this.userAvatar = userAvatar;
    this.welcomeSmile = welcomeSmile;
  }

  /**
   * Abstract, so storing the model and triggering a rebind are left to the subclass.
   */
  public abstract void setViewModel(@Nullable HomePageResourceModel viewModel);

  @Nullable
  public HomePageResourceModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static HomeFragmentNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static HomeFragmentNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the home hierarchy is not added to root, which only contributes
    // layout parameters.
    return ViewDataBinding.<HomeFragmentNewBinding>inflateInternal(inflater, R.layout.home_fragment_new, root, attachToRoot, component);
  }

  @NonNull
  public static HomeFragmentNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static HomeFragmentNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent leaves the returned hierarchy detached and without container layout
    // parameters.
    return ViewDataBinding.<HomeFragmentNewBinding>inflateInternal(inflater, R.layout.home_fragment_new, null, false, component);
  }

  public static HomeFragmentNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #bind(View)}
   */
  @Deprecated
  public static HomeFragmentNewBinding bind(@NonNull View view, @Nullable Object component) {
    // Retrieves the binding for view under the home_fragment_new layout id and narrows it to this
    // type.
    return (HomeFragmentNewBinding)bind(component, view, R.layout.home_fragment_new);
  }
}
