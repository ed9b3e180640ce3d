/*
 * Keeps one app-wide list of Bluetooth meter integrations, built on first use with
 * AccucheckLeIntegration ahead of EntraLeIntegration. findIntegration asks each one in that order
 * whether it serves a connected GATT and returns the first that does, so the order decides which
 * one wins if two would claim the same device. logout acts only on the Bluetooth service it is
 * handed.
 */
package com.vl.coaching.integrations;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.vl.coaching.integrations.bluetooth.BleIntegration;
import com.vl.coaching.integrations.bluetooth.BluetoothLeService;
import com.vl.coaching.integrations.bluetooth.accucheck.AccuCheckBGDataRepository;
import com.vl.coaching.integrations.bluetooth.accucheck.AccucheckLeIntegration;
import com.vl.coaching.integrations.bluetooth.entra.EntraBGDataRepository;
import com.vl.coaching.integrations.bluetooth.entra.EntraLeIntegration;

import java.util.ArrayList;
import java.util.List;

/**
 * The device integrations the app knows: the glucose meters it can sync over Bluetooth.
 */
public final class Integrations {

    private static Integrations instance;

    private final List<BleIntegration> bleIntegrations = new ArrayList<>();

    private Integrations() {
        bleIntegrations.add(new AccucheckLeIntegration(new AccuCheckBGDataRepository()));
        bleIntegrations.add(new EntraLeIntegration(new EntraBGDataRepository()));
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized Integrations get(Context context) {
        if (instance == null) {
            instance = new Integrations();
        }
        return instance;
    }

    /**
     * The integration that serves the connected device, or null when none does.
     */
    public BleIntegration findIntegration(BluetoothGatt gatt) {
        for (BleIntegration integration : bleIntegrations) {
            if (integration.isServedBy(gatt)) {
                return integration;
            }
        }
        return null;
    }

    /**
     * At logout the meter is let go.
     */
    public void logout(BluetoothLeService bluetoothLeService) {
        if (bluetoothLeService != null) {
            // The connection is dropped before the service is closed, and a null service is
            // skipped.
            bluetoothLeService.disconnect();
            bluetoothLeService.close();
        }
    }
}
