/*
 * Wraps a single integer parsed from a raw server string, together with the shared BaseResponse
 * state. Both constructors go through parse. The parcel stores the value as a string, so the same
 * parsing restores it.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds integer in 'Integer' format.
 */
public class IntegerResponse extends BaseResponse implements Parcelable
{
    public Integer integer;

    public IntegerResponse(String serverStringResponse)
    {
        super();

        parse(serverStringResponse);
    }

    /**
     * Leaves integer null when value is null or not a plain decimal int. For example, "42" gives
     * 42, while "4.2", "" or a number beyond int range throws NumberFormatException, which is
     * caught and ignored.
     */
    private void parse(String value)
    {
        if (null != value)
        {
            try
            {
                integer = Integer.parseInt(value);
            } catch (NumberFormatException e)
            {

            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // A null integer is written as a null string, which parse then skips, so null comes back
        // as null.
        dest.writeString(null == integer ? null : String.valueOf(integer));
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    private IntegerResponse(Parcel in)
    {
        super(in);
        String value = in.readString();
        parse(value);
    }

    public static final Creator<IntegerResponse> CREATOR = new Creator<IntegerResponse>()
    {
        @Override
        public IntegerResponse createFromParcel(Parcel in)
        {
            return new IntegerResponse(in);
        }

        @Override
        public IntegerResponse[] newArray(int size)
        {
            return new IntegerResponse[size];
        }
    };
}
