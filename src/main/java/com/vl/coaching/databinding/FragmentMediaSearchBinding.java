/*
 * Declares the views and bindable view model of the media search layout binding; the concrete
 * subclass supplies the views through the constructor and implements setViewModel. The static
 * inflate and bind overloads create or wrap layout fragment_media_search, and the overloads
 * without a component argument use the default binding component.
 */
package com.vl.coaching.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vl.coaching.R;
import com.vl.coaching.medialibrary.MediaViewModel;

@SuppressWarnings("unchecked")
public abstract class FragmentMediaSearchBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.appbar.AppBarLayout appbar;

  @NonNull
  public final com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ProgressBar progressBarMedia;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  /**
   * Holds the view model last passed to setViewModel; getViewModel returns it, and it is null
   * before any call.
   */
  @Bindable
  protected MediaViewModel mViewModel;

  protected FragmentMediaSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.appbar.AppBarLayout appbar,
      com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar,
      TextView emptyText, ProgressBar progressBarMedia, RecyclerView recyclerView,
      androidx.appcompat.widget.Toolbar toolbar) {
    // _localFieldCount sizes the base class's table of observed objects for the concrete binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.collapsingToolbar = collapsingToolbar;
    this.emptyText = emptyText;
    this.progressBarMedia = progressBarMedia;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable MediaViewModel viewModel);

  @Nullable
  public MediaViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentMediaSearchBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // A parent is required here; attachToRoot decides whether the inflated root joins it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMediaSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (FragmentMediaSearchBinding)ViewDataBinding.<FragmentMediaSearchBinding>inflateInternal(inflater, R.layout.fragment_media_search, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentMediaSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMediaSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent, so the root comes back unattached and without layout params from a
    // parent.
    return (FragmentMediaSearchBinding)ViewDataBinding.<FragmentMediaSearchBinding>inflateInternal(inflater, R.layout.fragment_media_search, null, false, bindingComponent);
  }

  @NonNull
  public static FragmentMediaSearchBinding bind(@NonNull android.view.View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMediaSearchBinding bind(@NonNull android.view.View view,
      @Nullable Object bindingComponent) {
    // Wraps a view that is already the root of fragment_media_search; the result is cast to this
    // type.
    return (FragmentMediaSearchBinding)bind(bindingComponent, view, R.layout.fragment_media_search);
  }
}
