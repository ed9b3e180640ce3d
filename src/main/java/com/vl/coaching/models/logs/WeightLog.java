/*
 * Weight log entry that adds a float weight, a log source string and two external source names to
 * the base log fields, read from JSON by Gson. It supplies its own date pattern. It reports the
 * external source name as its system name and LogExternalSourceNameForUser as its user-facing
 * name. Parceling writes the base fields, then the weight and the three strings, and the Parcel
 * constructor reads them in that order.
 */
package com.vl.coaching.models.logs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vl.coaching.util.DateUtils;

import java.text.SimpleDateFormat;

public class WeightLog extends BaseLog {

    @SerializedName("Weight")
    @Expose
    private float weight;

    /**
     * logSource is a separate JSON key from LogExternalSourceName, and getLogSourceSystemName does
     * not use it.
     */
    @SerializedName("LogSource")
    @Expose
    private String logSource;

    @SerializedName("LogExternalSourceName")
    @Expose
    private String LogExternalSourceName;

    @SerializedName("LogExternalSourceNameForUser")
    @Expose
    private String LogExternalSourceNameForUser;

    public WeightLog() {
    }

    /**
     * Same pattern as MeasurementLog: abbreviated weekday, then month/day/two-digit year, then
     * 12-hour time with AM/PM.
     */
    @Override
    public SimpleDateFormat getOriginalFormat() {
        return DateUtils.getFormatter("EEE, MM/dd/yy h:mm a");
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getLogSource() {
        return logSource;
    }

    public void setLogSource(String logSource) {
        this.logSource = logSource;
    }

    public String getLogExternalSourceName() {
        return LogExternalSourceName;
    }

    public void setLogExternalSourceName(String logExternalSourceName) {
        this.LogExternalSourceName = logExternalSourceName;
    }

    @Override
    public String getLogExternalSourceNameForUser() {
        return LogExternalSourceNameForUser;
    }

    public void setLogExternalSourceNameForUser(String logExternalSourceNameForUser) {
        this.LogExternalSourceNameForUser = logExternalSourceNameForUser;
    }

    @Override
    public String getLogSourceSystemName() {
        return getLogExternalSourceName();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeFloat(weight);
        parcel.writeString(logSource);
        parcel.writeString(LogExternalSourceName);
        parcel.writeString(LogExternalSourceNameForUser);
    }

    /**
     * weight must be read with readFloat first, since writeToParcel writes it as a float right
     * after the base fields.
     */
    protected WeightLog(Parcel in) {
        super(in);
        weight = in.readFloat();
        logSource = in.readString();
        LogExternalSourceName = in.readString();
        LogExternalSourceNameForUser = in.readString();
    }

    public static final Parcelable.Creator<WeightLog> CREATOR = new Parcelable.Creator<WeightLog>() {
        @Override
        public WeightLog createFromParcel(Parcel in) {
            return new WeightLog(in);
        }

        @Override
        public WeightLog[] newArray(int size) {
            return new WeightLog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
