/*
 * Holds exercise graph data as ExerciseGraphModel entries together with the shared BaseResponse
 * state, exposed through a getter and setter rather than a public field. It parcels by writing the
 * base state and then the typed list. The protected constructor reads both back in that order
 * using ExerciseGraphModel.CREATOR.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.vl.coaching.models.logs.ExerciseGraphModel;

import java.util.List;

public class ExerciseGraphDataResponse extends BaseResponse
{
    private List<ExerciseGraphModel> graphModelsList;

    public List<ExerciseGraphModel> getGraphModelsList()
    {
        return graphModelsList;
    }

    public void setGraphModelsList(List<ExerciseGraphModel> graphModelsList)
    {
        this.graphModelsList = graphModelsList;
    }

    public ExerciseGraphDataResponse(List<ExerciseGraphModel> graphModelsList)
    {
        this.graphModelsList = graphModelsList;
    }

    public ExerciseGraphDataResponse()
    {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(graphModelsList);
    }

    protected ExerciseGraphDataResponse(Parcel in)
    {
        super(in);
        // A null list written by writeTypedList comes back as null, and an empty one as an empty
        // ArrayList.
        graphModelsList = in.createTypedArrayList(ExerciseGraphModel.CREATOR);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<ExerciseGraphDataResponse> CREATOR = new Parcelable.Creator<ExerciseGraphDataResponse>()
    {
        @Override
        public ExerciseGraphDataResponse createFromParcel(Parcel in)
        {
            return new ExerciseGraphDataResponse(in);
        }

        @Override
        public ExerciseGraphDataResponse[] newArray(int size)
        {
            return new ExerciseGraphDataResponse[size];
        }
    };
}
