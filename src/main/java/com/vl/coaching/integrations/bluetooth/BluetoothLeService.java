/*
 * Runs a bound Android service that owns one Bluetooth LE GATT connection and passes its callbacks
 * on to registered listeners. Clients bind, take the service from LocalBinder and call connect
 * with a device address. GattCallback drops events from other devices, broadcasts connection and
 * discovery intents, and after a successful discovery asks Integrations for a BleIntegration whose
 * DeviceSync runs the transfer. That sync registers GATT listeners through addGatCallbackListener
 * and reports through onSyncStatusUpdate and onSyncFinished, which notify, store the sync time in
 * Prefs and broadcast the result. bluetoothGatt, bluetoothDeviceAddress and the listener list are
 * state shared by the public calls and the callbacks.
 */
package com.vl.coaching.integrations.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.ellator.core.utils.NotificationUtils;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.integrations.Integrations;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.util.Prefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The service plays two roles for a DeviceSync: it is the GattCallbackProvider the sync registers
 * listeners with and the SyncListener it reports to, and onServicesDiscovered passes this same
 * instance for both.
 */
public class BluetoothLeService extends Service implements GattCallbackProvider, SyncListener {
    private final static String TAG = BluetoothLeService.class.getSimpleName();

    /**
     * These actions and extra keys go out through sendBroadcast, and receivers match on the exact
     * strings, so a receiver registered for a changed value would stop getting them.
     */
    public final static String ACTION_GATT_CONNECTED = "com.wellness.aha.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.wellness.aha.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.wellness.aha.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_SYNCED_DATA = "com.wellness.aha.le.ACTION_SYNCED_DATA";
    public static final String EXTRA_SYNCED_DATA = "com.wellness.aha.le.EXTRA_SYNCED_DATA";
    public static final String ACTION_SYNC_API_STATUS = "com.wellness.aha.le.ACTION_SYNC_API_STATUS";
    public static final String EXTRA_API_SYNC_STATUS = "com.wellness.aha.le.EXTRA_API_SYNC_STATUS";
    public static final String ACTION_START_API_SYNC = "com.wellness.aha.le.ACTION_START_API_SYNC";
    public static final String ACTION_SYNC_DEVICE_STATUS = "com.wellness.aha.le.ACTION_SYNC_DEVICE_STATUS";
    public static final String EXTRA_DEVICE_SYNC_STATUS = "com.wellness.aha.le.EXTRA_DEVICE_SYNC_STATUS";
    public static final String ACTION_INCORRECT_DEVICE = "com.wellness.aha.le.ACTION_INCORRECT_DEVICE";

    /**
     * onBind returns this same binder to every client, so all bound clients share one service
     * instance and its connection state.
     */
    private final IBinder binder = new LocalBinder();

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    /**
     * Held weakly so a registration does not keep a listener alive; the listener of the running
     * sync, which only the service references, is also held in syncGattCallback until the next one
     * registers.
     */
    private List<WeakReference<BluetoothGattCallback>> bluetoothGattCallbacks;
    private BluetoothGattCallback syncGattCallback;
    /**
     * Holds the address given to the last connect call. connect compares it to decide whether to
     * reuse the GATT object, every callback compares it to drop foreign events, and Prefs uses it
     * as the key for the last sync time.
     */
    private String bluetoothDeviceAddress;
    /**
     * The one callback passed to every connectGatt call; listeners never talk to the GATT object's
     * callback directly.
     */
    private BluetoothGattCallback gattCallback = new GattCallback();

