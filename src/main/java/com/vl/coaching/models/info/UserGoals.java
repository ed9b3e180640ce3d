/*
 * Holds the goal weight. Gson fills it, and it travels between components as a Parcelable whose
 * only payload is that one float.
 */
package com.vl.coaching.models.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The user's goals as the coach set them; the weight goal is in the user's units (0: none).
 */
public class UserGoals implements Parcelable {

    @SerializedName("GoalWeight")
    private float goalWeight;

    public UserGoals() {
    }

    protected UserGoals(Parcel in) {
        // Must read the same float that writeToParcel wrote. A new field has to be added at the
        // same place in both methods.
        goalWeight = in.readFloat();
    }

    public float getGoalWeight() {
        return goalWeight;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(goalWeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserGoals> CREATOR = new Creator<UserGoals>() {
        @Override
        public UserGoals createFromParcel(Parcel in) {
            return new UserGoals(in);
        }

        @Override
        public UserGoals[] newArray(int size) {
            return new UserGoals[size];
        }
    };
}
