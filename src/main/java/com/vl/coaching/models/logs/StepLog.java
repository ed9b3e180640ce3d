/*
 * Step log entry that adds a step count, a source name and a user-facing source name to the base
 * log fields. Unlike the sleep and weight logs, its system source name comes from the "SourceName"
 * JSON key. Parceling writes the base fields, then steps, sourceName and the user-facing name, and
 * the Parcel constructor mirrors that order.
 */
package com.vl.coaching.models.logs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class StepLog extends BaseLog {

    @SerializedName("Steps")
    @Expose
    private int steps;

    @SerializedName("SourceName")
    @Expose
    private String sourceName;

    @SerializedName("LogExternalSourceNameForUser")
    @Expose
    private String LogExternalSourceNameForUser;

    private static SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    public StepLog() {
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public String getSourceName() {
        return sourceName;
    }

    /**
     * Overrides the base lookup so that callers asking for the system name get sourceName.
     */
    @Override
    public String getLogSourceSystemName() {
        return getSourceName();
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * Returns the JSON "LogExternalSourceNameForUser" value, which is stored apart from sourceName
     * and may differ from it.
     */
    @Override
    public String getLogExternalSourceNameForUser() {
        return LogExternalSourceNameForUser;
    }

    public void setLogExternalSourceNameForUser(String logExternalSourceNameForUser) {
        this.LogExternalSourceNameForUser = logExternalSourceNameForUser;
    }

    /**
     * steps is written as an int between the base fields and the strings; reading it with
     * readString would misread every later field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(steps);
        parcel.writeString(sourceName);
        parcel.writeString(LogExternalSourceNameForUser);
    }

    /**
     * Reads the base fields, steps, sourceName, then the user-facing name, mirroring writeToParcel.
     * The order must match or every later value shifts.
     */
    protected StepLog(Parcel in) {
        super(in);
        steps = in.readInt();
        sourceName = in.readString();
        LogExternalSourceNameForUser = in.readString();
    }

    public static final Parcelable.Creator<StepLog> CREATOR = new Parcelable.Creator<StepLog>() {
        @Override
        public StepLog createFromParcel(Parcel in) {
            return new StepLog(in);
        }

        @Override
        public StepLog[] newArray(int size) {
            return new StepLog[size];
        }
    };

    /**
     * Leaves out the user-facing source name.
     */
    @Override
    public String toString() {
        return "Steps - " + steps + ", date - " + getDate() + ", sourceName - " + sourceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