    @Override
    public void onCreate() {
        super.onCreate();
        // The list exists from onCreate on, and addGatCallbackListener and disconnectFromDevice
        // use it without a null check.
        bluetoothGattCallbacks = new ArrayList<>();
        Timber.tag(TAG).e("onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Timber.tag(TAG).e("onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Timber.tag(TAG).e("onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Disconnect first and then close, so the link is dropped and the GATT client released;
        // close also nulls bluetoothGatt.
        super.onDestroy();
        Timber.tag(TAG).e("onDestroy");
        disconnect();
        close();
    }

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    /**
     * Fetches the BluetoothManager once and reads the adapter again on every call. It returns
     * false when the system has no Bluetooth service or no adapter, and connect calls it each
     * time, so callers need not call it first.
     */
    public boolean initialize() {
        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Timber.tag(TAG).e("Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Timber.tag(TAG).e("Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * Returns true once a connection is requested, not once it is made; the outcome arrives later
     * in onConnectionStateChange. For example, connect("A") and then connect("A") again reuses the
     * existing GATT object, while a following connect("B") closes it and opens a new one for B.
     * The address must not be null, since equals is called on it.
     */
    public boolean connect(final String address) {
        if (initialize()) {
            if (address.equals(bluetoothDeviceAddress)
                    && bluetoothGatt != null) {
                Timber.tag(TAG).e("Trying to use an existing mBluetoothGatt for connection.");
                return bluetoothGatt.connect();
            }

            // getRemoteDevice is given the raw string; the platform rejects a malformed address
            // with an IllegalArgumentException before the null check is reached.
            final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
            if (device == null) {
                Timber.tag(TAG).e("Device not found.  Unable to connect.");
                return false;
            }
            Timber.tag(TAG).e("Trying to create a new connection.");
            // The previous GATT client is released before the field and the address are replaced,
            // so no old connection stays open under an address that is no longer tracked.
            close();
            bluetoothDeviceAddress = address;
            // With autoConnect true the system connects whenever the device comes into range
            // instead of making one direct attempt that can time out.
            bluetoothGatt = device.connectGatt(BluetoothLeService.this, true, gattCallback);
            if (bluetoothGatt != null) {
                // Asks the stack for a short connection interval so data moves faster during the
                // sync.
                bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            }

            return true;
        } else
            return false;
    }

    /**
     * Keeps the GATT object, so a later connect with the same address can reconnect through it;
     * only close releases it.
     */
    public void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Timber.tag(TAG).w("BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.disconnect();
    }

    /**
     * Reports the device of the GATT object even while it is disconnected, and null once close or
     * disconnectFromDevice has run.
     */
    public BluetoothDevice getCurConnectedDevice() {
        return bluetoothGatt != null ? bluetoothGatt.getDevice() : null;
    }

    /**
     * Reads the epoch-millisecond time that onSyncFinished stored under this address, or -1 if
     * none was ever stored.
     */
    public long getLastSyncDate(String deviceId) {
        return Prefs.getLong(deviceId, -1L);
    }

    /**
     * Returns -1 both before any connect and after disconnectFromDevice, because both leave the
     * address null.
     */
    public long getLastSyncDate() {
        return bluetoothDeviceAddress != null ? getLastSyncDate(bluetoothDeviceAddress) : -1L;
    }

    /**
     * Acts only when deviceId equals the tracked address, and then tears down fully: the link is
     * dropped, the client closed, the address forgotten and every listener removed, so the next
     * connect starts from scratch.
     */
    public void disconnectFromDevice(String deviceId) {
        if (deviceId.equals(bluetoothDeviceAddress)) {
            Timber.tag(TAG).e("disconnectFromDevice: %s", deviceId);

            if (bluetoothGatt != null){
                bluetoothGatt.disconnect();
                bluetoothGatt.close();
            }
            bluetoothGatt = null;
            bluetoothDeviceAddress = null;
            bluetoothGattCallbacks.clear();
        }
    }

    /**
     * Can be called repeatedly; after the first call the null check makes it return at once.
     */
    public void close() {
        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        bluetoothGatt = null;
    }

    @Override
    public void addGatCallbackListener(BluetoothGattCallback gattCallback) {
        bluetoothGattCallbacks.add(new WeakReference<>(gattCallback));
        syncGattCallback = gattCallback;
    }

    @Override
    public void onSyncFinished(boolean success) {
        if (success) {
            String deviceName = bluetoothGatt.getDevice().getName();
            generateNotification(this,
                    getString(R.string.device_sync_successfully,
                    TextUtils.isEmpty(deviceName) ? getString(R.string.glucose_meter) : deviceName));
        }
        if (bluetoothDeviceAddress != null) {
            Prefs.putLong(bluetoothDeviceAddress, System.currentTimeMillis());
        }
        Timber.i("onSyncFinished " + success);
        broadcastSyncedData(success);
    }

    @Override
    public void onSyncStatusUpdate(String message) {
        Timber.i("onSyncStatusUpdate " + message);
        broadcastUpdateDeviceSyncStatus(message);
    }

    /**
     * Sends the action alone, with no extras, for connection, discovery and wrong-device events.
     */
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    private void broadcastUpdateDeviceSyncStatus(String status) {
        Timber.i("broadcastUpdateDeviceSyncStatus " + status);
        final Intent intent = new Intent(ACTION_SYNC_DEVICE_STATUS);
        intent.putExtra(EXTRA_DEVICE_SYNC_STATUS, status);
        sendBroadcast(intent);
    }

    /**
     * Sends a boolean under EXTRA_API_SYNC_STATUS with the ACTION_SYNC_API_STATUS action.
     */
    private void broadcastUpdateApiSyncStatus(boolean status) {
        final Intent intent = new Intent(ACTION_SYNC_API_STATUS);
        intent.putExtra(EXTRA_API_SYNC_STATUS, status);
        sendBroadcast(intent);
    }

    private void broadcastSyncedData(boolean status) {
        Timber.i("broadcastSyncedData " + status);
        final Intent intent = new Intent(ACTION_SYNCED_DATA);
        intent.putExtra(EXTRA_SYNCED_DATA, status);
        sendBroadcast(intent);
    }

    /**
     * Every override follows one pattern: drop the event if its device is not the tracked address,
     * log it, then forward it unchanged to each listener that is still alive.
     */
    private final class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (!isCurrentDevice(gatt, bluetoothDeviceAddress)) return;

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                // discoverServices runs as part of building this log message, so removing the log
                // statement would stop service discovery and no sync would ever start.
                Timber.tag(TAG).e("Attempting to start service discovery:" +
                        gatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Timber.tag(TAG).e("Disconnected from GATT server.");
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
            // Listeners are called after the service's own broadcast. Entries whose referent has
            // been collected are skipped but stay in the list, which is emptied when a new sync
            // starts and by disconnectFromDevice.
            for (WeakReference<BluetoothGattCallback> gattCallback : bluetoothGattCallbacks) {
                if (gattCallback.get() != null) {
                    gattCallback.get().onConnectionStateChange(gatt, status, newState);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (!isCurrentDevice(gatt, bluetoothDeviceAddress)) return;
            // Only a successful discovery selects an integration; on failure no sync starts and
            // existing listeners just receive the failing status.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Timber.tag(TAG).e("onServicesDiscovered received: " + status + "; " + gatt.getServices());

                for (BluetoothGattService it : gatt.getServices()) {
                    Timber.tag(TAG).e("----- service " + it.getUuid());
                }
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
                BleIntegration integration = Integrations.get(App.get()).findIntegration(gatt);
                if (integration == null) {
                    broadcastUpdate(ACTION_INCORRECT_DEVICE);
                } else {
                    // One sync at a time: the listeners of an earlier sync hear no more events.
                    bluetoothGattCallbacks.clear();
                    // Any listener the synchronizer registers while sync runs is already in the
                    // list when the loop below runs, so it also receives this onServicesDiscovered
                    // event.
                    DeviceSync synchronizer = integration.syncWithDevice(BluetoothLeService.this);
                    synchronizer.sync(gatt, BluetoothLeService.this, BluetoothLeService.this);
                }
            } else {
                Timber.tag(TAG).e("onServicesDiscovered received: " + status);
            }
            for (WeakReference<BluetoothGattCallback> gattCallback : bluetoothGattCallbacks) {
                if (gattCallback.get() != null) {
                    gattCallback.get().onServicesDiscovered(gatt, status);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (!isCurrentDevice(gatt, bluetoothDeviceAddress)) return;
            Timber.tag(TAG).e("onCharacteristicChanged: " + characteristic);
            // Notifications and indications from the device reach listeners only through this
            // loop; a listener collected by the garbage collector stops receiving them without any
            // error.
            for (WeakReference<BluetoothGattCallback> gattCallback : bluetoothGattCallbacks) {
                if (gattCallback.get() != null) {
                    gattCallback.get().onCharacteristicChanged(gatt, characteristic);
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (!isCurrentDevice(gatt, bluetoothDeviceAddress)) return;
            Timber.tag(TAG).e("onDescriptorWrite: " + descriptor);
            // Descriptor writes are forwarded with their status unchanged, so each listener must
            // check for GATT_SUCCESS itself.
            for (WeakReference<BluetoothGattCallback> gattCallback : bluetoothGattCallbacks) {
                if (gattCallback.get() != null) {
                    gattCallback.get().onDescriptorWrite(gatt, descriptor, status);
                }
            }
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            if (!isCurrentDevice(gatt, bluetoothDeviceAddress)) return;
            // PHY update and read results are only logged and forwarded; the service itself never
            // requests a PHY change.
            Timber.tag(TAG).e("onPhyUpdate(txPhy: %d, rxPhy: %d, status: %d)",
                              txPhy, rxPhy, status);
            for (WeakReference<BluetoothGattCallback> gattCallback : bluetoothGattCallbacks) {
                if (gattCallback.get() != null) {
                    gattCallback.get().onPhyUpdate(gatt, txPhy, rxPhy, status);
                }
            }
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            if (!isCurrentDevice(gatt, bluetoothDeviceAddress)) return;
            Timber.tag(TAG).e("onPhyRead(txPhy: %d, rxPhy: %d, status: %d)",
                              txPhy, rxPhy, status);
            for (WeakReference<BluetoothGattCallback> gattCallback : bluetoothGattCallbacks) {
                if (gattCallback.get() != null) {
                    gattCallback.get().onPhyRead(gatt, txPhy, rxPhy, status);
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            // Read and write results carry the raw status, and the service takes no action of its
            // own on failure.
            if (!isCurrentDevice(gatt, bluetoothDeviceAddress)) return;
            Timber.tag(TAG).e("onCharacteristicRead: " + characteristic.getUuid());
            for (WeakReference<BluetoothGattCallback> gattCallback : bluetoothGattCallbacks) {
                if (gattCallback.get() != null) {
                    gattCallback.get().onCharacteristicRead(gatt, characteristic, status);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            if (!isCurrentDevice(gatt, bluetoothDeviceAddress)) return;
            Timber.tag(TAG).e("onCharacteristicWrite: " + characteristic.getUuid());
            for (WeakReference<BluetoothGattCallback> gattCallback : bluetoothGattCallbacks) {
                if (gattCallback.get() != null) {
                    gattCallback.get().onCharacteristicWrite(gatt, characteristic, status);
                }
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (!isCurrentDevice(gatt, bluetoothDeviceAddress)) return;
            Timber.tag(TAG).e("onDescriptorRead: " + descriptor.getUuid());
            for (WeakReference<BluetoothGattCallback> gattCallback : bluetoothGattCallbacks) {
                if (gattCallback.get() != null) {
                    gattCallback.get().onDescriptorRead(gatt, descriptor, status);
                }
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            // Reliable write, RSSI and MTU results follow the same filter-log-forward path as the
            // other overrides.
            if (!isCurrentDevice(gatt, bluetoothDeviceAddress)) return;
            Timber.tag(TAG).e("onReliableWriteCompleted: " + status);
            for (WeakReference<BluetoothGattCallback> gattCallback : bluetoothGattCallbacks) {
                if (gattCallback.get() != null) {
                    gattCallback.get().onReliableWriteCompleted(gatt, status);
                }
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (!isCurrentDevice(gatt, bluetoothDeviceAddress)) return;
            Timber.tag(TAG).e("onReadRemoteRssi: " + rssi);
            for (WeakReference<BluetoothGattCallback> gattCallback : bluetoothGattCallbacks) {
                if (gattCallback.get() != null) {
                    gattCallback.get().onReadRemoteRssi(gatt, rssi, status);
                }
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // The new MTU is logged and forwarded; the service keeps no copy of it, so a listener
            // that needs it must store it itself.
            if (!isCurrentDevice(gatt, bluetoothDeviceAddress)) return;
            Timber.tag(TAG).e("onMtuChanged: " + mtu);
            for (WeakReference<BluetoothGattCallback> gattCallback : bluetoothGattCallbacks) {
                if (gattCallback.get() != null) {
                    gattCallback.get().onMtuChanged(gatt, mtu, status);
                }
            }
        }
    }

    /**
     * Exact string comparison between the address from connect and the address of the device that
     * raised the event, so the letter case must match the platform's form as well.
     */
    private static boolean isCurrentDevice(BluetoothGatt gatt, String address) {
        return address.equals(gatt.getDevice().getAddress());
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing BaseTabNavigationActivity forward to receive
     * this intent instead of stacking a new one. The title is the app name and the message is the
     * text passed in.
     */
    protected static void generateNotification(Context context, String message) {
        Intent intent = new Intent(context, BaseTabNavigationActivity.class);
        intent.putExtra("push message key", "BG|0");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        NotificationUtils.generateNotification(
                context,
                intent,
                context.getString(R.string.app_name),
                message,
                500,
                "GENERAL_CHANNEL_ID_NEW",
                R.drawable.ic_push);
    }
}
