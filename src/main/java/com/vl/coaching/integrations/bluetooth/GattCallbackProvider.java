package com.vl.coaching.integrations.bluetooth;

import android.bluetooth.BluetoothGattCallback;

/**
 * Hands the connected device's GATT events on to a sync.
 */
public interface GattCallbackProvider {
    void addGatCallbackListener(BluetoothGattCallback gattCallback);
}
