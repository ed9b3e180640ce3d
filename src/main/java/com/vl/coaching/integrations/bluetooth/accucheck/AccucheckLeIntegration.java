/*
 * Describes a Bluetooth LE glucose meter integration to the shared BLE layer: which service UUID
 * to read from and scan for, that bonding is required, and how each sync gets a fresh
 * AccucheckSync. The UUIDs and numeric constants are package-private so AccucheckSync can route
 * GATT callbacks by characteristic and build its two-byte command values from them.
 */
package com.vl.coaching.integrations.bluetooth.accucheck;

import com.vl.coaching.integrations.bluetooth.BleIntegration;
import com.vl.coaching.integrations.bluetooth.DeviceSync;
import com.vl.coaching.integrations.bluetooth.SyncListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AccucheckLeIntegration extends BleIntegration {

    /**
     * The write and read service UUIDs hold the same value, so commands and notifications both go
     * through one service.
     */
    static final UUID GLUCOSE_WRITE_SERVICE_UUID = UUID.fromString("00001808-0000-1000-8000-00805f9b34fb");
    static final UUID GLUCOSE_READ_SERVICE_UUID = UUID.fromString("00001808-0000-1000-8000-00805f9b34fb");
    static final UUID GLUCOSE_CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    static final UUID GLUCOSE_MEASUREMENT_CHARACTERISTIC = UUID.fromString("00002A18-0000-1000-8000-00805f9b34fb");
    static final UUID GLUCOSE_MEASUREMENT_CONTEXT_CHARACTERISTIC = UUID.fromString("00002A34-0000-1000-8000-00805f9b34fb");
    static final UUID GLUCOSE_WRITE_CHARACTERISTIC_UUID = UUID.fromString("00002A52-0000-1000-8000-00805f9b34fb");

    /**
     * Compared with the response-code byte of a response indication.
     */
    static final int GLUCOSE_RESPONSE_SUCCESS = 1;
    static final int GLUCOSE_OPERATOR_FIRST_RECORD = 5;
    static final int GLUCOSE_OPERATOR_LAST_RECORD = 6;
    static final int GLUCOSE_OPERATOR_ALL_RECORDS = 1;
    static final int GLUCOSE_OPERATOR_LESS_THEN_OR_EQUAL = 2;
    static final int GLUCOSE_OPERATOR_GREATER_THEN_OR_EQUAL = 3;
    static final int GLUCOSE_OPERATOR_WITHING_RANGE = 4;
    static final int GLUCOSE_OPERATOR_NULL = 0;
    /**
     * Command op codes are written as byte 0 of a command and compared with byte 0 of incoming
     * indications.
     */
    static final int GLUCOSE_COMMAND_REPORT_STORED_RECORDS = 1;
    static final int GLUCOSE_COMMAND_DELETE_STORED_RECORDS = 2;
    static final int GLUCOSE_COMMAND_ABORT_OPERATION = 3;
    static final int GLUCOSE_COMMAND_REPORT_NUMBER_OF_RECORDS = 4;
    static final int GLUCOSE_COMMAND_NUMBER_OF_STORED_RECORDS_RESPONSE = 5;
    static final int GLUCOSE_COMMAND_GLUCOSE_RESPONSE_CODE = 6;

    /**
     * Handed to every AccucheckSync this integration creates.
     */
    private AccuCheckBGDataRepository repository;

    public AccucheckLeIntegration(AccuCheckBGDataRepository repository) {
        this.repository = repository;
    }

    @Override
    protected UUID getReadServiceUUID() {
        return GLUCOSE_READ_SERVICE_UUID;
    }

    @Override
    protected List<UUID> getScanServiceUUID() {
        // A new single-entry list is built on each call, so callers may change it freely.
        List<UUID> filter = new ArrayList<>();
        filter.add(GLUCOSE_READ_SERVICE_UUID);
        return filter;
    }

    @Override
    public DeviceSync syncWithDevice(SyncListener listener) {
        // A new sync object per call keeps collected records and the last sync date from leaking
        // between syncs.
        return new AccucheckSync(listener, repository);
    }

    @Override
    public boolean requiresBonding() {
        return true;
    }
}
