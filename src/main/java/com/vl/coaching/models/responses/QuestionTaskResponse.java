/*
 * Carries one question and a map of image links keyed by integer, both filled by Gson from the
 * Question and ImgLinks keys. Parcelling writes the base state, then the question as a nested
 * Parcelable, then the map as a Serializable. The Parcel constructor reads them back in that same
 * order.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vl.coaching.models.questionModels.Question;

import java.util.HashMap;

public class QuestionTaskResponse extends BaseResponse implements Parcelable {

    @Expose
    @SerializedName("Question")
    private Question question;

    /**
     * Gson converts the JSON object's string keys into Integer keys for this map.
     */
    @Expose
    @SerializedName("ImgLinks")
    private HashMap<Integer, String> imageLinks;

    public QuestionTaskResponse() {
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public HashMap<Integer, String> getImageLinks() {
        return imageLinks;
    }

    public void setImageLinks(HashMap<Integer, String> imageLinks) {
        this.imageLinks = imageLinks;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        super.writeToParcel(dest, i);
        dest.writeParcelable(question, i);
        dest.writeSerializable(imageLinks);
    }

    protected QuestionTaskResponse(Parcel in) {
        super(in);
        question = in.readParcelable(Question.class.getClassLoader());
        // readSerializable returns a plain Serializable, so this cast to a HashMap of Integer to
        // String is unchecked; the entries are whatever writeSerializable stored.
        imageLinks = (HashMap<Integer, String>) in.readSerializable();
    }

    public static final Creator<QuestionTaskResponse> CREATOR = new Creator<QuestionTaskResponse>() {
        @Override
        public QuestionTaskResponse createFromParcel(Parcel in) {
            return new QuestionTaskResponse(in);
        }

        @Override
        public QuestionTaskResponse[] newArray(int size) {
            return new QuestionTaskResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
