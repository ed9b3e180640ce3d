/*
 * Extends GoogleFitItem with one blood glucose reading, BGValue, which Gson maps from the JSON key
 * of the same name and which is parcelled after the base fields.
 */
package com.vl.coaching.models.googlefit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoogleFitBGItem extends GoogleFitItem {

    @Expose
    @SerializedName("BGValue")
    private float BGValue;

    public GoogleFitBGItem() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first so that super(in) in the Parcel constructor reads them back
        // before BGValue is read.
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.BGValue);
    }

    private GoogleFitBGItem(Parcel in) {
        super(in);
        this.BGValue = in.readFloat();
    }

    public static final Parcelable.Creator<GoogleFitBGItem> CREATOR = new Parcelable.Creator<GoogleFitBGItem>() {
        @Override
        public GoogleFitBGItem createFromParcel(Parcel source) {
            return new GoogleFitBGItem(source);
        }

        @Override
        public GoogleFitBGItem[] newArray(int size) {
            return new GoogleFitBGItem[size];
        }
    };
}
