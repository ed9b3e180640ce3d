/*
 * Holds one log entry with a systolic and a diastolic value, filled by Gson from the server keys
 * shown and passed between components as a Parcelable. Unlike BGLog it writes type into the
 * parcel, first after BaseLog's fields, so writeToParcel and the private Parcel constructor must
 * keep the order type, logId, systolic, diastolic, source. getValue formats the pair for display,
 * and getDateObj parses the raw date through DateUtils.parseFullDate rather than the
 * getOriginalFormat pattern that BaseLog.compareTo relies on.
 */
package com.vl.coaching.models.logs;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.vl.coaching.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BPLog extends BaseLog{

    @SerializedName("LogBPID")
    private int logId;

    @SerializedName("Systolic")
    private int systolic;

    @SerializedName("Diastolic")
    private int diastolic;

    /**
     * Can differ from getDateObject, because this goes through DateUtils.parseFullDate and not
     * getOriginalFormat.
     */
    public Date getDateObj() {
        return DateUtils.parseFullDate(getDate());
    }

    /**
     * Joins the two readings with a slash, e.g. systolic 120 and diastolic 80 give "120/80".
     */
    public String getValue() {
        return String.valueOf(systolic) + "/" + String.valueOf(diastolic);
    }

    @SerializedName("LogSource")
    private int source;

    public int type = 1;

    public BPLog() {
        this.type = 1;
    }

    public int getLogId() {
        return logId;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }

    public int getSystolic() {
        return systolic;
    }

    public void setSystolic(int systolic) {
        this.systolic = systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.type);
        dest.writeInt(this.logId);
        dest.writeInt(this.systolic);
        dest.writeInt(this.diastolic);
        dest.writeInt(this.source);
    }

    private BPLog(Parcel in) {
        super(in);
        this.type = in.readInt();
        this.logId = in.readInt();
        this.systolic = in.readInt();
        this.diastolic = in.readInt();
        this.source = in.readInt();
    }

    @Override
    public SimpleDateFormat getOriginalFormat() {
        return DateUtils.getFormatter("EEE, MM/dd/yy h:mm a");
    }

    public static final Creator<BPLog> CREATOR = new Creator<BPLog>() {
        @Override
        public BPLog createFromParcel(Parcel source) {
            return new BPLog(source);
        }

        @Override
        public BPLog[] newArray(int size) {
            return new BPLog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
