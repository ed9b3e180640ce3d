/*
 * Step-count data point for a graph: a start timestamp string and an integer step count, both from
 * JSON. The graph value is the step count as a float, and the graph date is the start string
 * parsed with an English-locale pattern. Its parcel holds just these two fields, written and read
 * in the same order.
 */
package com.vl.coaching.models.logs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StepGraphLog extends BaseGraphLog {

    @SerializedName("StartDate")
    @Expose
    private String startDate;
    @SerializedName("Steps")
    @Expose
    private int steps;

    /**
     * Shared by all instances; the quoted T is matched literally, and the pattern has no time zone
     * part, so times are read in the device's default zone.
     */
    private static SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(startDate);
        parcel.writeInt(steps);
    }

    public StepGraphLog() {
    }

    protected StepGraphLog(Parcel in) {
        startDate = in.readString();
        steps = in.readInt();
    }

    public static final Parcelable.Creator<StepGraphLog> CREATOR = new Parcelable.Creator<StepGraphLog>() {
        @Override
        public StepGraphLog createFromParcel(Parcel in) {
            return new StepGraphLog(in);
        }

        @Override
        public StepGraphLog[] newArray(int size) {
            return new StepGraphLog[size];
        }
    };

    @Override
    public float getEntryGenericValue() {
        // The int widens to float implicitly; counts above 16,777,216 can lose precision.
        return steps;
    }

    @Override
    public Date getEntryDate() {
        // Returns null when startDate is null or unparseable, so callers must handle a null date.
        Date parsedDate = null;
        try {
            parsedDate = originalFormat.parse(startDate);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
