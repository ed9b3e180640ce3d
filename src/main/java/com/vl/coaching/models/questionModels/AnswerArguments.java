/*
 * Holds the answers given for one phase task of a document. Gson reads and writes it through the
 * serialized names, and it is passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order: phaseTaskId, documentId,
 * then the answer list. AnswerSymptomArguments appends its own result after these, so changing
 * this order shifts the subclass too.
 */
package com.vl.coaching.models.questionModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnswerArguments implements Parcelable {

    @SerializedName("PhaseTasksID")
    @Expose
    private long phaseTaskId;
    @SerializedName("DocumentID")
    @Expose
    private long documentId;
    /**
     * Stays null if the JSON has no AnswersList key. writeTypedList writes a -1 marker for null,
     * and createTypedArrayList turns it back into null.
     */
    @SerializedName("AnswersList")
    @Expose
    private List<Answer> answersList;

    /**
     * @return The phaseTaskId
     */
    public long getPhaseTaskId() {
        return phaseTaskId;
    }

    /**
     * @param phaseTaskId The phaseTaskId
     */
    public void setPhaseTaskId(long phaseTaskId) {
        this.phaseTaskId = phaseTaskId;
    }

    /**
     * @return The documentID
     */
    public long getDocumentId() {
        return documentId;
    }

    /**
     * @param documentID The documentID
     */
    public void setDocumentId(long documentID) {
        this.documentId = documentID;
    }

    public List<Answer> getAnswersList() {
        return answersList;
    }

    public void setAnswersList(List<Answer> answerList) {
        this.answersList = answerList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.phaseTaskId);
        dest.writeLong(this.documentId);
        // Each Answer is written by its own writeToParcel and read back with Answer.CREATOR, so
        // Answer must keep both sides in step.
        dest.writeTypedList(this.answersList);
    }

    public AnswerArguments() {
    }

    /**
     * Protected so the subclass constructor can call it first and then keep reading from the same
     * Parcel position.
     */
    protected AnswerArguments(Parcel in) {
        this.phaseTaskId = in.readLong();
        this.documentId = in.readLong();
        this.answersList = in.createTypedArrayList(Answer.CREATOR);
    }

    public static final Parcelable.Creator<AnswerArguments> CREATOR = new Parcelable.Creator<AnswerArguments>() {
        @Override
        public AnswerArguments createFromParcel(Parcel source) {
            return new AnswerArguments(source);
        }

        @Override
        public AnswerArguments[] newArray(int size) {
            return new AnswerArguments[size];
        }
    };
}
