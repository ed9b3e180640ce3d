/*
 * Exposes the icon and text of the goal_chart_popup layout as final fields. Neither view is backed
 * by a variable, so callers set the image and text themselves. Static inflate overloads create the
 * hierarchy from the layout, and bind wraps one that is already inflated. The overloads without a
 * component argument supply DataBindingUtil.getDefaultComponent() and defer to the overloads that
 * accept one.
 */
package com.vl.coaching.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vl.coaching.R;

public abstract class GoalChartPopupBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  /**
   * The ImageView comes first and the TextView second. The subclass must pass them in that order.
   */
  protected GoalChartPopupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.text = text;
  }

  @NonNull
  public static GoalChartPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static GoalChartPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing attachToRoot true adds the popup to root immediately. With false, root only supplies
    // layout parameters.
    return ViewDataBinding.<GoalChartPopupBinding>inflateInternal(inflater, R.layout.goal_chart_popup, root, attachToRoot, component);
  }

  @NonNull
  public static GoalChartPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static GoalChartPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller attaches the returned root view.
    return ViewDataBinding.<GoalChartPopupBinding>inflateInternal(inflater, R.layout.goal_chart_popup, null, false, component);
  }

  public static GoalChartPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #bind(View)}
   */
  @Deprecated
  public static GoalChartPopupBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for view under the goal_chart_popup layout id and casts it to this
    // type.
    return (GoalChartPopupBinding)bind(component, view, R.layout.goal_chart_popup);
  }
}
