/*
 * Carries one activity log entry as parsed from JSON: mostly identifiers, lookup codes and counts,
 * with the time and duration left as strings. It has no behaviour beyond passing between Android
 * components as a Parcel. The Parcel constructor, reached through CREATOR, reads back the
 * seventeen fields in exactly the order writeToParcel writes them, which is also their declaration
 * order.
 */
package com.vl.coaching.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FeedActivity implements Parcelable {

    @SerializedName("FitnessLogDetailsID")
    public long fitnessLogDetailsID;
    @SerializedName("ActivityLUT")
    public int activityLUT;
    @SerializedName("setID")
    public int setID;
    @SerializedName("VideoURL")
    public String videoURL;
    @SerializedName("WorkOutID")
    public int workOutID;
    @SerializedName("Name")
    public String name;
    /**
     * dayTime and duration keep the server's text as it is; nothing here parses them into time
     * values.
     */
    @SerializedName("DayTime")
    public String dayTime;
    @SerializedName("Duration")
    public String duration;
    @SerializedName("CaloriesBurned")
    public int caloriesBurned;
    /**
     * Filled from the JSON key "Note", although the field is named notes.
     */
    @SerializedName("Note")
    public String notes;
    @SerializedName("MET")
    public float met;
    @SerializedName("FavoritesID")
    public int favoritesID;
    @SerializedName("Reps")
    public int reps;
    @SerializedName("Sets")
    public int sets;
    @SerializedName("Rest")
    public int rest;
    @SerializedName("Description")
    public String description;
    @SerializedName("LogSourceLUT")
    public int logSourceLUT;

    public static final Creator<FeedActivity> CREATOR = new Creator<FeedActivity>() {
        @Override
        public FeedActivity createFromParcel(Parcel in) {
            return new FeedActivity(in);
        }

        @Override
        public FeedActivity[] newArray(int size) {
            return new FeedActivity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each field uses the writer that matches its Java type (long, int, float or String). A new
     * field must go at the same position here and in the Parcel constructor, or every later field
     * is read out of place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fitnessLogDetailsID);
        dest.writeInt(activityLUT);
        dest.writeInt(setID);
        dest.writeString(videoURL);
        dest.writeInt(workOutID);
        dest.writeString(name);
        dest.writeString(dayTime);
        dest.writeString(duration);
        dest.writeInt(caloriesBurned);
        dest.writeString(notes);
        dest.writeFloat(met);
        dest.writeInt(favoritesID);
        dest.writeInt(reps);
        dest.writeInt(sets);
        dest.writeInt(rest);
        dest.writeString(description);
        dest.writeInt(logSourceLUT);
    }

    /**
     * Reached only through CREATOR. It reads each value with the reader matching the writer used
     * for it, in the same sequence.
     */
    protected FeedActivity(Parcel in) {
        fitnessLogDetailsID = in.readLong();
        activityLUT = in.readInt();
        setID = in.readInt();
        videoURL = in.readString();
        workOutID = in.readInt();
        name = in.readString();
        dayTime = in.readString();
        duration = in.readString();
        caloriesBurned = in.readInt();
        notes = in.readString();
        met = in.readFloat();
        favoritesID = in.readInt();
        reps = in.readInt();
        sets = in.readInt();
        rest = in.readInt();
        description = in.readString();
        logSourceLUT = in.readInt();
    }
}
