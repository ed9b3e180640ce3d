/*
 * Wraps the list of cabinet medications returned by the server, together with the shared
 * BaseResponse state. It is parcelled by writing the base state first and then the list in
 * CabinetMedication's own parcel format.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Holds params of CabinetResponse response.
 *
 */
public class CabinetResponse extends BaseResponse implements Parcelable
{
    @SerializedName("List")
    public ArrayList<CabinetMedication> List;

    public CabinetResponse()
    {
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show up here.
     */
    public CabinetResponse(ArrayList<CabinetMedication> list)
    {
        List = list;
    }

    private CabinetResponse(Parcel in)
    {
        super(in);
        // Must follow super(in) because writeToParcel writes the base state before the list.
        // createTypedArrayList returns null when writeTypedList was given null.
        List = in.createTypedArrayList(CabinetMedication.CREATOR);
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
        dest.writeTypedList(List);
    }

    public static final Creator<CabinetResponse> CREATOR = new Creator<CabinetResponse>()
    {
        @Override
        public CabinetResponse createFromParcel(Parcel in)
        {
            return new CabinetResponse(in);
        }

        @Override
        public CabinetResponse[] newArray(int size)
        {
            return new CabinetResponse[size];
        }
    };
}
