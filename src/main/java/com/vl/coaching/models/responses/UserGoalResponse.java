/*
 * Wraps a single UserGoals value on top of BaseResponse and lets it cross Android component
 * boundaries as a Parcelable. The Parcel constructor reads the base fields and then the goals,
 * mirroring writeToParcel.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.vl.coaching.models.info.UserGoals;

public class UserGoalResponse extends BaseResponse {

    private UserGoals userGoals;

    public UserGoals getUserGoals() {
        return userGoals;
    }

    public void setUserGoals(UserGoals userGoals) {
        this.userGoals = userGoals;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields; a null userGoals is written as a null marker and comes
        // back as null.
        dest.writeParcelable(this.userGoals, flags);
    }

    public UserGoalResponse() {
    }

    public UserGoalResponse(UserGoals userGoals) {
        this.userGoals = userGoals;
    }

    protected UserGoalResponse(Parcel in) {
        super(in);
        // The UserGoals class loader lets the framework find that class while unparceling.
        this.userGoals = in.readParcelable(UserGoals.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserGoalResponse> CREATOR = new Parcelable.Creator<UserGoalResponse>() {
        @Override
        public UserGoalResponse createFromParcel(Parcel source) {
            return new UserGoalResponse(source);
        }

        @Override
        public UserGoalResponse[] newArray(int size) {
            return new UserGoalResponse[size];
        }
    };
}
