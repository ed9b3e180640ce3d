/*
 * Holds Base64 image data and its MIME type for upload. Setters fill it, Gson writes it under Data
 * and Type, and it travels as a Parcelable.
 */
package com.vl.coaching.models.logs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A photo sent to the server: its bytes in Base64 (Data) and its MIME type (Type).
 */
public class Photo implements Parcelable {
    @SerializedName("Data")
    private String data;
    @SerializedName("Type")
    private String type;

    public Photo() {
    }

    /**
     * Reads data and then type, the same order writeToParcel writes them. Swapping either side
     * swaps the two strings.
     */
    protected Photo(Parcel in) {
        data = in.readString();
        type = in.readString();
    }

    /**
     * There are no getters, so the values leave only through Gson or a Parcel.
     */
    public void setData(String data) {
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
