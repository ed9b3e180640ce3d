/*
 * Scans for Bluetooth LE devices once the scan permission is granted, lists each address found,
 * and on a tap connects that device through the BluetoothLeService held in BaseActivity's static
 * field, binding the service first when that field is empty. The scan callback fills both the
 * devices list, used for duplicate checks and the end-of-scan message, and the adapter that draws
 * it. The receiver registered in onStart turns the service's broadcasts into status text. onStop
 * undoes the start: it cancels the pending timeout, unregisters the receiver and stops any scan
 * still running.
 */
package com.vl.coaching.integrations.bluetooth.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellator.core.CoreFragment;
import com.vl.coaching.R;
import com.vl.coaching.integrations.bluetooth.BleDevice;
import com.vl.coaching.integrations.bluetooth.BluetoothLeService;
import com.vl.coaching.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Syncs a Bluetooth glucose meter: scans for meters nearby for a while, lists them, and a tap
 * connects the meter through BluetoothLeService, which reads its readings to the server and
 * broadcasts ACTION_SYNCED_DATA when done.
 */
public class BluetoothFragment extends CoreFragment {

    /**
     * Milliseconds a scan runs before scanTimeout stops it: 10000 is ten seconds.
     */
    private static final long SCAN_PERIOD = 10000;

    private final List<BleDevice> devices = new ArrayList<>();
    private BleRecyclerViewAdapter adapter;
    private TextView status;
    private BluetoothLeScanner scanner;
    /**
     * Kept so that onServiceConnected can connect once a bind started by connect() completes.
     */
    private String addressToConnect;
    /**
     * Posted by startScan; if it runs after the scan has already ended, stopScan does nothing,
     * because scanner is then null.
     */
    private final Runnable scanTimeout = this::stopScan;

    private final ScanCallback scanCallback = new ScanCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // A scan reports the same device many times, so an address already listed is skipped
            // and each address appears once; the check walks the whole list on every result.
            for (BleDevice known : devices) {
                if (known.getAddress().equals(device.getAddress())) return;
            }
            BleDevice found = new BleDevice(device.getName(), device.getAddress());
            devices.add(found);
            adapter.addItem(found);
        }
    };

    /**
     * Used only when connect() finds no service set, so connect() has already stored the tapped
     * address by the time the bind completes.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Storing the service in the shared static field lets later taps call connect on it
            // directly instead of binding again.
            BaseActivity.bluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (addressToConnect != null) {
                BaseActivity.bluetoothLeService.connect(addressToConnect);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes the next connect() bind again instead of calling a service
            // that is gone.
            BaseActivity.bluetoothLeService = null;
        }
    };

    /** The service's news of the sync: its progress, a device that is no meter we know, the outcome. */
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only three actions are registered, so anything that is neither a status nor an
            // incorrect device is ACTION_SYNCED_DATA; its boolean extra (false when absent) picks
            // the success or failure text.
            if (BluetoothLeService.ACTION_SYNC_DEVICE_STATUS.equals(intent.getAction())) {
                status.setText(intent.getStringExtra(BluetoothLeService.EXTRA_DEVICE_SYNC_STATUS));
            } else if (BluetoothLeService.ACTION_INCORRECT_DEVICE.equals(intent.getAction())) {
                status.setText(R.string.bluetooth_not_a_meter);
            } else {
                status.setText(intent.getBooleanExtra(BluetoothLeService.EXTRA_SYNCED_DATA, false)
                        ? R.string.bluetooth_synced : R.string.bluetooth_sync_failed);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bluetooth, container, false);
        status = view.findViewById(R.id.scan_status);
        RecyclerView list = view.findViewById(R.id.devices);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // A tap looks up its device by position; a position with no device is ignored.
        adapter = new BleRecyclerViewAdapter(position -> {
            BleDevice device = adapter.getDevice(position);
            if (device != null) connect(device);
        });
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        requireActivity().setTitle(R.string.action_sync_device);
        IntentFilter filter = new IntentFilter(BluetoothLeService.ACTION_SYNC_DEVICE_STATUS);
        filter.addAction(BluetoothLeService.ACTION_INCORRECT_DEVICE);
        filter.addAction(BluetoothLeService.ACTION_SYNCED_DATA);
        // From Android 13 (Tiramisu) on, registering needs an export flag; RECEIVER_NOT_EXPORTED
        // limits the receiver to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(syncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(syncReceiver, filter);
        }
        // Android 12 (S) and later need BLUETOOTH_SCAN to scan; earlier versions need fine
        // location instead.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.ACCESS_FINE_LOCATION;
        requestRuntimePermission(permission, granted -> {
            // The answer can arrive after the fragment is detached, when startScan's
            // requireContext would throw, hence the isAdded check.
            if (granted && isAdded()) startScan();
        }, null, null);
    }

    @SuppressLint("MissingPermission")
    private void startScan() {
        BluetoothManager manager = (BluetoothManager) requireContext().getSystemService(Context.BLUETOOTH_SERVICE);
        // No manager, no adapter, Bluetooth switched off, or no LE scanner all leave scanner null,
        // which shows the off message and starts no scan.
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            status.setText(R.string.bluetooth_off);
            return;
        }
        status.setText(R.string.bluetooth_scanning);
        scanner.startScan(scanCallback);
        // The timeout runs on the status view's message queue, which is why onStop removes it from
        // that view.
        status.postDelayed(scanTimeout, SCAN_PERIOD);
    }

    @SuppressLint("MissingPermission")
    private void stopScan() {
        // scanner doubles as the flag of a running scan; setting it to null makes the later calls
        // from the timeout, a tap or onStop do nothing.
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
            // The closing text depends only on whether any device was found during the scan.
            status.setText(devices.isEmpty() ? R.string.bluetooth_no_meters : R.string.bluetooth_pick_meter);
        }
    }

    private void connect(BleDevice device) {
        // The scan is stopped before connecting, so no new rows arrive while the connection
        // starts.
        stopScan();
        addressToConnect = device.getAddress();
        // A device that reports no name is shown by its address.
        status.setText(getString(R.string.bluetooth_connecting, TextUtils.isEmpty(device.getName()) ? device.getAddress() : device.getName()));
        if (BaseActivity.bluetoothLeService != null) {
            BaseActivity.bluetoothLeService.connect(addressToConnect);
        } else {
            requireContext().bindService(new Intent(requireContext(), BluetoothLeService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        // Removed before stopScan so the timeout cannot fire while the fragment is stopped.
        status.removeCallbacks(scanTimeout);
        requireContext().unregisterReceiver(syncReceiver);
        stopScan();
        super.onStop();
    }
}
