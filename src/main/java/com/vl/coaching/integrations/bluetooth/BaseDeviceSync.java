package com.vl.coaching.integrations.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * A meter's sync: the GATT requests that every meter's sync makes. A missing characteristic
 * gives false, as a request that the stack refused does.
 */
@SuppressLint("MissingPermission")
public abstract class BaseDeviceSync implements DeviceSync {

    /** Turns the characteristic's notifications (or indications) on or off on this side. */
    protected boolean setCharacteristicNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enabled) {
        return characteristic != null && gatt.setCharacteristicNotification(characteristic, enabled);
    }

    /** Sends the characteristic's value to the meter. */
    protected boolean writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        return characteristic != null && gatt.writeCharacteristic(characteristic);
    }
}
