/*
 * Carries two lists of Medication entries, filled by Gson from separate JSON keys, together with
 * the shared BaseResponse state. Parcelling writes the base state, then the tracker list, then the
 * as-needed list.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.vl.coaching.models.Medication;

import java.util.ArrayList;

/**
 * Contains two lists with medications, one for AsNeeded lists
 * and another one for general lists
 */
public class MedicationTrackerResponse extends BaseResponse implements Parcelable
{
    @SerializedName("MedicationTrackerList")
    public ArrayList<Medication> medicationTrackerList;

    @SerializedName("MedicationAsNeededList")
    public ArrayList<Medication> medicationAsNeededList;

    public MedicationTrackerResponse()
    {
    }

    protected MedicationTrackerResponse(Parcel in)
    {
        super(in);
        // Both lists have the same element type, so reading them in the wrong order would not fail
        // but would swap their contents without any error. The order must stay tracker list first
        // and as-needed list second, as in writeToParcel.
        medicationTrackerList = in.createTypedArrayList(Medication.CREATOR);
        medicationAsNeededList = in.createTypedArrayList(Medication.CREATOR);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // Each list is written with its own length header, so either one may be empty or null
        // without affecting how the other is read.
        dest.writeTypedList(medicationTrackerList);
        dest.writeTypedList(medicationAsNeededList);
    }

    public static final Creator<MedicationTrackerResponse> CREATOR = new Creator<MedicationTrackerResponse>()
    {
        @Override
        public MedicationTrackerResponse createFromParcel(Parcel in)
        {
            return new MedicationTrackerResponse(in);
        }

        @Override
        public MedicationTrackerResponse[] newArray(int size)
        {
            return new MedicationTrackerResponse[size];
        }
    };
}
