package com.vl.coaching.models.logs;

import com.google.gson.annotations.SerializedName;

/**
 * The body of a new exercise log: minutes, the source (1: typed in the app), the exercise's look-up
 * id, the date, the calories and the notes; what is unset is left out.
 */
public class ExerciseLogParams {

    @SerializedName("Duration")
    private int duration;

    @SerializedName("LogSource")
    private int logSourceCode;

    @SerializedName("ActivityLUT")
    private String activityLut;

    @SerializedName("StartDate")
    private String date;

    @SerializedName("Calories")
    private Integer calories;

    @SerializedName("Notes")
    private String notes;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLogSourceCode(int logSourceCode) {
        this.logSourceCode = logSourceCode;
    }

    public void setActivityLut(String activityLut) {
        this.activityLut = activityLut;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
