/*
 * Extends GoogleFitItem with one exercise session's calories, duration and activity name, each
 * mapped by Gson from the JSON key of the same name. The public no-argument constructor leaves the
 * values at their defaults for Gson or the setters to fill. The private Parcel constructor
 * rebuilds an item from a Parcel through CREATOR.
 */
package com.vl.coaching.models.googlefit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoogleFitExerciseItem extends GoogleFitItem {
    @Expose
    @SerializedName("Calories")
    private float Calories;
    @Expose
    @SerializedName("Duration")
    private long Duration;
    @Expose
    @SerializedName("ActivityName")
    private String ActivityName;

    public GoogleFitExerciseItem() {}

    public float getCalories() {
        return Calories;
    }

    public void setCalories(float calories) {
        Calories = calories;
    }

    public long getDuration() {
        return Duration;
    }

    public void setDuration(long duration) {
        Duration = duration;
    }

    public String getActivityName() {
        return ActivityName;
    }

    public void setActivityName(String activityName) {
        ActivityName = activityName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base fields, then Calories, Duration and ActivityName. The Parcel constructor
        // reads them back in that same order.
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.Calories);
        dest.writeLong(this.Duration);
        dest.writeString(this.ActivityName);
    }

    /**
     * Reads the base fields through super(in) first, then the three own fields in the order
     * writeToParcel wrote them. A mismatch in type or order would shift every later read.
     */
    private GoogleFitExerciseItem(Parcel in) {
        super(in);
        this.Calories = in.readFloat();
        this.Duration = in.readLong();
        this.ActivityName = in.readString();
    }

    /**
     * Android uses this to rebuild items with the private constructor and to make typed arrays.
     */
    public static final Parcelable.Creator<GoogleFitExerciseItem> CREATOR = new Parcelable.Creator<GoogleFitExerciseItem>() {
        @Override
        public GoogleFitExerciseItem createFromParcel(Parcel source) {
            return new GoogleFitExerciseItem(source);
        }

        @Override
        public GoogleFitExerciseItem[] newArray(int size) {
            return new GoogleFitExerciseItem[size];
        }
    };
}
