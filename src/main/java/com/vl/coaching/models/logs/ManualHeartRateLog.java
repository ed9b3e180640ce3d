/*
 * Holds one heart-rate log entry with an integer type on top of BaseLog's id, date and notes, and
 * travels as a Parcelable. Dates are parsed with the weekday, month/day/two-digit-year, 12-hour
 * AM/PM pattern, which decides its place in BaseLog.compareTo's newest-first order, with
 * unparseable dates last.
 */
package com.vl.coaching.models.logs;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vl.coaching.util.DateUtils;

import java.text.SimpleDateFormat;

public class ManualHeartRateLog extends BaseLog {

    @SerializedName("HeartRate")
    @Expose
    private int heartRate;

    @SerializedName("Type")
    @Expose
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    @Override
    public SimpleDateFormat getOriginalFormat() {
        return DateUtils.getFormatter("EEE, MM/dd/yy h:mm a");
    }

    /**
     * After BaseLog's three values it writes heartRate then type; the Parcel constructor reads
     * them back in that order, so a new field must be added at the same place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.heartRate);
        dest.writeInt(this.type);
    }

    public static final Creator<ManualHeartRateLog> CREATOR = new Creator<ManualHeartRateLog>() {
        @Override
        public ManualHeartRateLog createFromParcel(Parcel in) {
            return new ManualHeartRateLog(in);
        }

        @Override
        public ManualHeartRateLog[] newArray(int size) {
            return new ManualHeartRateLog[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    public ManualHeartRateLog() {
    }

    protected ManualHeartRateLog(Parcel in) {
        super(in);
        this.heartRate = in.readInt();
        this.type = in.readInt();
    }
}
