/*
 * Holds the signed-in user's ids, group and plan ids, contact details, language and counters. Gson
 * fills it from the login answer, and it travels between components as a Parcelable. The fields
 * are public and mutable, so any holder can change them after parsing. The Parcel constructor
 * reads the eighteen values in exactly the order writeToParcel writes them, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.vl.coaching.models.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as the login answer describes them.
 */
public class User implements Parcelable {

    @SerializedName("UserID")
    public int UserID;
    @SerializedName("UserName")
    public String UserName;
    @SerializedName("PreferedCoachUserID")
    public int PreferedCoachUserID;
    @SerializedName("GroupID")
    public int GroupID;
    @SerializedName("GroupPlanID")
    public int GroupPlanID;
    @SerializedName("UserPlanPhaseID")
    public int UserPlanPhaseID;
    @SerializedName("UserAvatarUrl")
    public String UserAvatarUrl;
    @SerializedName("UserType")
    public int UserType;
    @SerializedName("PhotoID")
    public int PhotoID;
    @SerializedName("Email")
    public String Email;
    /**
     * Unlike most fields here, the Java name starts lower-case. Gson matches it by the
     * PrimaryPhone key, not by the field name.
     */
    @SerializedName("PrimaryPhone")
    public String primaryPhone;
    @SerializedName("FirstName")
    public String FirstName;
    @SerializedName("LastName")
    public String LastName;
    @SerializedName("NewMessagesCounter")
    public int NewMessagesCounter;
    @SerializedName("PreferredLanguageLUT")
    public int PreferredLanguageLUT;
    @SerializedName("Culture")
    public String Culture;
    /**
     * The JSON key IsFirstLogin maps to this lower-case field. The Parcel carries it as one byte,
     * 1 for true.
     */
    @SerializedName("IsFirstLogin")
    public boolean isFirstLogin;
    @SerializedName("TenantID")
    public int TenantID;

    public User() {
    }

    /**
     * The order here is the Parcel format. Inserting or moving a field without the same change in
     * writeToParcel shifts every later read, for example a String read where an int was written.
     */
    protected User(Parcel in) {
        UserID = in.readInt();
        UserName = in.readString();
        PreferedCoachUserID = in.readInt();
        GroupID = in.readInt();
        GroupPlanID = in.readInt();
        UserPlanPhaseID = in.readInt();
        UserAvatarUrl = in.readString();
        UserType = in.readInt();
        PhotoID = in.readInt();
        Email = in.readString();
        primaryPhone = in.readString();
        FirstName = in.readString();
        LastName = in.readString();
        NewMessagesCounter = in.readInt();
        PreferredLanguageLUT = in.readInt();
        Culture = in.readString();
        isFirstLogin = in.readByte() != 0;
        TenantID = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(UserID);
        dest.writeString(UserName);
        dest.writeInt(PreferedCoachUserID);
        dest.writeInt(GroupID);
        dest.writeInt(GroupPlanID);
        dest.writeInt(UserPlanPhaseID);
        dest.writeString(UserAvatarUrl);
        dest.writeInt(UserType);
        dest.writeInt(PhotoID);
        dest.writeString(Email);
        dest.writeString(primaryPhone);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeInt(NewMessagesCounter);
        dest.writeInt(PreferredLanguageLUT);
        dest.writeString(Culture);
        // Written as a byte because it is read back with readByte() != 0.
        dest.writeByte(isFirstLogin ? (byte) 1 : (byte) 0);
        dest.writeInt(TenantID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
