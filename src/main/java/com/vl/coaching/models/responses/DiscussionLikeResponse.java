/*
 * Carries the result of a like action on a discussion item: the related id and its high-five
 * counter, together with the shared BaseResponse state. The parcel form writes the base state and
 * then the two ints, and the protected constructor reads them back in the same order.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Response of LIKE action of Discussion API.
 *
 */
public class DiscussionLikeResponse extends BaseResponse implements Parcelable
{
    @SerializedName("RelatedID")
    public int RelatedID;

    @SerializedName("HighFiveCounter")
    public int HighFiveCounter;

    public DiscussionLikeResponse()
    {
    }

    protected DiscussionLikeResponse(Parcel in)
    {
        super(in);
        // Order matters here: RelatedID comes first, then HighFiveCounter. Both are ints, so
        // changing the order on one side only would swap the two values without any error.
        RelatedID = in.readInt();
        HighFiveCounter = in.readInt();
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
        dest.writeInt(RelatedID);
        dest.writeInt(HighFiveCounter);
    }

    public static final Creator<DiscussionLikeResponse> CREATOR = new Creator<DiscussionLikeResponse>()
    {
        @Override
        public DiscussionLikeResponse createFromParcel(Parcel in)
        {
            return new DiscussionLikeResponse(in);
        }

        @Override
        public DiscussionLikeResponse[] newArray(int size)
        {
            return new DiscussionLikeResponse[size];
        }
    };
}
