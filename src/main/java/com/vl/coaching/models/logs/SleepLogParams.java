package com.vl.coaching.models.logs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Carries an end date and notes alongside the base log fields, under the JSON keys "EndDate" and
 * "Notes".
 */
public class SleepLogParams extends BaseLog {
    @SerializedName("EndDate")
    @Expose
    private String endDate;

    @SerializedName("Notes")
    @Expose
    private String notes;

    public SleepLogParams() {
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Overrides the base accessors so notes live in this class's own field, which Gson fills from
     * "Notes".
     */
    @Override
    public String getNotes() {
        return notes;
    }

    @Override
    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(endDate);
        parcel.writeString(notes);
    }

    /**
     * Reads in the same order that writeToParcel writes: endDate, then notes.
     */
    protected SleepLogParams(Parcel in) {
        endDate = in.readString();
        notes = in.readString();
    }

    public static final Parcelable.Creator<SleepLogParams> CREATOR = new Parcelable.Creator<SleepLogParams>() {
        @Override
        public SleepLogParams createFromParcel(Parcel in) {
            return new SleepLogParams(in);
        }

        @Override
        public SleepLogParams[] newArray(int size) {
            return new SleepLogParams[size];
        }
    };

    @Override
    public String toString() {
        return "Notes - " + notes + ", date - " + getDate() + ", endDate - " + getEndDate();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
