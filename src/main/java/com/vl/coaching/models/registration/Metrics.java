/*
 * Holds the user's settings and weight metrics from a registration reply as public fields mapped
 * by Gson. Only UserLogDate crosses a Parcel, so every other field is null after unparceling. The
 * Boolean and Integer wrappers are also null whenever the JSON leaves a key out.
 */
package com.vl.coaching.models.registration;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Metrics implements Parcelable {

    @SerializedName("UserLogDate")
    public String UserLogDate;
    /**
     * The weights are declared as Object, so Gson decides their runtime type from the JSON value:
     * a number becomes a Double and a string stays a String.
     */
    @SerializedName("StartWeight")
    public Object StartWeight;
    @SerializedName("CurrentWeight")
    public Object CurrentWeight;
    @SerializedName("GoalWeight")
    public Object GoalWeight;
    @SerializedName("MeasurementSystem")
    public Integer MeasurementSystem;
    /**
     * Height is split into feet here and inches in HeightInch.
     */
    @SerializedName("HeightFt")
    public Integer HeightFt;
    /**
     * Unboxing any of these Boolean flags while they are null throws NullPointerException.
     */
    @SerializedName("DidyouknowPreferencesYN")
    public Boolean DidyouknowPreferencesYN;
    @SerializedName("isOpenPopupSettings")
    public Boolean isOpenPopupSettings;
    @SerializedName("isOpenPopupExerciseEndPlan")
    public Boolean isOpenPopupExerciseEndPlan;
    @SerializedName("HeightInch")
    public Integer HeightInch;
    @SerializedName("CSSPaletteId")
    public Integer CSSPaletteId;
    @SerializedName("isConnectFitbit")
    public Boolean isConnectFitbit;
    @SerializedName("HasSettingsSet")
    public Boolean HasSettingsSet;

    public Metrics() {
    }

    /**
     * Mirrors writeToParcel, which writes just this one string.
     */
    private Metrics(Parcel in) {
        UserLogDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserLogDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Metrics> CREATOR = new Parcelable.Creator<Metrics>() {
        @Override
        public Metrics createFromParcel(Parcel source) {
            return new Metrics(source);
        }

        @Override
        public Metrics[] newArray(int size) {
            return new Metrics[size];
        }
    };
}
