/*
 * Holds the registered user's profile as public fields mapped by Gson, with a nested InnerUser
 * under its own User key. Only thirteen fields cross a Parcel: twelve strings and
 * PreferredLanguageLUT as an int. Every Integer, Boolean and Object field, and the nested
 * InnerUser, is null after unparceling. The Parcel constructor and writeToParcel must keep the
 * same sequence, from PhotoURL through Culture.
 */
package com.vl.coaching.models.registration;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class User implements Parcelable {

    /**
     * A nested record from the JSON User key. It is not parceled here.
     */
    @SerializedName("User")
    public InnerUser User;
    @SerializedName("FirstName")
    public String FirstName;
    @SerializedName("LastName")
    public String LastName;
    @SerializedName("SiteID")
    public Integer SiteID;
    @SerializedName("EmployerID")
    public Integer EmployerID;
    @SerializedName("GroupID")
    public Integer GroupID;
    @SerializedName("Extension")
    public String Extension;
    @SerializedName("Email")
    public String Email;
    /**
     * Object fields take whatever JSON type arrives, such as a String, a Double or a map.
     */
    @SerializedName("Occupation")
    public Object Occupation;
    @SerializedName("UserName")
    public String UserName;
    @SerializedName("TenantID")
    public Integer TenantID;
    @SerializedName("UserID")
    public Integer UserID;
    @SerializedName("Password")
    public Object Password;
    @SerializedName("UserPlanPhaseID")
    public Integer UserPlanPhaseID;
    @SerializedName("PlanWeekNum")
    public Integer PlanWeekNum;
    @SerializedName("SessionChecksum")
    public Object SessionChecksum;
    @SerializedName("BlogID")
    public Integer BlogID;
    @SerializedName("UserType")
    public Integer UserType;
    @SerializedName("IsAdmin")
    public Boolean IsAdmin;
    @SerializedName("Gender")
    public Integer Gender;
    @SerializedName("PhotoID")
    public Integer PhotoID;
    @SerializedName("UserAvatarUrl")
    public String UserAvatarUrl;
    @SerializedName("NewMessagesCounter")
    public Integer NewMessagesCounter;
    @SerializedName("PhotoURL")
    public String PhotoURL;
    @SerializedName("StafSiteIDs")
    public String StafSiteIDs;
    @SerializedName("IsMobileDevice")
    public Boolean IsMobileDevice;
    @SerializedName("GroupPlanID")
    public Integer GroupPlanID;
    @SerializedName("BirthDate")
    public String BirthDate;
    @SerializedName("FullName")
    public String FullName;
    /**
     * A primitive int, unlike the other numbers, so it is 0 rather than null when the key is
     * absent.
     */
    @SerializedName("PreferredLanguageLUT")
    public int PreferredLanguageLUT;
    @SerializedName("ExternalUserID")
    public String ExternalUserID;
    @SerializedName("Culture")
    public String Culture;

    /**
     * No-argument constructor, so Gson can build instances.
     */
    public User() {}

    /**
     * The read sequence must match writeToParcel exactly. Eleven strings come first, then the int,
     * then Culture.
     */
    protected User(Parcel in) {
        PhotoURL = in.readString();
        UserAvatarUrl = in.readString();
        ExternalUserID = in.readString();
        Email = in.readString();
        UserName = in.readString();
        FirstName = in.readString();
        LastName = in.readString();
        Extension = in.readString();
        StafSiteIDs = in.readString();
        BirthDate = in.readString();
        FullName = in.readString();
        // Sits between FullName and Culture. Moving it on only one side would read string bytes as
        // an int and shift Culture.
        PreferredLanguageLUT = in.readInt();
        Culture = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(PhotoURL);
        dest.writeString(UserAvatarUrl);
        dest.writeString(ExternalUserID);
        dest.writeString(Email);
        dest.writeString(UserName);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(Extension);
        dest.writeString(StafSiteIDs);
        dest.writeString(BirthDate);
        dest.writeString(FullName);
        // Must stay in the same position as the readInt in the Parcel constructor.
        dest.writeInt(PreferredLanguageLUT);
        dest.writeString(Culture);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
