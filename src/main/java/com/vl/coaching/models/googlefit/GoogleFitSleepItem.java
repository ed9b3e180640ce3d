/*
 * Extends GoogleFitItem with a sleep end date kept as a String, which Gson maps from the EndDate
 * key and which is parcelled after the base fields.
 */
package com.vl.coaching.models.googlefit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoogleFitSleepItem extends GoogleFitItem {
    @Expose
    @SerializedName("EndDate")
    private String EndDate;

    public GoogleFitSleepItem() {}

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // EndDate may be null; writeString records the null and readString in the Parcel
        // constructor gives it back as null.
        dest.writeString(this.EndDate);
    }

    private GoogleFitSleepItem(Parcel in) {
        super(in);
        this.EndDate = in.readString();
    }

    /**
     * Android rebuilds items here through the private Parcel constructor, which reads the base
     * fields and then EndDate.
     */
    public static final Parcelable.Creator<GoogleFitSleepItem> CREATOR = new Parcelable.Creator<GoogleFitSleepItem>() {
        @Override
        public GoogleFitSleepItem createFromParcel(Parcel source) {
            return new GoogleFitSleepItem(source);
        }

        @Override
        public GoogleFitSleepItem[] newArray(int size) {
            return new GoogleFitSleepItem[size];
        }
    };
}
