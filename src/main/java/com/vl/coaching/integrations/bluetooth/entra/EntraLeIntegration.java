package com.vl.coaching.integrations.bluetooth.entra;

import com.vl.coaching.integrations.bluetooth.BleIntegration;
import com.vl.coaching.integrations.bluetooth.DeviceSync;
import com.vl.coaching.integrations.bluetooth.SyncListener;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Integration for Entra meters, which talk in 20-byte frames over one serial service: commands are
 * written to its write characteristic and the meter's replies come as notifications of the read one.
 */
public class EntraLeIntegration extends BleIntegration {
    static final String TAG = "EntraLeIntegration";

    static final UUID READ_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID READ_CHARACTERISTIC_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE_SERVICE_UUID = READ_SERVICE_UUID;
    static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    private final EntraBGDataRepository repository;

    public EntraLeIntegration(EntraBGDataRepository repository) {
        this.repository = repository;
    }

    @Override
    protected UUID getReadServiceUUID() {
        return READ_SERVICE_UUID;
    }

    @Override
    protected List<UUID> getScanServiceUUID() {
        return Collections.singletonList(READ_SERVICE_UUID);
    }

    @Override
    public DeviceSync syncWithDevice(SyncListener listener) {
        return new EntraSync(listener, repository);
    }
}
