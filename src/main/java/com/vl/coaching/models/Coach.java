/*
 * Member subclass that adds a chat user id and an occupation. Its Parcel constructor first lets
 * Member read its five fields and then reads qbUserID and occupation. writeToParcel writes in the
 * same order, so the parent's part must come first on both sides.
 */
package com.vl.coaching.models;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * A coach: a member with an occupation and a chat (QuickBlox) user id.
 */
public class Coach extends Member {
    @SerializedName("QBUserID")
    private int qbUserID;
    @SerializedName("Occupation")
    private String occupation;

    public Coach() {
    }

    protected Coach(Parcel in) {
        super(in);
        qbUserID = in.readInt();
        occupation = in.readString();
    }

    public int getQBUserID() {
        return qbUserID;
    }

    public String getOccupation() {
        return occupation;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(qbUserID);
        dest.writeString(occupation);
    }

    /**
     * A separate CREATOR, so that a parcelled Coach comes back as a Coach rather than as a Member.
     */
    public static final Creator<Coach> CREATOR = new Creator<Coach>() {
        @Override
        public Coach createFromParcel(Parcel in) {
            return new Coach(in);
        }

        @Override
        public Coach[] newArray(int size) {
            return new Coach[size];
        }
    };
}
