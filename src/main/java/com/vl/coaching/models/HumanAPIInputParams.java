/*
 * Bundles a client id, a human id and a session token as strings. Gson serializes them under keys
 * with the same names, and the object passes between components as a Parcel.
 */
package com.vl.coaching.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HumanAPIInputParams implements Parcelable {
    @SerializedName("clientId")
    private String clientId;

    @SerializedName("humanId")
    private String humanId;

    @SerializedName("sessionToken")
    private String sessionToken;

    /**
     * Leaves all three fields null until a setter runs or JSON is parsed into the object.
     */
    public HumanAPIInputParams() {
    }

    /**
     * Stores the three values as given, with no null or format check.
     */
    public HumanAPIInputParams(String clientId, String humanId, String sessionToken) {
        this.clientId = clientId;
        this.humanId = humanId;
        this.sessionToken = sessionToken;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getHumanId() {
        return humanId;
    }

    public void setHumanId(String humanId) {
        this.humanId = humanId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is clientId, humanId, sessionToken, and the Parcel constructor must read the same
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clientId);
        dest.writeString(this.humanId);
        dest.writeString(this.sessionToken);
    }

    protected HumanAPIInputParams(Parcel in) {
        this.clientId = in.readString();
        this.humanId = in.readString();
        this.sessionToken = in.readString();
    }

    public static final Creator<HumanAPIInputParams> CREATOR = new Creator<HumanAPIInputParams>() {
        @Override
        public HumanAPIInputParams createFromParcel(Parcel source) {
            return new HumanAPIInputParams(source);
        }

        @Override
        public HumanAPIInputParams[] newArray(int size) {
            return new HumanAPIInputParams[size];
        }
    };
}
