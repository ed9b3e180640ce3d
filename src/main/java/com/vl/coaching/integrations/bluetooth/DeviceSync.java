package com.vl.coaching.integrations.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

/**
 * One sync of a connected meter's readings.
 */
public interface DeviceSync {
    void sync(BluetoothGatt gatt, GattCallbackProvider gattCallbackProvider, Context context);
}
