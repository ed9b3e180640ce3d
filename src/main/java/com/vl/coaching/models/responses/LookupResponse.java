/*
 * Holds the code-value pairs returned by the lookup API, together with the shared BaseResponse
 * state, behind a getter and setter. writeToParcel writes the base state and then the list. The
 * protected constructor reads them back in that order using CodeValuePair.CREATOR.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.vl.coaching.models.CodeValuePair;

import java.util.ArrayList;

/**
 * Represents server response of LookupApi
 *
 */
public class LookupResponse extends BaseResponse implements Parcelable
{

    private ArrayList<CodeValuePair> List;

    public LookupResponse()
    {
        super();
    }

    protected LookupResponse(Parcel in)
    {
        super(in);
        // Gives null when a null list was written.
        List = in.createTypedArrayList(CodeValuePair.CREATOR);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public ArrayList<CodeValuePair> getList()
    {
        return List;
    }

    public void setList(ArrayList<CodeValuePair> List)
    {
        this.List = List;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(List);
    }

    public static final Creator<LookupResponse> CREATOR = new Creator<LookupResponse>()
    {
        @Override
        public LookupResponse createFromParcel(Parcel in)
        {
            return new LookupResponse(in);
        }

        @Override
        public LookupResponse[] newArray(int size)
        {
            return new LookupResponse[size];
        }
    };
}
