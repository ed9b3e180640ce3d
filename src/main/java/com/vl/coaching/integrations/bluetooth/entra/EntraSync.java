/*
 * Pulls new blood-glucose readings from a meter over Bluetooth LE and uploads them. sync first
 * fetches the last logged date, then registers a GATT callback, enables notifications and writes a
 * record-count request. Each reply reaches GattCallback, whose opcode byte picks the next write,
 * so the exchange runs count, then units, then records one at a time. Records newer than the
 * cutoff collect in syncedRecords until the last index or an older record, and syncLogs uploads
 * them and reports to the SyncListener.
 */
package com.vl.coaching.integrations.bluetooth.entra;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;

import com.vl.coaching.R;
import com.vl.coaching.integrations.bluetooth.BaseDeviceSync;
import com.vl.coaching.integrations.bluetooth.GattCallbackProvider;
import com.vl.coaching.integrations.bluetooth.SyncListener;
import com.vl.coaching.models.BgSettings;
import com.vl.coaching.models.logs.BGLog;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.Res;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class EntraSync extends BaseDeviceSync {
    /**
     * Epoch milliseconds of the newest reading already logged; left at 0, any record with a parsed
     * time counts as new.
     */
    private long lastSyncDate = 0;
    /**
     * Index of the record last requested; starting at 0 makes the first request ask for record 1.
     */
    private int currentRecordSyncNumber = 0;
    private int numberOfRecords = 0;

    private ArrayList<EntraRecord> syncedRecords = new ArrayList<>();


    private EntraBGDataRepository repository;
    private SyncListener syncListener;
    private Context context;

    EntraSync(SyncListener syncListener, EntraBGDataRepository repository) {
        this.repository = repository;
        this.syncListener = syncListener;
    }

    @Override
    public void sync(BluetoothGatt gatt, GattCallbackProvider gattCallbackProvider, Context context) {
        // Kept for GattCallback, which builds status strings from it, so sync must run before any
        // notification is handled.
        this.context = context;
        repository.getEntraSyncBgSettings().enqueue(new Callback<BgSettings>() {
            @Override
            public void onResponse(Call<BgSettings> call, Response<BgSettings> response) {
                // Without settings there is no cutoff date, so the sync ends as failed before the
                // device is touched.
                if (response == null || response.body() == null) {
                    syncListener.onSyncFinished(false);
                    return;
                }
                if (!TextUtils.isEmpty(response.body().getLastLoggedDate())) {
                    lastSyncDate = DateUtils.parseFullDate(response.body().getLastLoggedDate()).getTime();
                }
                // Registered before any write so the count reply cannot arrive unhandled.
                gattCallbackProvider.addGatCallbackListener(new GattCallback());
                subscribeForNotifications(gatt);

                requestNumOfRecords(gatt);
            }

            @Override
            public void onFailure(Call<BgSettings> call, Throwable t) {
                syncListener.onSyncFinished(false);
            }
        });
    }

    private void subscribeForNotifications(BluetoothGatt gatt) {
        BluetoothGattService readService = gatt.getService(EntraLeIntegration.READ_SERVICE_UUID);
        // Stops with an AssertionError rather than returning, because no reply could be received
        // without this service.
        if (readService == null) {
            throw new AssertionError("ERROR! Service couldn't be null on this stage");
        }

        BluetoothGattCharacteristic notifyCharacteristic = readService.getCharacteristic(EntraLeIntegration.READ_CHARACTERISTIC_UUID);
        setCharacteristicNotification(gatt, notifyCharacteristic, true);
    }


    private void requestNumOfRecords(BluetoothGatt gatt) {
        Timber.tag(EntraLeIntegration.TAG).e("requestNumOfRecords");

        BluetoothGattService writeService = gatt.getService(EntraLeIntegration.WRITE_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = writeService.getCharacteristic(EntraLeIntegration.WRITE_CHARACTERISTIC_UUID);

        // Every command is a 20-byte frame with the same three header bytes, the opcode at index 3
        // and any arguments after it; replies carry the matching opcode at index 3.
        byte[] value = new byte[20];
        for (int i = 0; i < 20; i++)
            value[i] = 0;
        value[0] = (byte) 0x80;
        value[1] = (byte) 0x0F;
        value[2] = (byte) 0xF0;
        value[3] = (byte) 0x01;

        characteristic.setValue(value);
        writeCharacteristic(gatt, characteristic);
    }

    private void setUnits(BluetoothGatt gatt) {
        Timber.tag(EntraLeIntegration.TAG).e("setUnits");

        BluetoothGattService writeService = gatt.getService(EntraLeIntegration.WRITE_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = writeService.getCharacteristic(EntraLeIntegration.WRITE_CHARACTERISTIC_UUID);

        byte[] value = new byte[20];
        for (int i = 0; i < 20; i++)
            value[i] = 0;
        value[0] = (byte) 0x80;
        value[1] = (byte) 0x0F;
        value[2] = (byte) 0xF0;
        // Opcode 0x09 with argument 2; its reply is what starts record requests or ends a sync
        // with no records.
        value[3] = (byte) 0x09;
        value[4] = (byte) 0x2;

        characteristic.setValue(value);
        writeCharacteristic(gatt, characteristic);
    }

    private void requestNextRecord(BluetoothGatt gatt) {
        // Pre-increments the shared counter so each call asks for the next index: 0 becomes 1,
        // then 2, and so on.
        requestRecordNumber(gatt, ++currentRecordSyncNumber);
    }

    private void requestRecordNumber(BluetoothGatt gatt, int currentRecordSyncNumber) {
        Timber.tag(EntraLeIntegration.TAG).e("requestRecordNumber: " + currentRecordSyncNumber);

        BluetoothGattService writeService = gatt.getService(EntraLeIntegration.WRITE_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = writeService.
                getCharacteristic(EntraLeIntegration.WRITE_CHARACTERISTIC_UUID);


        byte[] value = new byte[20];
        for (int i = 0; i < 20; i++)
            value[i] = 0;
        value[0] = (byte) 0x80;
        value[1] = (byte) 0x0F;
        value[2] = (byte) 0xF0;
        value[3] = (byte) 0x02;
        // The index goes big-endian into bytes 4 and 5: 258 becomes 0x01, 0x02.
        value[4] = (byte) ((currentRecordSyncNumber >> 8) & 0xff);
        value[5] = (byte) (currentRecordSyncNumber & 0xff);

        characteristic.setValue(value);
        writeCharacteristic(gatt, characteristic);
    }

    private class GattCallback extends BluetoothGattCallback {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // A signed byte widened to int; the opcodes handled below are all small positive
            // values.
            int opcode = characteristic.getValue()[3];

            Timber.tag(EntraLeIntegration.TAG).e("CharacteristicChanged: " +
                    characteristic.getUuid() + " for command: " + opcode);

            switch (opcode) {
                case 0x01:
                    // The count is big-endian like the record index: bytes 0x00 and 0x05 give 5
                    // records.
                    numberOfRecords = ((characteristic.getValue()[4] & 0xff) << 8) | (characteristic.getValue()[5] & 0xff);
                    Timber.tag(EntraLeIntegration.TAG).e("readValue: " + numberOfRecords);

                    setUnits(gatt);
                    break;
                case 0x09:
                    // With nothing stored on the meter, no record is requested and syncLogs
                    // reports the result straight away.
                    if (numberOfRecords == 0) {
                        syncLogs(logsFromRecords(syncedRecords));
                        break;
                    }
                    requestNextRecord(gatt);
                    break;
                case 0x02:
                    EntraRecord record = new EntraRecord(characteristic.getValue());
                    // Reading stops at the first record not newer than lastSyncDate, and only the
                    // records gathered so far are uploaded.
                    if (record.getTime() > lastSyncDate) {
                        syncedRecords.add(record);

                        Timber.tag(EntraLeIntegration.TAG).e("recordRead: " + new Date(record.getTime()) + " " + record.getResult());

                        // With 3 records, after record 3 arrives 3 + 1 > 3 ends the loop; after
                        // record 2 the check fails and record 3 is requested.
                        if (currentRecordSyncNumber + 1 > numberOfRecords) {
                            Timber.tag(EntraLeIntegration.TAG).e("Reach last Record");
                            syncLogs(logsFromRecords(syncedRecords));
                        } else {
                            requestNextRecord(gatt);
                            // The counter was already advanced, so the message shows the index
                            // just requested.
                            String message = context.getString(R.string.bg_new_records_number_string, currentRecordSyncNumber);
                            syncListener.onSyncStatusUpdate(message);
                        }
                    }
                    else {
                        Timber.tag(EntraLeIntegration.TAG).e("lastSyncDate Expired");
                        syncLogs(logsFromRecords(syncedRecords));
                    }

                    break;
            }
        }
    }

    private void syncLogs(ArrayList<BGLog> logs) {
        // Finding nothing new still finishes with success, since it is not an error.
        if (logs.size() == 0) {
            syncListener.onSyncStatusUpdate(Res.getString(R.string.no_new_records_found_to_sync_));
            syncListener.onSyncFinished(true);
            return;
        }

        repository.syncEntraBgRecords(logs).enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                // Success follows only the HTTP status; the Boolean body is not read.
                syncListener.onSyncFinished(response.isSuccessful());
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                Timber.e("syncLogsWithApi onFailure: " + t);
                syncListener.onSyncFinished(false);
            }
        });
    }

    /**
     * Drops the nulls that convertToLog returns for control-solution readings, so the result can
     * be shorter than records.
     */
    private static ArrayList<BGLog> logsFromRecords(ArrayList<EntraRecord> records) {
        ArrayList<BGLog> logs = new ArrayList<>(records.size());
        for (EntraRecord record : records) {
            BGLog log = record.convertToLog();
            if (log != null) {
                logs.add(log);
            }
        }
        return logs;
    }
}
