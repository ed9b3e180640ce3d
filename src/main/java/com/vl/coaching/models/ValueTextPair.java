/*
 * Value and Text pair mapped from the JSON keys "Value" and "Text" that can be passed through a
 * Parcel.
 */
package com.vl.coaching.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ValueTextPair implements Parcelable {

    @SerializedName("Value")
    public String Value;

    @SerializedName("Text")
    public String Text;

    public ValueTextPair(){

    }

    private ValueTextPair(Parcel in) {
        // The read order must match writeToParcel: Value first, then Text.
        Value = in.readString();
        Text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Value);
        dest.writeString(Text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ValueTextPair> CREATOR = new Creator<ValueTextPair>() {
        @Override
        public ValueTextPair createFromParcel(Parcel in) {
            return new ValueTextPair(in);
        }

        @Override
        public ValueTextPair[] newArray(int size) {
            return new ValueTextPair[size];
        }
    };
}
