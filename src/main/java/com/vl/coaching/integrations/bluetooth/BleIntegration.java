package com.vl.coaching.integrations.bluetooth;

import android.bluetooth.BluetoothGatt;

import java.util.List;
import java.util.UUID;

/**
 * A kind of Bluetooth meter: the service that tells it apart and how its readings are synced.
 */
public abstract class BleIntegration {

    protected abstract UUID getReadServiceUUID();

    /** The services that a scan for this meter looks for. */
    protected abstract List<UUID> getScanServiceUUID();

    public abstract DeviceSync syncWithDevice(SyncListener listener);

    /** True when the meter must be bonded (paired) before its readings can be read. */
    public boolean requiresBonding() {
        return false;
    }

    /**
     * True when the connected device offers this meter's service.
     */
    public boolean isServedBy(BluetoothGatt gatt) {
        return gatt.getService(getReadServiceUUID()) != null;
    }
}
