/*
 * Exposes the five views of the fragment_verify_info layout as final fields: three text inputs, a
 * title and a button. It has no bindable variable, so callers read or fill the inputs directly
 * instead of going through a model. The inflate overloads build a new hierarchy from the layout,
 * while bind wraps one that already exists. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() to the ones that take a component, and those ask
 * ViewDataBinding to do the work.
 */
package com.vl.coaching.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vl.coaching.R;

public abstract class FragmentVerifyInfoBinding extends ViewDataBinding {
  @NonNull
  public final EditText birthDate;

  @NonNull
  public final EditText firstName;

  @NonNull
  public final EditText lastName;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button verifyInfoButton;

  /**
   * The order is birthDate, firstName, lastName, title, then the button. Three arguments share the
   * EditText type, so passing two of them in swapped order would still compile and silently
   * mis-wire the fields.
   */
  protected FragmentVerifyInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText birthDate, EditText firstName, EditText lastName, TextView title, Button verifyInfoButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.birthDate = birthDate;
    this.firstName = firstName;
    this.lastName = lastName;
    this.title = title;
    this.verifyInfoButton = verifyInfoButton;
  }

  @NonNull
  public static FragmentVerifyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload, with the default binding component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static FragmentVerifyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only provides layout parameters and the hierarchy stays
    // detached.
    return ViewDataBinding.<FragmentVerifyInfoBinding>inflateInternal(inflater, R.layout.fragment_verify_info, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVerifyInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static FragmentVerifyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and attachToRoot false yield a detached hierarchy that the caller must add to a
    // container itself.
    return ViewDataBinding.<FragmentVerifyInfoBinding>inflateInternal(inflater, R.layout.fragment_verify_info, null, false, component);
  }

  public static FragmentVerifyInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #bind(View)}
   */
  @Deprecated
  public static FragmentVerifyInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Retrieves the binding for view under the fragment_verify_info layout id and casts it to this
    // type.
    return (FragmentVerifyInfoBinding)bind(component, view, R.layout.fragment_verify_info);
  }
}
