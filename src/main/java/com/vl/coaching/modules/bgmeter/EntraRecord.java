/*
 * Decodes one blood-glucose meter record from a raw byte packet, keeps its timestamp, event code,
 * reading and temperature, and turns it into a BGLog. The byte constructor reads fixed offsets and
 * parses the timestamp with the shared formatter, and convertToLog formats it back with that same
 * formatter, so both directions use one pattern. writeToParcel and the private Parcel constructor
 * must handle the fields in the same order.
 */
package com.vl.coaching.modules.bgmeter;

import android.os.Parcel;
import android.os.Parcelable;

import com.vl.coaching.models.logs.BGLog;
import com.vl.coaching.projectconfigs.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class EntraRecord implements Parcelable {

    /**
     * Event codes as they arrive in the packet; convertToLog maps each one to the value BGLog
     * expects.
     */
    private static final int BEFORE_MEAL = 1;
    private static final int AFTER_MEAL = 2;
    private static final int AFTER_MEDICATION = 3;
    private static final int AFTER_SPORT = 4;

    /**
     * Shared by the byte constructor for parsing and by convertToLog for formatting.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat(Constants.FULL_TRACKER_DATE_FORMAT, Locale.getDefault());

    /**
     * Epoch milliseconds; stays 0 if the packet's date text fails to parse.
     */
    private long time;
    private int event;              // 事件
    private int result;             // 血糖值
    private int temperature;            // 溫度

    public static final Creator<EntraRecord> CREATOR = new Creator<EntraRecord>() {
        @Override
        public EntraRecord createFromParcel(Parcel source) {
            return new EntraRecord(source);
        }

        @Override
        public EntraRecord[] newArray(int size) {
            return new EntraRecord[size];
        }
    };

    /**
     * The packet must hold at least 16 bytes, because offsets 6 through 15 are read.
     */
    EntraRecord(byte[] data) {
        byte year = data[6];
        byte month = data[7];
        byte day = data[8];
        byte hour = data[9];
        byte minute = data[10];
        byte second = data[11];

        try {
            // The year byte is zero-padded to three digits after a literal 2, so a year byte of 7
            // becomes 2007.
            String dateTime = String.format(Locale.getDefault(), "2%03d-" + "%02d-" + "%02dT" + "%02d:" + "%02d:" + "%02d", year, month, day, hour, minute, second);
            time = sdf.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        event = data[12];
        // Bytes 13 and 14 form an unsigned big-endian 16-bit reading: 0x01 and 0x2C give 300.
        result = (data[13] & 0xFF) << 8 | data[14] & 0xFF;
        // Kept as a signed byte, so it ranges from -128 to 127.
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

    BGLog convertToLog() {
        BGLog log = new BGLog();
        log.setDate(sdf.format(new Date(time)));
        log.BGValue = getResult();

        int event = getEvent();
        // Codes outside 1 to 4 match no case and leave log.event as the new BGLog set it.
        switch (event) {
            case BEFORE_MEAL:
                log.event = 16;
                break;
            case AFTER_MEAL:
                log.event = 8;
                break;
            case AFTER_MEDICATION:
                log.event = 4;
                break;
            case AFTER_SPORT:
                log.event = 2;
                break;
        }
        log.source = 2;
        return log;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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

}
