/*
 * Declares the views and bindable variables of the media folders layout binding. The constructor
 * stores the views handed up by the concrete binding, and the view model and click listener live
 * in protected fields that the abstract setters must fill. The static inflate and bind overloads
 * turn layout fragment_media_folders into a binding, either by inflating it or by wrapping an
 * already inflated view, and the overloads without a component argument pass the default binding
 * component.
 */
package com.vl.coaching.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vl.coaching.R;

@SuppressWarnings("unchecked")
public abstract class FragmentMediaFoldersBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.appbar.AppBarLayout appbar;

  @NonNull
  public final ImageView banner;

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
   * Written by the concrete setViewModel; getViewModel only returns what was last set, which is
   * null before any call.
   */
  @Bindable
  protected com.vl.coaching.medialibrary.MediaFoldersViewModel mViewModel;

  /**
   * Filled by the concrete setClickListener and read back unchanged by getClickListener.
   */
  @Bindable
  protected android.view.View.OnClickListener mClickListener;

  protected FragmentMediaFoldersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.appbar.AppBarLayout appbar, ImageView banner,
      com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar,
      TextView emptyText, ProgressBar progressBarMedia, RecyclerView recyclerView,
      androidx.appcompat.widget.Toolbar toolbar) {
    // _localFieldCount tells the base class how many observed objects the concrete binding tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.banner = banner;
    this.collapsingToolbar = collapsingToolbar;
    this.emptyText = emptyText;
    this.progressBarMedia = progressBarMedia;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(
      @Nullable com.vl.coaching.medialibrary.MediaFoldersViewModel viewModel);

  @Nullable
  public com.vl.coaching.medialibrary.MediaFoldersViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setClickListener(@Nullable android.view.View.OnClickListener clickListener);

  @Nullable
  public android.view.View.OnClickListener getClickListener() {
    return mClickListener;
  }

  @NonNull
  public static FragmentMediaFoldersBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // A parent is required here; attachToRoot decides whether the inflated root is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMediaFoldersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (FragmentMediaFoldersBinding)ViewDataBinding.<FragmentMediaFoldersBinding>inflateInternal(inflater, R.layout.fragment_media_folders, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentMediaFoldersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is not attached and gets no layout params from
    // a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMediaFoldersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (FragmentMediaFoldersBinding)ViewDataBinding.<FragmentMediaFoldersBinding>inflateInternal(inflater, R.layout.fragment_media_folders, null, false, bindingComponent);
  }

  @NonNull
  public static FragmentMediaFoldersBinding bind(@NonNull android.view.View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMediaFoldersBinding bind(@NonNull android.view.View view,
      @Nullable Object bindingComponent) {
    // The view must be the root of an inflated fragment_media_folders layout for the cast to this
    // type to hold.
    return (FragmentMediaFoldersBinding)bind(bindingComponent, view, R.layout.fragment_media_folders);
  }
}
