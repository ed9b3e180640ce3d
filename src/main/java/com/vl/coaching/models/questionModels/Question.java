/*
 * Holds the question text, a picture's attachment id and the answer options. Gson fills them, and
 * the question travels as a Parcelable. The options travel as a typed list: writeTypedList calls
 * each Answer's writeToParcel, and createTypedArrayList rebuilds them through Answer.CREATOR, so
 * Answer's Parcel order must stay in step.
 */
package com.vl.coaching.models.questionModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A question task's question: its text, its picture (an attachment id, 0 for none) and the answers
 * the user can pick from. Symptom adds the result ranges.
 */
public class Question implements Parcelable {
    @Expose
    @SerializedName("Question")
    private String question;
    @Expose
    @SerializedName("AttachmentID")
    private int attachmentId;
    @Expose
    @SerializedName("AnswerOptions")
    private List<Answer> answerOptions;

    public Question() {
    }

    public String getQuestion() {
        return question;
    }

    public int getAttachmentId() {
        return attachmentId;
    }

    public List<Answer> getAnswerOptions() {
        return answerOptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.question);
        dest.writeInt(this.attachmentId);
        // A null list is written as a -1 length marker and read back as null, so a missing
        // AnswerOptions stays null rather than becoming empty.
        dest.writeTypedList(this.answerOptions);
    }

    protected Question(Parcel in) {
        this.question = in.readString();
        this.attachmentId = in.readInt();
        this.answerOptions = in.createTypedArrayList(Answer.CREATOR);
    }

    public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel source) {
            return new Question(source);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
