/*
 * Holds a list of ValueTextPair items, exposed through getList and setList and parcelled after the
 * base state with the typed-list calls. The field named List has no SerializedName, so under
 * Gson's default naming it maps from a key called List.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.vl.coaching.models.ValueTextPair;

import java.util.ArrayList;

public class SearchMedicationResponse extends BaseResponse implements Parcelable {

    private ArrayList<ValueTextPair> List;

    public SearchMedicationResponse() {
    }

    private SearchMedicationResponse(Parcel in) {
        super(in);

        // createTypedArrayList rebuilds each ValueTextPair through its CREATOR and returns null
        // when a null list was written.
        List = in.createTypedArrayList(ValueTextPair.CREATOR);
    }

    public static final Creator<SearchMedicationResponse> CREATOR = new Creator<SearchMedicationResponse>() {

        @Override
        public SearchMedicationResponse createFromParcel(Parcel source) {
            return new SearchMedicationResponse(source);

        }

        @Override
        public SearchMedicationResponse[] newArray(int size) {
            return new SearchMedicationResponse[size];
        }
    };

    public ArrayList<ValueTextPair> getList() {
        return List;
    }

    public void setList(ArrayList<ValueTextPair> list) {
        List = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeTypedList(List);
    }

}
