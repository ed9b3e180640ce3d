package com.vl.coaching.models.logs;

import com.google.gson.annotations.SerializedName;

/**
 * The body of a new weight log: the weight in the user's units, the notes and the date; notes and
 * date are left out when unset.
 */
public class WeightLogParams {

    @SerializedName("Weight")
    private float weight;

    @SerializedName("Notes")
    private String notes;

    @SerializedName("StartDate")
    private String date;

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
