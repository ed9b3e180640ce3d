/*
 * Wraps the general_chart_popup layout: a title, a container for rows, a button and the root
 * LinearLayout. It also holds a bindable GeneralPopupUiModel. Callers obtain an instance either by
 * inflating the layout with one of the inflate overloads or by wrapping an existing hierarchy with
 * bind. Overloads without a component pass DataBindingUtil.getDefaultComponent() along to the ones
 * that take it, and those delegate to ViewDataBinding with this layout's id. The model is read
 * through getBinding and written through the abstract setBinding.
 */
package com.vl.coaching.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vl.coaching.R;
import com.vl.coaching.ui.view.GeneralPopupUiModel;

public abstract class GeneralChartPopupBinding extends ViewDataBinding {
  @NonNull
  public final Button button;

  /**
   * The outer layout of the popup, kept apart from rowsLayout although both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout rowsLayout;

  @NonNull
  public final TextView title;

  /**
   * Despite the accessor names getBinding and setBinding, this field holds the popup's
   * GeneralPopupUiModel, not a binding object. getBinding returns null when no model has been
   * assigned.
   */
  @Bindable
  protected GeneralPopupUiModel mBinding;

  /**
   * The order is button, rootLayout, rowsLayout, title. rootLayout and rowsLayout share the
   * LinearLayout type, so swapping them would compile but mix up the two containers.
   */
  protected GeneralChartPopupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, LinearLayout rootLayout, LinearLayout rowsLayout, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.rootLayout = rootLayout;
    this.rowsLayout = rowsLayout;
    this.title = title;
  }

  public abstract void setBinding(@Nullable GeneralPopupUiModel binding);

  @Nullable
  public GeneralPopupUiModel getBinding() {
    return mBinding;
  }

  @NonNull
  public static GeneralChartPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static GeneralChartPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root contributes only layout parameters and the popup is not added
    // to it.
    return ViewDataBinding.<GeneralChartPopupBinding>inflateInternal(inflater, R.layout.general_chart_popup, root, attachToRoot, component);
  }

  @NonNull
  public static GeneralChartPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static GeneralChartPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent leaves the popup detached and without container layout parameters.
    return ViewDataBinding.<GeneralChartPopupBinding>inflateInternal(inflater, R.layout.general_chart_popup, null, false, component);
  }

  public static GeneralChartPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #bind(View)}
   */
  @Deprecated
  public static GeneralChartPopupBinding bind(@NonNull View view, @Nullable Object component) {
    // Retrieves the binding for view under the general_chart_popup layout id and casts it to this
    // type.
    return (GeneralChartPopupBinding)bind(component, view, R.layout.general_chart_popup);
  }
}
