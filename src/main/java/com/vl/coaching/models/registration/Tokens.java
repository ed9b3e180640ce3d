/*
 * Holds the auth token, session token and session id from a registration reply. They are parceled
 * as three strings in that order.
 */
package com.vl.coaching.models.registration;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Tokens implements Parcelable {

    @SerializedName("AuthToken")
    public String AuthToken;
    @SerializedName("SessionToken")
    public String SessionToken;
    @SerializedName("SessionID")
    public String SessionID;

    public Tokens() {
    }

    /**
     * Reads in the same order that writeToParcel writes. All three are strings, so a swap would go
     * unnoticed and mix up the tokens.
     */
    protected Tokens(Parcel in) {
        AuthToken = in.readString();
        SessionToken = in.readString();
        SessionID = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(AuthToken);
        dest.writeString(SessionToken);
        dest.writeString(SessionID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Tokens> CREATOR = new Parcelable.Creator<Tokens>() {
        @Override
        public Tokens createFromParcel(Parcel source) {
            return new Tokens(source);
        }

        @Override
        public Tokens[] newArray(int size) {
            return new Tokens[size];
        }
    };
}
