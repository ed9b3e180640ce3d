/*
 * Declares the view fields and view-model variable for the media-category-search layout, and
 * offers factories that inflate that layout or bind an already inflated view. Each inflate
 * overload without a component delegates to its sibling with DataBindingUtil's default component.
 * The concrete subclass returned by inflateInternal or bind supplies setViewModel.
 */
package com.vl.coaching.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.vl.coaching.R;
import com.vl.coaching.medialibrary.MediaViewModel;

public abstract class FragmentMediaCategorySearchBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ProgressBar progressBarMedia;

  @NonNull
  public final View searchInclude;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Written by the subclass's setViewModel; getViewModel returns null until that has been called.
   */
  @Bindable
  protected MediaViewModel mViewModel;

  protected FragmentMediaCategorySearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, CollapsingToolbarLayout collapsingToolbar, TextView emptyText,
      ProgressBar progressBarMedia, View searchInclude, Toolbar toolbar) {
    // _localFieldCount tells the base class how many observable slots the subclass will register.
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.collapsingToolbar = collapsingToolbar;
    this.emptyText = emptyText;
    this.progressBarMedia = progressBarMedia;
    this.searchInclude = searchInclude;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable MediaViewModel viewModel);

  @Nullable
  public MediaViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentMediaCategorySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the inflated root is added to parent; with false, parent only
    // supplies layout parameters.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMediaCategorySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMediaCategorySearchBinding>inflateInternal(inflater, R.layout.fragment_media_category_search, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentMediaCategorySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMediaCategorySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the root is not attached and takes no layout parameters from a parent.
    return ViewDataBinding.<FragmentMediaCategorySearchBinding>inflateInternal(inflater, R.layout.fragment_media_category_search, null, false, component);
  }

  public static FragmentMediaCategorySearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMediaCategorySearchBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects a view inflated from fragment_media_category_search; the cast relies on that layout
    // yielding this binding type.
    return (FragmentMediaCategorySearchBinding)bind(component, view, R.layout.fragment_media_category_search);
  }
}
