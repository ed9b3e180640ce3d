/*
 * Holds a symptom tracker response as a Symptom object plus a map from integer keys to image link
 * strings, filled by Gson from the "SymptomTracker" and "ImgLinks" JSON keys. It also moves
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same order: BaseResponse state first, then the symptom, then the map.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vl.coaching.models.questionModels.Question;
import com.vl.coaching.models.questionModels.Symptom;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SymptomTaskResponse extends BaseResponse implements Parcelable {

    @Expose
    @SerializedName("SymptomTracker")
    private Symptom symptom;
    @Expose
    @SerializedName("ImgLinks")
    private LinkedHashMap<Integer, String> imageLinks;

    public Symptom getSymptom() {
        return symptom;
    }

    public void setSymptom(Symptom symptom) {
        this.symptom = symptom;
    }

    public HashMap<Integer, String> getImageLinks() {
        return imageLinks;
    }

    public void setImageLinks(LinkedHashMap<Integer, String> imageLinks) {
        this.imageLinks = imageLinks;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.symptom, flags);
        // The whole map goes in as one Java-serialized object, so its keys and values must be
        // serializable, which Integer and String are.
        dest.writeSerializable(this.imageLinks);
    }

    public SymptomTaskResponse() {
    }

    protected SymptomTaskResponse(Parcel in) {
        super(in);
        this.symptom = in.readParcelable(Question.class.getClassLoader());
        // The cast is unchecked because readSerializable returns a plain object, which here is the
        // map stored by writeToParcel.
        this.imageLinks = (LinkedHashMap<Integer, String>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SymptomTaskResponse> CREATOR = new Parcelable.Creator<SymptomTaskResponse>() {
        @Override
        public SymptomTaskResponse createFromParcel(Parcel source) {
            return new SymptomTaskResponse(source);
        }

        @Override
        public SymptomTaskResponse[] newArray(int size) {
            return new SymptomTaskResponse[size];
        }
    };
}
