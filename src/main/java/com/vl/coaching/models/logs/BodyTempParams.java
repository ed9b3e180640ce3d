/*
 * Carries the date, notes and temperature of a reading as a standalone Parcelable outside the
 * BaseLog hierarchy, serializing its date under the DateTime key. Since the parcel holds bare
 * values, writeToParcel and the Parcel constructor must keep the order date, notes, temperature,
 * with temperature as a float on both sides.
 */
package com.vl.coaching.models.logs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BodyTempParams implements Parcelable {

    @SerializedName("DateTime")
    @Expose
    private String date;

    @SerializedName("Notes")
    @Expose
    private String notes;

    /**
     * Stored as a float, so both parcel methods use the float calls; mixing in an int call would
     * shift the read.
     */
    @SerializedName("Temperature")
    @Expose
    private float temperature;

    public BodyTempParams() {
    }

    /**
     * Sets all three fields; the date string is stored without any format check.
     */
    public BodyTempParams(String date, String notes, float temperature) {
        this.date = date;
        this.notes = notes;
        this.temperature = temperature;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.date);
        dest.writeString(this.notes);
        dest.writeFloat(this.temperature);
    }

    protected BodyTempParams(Parcel in) {
        this.date = in.readString();
        this.notes = in.readString();
        this.temperature = in.readFloat();
    }

    public static final Creator<BodyTempParams> CREATOR = new Creator<BodyTempParams>() {
        @Override
        public BodyTempParams createFromParcel(Parcel source) {
            return new BodyTempParams(source);
        }

        @Override
        public BodyTempParams[] newArray(int size) {
            return new BodyTempParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
