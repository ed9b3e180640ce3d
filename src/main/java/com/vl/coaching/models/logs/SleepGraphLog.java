/*
 * Sleep data point for a graph: a start timestamp string and an integer duration, both read from
 * JSON by Gson. The graph value is the duration divided by 60, and the graph date is the start
 * string parsed with a shared pattern. Its parcel holds only these two fields, written and read in
 * the same order.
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

public class SleepGraphLog extends BaseGraphLog {

    @SerializedName("StartDate")
    @Expose
    private String startDate;
    @SerializedName("Duration")
    @Expose
    private int duration;

    /**
     * One formatter is shared by every instance; Locale.ENGLISH keeps parsing independent of the
     * device locale.
     */
    private static SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(startDate);
        parcel.writeInt(duration);
    }

    public SleepGraphLog() {
    }

    protected SleepGraphLog(Parcel in) {
        startDate = in.readString();
        duration = in.readInt();
    }

    public static final Parcelable.Creator<SleepGraphLog> CREATOR = new Parcelable.Creator<SleepGraphLog>() {
        @Override
        public SleepGraphLog createFromParcel(Parcel in) {
            return new SleepGraphLog(in);
        }

        @Override
        public SleepGraphLog[] newArray(int size) {
            return new SleepGraphLog[size];
        }
    };

    @Override
    public float getEntryGenericValue() {
        // Casting before dividing keeps the fraction: 450 gives 7.5, where integer division would
        // give 7.
        return (float) duration / 60;
    }

    @Override
    public Date getEntryDate() {
        // Returns null when startDate is null or does not match the pattern; the exception is only
        // printed.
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
