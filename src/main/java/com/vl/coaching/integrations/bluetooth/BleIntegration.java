package com.vl.coaching.integrations.bluetooth;

import android.bluetooth.BluetoothGatt;

import java.util.UUID;

/**
 * A kind of Bluetooth meter: the service that tells it apart and how its readings are synced.
 */
public abstract class BleIntegration {

    protected abstract UUID getReadServiceUUID();

    public abstract DeviceSync syncWithDevice(SyncListener listener);

    /**
     * True when the connected device offers this meter's service.
     */
    public boolean isServedBy(BluetoothGatt gatt) {
        return gatt.getService(getReadServiceUUID()) != null;
    }
}
