/*
 * Sleep log entry that adds a duration, end date, sleep time and two external source names to the
 * base log fields, all kept as strings taken straight from JSON. It overrides the base versions so
 * the system source name comes from logExternalSourceName and the user-facing name from
 * LogExternalSourceNameForUser. Parceling writes the base fields first and then its own five
 * strings, and the Parcel constructor reads them back in that order.
 */
package com.vl.coaching.models.logs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SleepLog extends BaseLog {
    /**
     * Duration is a string here, unlike SleepGraphLog, where it is an int.
     */
    @SerializedName("Duration")
    @Expose
    private String duration;

    @SerializedName("EndDate")
    @Expose
    private String endDate;

    @SerializedName("SleepTime")
    @Expose
    private String sleepTime;

    @SerializedName("LogExternalSourceName")
    @Expose
    private String logExternalSourceName;

    /**
     * The capitalized field name is used as it stands; the JSON key comes from the annotation, not
     * from the field name.
     */
    @SerializedName("LogExternalSourceNameForUser")
    @Expose
    private String LogExternalSourceNameForUser;

    public SleepLog() {
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public String getLogExternalSourceName() {
        return logExternalSourceName;
    }

    public void setLogExternalSourceName(String logExternalSourceName) {
        this.logExternalSourceName = logExternalSourceName;
    }

    /**
     * Gives the base class the raw external source name, the same value getLogExternalSourceName
     * returns.
     */
    @Override
    public String getLogSourceSystemName() {
        return getLogExternalSourceName();
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public String getLogExternalSourceNameForUser() {
        return LogExternalSourceNameForUser;
    }

    public void setLogExternalSourceNameForUser(String logExternalSourceNameForUser) {
        this.LogExternalSourceNameForUser = logExternalSourceNameForUser;
    }

    /**
     * endDate is written last, after the source names, even though it is declared second; the
     * constructor must keep that order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(duration);
        parcel.writeString(sleepTime);
        parcel.writeString(logExternalSourceName);
        parcel.writeString(LogExternalSourceNameForUser);
        parcel.writeString(endDate);
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: the base fields,
     * duration, sleepTime, then the two source names, then endDate.
     */
    protected SleepLog(Parcel in) {
        super(in);
        duration = in.readString();
        sleepTime = in.readString();
        logExternalSourceName = in.readString();
        LogExternalSourceNameForUser = in.readString();
        endDate = in.readString();
    }

    public static final Parcelable.Creator<SleepLog> CREATOR = new Parcelable.Creator<SleepLog>() {
        @Override
        public SleepLog createFromParcel(Parcel in) {
            return new SleepLog(in);
        }

        @Override
        public SleepLog[] newArray(int size) {
            return new SleepLog[size];
        }
    };

    /**
     * Omits endDate and the user-facing source name, so two logs that differ only in those fields
     * print the same.
     */
    @Override
    public String toString() {
        return "date - " + getDate()
                + ", duration - " + duration
                + ", sleepTime - " + sleepTime
                + ", logExternalSourceName - " + logExternalSourceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
