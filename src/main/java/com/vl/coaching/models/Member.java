/*
 * Gson-filled group member that can be parcelled. The Parcel constructor reads, and writeToParcel
 * writes, userID and then the four strings in one fixed order. Coach extends this class and
 * appends its own fields after these. Changing this order, or adding a field here, therefore also
 * moves where Coach's data sits in the parcel.
 */
package com.vl.coaching.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A member of the user's group, as the group's member list gives it.
 */
public class Member implements Parcelable {
    @SerializedName("UserID")
    private int userID;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("FirstName")
    private String firstName;
    @SerializedName("LastName")
    private String lastName;
    @SerializedName("ImageUrl")
    private String imageUrl;

    /**
     * No-argument constructor used by Gson and by subclasses; the fields stay 0 or null until they
     * are set.
     */
    public Member() {
    }

    protected Member(Parcel in) {
        userID = in.readInt();
        userName = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        imageUrl = in.readString();
    }

    public int getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userID);
        dest.writeString(userName);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<Member> CREATOR = new Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel in) {
            return new Member(in);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };
}
