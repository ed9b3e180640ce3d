/*
 * Carries one exercise record, a start date with calories and duration, as a Gson-mapped
 * Parcelable that does not extend BaseLog. The date stays a raw string, so any sorting by time has
 * to parse it elsewhere. writeToParcel and the Parcel constructor must keep the order startDate,
 * calories, duration.
 */
package com.vl.coaching.models.logs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExerciseGraphModel implements Parcelable {

    /**
     * Unlike BaseLog there is no format hook; the string is returned exactly as received.
     */
    @SerializedName("StartDate")
    @Expose
    private String startDate;

    @SerializedName("Calories")
    @Expose
    private int calories;

    @SerializedName("Duration")
    @Expose
    private int duration;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Only three values and no base fields, so the reader starts straight at startDate.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startDate);
        dest.writeInt(this.calories);
        dest.writeInt(this.duration);
    }

    public ExerciseGraphModel() {
    }

    protected ExerciseGraphModel(Parcel in) {
        this.startDate = in.readString();
        this.calories = in.readInt();
        this.duration = in.readInt();
    }

    public static final Creator<ExerciseGraphModel> CREATOR = new Creator<ExerciseGraphModel>() {
        @Override
        public ExerciseGraphModel createFromParcel(Parcel source) {
            return new ExerciseGraphModel(source);
        }

        @Override
        public ExerciseGraphModel[] newArray(int size) {
            return new ExerciseGraphModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
