package com.vl.coaching.models.logs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Carries an end date alongside the base log fields (the notes are the base's "Notes"), under the
 * JSON key "EndDate".
 */
public class SleepLogParams extends BaseLog {
    @SerializedName("EndDate")
    @Expose
    private String endDate;

    public SleepLogParams() {
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(endDate);
    }

    /**
     * Reads in the same order that writeToParcel writes: the base fields, then endDate.
     */
    protected SleepLogParams(Parcel in) {
        super(in);
        endDate = in.readString();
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
        return "Notes - " + getNotes() + ", date - " + getDate() + ", endDate - " + getEndDate();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
