/*
 * Decodes one stored meter reading from a raw notification frame into a time, an event code, a
 * glucose result and a temperature, and turns it into a BGLog for upload. The constructor reads
 * fixed byte offsets. convertToLog maps the event code and drops control-solution readings. The
 * Parcelable members copy the four decoded fields so a record can pass between Android components.
 */
package com.vl.coaching.integrations.bluetooth.entra;

import android.os.Parcel;
import android.os.Parcelable;

import com.vl.coaching.models.logs.BGLog;
import com.vl.coaching.projectconfigs.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

class EntraRecord implements Parcelable {
    /**
     * Shared by every record, both to parse the meter's timestamp and to format it back into the
     * log date, so both directions use the same pattern and the device locale.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat(Constants.FULL_TRACKER_DATE_FORMAT, Locale.getDefault());
    /**
     * Epoch milliseconds; stays 0 when the timestamp fails to parse.
     */
    private long time;

    private int event;
    private int result;
    private int temperature;

    EntraRecord(byte[] data) {
        byte yearByte = data[6];
        byte month = data[7];
        byte day = data[8];
        byte hour = data[9];
        byte minutes = data[10];
        byte seconds = data[11];

        try {
            // The year byte holds only the years past 2000: the literal 2 followed by %03d turns
            // 24 into "2024". Each field is widened from a signed byte and used as is.
            time = sdf.parse(String.format(Locale.getDefault(),
                    "2%03d-%02d-%02dT%02d:%02d:%02d",
                    (int) yearByte, (int) month, (int) day, (int) hour, (int) minutes, (int) seconds)).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        event = data[12];
        // The result is a big-endian unsigned 16-bit value: bytes 0x01 and 0x2C give 300.
        result = ((data[13] & 0xff) << 8) | (data[14] & 0xff);
        temperature = data[15];

    }

    public long getTime() {
        return time;
    }

    public int getEvent() {
        return event;
    }

    public int getResult() {
        return result;
    }

    public int getTemperature() {
        return temperature;
    }


    /**
     * Returns null for control-solution readings so callers can skip them; an event code outside 1
     * to 5 leaves the log's event as this method found it.
     */
    BGLog convertToLog() {
        BGLog reading = new BGLog();
        reading.setDate(sdf.format(new Date(time)));
        reading.BGValue = getResult();

        int event = getEvent();
        Timber.i("recordRead: value = " + reading.BGValue + ", event = " + event);

        // Map the meter's event codes to log event codes; control solution readings are skipped
        switch (event) {
            case BEFORE_MEAL:
                reading.event = 16;
                break;
            case AFTER_MEAL:
                reading.event = 8;
                break;
            case AFTER_MEDICATION:
                reading.event = 4;
                break;
            case AFTER_SPORT:
                reading.event = 2;
                break;
            case CONTROL_SOLUTION:
                return null;
        }

        reading.source = 2;
        return reading;
    }

    private static final int BEFORE_MEAL = 1;
    private static final int AFTER_MEAL = 2;
    private static final int AFTER_MEDICATION = 3;
    private static final int AFTER_SPORT= 4;
    private static final int CONTROL_SOLUTION= 5;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them; changing one
        // side without the other scrambles the values.
        dest.writeLong(time);
        dest.writeInt(event);
        dest.writeInt(result);
        dest.writeInt(temperature);
    }

    private EntraRecord(Parcel in) {
        time = in.readLong();
        event = in.readInt();
        result = in.readInt();
        temperature = in.readInt();
    }

    public static final Parcelable.Creator<EntraRecord> CREATOR = new Parcelable.Creator<EntraRecord>() {
        @Override
        public EntraRecord createFromParcel(Parcel in) {
            return new EntraRecord(in);
        }

        @Override
        public EntraRecord[] newArray(int size) {
            return new EntraRecord[size];
        }
    };
}
