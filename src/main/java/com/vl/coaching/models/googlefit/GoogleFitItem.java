package com.vl.coaching.models.googlefit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One Google Fit entry sent to the server: the date it starts on (the full date format); the steps,
 * weight, sleep, exercise and blood glucose items add their values.
 */
public class GoogleFitItem implements Parcelable {
    @Expose
    @SerializedName("Date")
    private String Date;

    public GoogleFitItem() {}

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Date);
    }

    protected GoogleFitItem(Parcel in) {
        this.Date = in.readString();
    }
}
