/*
 * Wraps the fragment_tour layout in an object that holds typed references to its two views and a
 * bindable Tour value. Static factories either inflate that layout or attach to a hierarchy that
 * is already inflated. Each inflate and bind overload without a component argument forwards to the
 * overload that takes one, passing DataBindingUtil.getDefaultComponent(). That overload hands the
 * fragment_tour layout id to ViewDataBinding, which builds the concrete binding.
 */
package com.vl.coaching.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vl.coaching.R;
import com.vl.coaching.models.Tour;

public abstract class FragmentTourBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView image;

  /**
   * Read back by getTour. setTour is abstract, so storing a new Tour here and scheduling a rebind
   * is left to the subclass; getTour returns null if no Tour has been assigned.
   */
  @Bindable
  protected Tour mTour;

  /**
   * The views arrive already located and must come in the declared order. _localFieldCount is
   * handed to ViewDataBinding as the number of local observable fields it tracks for this binding.
   */
  protected FragmentTourBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintLayout, ImageView image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayout = constraintLayout;
    this.image = image;
  }

  public abstract void setTour(@Nullable Tour tour);

  @Nullable
  public Tour getTour() {
    return mTour;
  }

  @NonNull
  public static FragmentTourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static FragmentTourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the new hierarchy is not added to root, and root only supplies
    // layout parameters. With true it is attached to root at once.
    return ViewDataBinding.<FragmentTourBinding>inflateInternal(inflater, R.layout.fragment_tour, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTourBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static FragmentTourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root view has no container layout parameters until
    // it is added somewhere.
    return ViewDataBinding.<FragmentTourBinding>inflateInternal(inflater, R.layout.fragment_tour, null, false, component);
  }

  public static FragmentTourBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #bind(View)}
   */
  @Deprecated
  public static FragmentTourBinding bind(@NonNull View view, @Nullable Object component) {
    // Asks ViewDataBinding for the binding of view under the fragment_tour layout id and narrows
    // the result to this type.
    return (FragmentTourBinding)bind(component, view, R.layout.fragment_tour);
  }
}
