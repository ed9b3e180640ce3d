/*
 * Describes one symptom result: an id, an attachment id, and a low and a high answer limit. Gson
 * reads these from JSON, and they are parceled as four ints. Symptom holds a list of these, and
 * AnswerSymptomArguments holds one.
 */
package com.vl.coaching.models.questionModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultSymptom implements Parcelable{
    /**
     * Primitive ints, so any key missing from the JSON leaves its field at 0 rather than null.
     */
    @Expose
    @SerializedName("Id")
    private int id;
    @Expose
    @SerializedName("AttachmentID")
    private int attachmentId;
    @Expose
    @SerializedName("AnswersLowLimit")
    private int answersLowLimit;
    @Expose
    @SerializedName("AnswersHighLimit")
    private int answersHighLimit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(int attachmentId) {
        this.attachmentId = attachmentId;
    }

    public int getAnswersLowLimit() {
        return answersLowLimit;
    }

    public void setAnswersLowLimit(int answersLowLimit) {
        this.answersLowLimit = answersLowLimit;
    }

    public int getAnswersHighLimit() {
        return answersHighLimit;
    }

    public void setAnswersHighLimit(int answersHighLimit) {
        this.answersHighLimit = answersHighLimit;
    }

    /**
     * Returns 0 because no file descriptors are parceled.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, attachmentId, answersLowLimit, answersHighLimit must match the Parcel
        // constructor. All four are ints, so a swap would raise no error and would simply put
        // values in the wrong fields.
        dest.writeInt(this.id);
        dest.writeInt(this.attachmentId);
        dest.writeInt(this.answersLowLimit);
        dest.writeInt(this.answersHighLimit);
    }

    public ResultSymptom() {
    }

    /**
     * Used by CREATOR, which Symptom uses through createTypedArrayList and AnswerSymptomArguments
     * through readParcelable.
     */
    protected ResultSymptom(Parcel in) {
        this.id = in.readInt();
        this.attachmentId = in.readInt();
        this.answersLowLimit = in.readInt();
        this.answersHighLimit = in.readInt();
    }

    public static final Parcelable.Creator<ResultSymptom> CREATOR = new Parcelable.Creator<ResultSymptom>() {
        @Override
        public ResultSymptom createFromParcel(Parcel source) {
            return new ResultSymptom(source);
        }

        @Override
        public ResultSymptom[] newArray(int size) {
            return new ResultSymptom[size];
        }
    };
}
