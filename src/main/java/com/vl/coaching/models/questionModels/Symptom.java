/*
 * A Question that also carries its list of possible symptom results from the Results JSON key. The
 * list is parceled after whatever Question writes.
 */
package com.vl.coaching.models.questionModels;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Symptom extends Question {
    @Expose
    @SerializedName("Results")
    private List<ResultSymptom> resultSymptoms;

    /**
     * No-argument constructor, so Gson can build instances.
     */
    public Symptom() {
    }

    public List<ResultSymptom> getResultsSymptom() {
        return resultSymptoms;
    }

    public void setResultSymptoms(List<ResultSymptom> resultSymptoms) {
        this.resultSymptoms = resultSymptoms;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the Question fields because the Parcel constructor reads the list only
        // after super(in) has consumed them.
        dest.writeTypedList(this.resultSymptoms);
    }

    protected Symptom(Parcel in) {
        super(in);
        this.resultSymptoms = in.createTypedArrayList(ResultSymptom.CREATOR);
    }

    /**
     * Its own CREATOR, so unparceling yields a Symptom with its results rather than a plain
     * Question.
     */
    public static final Creator<Symptom> CREATOR = new Creator<Symptom>() {
        @Override
        public Symptom createFromParcel(Parcel source) {
            return new Symptom(source);
        }

        @Override
        public Symptom[] newArray(int size) {
            return new Symptom[size];
        }
    };
}
