/*
 * Runs one sync of a glucose meter over an already connected GATT link and uploads readings newer
 * than the last logged one. sync first fetches BG settings to learn the last logged date, then
 * registers a GattCallback and chains three descriptor writes: measurement notify, context notify,
 * command indicate. Each write is started from onDescriptorWrite of the one before. Once commands
 * are enabled it asks for the record count and then for all records. Measurement and context
 * notifications fill glucoseRecords, and the success response to the report request triggers
 * sorting, conversion and upload, with the result passed to syncListener.onSyncFinished.
 */
package com.vl.coaching.integrations.bluetooth.accucheck;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vl.coaching.R;
import com.vl.coaching.integrations.bluetooth.BaseDeviceSync;
import com.vl.coaching.integrations.bluetooth.GattCallbackProvider;
import com.vl.coaching.integrations.bluetooth.SyncListener;
import com.vl.coaching.models.BgSettings;
import com.vl.coaching.models.logs.BGLog;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.Res;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class AccucheckSync extends BaseDeviceSync {

    private static final String TAG = "AccucheckSync";

    private SyncListener syncListener;
    private Context context;
    private AccuCheckBGDataRepository repository;
    /**
     * Epoch milliseconds of the server's last logged date; it stays 0 when none is given, so every
     * reading passes the time filter.
     */
    private long lastSyncDate = 0;
    /**
     * Keyed by sequence number, so a repeated sequence number replaces the earlier record; context
     * notifications look records up here.
     */
    private SparseArray<GlucoseRecord> glucoseRecords = new SparseArray<>();
    /**
     * Holds the count from the meter's number-of-records response.
     */
    private int numberOfRecords = 0;

    AccucheckSync(SyncListener syncListener, AccuCheckBGDataRepository repository) {
        this.syncListener = syncListener;
        this.repository = repository;
    }

    @Override
    public void sync(BluetoothGatt gatt, GattCallbackProvider gattCallbackProvider, Context context) {
        // Kept for the duration of the sync; the constructor does not set it.
        this.context = context;
        // The settings call is asynchronous, and GATT work starts only in onResponse, so no
        // measurement is filtered before lastSyncDate is known.
        repository.getAccuCheckSyncBgSettings().enqueue(new Callback<BgSettings>() {
            @Override
            public void onResponse(Call<BgSettings> call, Response<BgSettings> response) {
                // A missing response or body ends the sync as failed before any GATT subscription
                // is made.
                if (response == null || response.body() == null) {
                    syncListener.onSyncFinished(false);
                } else {
                    // A null or empty date leaves lastSyncDate at 0.
                    if (!TextUtils.isEmpty(response.body().getLastLoggedDate())) {
                        lastSyncDate = DateUtils.parseFullDate(response.body().getLastLoggedDate()).getTime();
                    }
                    // The callback is registered before the first descriptor write so that write's
                    // onDescriptorWrite reaches it and continues the chain.
                    gattCallbackProvider.addGatCallbackListener(new GattCallback());
                    subscribeForGlucoseNotifications(gatt);
                }
            }

            @Override
            public void onFailure(Call<BgSettings> call, Throwable t) {
                // A network or conversion failure of the settings call also ends the sync as
                // failed.
                syncListener.onSyncFinished(false);
            }
        });
    }

    private void subscribeForGlucoseNotifications(final BluetoothGatt gatt) {
        subscribeForGlucoseMeasurements(gatt);
    }

    /**
     * First step of the subscription chain; a successful descriptor write leads onDescriptorWrite
     * to subscribeForGlucoseMeasurementsContext.
     */
    private void subscribeForGlucoseMeasurements(final BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(AccucheckLeIntegration.GLUCOSE_READ_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(AccucheckLeIntegration.GLUCOSE_MEASUREMENT_CHARACTERISTIC);
        setCharacteristicNotificationDescriptor(gatt, characteristic);
    }

    /**
     * Second step. When no descriptor write is issued, no callback would come to continue the
     * chain, so the command characteristic is subscribed directly.
     */
    private void subscribeForGlucoseMeasurementsContext(final BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(AccucheckLeIntegration.GLUCOSE_READ_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(AccucheckLeIntegration.GLUCOSE_MEASUREMENT_CONTEXT_CHARACTERISTIC);
        if (!setCharacteristicNotificationDescriptor(gatt, characteristic)) {
            subscribeForGlucoseCharacteristics(gatt);
        }
    }

    /**
     * Last step, using indications; its onDescriptorWrite triggers the record count request.
     */
    private void subscribeForGlucoseCharacteristics(final BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(AccucheckLeIntegration.GLUCOSE_READ_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(AccucheckLeIntegration.GLUCOSE_WRITE_CHARACTERISTIC_UUID);
        setCharacteristicIndicationDescriptor(gatt, characteristic);
    }

    /**
     * Returns false when the characteristic is missing, lacks NOTIFY or has no config descriptor.
     * In those cases no descriptor write is issued and no onDescriptorWrite follows, so the caller
     * must start the next step itself.
     */
    private boolean setCharacteristicNotificationDescriptor(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) {
            return false;
        }

        final int properties = characteristic.getProperties();
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
            return false;
        }

        setCharacteristicNotification(gatt, characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(AccucheckLeIntegration.GLUCOSE_CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);

        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            return writeDescriptor(gatt, descriptor);
        }

        return false;
    }

    /**
     * Same checks as the notification variant, but it needs PROPERTY_INDICATE, writes the
     * enable-indication value and calls gatt.setCharacteristicNotification directly instead of the
     * inherited helper.
     */
    private boolean setCharacteristicIndicationDescriptor(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) {
            return false;
        }

        final int properties = characteristic.getProperties();
        if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) == 0) {
            return false;
        }

        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(AccucheckLeIntegration.GLUCOSE_CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);

        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            return writeDescriptor(gatt, descriptor);
        }

        return false;
    }

    /**
     * Forces WRITE_TYPE_DEFAULT on the owning characteristic only for this descriptor write, then
     * restores the previous type whether or not the write was queued. Later characteristic writes
     * keep their own type. The result is gatt.writeDescriptor's, so true means only that the write
     * was started.
     */
    private boolean writeDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        if (descriptor == null) return false;

        final BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
        final int writeType = characteristic.getWriteType();

        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        boolean result = gatt.writeDescriptor(descriptor);

        characteristic.setWriteType(writeType);
        return result;
    }

    /**
     * Writes the two-byte command [4, 1] (report number of records, all records); the meter
     * answers on the same characteristic by indication, handled in onCommandCharacteristicChanged.
     */
    private void requestGlucoseNumOfRecords(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(AccucheckLeIntegration.GLUCOSE_WRITE_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(AccucheckLeIntegration.GLUCOSE_WRITE_CHARACTERISTIC_UUID);

        // Setting a zero array of length two first gives the value room for the two UINT8 writes
        // at offsets 0 and 1.
        characteristic.setValue(new byte[2]);
        characteristic.setValue(AccucheckLeIntegration.GLUCOSE_COMMAND_REPORT_NUMBER_OF_RECORDS, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        characteristic.setValue(AccucheckLeIntegration.GLUCOSE_OPERATOR_ALL_RECORDS, BluetoothGattCharacteristic.FORMAT_UINT8, 1);
        writeCharacteristic(gatt, characteristic);
    }

    /**
     * Writes [1, 1] (report stored records, all records); records then arrive as measurement and
     * context notifications, followed by a response indication.
     */
    private void requestGlucoseRecords(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(AccucheckLeIntegration.GLUCOSE_WRITE_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(AccucheckLeIntegration.GLUCOSE_WRITE_CHARACTERISTIC_UUID);

        characteristic.setValue(new byte[2]);
        characteristic.setValue(AccucheckLeIntegration.GLUCOSE_COMMAND_REPORT_STORED_RECORDS, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        characteristic.setValue(AccucheckLeIntegration.GLUCOSE_OPERATOR_ALL_RECORDS, BluetoothGattCharacteristic.FORMAT_UINT8, 1);
        writeCharacteristic(gatt, characteristic);
    }

    /**
     * Reads byte 0 as flags, bytes 1-2 as sequence number, bytes 3-9 as base time, then the
     * optional fields in flag order, advancing pos only past fields that are present.
     */
    private void onGlucoseMeasurementCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        int pos = 0;

        final int flags = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, pos);
        final boolean timeOffsetPresent = (flags & 0x01) > 0;
        final boolean typeAndLocationPresent = (flags & 0x02) > 0;
        final boolean unitsInUnitsL = (flags & 0x04) > 0;
        final boolean statusAnnunciationPresent = (flags & 0x08) > 0;
        pos += 1;

        GlucoseRecord record = new GlucoseRecord();
        record.sequenceNumber = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, pos);
        pos += 2;
        int year = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, pos);
        // Calendar months start at 0, so a month byte of 3 becomes index 2, March.
        int month = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, pos + 2) - 1;
        int day = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, pos + 3);
        int hours = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, pos + 4);
        int minutes = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, pos + 5);
        int seconds = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, pos + 6);
        // getInstance uses the device time zone and the current instant, and set leaves
        // MILLISECOND untouched, so the stored time carries the current millisecond part.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hours, minutes, seconds);
        pos += 7;

        if (timeOffsetPresent) {
            // Multiplied by 60000 below, so the signed offset counts minutes.
            record.timeOffset = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, pos);
            pos += 2;
        }

        record.time = calendar;

        if (typeAndLocationPresent) {
            // The SFLOAT takes two bytes, so the type and location byte sits at pos + 2.
            record.glucoseConcentration = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, pos);
            record.unit = unitsInUnitsL ? 1 : 0;

            int typeAndLocation = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, pos + 2);
            // Type is the low nibble and location the high one; for example 0x41 gives type 1 and
            // location 4, and the location-4 rule below drops that record.
            record.type = typeAndLocation & 0x0F;
            record.sampleLocation = (typeAndLocation & 0xF0) >> 4;

            pos += 3;
        }

        if (statusAnnunciationPresent) {
            // Last optional field, so pos is not advanced.
            record.status = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, pos);
        }

        // A record is kept only if its logged time (base time plus offset) is more than 1000 ms
        // after lastSyncDate, so a reading at the last logged time is not sent again. It is also
        // dropped when its type is 10 or its location is 4.
        if (record.time.getTimeInMillis() + record.timeOffset * 60000L - lastSyncDate > 1000 && (record.type != 10 && record.sampleLocation != 4)) {
            // Example: lastSyncDate 1,000,000 and base time 1,000,500 ms with offset 0 give 500,
            // not above 1000, so the reading is skipped; the same base time with an offset of +1
            // gives 60,500 and is kept.
            glucoseRecords.put(record.sequenceNumber, record);
        }

        // Logged for each parsed record, including ones the filter dropped.
        Timber.tag(TAG).e("read record " + record);
    }

    /**
     * Reads byte 0 as flags and bytes 1-2 as sequence number, skips an extended flags byte when
     * flagged, then reads optional fields in flag order.
     */
    private void onGlucoseMeasurementContextCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        int pos = 0;

        final int flags = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, pos);
        final boolean carbohydratePresent = (flags & 0x01) > 0;
        final boolean mealPresent = (flags & 0x02) > 0;
        final boolean testerHealthPresent = (flags & 0x04) > 0;
        final boolean exercisePresent = (flags & 0x08) > 0;
        final boolean medicationPresent = (flags & 0x10) > 0;
        final boolean unitsInUnitsKg = (flags & 0x20) > 0;
        final boolean hba1cPresent = (flags & 0x40) > 0;
        final boolean extendedFlagsPresent = (flags & 0x80) > 0;
        pos += 1;

        // Reads the sequence number in order to link back this measurement context to the Glucose Record already received
        final int sequenceNumber = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, pos);
        pos += 2;

        // A context whose record was filtered out or has not arrived yet is discarded, so contexts
        // are kept only when they follow their measurement.
        GlucoseRecord record = glucoseRecords.get(sequenceNumber);
        if (record == null) {
            return;
        }

        // A new context object replaces any earlier one attached to the same record.
        GlucoseRecord.MeasurementContext measurementContext = new GlucoseRecord.MeasurementContext();
        record.context = measurementContext;

        if (extendedFlagsPresent) {
            // The extended flags byte is skipped, not read.
            pos += 1;
        }
        if (carbohydratePresent) {
            measurementContext.carbohydrateId = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, pos);
            // One id byte and a two-byte SFLOAT, hence the advance of 3.
            measurementContext.carbohydrateUnits = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, pos + 1);
            pos += 3;
        }
        if (mealPresent) {
            measurementContext.meal = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, pos);
            pos += 1;
        }
        if (testerHealthPresent) {
            int testerHealth = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, pos);
            measurementContext.tester = (testerHealth & 0xF0) >> 4; // First nibble for Tester
            measurementContext.health = testerHealth & 0x0F; // Second nibble for Health
            pos += 1;
        }
        if (exercisePresent) {
            // A two-byte duration and a one-byte intensity, hence the advance of 3.
            measurementContext.exerciseDuration = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, pos);
            measurementContext.exerciseIntensity = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, pos + 2);
            pos += 3;
        }
        if (medicationPresent) {
            measurementContext.medicationId = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, pos);
            measurementContext.medicationQuantity = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, pos + 1);
            // The unit comes from flag bit 0x20 of byte 0, not from the medication bytes.
            measurementContext.medicationUnit = unitsInUnitsKg ? 1 : 0;
            pos += 3;
        }
        if (hba1cPresent) {
            // Last optional field, so pos is not advanced.
            measurementContext.HbA1c = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, pos);
        }

        Timber.tag(TAG).e("read record context " + record.context);
    }

    /**
     * Byte 0 is the op code; pos jumps to 2, so byte 1 is skipped and the op's data is read from
     * byte 2 on.
     */
    private void onCommandCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic value) {
        int pos = 0;

        final int op = value.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, pos);
        pos += 2;

        switch (op) {
            case AccucheckLeIntegration.GLUCOSE_COMMAND_GLUCOSE_RESPONSE_CODE:
                // Byte 2 holds the request op code, byte 3 the response code
                final int requestOp = value.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, pos);
                // Only a success for the report-stored-records request leads to upload; a success
                // for any other request needs no further step here.
                final int responseCode = value.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, pos + 1);
                if (responseCode == AccucheckLeIntegration.GLUCOSE_RESPONSE_SUCCESS) {
                    if (AccucheckLeIntegration.GLUCOSE_COMMAND_REPORT_STORED_RECORDS == requestOp) {
                        // Converts every record collected so far, including ones with no context.
                        ArrayList<BGLog> logs = logsFromGlucoseRecords(glucoseRecords);
                        syncLogsWithApi(logs);
                    }
                } else if (AccucheckLeIntegration.GLUCOSE_COMMAND_REPORT_STORED_RECORDS == requestOp) {
                    // Response code 6 is "no records found": nothing new, not a failure
                    if (responseCode == 6) {
                        // An empty list makes syncLogsWithApi report no new records and finish
                        // with success, without a network call.
                        syncLogsWithApi(new ArrayList<>());
                    } else {
                        // Any other error code for the report request ends the sync as failed;
                        // error responses to other requests fall through to break with no further
                        // step.
                        syncListener.onSyncFinished(false);
                    }
                }
                break;
            case AccucheckLeIntegration.GLUCOSE_COMMAND_NUMBER_OF_STORED_RECORDS_RESPONSE:
                // Two-byte count at bytes 2-3.
                numberOfRecords = value.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, pos);
                BluetoothDevice bluetoothDevice = gatt.getDevice();
                if (bluetoothDevice != null) {
                    Timber.tag(TAG).e("FINISH SYNC WITH DEVICE NAME: %s; ADDRESS: %s", bluetoothDevice.getName(), bluetoothDevice.getAddress());
                }
                // All records are requested whatever the count, so a count of 0 still leads to a
                // report request and its response code.
                requestGlucoseRecords(gatt);
                break;
        }
    }

    /**
     * An empty list ends the sync at once as a success with a status message. Otherwise the logs
     * are uploaded, and the result is the HTTP success flag of the response; its Boolean body is
     * not read.
     */
    private void syncLogsWithApi(ArrayList<BGLog> logList) {
        if (logList.size() == 0) {
            syncListener.onSyncStatusUpdate(Res.getString(R.string.no_new_records_found_to_sync_));
            syncListener.onSyncFinished(true);
            return;
        }
        repository.synAccuCheckBgRecords(logList).enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                Timber.i("syncLogsWithApi result = " + response.isSuccessful());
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
     * Copies the non-null records out of the sparse array, sorts them newest first by comparing o2
     * with o1, and converts each with convertToLog. For example, readings at 10:00 and 12:00 come
     * out as 12:00 then 10:00. A null array gives an empty list.
     */
    private static ArrayList<BGLog> logsFromGlucoseRecords(SparseArray<GlucoseRecord> records) {
        ArrayList<BGLog> result = new ArrayList<>();
        if (records != null) {
            List<GlucoseRecord> recordList = new ArrayList<>();
            for (int i = 0; i < records.size(); i++) {
                GlucoseRecord record = records.get(records.keyAt(i));
                if (record != null) {
                    recordList.add(record);
                }
            }
            Collections.sort(recordList, (o1, o2) -> o2.time.compareTo(o1.time));
            for (GlucoseRecord record : recordList) {
                result.add(record.convertToLog());
            }
        }
        return result;
    }

    /**
     * Registered once per sync; routes changed characteristics to their parsers by UUID and moves
     * the subscription chain on after each descriptor write.
     */
    private class GattCallback extends BluetoothGattCallback {
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            final UUID uuid = characteristic.getUuid();
            Timber.tag(TAG).e("uuid " + uuid);

            // Changes on any other characteristic are logged and ignored.
            if (AccucheckLeIntegration.GLUCOSE_WRITE_CHARACTERISTIC_UUID.equals(uuid)) {
                onCommandCharacteristicChanged(gatt, characteristic);
            } else if (AccucheckLeIntegration.GLUCOSE_MEASUREMENT_CHARACTERISTIC.equals(uuid)) {
                onGlucoseMeasurementCharacteristicChanged(gatt, characteristic);
            } else if (AccucheckLeIntegration.GLUCOSE_MEASUREMENT_CONTEXT_CHARACTERISTIC.equals(uuid)) {
                onGlucoseMeasurementContextCharacteristicChanged(gatt, characteristic);
            }
        }

        /**
         * The status argument is not checked, so the next step runs whatever the write result.
         */
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (descriptor != null && descriptor.getCharacteristic() != null) {
                Timber.tag(TAG).e("uuid " + descriptor.getCharacteristic().getUuid());
                // Order of the chain: measurement, then context, then command; the command step's
                // callback starts the record count request.
                if (AccucheckLeIntegration.GLUCOSE_MEASUREMENT_CHARACTERISTIC.equals(descriptor.getCharacteristic().getUuid())) {
                    subscribeForGlucoseMeasurementsContext(gatt);
                } else if (AccucheckLeIntegration.GLUCOSE_MEASUREMENT_CONTEXT_CHARACTERISTIC.equals(descriptor.getCharacteristic().getUuid())) {
                    subscribeForGlucoseCharacteristics(gatt);
                } else if (AccucheckLeIntegration.GLUCOSE_WRITE_CHARACTERISTIC_UUID.equals(descriptor.getCharacteristic().getUuid())) {
                    requestGlucoseNumOfRecords(gatt);
                }
            } else {
                Timber.tag(TAG).e("descriptor or characteristic is null");
            }
        }
    }
}
