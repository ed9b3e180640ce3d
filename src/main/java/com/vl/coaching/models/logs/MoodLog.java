/*
 * Mood log entry that adds one integer mood code, under the JSON key "Mood", to the base log
 * fields and parcels it after them.
 */
package com.vl.coaching.models.logs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MoodLog extends BaseLog {
    /**
     * Stored as a plain int; this class gives no meaning to its values and does no range check.
     */
    @SerializedName("Mood")
    @Expose
    private int moodType;

    public MoodLog() {}

    public int getMoodType() {
        return moodType;
    }

    public void setMoodType(int moodType) {
        this.moodType = moodType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(moodType);
    }

    /**
     * Must read the base fields first and then the int, matching the order writeToParcel uses.
     */
    protected MoodLog(Parcel in) {
        super(in);
        moodType = in.readInt();
    }

    public static final Parcelable.Creator<MoodLog> CREATOR = new Parcelable.Creator<MoodLog>() {
        @Override
        public MoodLog createFromParcel(Parcel in) {
            return new MoodLog(in);
        }

        @Override
        public MoodLog[] newArray(int size) {
            return new MoodLog[size];
        }
    };

    /**
     * Debug text; the literal "mood" is fixed text, not a field value.
     */
    @Override
    public String toString() {
        return "MoodType - " + moodType
                + ", " + "mood" + ", date - " + getDate();
    }
}
