/*
 * Fills one meter-list row. setDevice and setClickListener each set their own dirty bit and
 * request a rebind. executeBindings updates the two texts when the device bit or the full bit is
 * set, and the row's click listener when its own bit or the full bit is set. So a row reused for
 * another device rebinds only its texts.
 */
package com.vl.coaching.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vl.coaching.BR;
import com.vl.coaching.integrations.bluetooth.BleDevice;

/**
 * Hand-written as the data-binding compiler would make it (README, data binding): item_ble_device
 * shows the device's name (its address when it has none) and address, and the row takes the click
 * listener.
 */
public class ItemBleDeviceBindingImpl extends ItemBleDeviceBinding {

    public ItemBleDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // slot 0: the root layout; slot 1: device_name (binding_1); slot 2: device_address (binding_2)
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }
    private ItemBleDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is the address and slot 1 is the name. Both are TextViews, so this order must
        // match the parent's parameter order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            );
        this.deviceAddress.setTag(null);
        this.deviceName.setTag(null);
        this.layout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 2 is the full-invalidation bit. It is in both masks, 0x5 and 0x6, so the
                // first pass sets the texts and the listener.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        if (BR.device == variableId) {
            setDevice((BleDevice) variable);
            return true;
        }
        if (BR.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setDevice(@Nullable BleDevice Device) {
        this.mDevice = Device;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.device);
        super.requestRebind();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x5 is the device bit or the full bit. For example, flags 0x2 after only
        // setClickListener leave the texts as they are.
        if ((dirtyFlags & 0x5L) != 0) {
            BleDevice device = mDevice;
            String address = device == null ? null : device.getAddress();
            String name = device == null ? null : device.getName();
            // The name falls back to the address when it is null or empty. For example, a device
            // with no name shows its address on both lines, and a null device leaves both texts
            // empty.
            this.deviceName.setText(TextUtils.isEmpty(name) ? address : name);
            this.deviceAddress.setText(address);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // A null listener removes the row's click handler.
            this.layout.setOnClickListener(mClickListener);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): device
        flag 1 (0x2L): clickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
