/*
 * Extends the answer payload with one chosen symptom result, taken from the Results JSON key. The
 * result is parceled after the inherited fields.
 */
package com.vl.coaching.models.questionModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import timber.log.Timber;

public class AnswerSymptomArguments extends AnswerArguments {
    @Expose
    @SerializedName("Results")
    private ResultSymptom resultSymptom;

    public ResultSymptom getResultSymptom() {
        return resultSymptom;
    }

    public void setResultSymptom(ResultSymptom resultSymptom) {
        // Every call logs the new value under the tag AnswerSymptomArguments, using the result's
        // toString.
        Timber.tag("AnswerSymptomArguments").i("setResultSymptom: " + resultSymptom);
        this.resultSymptom = resultSymptom;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the inherited fields because the Parcel constructor calls super(in) first
        // and then expects this value at the next position.
        dest.writeParcelable(this.resultSymptom, flags);
    }

    public AnswerSymptomArguments() {
        super();
    }

    protected AnswerSymptomArguments(Parcel in) {
        super(in);
        // The ResultSymptom class loader lets readParcelable resolve the class name that
        // writeParcelable stored.
        this.resultSymptom = in.readParcelable(ResultSymptom.class.getClassLoader());
    }

    /**
     * Without its own CREATOR, unparceling would find the inherited AnswerArguments.CREATOR, build
     * the base class and lose the result.
     */
    public static final Parcelable.Creator<AnswerSymptomArguments> CREATOR = new Parcelable.Creator<AnswerSymptomArguments>() {
        @Override
        public AnswerSymptomArguments createFromParcel(Parcel source) {
            return new AnswerSymptomArguments(source);
        }

        @Override
        public AnswerSymptomArguments[] newArray(int size) {
            return new AnswerSymptomArguments[size];
        }
    };
}
