/*
 * Extends GoogleFitItem with a step count, which Gson maps from the Steps key and which is
 * parcelled as an int after the base fields.
 */
package com.vl.coaching.models.googlefit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoogleFitStepsItem extends GoogleFitItem {
    @Expose
    @SerializedName("Steps")
    private int Steps;

    /**
     * Gson and callers use this constructor, and Steps stays 0 until it is set.
     */
    public GoogleFitStepsItem() {}

    public int getSteps() {
        return Steps;
    }

    public void setSteps(int steps) {
        Steps = steps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.Steps);
    }

    /**
     * Must read in the order writeToParcel writes, so the base fields come through super(in) and
     * the step count follows.
     */
    private GoogleFitStepsItem(Parcel in) {
        super(in);
        this.Steps = in.readInt();
    }

    public static final Parcelable.Creator<GoogleFitStepsItem> CREATOR = new Parcelable.Creator<GoogleFitStepsItem>() {
        @Override
        public GoogleFitStepsItem createFromParcel(Parcel source) {
            return new GoogleFitStepsItem(source);
        }

        @Override
        public GoogleFitStepsItem[] newArray(int size) {
            return new GoogleFitStepsItem[size];
        }
    };
}
