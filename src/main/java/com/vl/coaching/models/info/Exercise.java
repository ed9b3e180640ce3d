package com.vl.coaching.models.info;

import com.google.gson.annotations.SerializedName;

/**
 * An exercise that a log can name: its look-up id (ActivityLUT of the log), its name and its MET
 * (the energy it burns per kilogram and hour).
 */
public class Exercise {

    @SerializedName("ExerciseLUTId")
    private long exerciseLUTId;

    @SerializedName("Name")
    private String name;

    @SerializedName("MET")
    private float met;

    public long getExerciseLUTId() {
        return exerciseLUTId;
    }

    public String getName() {
        return name;
    }

    public float getMET() {
        return met;
    }
}
