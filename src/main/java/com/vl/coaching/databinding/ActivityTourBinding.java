package com.vl.coaching.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.vl.coaching.models.TourViewModel;

/**
 * Hand-written in place of the binding that the data-binding compiler generates for activity_tour
 * (README, data binding): the dots' container, the pager and the viewModel variable.
 */
public abstract class ActivityTourBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout containerDots;

  @NonNull
  public final ViewPager viewPager;

  @Bindable
  protected TourViewModel mViewModel;

  protected ActivityTourBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout containerDots, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerDots = containerDots;
    this.viewPager = viewPager;
  }

  public abstract void setViewModel(@Nullable TourViewModel viewModel);

  @Nullable
  public TourViewModel getViewModel() {
    return mViewModel;
  }
}
