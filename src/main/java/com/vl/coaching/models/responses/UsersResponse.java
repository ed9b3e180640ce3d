/*
 * Holds a list of Coach entries as users on top of BaseResponse and moves it between Android
 * components as a Parcelable.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.vl.coaching.models.Coach;

import java.util.ArrayList;

public class UsersResponse extends BaseResponse {
    private ArrayList<Coach> users;

    public UsersResponse() {
    }

    public ArrayList<Coach> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<Coach> users) {
        this.users = users;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes the size and then each Coach, or a -1 marker for a null list, so a
        // null users list reads back as null.
        dest.writeTypedList(this.users);
    }

    protected UsersResponse(Parcel in) {
        super(in);
        // Coach.CREATOR rebuilds each element from what writeTypedList stored for it.
        this.users = in.createTypedArrayList(Coach.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UsersResponse> CREATOR = new Parcelable.Creator<UsersResponse>() {
        @Override
        public UsersResponse createFromParcel(Parcel source) {
            return new UsersResponse(source);
        }

        @Override
        public UsersResponse[] newArray(int size) {
            return new UsersResponse[size];
        }
    };
}
