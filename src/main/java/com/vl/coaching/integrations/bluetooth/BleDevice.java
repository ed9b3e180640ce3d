package com.vl.coaching.integrations.bluetooth;

/**
 * A meter found nearby, as the device list shows it: its name (none for some meters) and address.
 */
public class BleDevice {
    private final String name;
    private final String address;

    public BleDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
