/*
 * Holds two lists of code/value pairs from the server, one for meal times and one for medication
 * times, for blood-glucose readings. Gson fills the public fields from the JSON keys named in
 * @SerializedName, and the Parcel methods copy both lists after the base status fields.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.vl.coaching.models.CodeValuePair;

import java.util.ArrayList;

public class BGReadingTimesResponse extends BaseResponse implements Parcelable {

    public static final Parcelable.Creator<BGReadingTimesResponse> CREATOR = new Parcelable.Creator<BGReadingTimesResponse>() {
        @Override
        public BGReadingTimesResponse createFromParcel(Parcel source) {
            return new BGReadingTimesResponse(source);
        }

        @Override
        public BGReadingTimesResponse[] newArray(int size) {
            return new BGReadingTimesResponse[size];
        }
    };

    /**
     * Gson maps the JSON key "MealTimes" to this field; if the key is absent the list stays null.
     */
    @SerializedName("MealTimes")
    public ArrayList<CodeValuePair> mealTimes;

    @SerializedName("MedicationTimes")
    public ArrayList<CodeValuePair> medicationTimes;

    public BGReadingTimesResponse() {
    }

    protected BGReadingTimesResponse(Parcel in) {
        super(in);
        // createTypedArrayList reads the element count and then builds each element with
        // CodeValuePair.CREATOR. A list written as null comes back as null, and an empty list
        // comes back empty.
        this.mealTimes = in.createTypedArrayList(CodeValuePair.CREATOR);
        this.medicationTimes = in.createTypedArrayList(CodeValuePair.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Meal times must be written before medication times; reversing either side would swap the
        // two lists on reading.
        dest.writeTypedList(this.mealTimes);
        dest.writeTypedList(this.medicationTimes);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
