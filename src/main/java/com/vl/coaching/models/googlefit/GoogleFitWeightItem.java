/*
 * Extends GoogleFitItem with a body weight and its unit code, both mapped by Gson from the keys of
 * the same name and parcelled after the base fields. The unit is one of the two constants below.
 * The class stores the weight as given and does no conversion between units.
 */
package com.vl.coaching.models.googlefit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoogleFitWeightItem extends GoogleFitItem {

    public static final int UNIT_POUNDS = 0;
    public static final int UNIT_KILOGRAMS = 1;

    @Expose
    @SerializedName("Weight")
    private float Weight;
    @Expose
    @SerializedName("WeightUnits")
    private int WeightUnits = UNIT_KILOGRAMS;

    public GoogleFitWeightItem() {}

    public float getWeight() {
        return Weight;
    }

    public void setWeight(float weight) {
        Weight = weight;
    }

    public int getWeightUnits() {
        return WeightUnits;
    }

    public void setWeightUnits(int weightUnits) {
        WeightUnits = weightUnits;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.Weight);
        dest.writeInt(this.WeightUnits);
    }

    private GoogleFitWeightItem(Parcel in) {
        super(in);
        this.Weight = in.readFloat();
        // Overwrites the kilogram default with the unit code that was parcelled, so an item in
        // pounds stays in pounds.
        this.WeightUnits = in.readInt();
    }

    public static final Parcelable.Creator<GoogleFitWeightItem> CREATOR = new Parcelable.Creator<GoogleFitWeightItem>() {
        @Override
        public GoogleFitWeightItem createFromParcel(Parcel source) {
            return new GoogleFitWeightItem(source);
        }

        @Override
        public GoogleFitWeightItem[] newArray(int size) {
            return new GoogleFitWeightItem[size];
        }
    };
}
