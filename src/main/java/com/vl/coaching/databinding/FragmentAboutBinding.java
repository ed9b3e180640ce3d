/*
 * Declares the fragment_about binding type: the toolbar field and two bindable variables, with the
 * setters left to the implementation that updates the views. inflate and bind create or attach a
 * binding through the default binding component, so callers never name the implementation class.
 */
package com.vl.coaching.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vl.coaching.R;
import com.vl.coaching.models.AboutInfo;

/**
 * Hand-written as the data-binding compiler would make it (README, data binding): the binding of the
 * fragment_about layout, with the aboutInfo and versionName variables.
 */
public abstract class FragmentAboutBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected AboutInfo mAboutInfo;

  @Bindable
  protected String mVersionName;

  /**
   * _localFieldCount is the number of observable slots the implementation registers; the about
   * implementation passes 0.
   */
  protected FragmentAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
  }

  public abstract void setAboutInfo(@Nullable AboutInfo aboutInfo);

  @Nullable
  public AboutInfo getAboutInfo() {
    return mAboutInfo;
  }

  public abstract void setVersionName(@Nullable String versionName);

  @Nullable
  public String getVersionName() {
    return mVersionName;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates fragment_about and returns its binding. With attachToRoot false, root only supplies
    // the layout params.
    return ViewDataBinding.<FragmentAboutBinding>inflateInternal(inflater, R.layout.fragment_about, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentAboutBinding bind(@NonNull View view) {
    // Attaches a binding to a view that was already inflated from fragment_about.
    return (FragmentAboutBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_about);
  }
}
