/*
 * Declares the binding for one row of the BLE meter list: the device name and address texts and
 * the row layout as fields. It adds device and clickListener variables, whose getters return what
 * was last stored and whose setters the implementation defines.
 */
package com.vl.coaching.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.vl.coaching.integrations.bluetooth.BleDevice;

/**
 * Binding for the item_ble_device layout (a row of the meter list): the device's name and address,
 * and the row's click listener.
 */
public abstract class ItemBleDeviceBinding extends ViewDataBinding {
  @NonNull
  public final TextView deviceAddress;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final LinearLayout layout;

  @Bindable
  protected BleDevice mDevice;

  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * deviceAddress comes before deviceName here. The implementation passes slot 2, then slot 1, to
   * match.
   */
  protected ItemBleDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView deviceAddress, TextView deviceName, LinearLayout layout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceAddress = deviceAddress;
    this.deviceName = deviceName;
    this.layout = layout;
  }

  public abstract void setDevice(@Nullable BleDevice device);

  @Nullable
  public BleDevice getDevice() {
    return mDevice;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }
}
