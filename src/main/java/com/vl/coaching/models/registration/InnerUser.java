/*
 * Holds the nested user record inside a registration reply as public fields mapped by Gson. Only
 * ExternalUserID is written to and read from a Parcel, so every other field is null after
 * unparceling.
 */
package com.vl.coaching.models.registration;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InnerUser implements Parcelable {

    /**
     * Declared as Object, so Gson fills it with whatever JSON shape arrives, such as a String, a
     * Double or a map.
     */
    @SerializedName("UserTimeZoneId")
    public Object UserTimeZoneId;
    @SerializedName("ExternalUserID")
    public String ExternalUserID;
    /**
     * Integer wrappers stay null when a key is absent, so unboxing them without a check throws
     * NullPointerException.
     */
    @SerializedName("SiteID")
    public Integer SiteID;
    @SerializedName("TenantID")
    public Integer TenantID;
    @SerializedName("GroupID")
    public Integer GroupID;
    @SerializedName("UserID")
    public Integer UserID;
    @SerializedName("NewMessagesCounter")
    public Integer NewMessagesCounter;
    @SerializedName("UserType")
    public Integer UserType;
    @SerializedName("ClientType")
    public Integer ClientType;

    public InnerUser() {
    }

    /**
     * Reads only the single string that writeToParcel writes.
     */
    private InnerUser(Parcel in) {
        ExternalUserID = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ExternalUserID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<InnerUser> CREATOR = new Parcelable.Creator<InnerUser>() {
        @Override
        public InnerUser createFromParcel(Parcel source) {
            return new InnerUser(source);
        }

        @Override
        public InnerUser[] newArray(int size) {
            return new InnerUser[size];
        }
    };
}
