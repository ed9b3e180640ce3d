/*
 * Holds one temperature log entry with a string source and two external source names on top of
 * BaseLog's id, date and notes, and travels between components as a Parcelable. It overrides both
 * BaseLog source-name hooks: getLogExternalSourceNameForUser returns its own field and
 * getLogSourceSystemName delegates to getLogExternalSourceName, so callers going through BaseLog
 * see these values instead of empty strings. Parcel order after the base fields is temperature,
 * logSource, LogExternalSourceName, LogExternalSourceNameForUser, and the Parcel constructor must
 * read them back the same way.
 */
package com.vl.coaching.models.logs;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vl.coaching.util.DateUtils;

import java.text.SimpleDateFormat;

public class BodyTempLog extends BaseLog {

    @SerializedName("Temperature")
    @Expose
    private float temperature;

    /**
     * A string here, while BPLog and ExerciseLog keep their source as an int.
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

    @Override
    public SimpleDateFormat getOriginalFormat() {
        return DateUtils.getFormatter("EEE, MM/dd/yy h:mm a");
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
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

    /**
     * Returns null when the server sent no such key, unlike BaseLog's default of an empty string.
     */
    @Override
    public String getLogExternalSourceNameForUser() {
        return LogExternalSourceNameForUser;
    }

    public void setLogExternalSourceNameForUser(String logExternalSourceNameForUser) {
        this.LogExternalSourceNameForUser = logExternalSourceNameForUser;
    }

    /**
     * Reports the external source name as the system name, so both hooks answer from server
     * fields.
     */
    @Override
    public String getLogSourceSystemName() {
        return getLogExternalSourceName();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.temperature);
        dest.writeString(this.logSource);
        dest.writeString(this.LogExternalSourceName);
        dest.writeString(this.LogExternalSourceNameForUser);
    }

    public static final Creator<BodyTempLog> CREATOR = new Creator<BodyTempLog>() {
        @Override
        public BodyTempLog createFromParcel(Parcel in) {
            return new BodyTempLog(in);
        }

        @Override
        public BodyTempLog[] newArray(int size) {
            return new BodyTempLog[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    public BodyTempLog() {
    }

    protected BodyTempLog(Parcel in) {
        super(in);
        this.temperature = in.readFloat();
        this.logSource = in.readString();
        this.LogExternalSourceName = in.readString();
        this.LogExternalSourceNameForUser = in.readString();
    }
}
