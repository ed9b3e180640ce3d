/*
 * Gson-filled pair of a numeric code and its text that can be parcelled. toString returns only the
 * text, so lists or adapters that call toString show the value, not the code.
 */
package com.vl.coaching.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a server look-up list (gender, race, ...): its code and its display text.
 */
public class CodeValuePair implements Parcelable {

    @SerializedName("Code")
    public int code;
    @SerializedName("Value")
    public String value;

    /**
     * The only constructor; it reads the int and then the string, the order in which writeToParcel
     * writes them.
     */
    protected CodeValuePair(Parcel in) {
        code = in.readInt();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CodeValuePair> CREATOR = new Creator<CodeValuePair>() {
        @Override
        public CodeValuePair createFromParcel(Parcel in) {
            return new CodeValuePair(in);
        }

        @Override
        public CodeValuePair[] newArray(int size) {
            return new CodeValuePair[size];
        }
    };

    @Override
    public String toString() {
        // Returns null when the JSON had no Value.
        return value;
    }
}
