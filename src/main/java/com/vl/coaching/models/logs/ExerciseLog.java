/*
 * Holds one exercise log entry with duration, activity code, category and activity names, calories
 * and source details on top of BaseLog's id, date and notes, and travels as a Parcelable. It keeps
 * BaseLog's default date pattern, year-month-day with a literal T and 24-hour time in the device
 * locale, rather than the weekday pattern the other logs here override with, so its dates must
 * arrive in that form for BaseLog.compareTo to sort it. It overrides
 * getLogExternalSourceNameForUser but not getLogSourceSystemName, which therefore still returns an
 * empty string.
 */
package com.vl.coaching.models.logs;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExerciseLog extends BaseLog {

    @SerializedName("Duration")
    @Expose
    private int Duration;

    /**
     * A long, written and read with writeLong and readLong; an int call on either side would shift
     * every later field.
     */
    @SerializedName("ActivityLUT")
    @Expose
    private long ActivityLUT;

    @SerializedName("Category")
    @Expose
    private String Category;

    @SerializedName("Activity")
    @Expose
    private String Activity;

    @SerializedName("Calories")
    @Expose
    private int Calories;

    @SerializedName("LogSource")
    @Expose
    private int LogSource;

    /**
     * Separate from LogExternalSourceNameForUser; neither BaseLog hook returns it.
     */
    @SerializedName("SourceName")
    @Expose
    private String SourceName;

    @SerializedName("LogExternalSourceNameForUser")
    @Expose
    private String LogExternalSourceNameForUser;

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public long getActivityLUT() {
        return ActivityLUT;
    }

    public void setActivityLUT(long activityLUT) {
        ActivityLUT = activityLUT;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getActivity() {
        return Activity;
    }

    public void setActivity(String activity) {
        Activity = activity;
    }

    public int getCalories() {
        return Calories;
    }

    public void setCalories(int calories) {
        Calories = calories;
    }

    public int getLogSource() {
        return LogSource;
    }

    public void setLogSource(int logSource) {
        LogSource = logSource;
    }

    public String getSourceName() {
        return SourceName;
    }

    public void setSourceName(String sourceName) {
        SourceName = sourceName;
    }

    /**
     * Returns null if the server omitted the key, where BaseLog would give an empty string.
     */
    @Override
    public String getLogExternalSourceNameForUser() {
        return LogExternalSourceNameForUser;
    }

    public void setLogExternalSourceNameForUser(String logExternalSourceNameForUser) {
        LogExternalSourceNameForUser = logExternalSourceNameForUser;
    }

    /**
     * Order after the base fields is Duration, ActivityLUT, Category, Activity, Calories,
     * LogSource, SourceName, LogExternalSourceNameForUser; the Parcel constructor mirrors it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.Duration);
        dest.writeLong(this.ActivityLUT);
        dest.writeString(this.Category);
        dest.writeString(this.Activity);
        dest.writeInt(this.Calories);
        dest.writeInt(this.LogSource);
        dest.writeString(this.SourceName);
        dest.writeString(this.LogExternalSourceNameForUser);
    }

    public ExerciseLog() {
    }

    protected ExerciseLog(Parcel in) {
        super(in);
        this.Duration = in.readInt();
        this.ActivityLUT = in.readLong();
        this.Category = in.readString();
        this.Activity = in.readString();
        this.Calories = in.readInt();
        this.LogSource = in.readInt();
        this.SourceName = in.readString();
        this.LogExternalSourceNameForUser = in.readString();
    }

    public static final Creator<ExerciseLog> CREATOR = new Creator<ExerciseLog>() {
        @Override
        public ExerciseLog createFromParcel(Parcel source) {
            return new ExerciseLog(source);
        }

        @Override
        public ExerciseLog[] newArray(int size) {
            return new ExerciseLog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
