/*
 * Groups Google Fit records by kind into lists that Gson reads and writes under the keys Steps,
 * Weight, Exercises, Sleep and BloodGlucose. Each getter and setter hands over the list reference
 * itself.
 */
package com.vl.coaching.models.googlefit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoogleFitData {
    @Expose
    @SerializedName("Steps")
    private List<GoogleFitItem> Steps;
    @Expose
    @SerializedName("Weight")
    private List<GoogleFitItem> Weight;
    @Expose
    @SerializedName("Exercises")
    private List<GoogleFitItem> Exercises;
    @Expose
    @SerializedName("Sleep")
    private List<GoogleFitItem> Sleep;
    /**
     * Gson builds list elements from the declared element type, so the other four lists read from
     * JSON hold plain GoogleFitItem objects. This list is declared with the subclass, so each
     * element keeps its BGValue.
     */
    @Expose
    @SerializedName("BloodGlucose")
    private List<GoogleFitBGItem> BloodGlucose;

    public List<GoogleFitItem> getSteps() {
        return Steps;
    }

    public void setSteps(List<GoogleFitItem> steps) {
        Steps = steps;
    }

    public List<GoogleFitItem> getWeight() {
        return Weight;
    }

    public void setWeight(List<GoogleFitItem> weight) {
        Weight = weight;
    }

    public List<GoogleFitItem> getExercises() {
        return Exercises;
    }

    public void setExercises(List<GoogleFitItem> exercises) {
        Exercises = exercises;
    }

    public List<GoogleFitItem> getSleep() {
        return Sleep;
    }

    public void setSleep(List<GoogleFitItem> sleep) {
        Sleep = sleep;
    }

    public List<GoogleFitBGItem> getBloodGlucose() {
        return BloodGlucose;
    }

    public void setBloodGlucose(List<GoogleFitBGItem> bloodGlucose) {
        BloodGlucose = bloodGlucose;
    }
}
