/*
 * Holds the list of available Exercise entries together with the shared BaseResponse state. The
 * list is set through the constructor or setter and read through getExercises. Its parcel methods
 * delegate to BaseResponse, and CREATOR rebuilds instances through the protected Parcel
 * constructor.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.vl.coaching.models.info.Exercise;

import java.util.List;

/**
 * Holds list of available exercises.
 *
 */
public class ExercisesListResponse extends BaseResponse
{
    // exercises list. 
    private List<Exercise> exercises;

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

    public ExercisesListResponse()
    {
    }

    /**
     * Stores the given list reference as it is, so a null argument leaves getExercises returning
     * null.
     */
    public ExercisesListResponse(List<Exercise> exercises)
    {
        this.exercises = exercises;
    }

    protected ExercisesListResponse(Parcel in)
    {
        super(in);
    }

    public List<Exercise> getExercises()
    {
        return exercises;
    }

    public void setExercises(List<Exercise> exercises)
    {
        this.exercises = exercises;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Android finds this static CREATOR by name to rebuild an instance from a parcel.
     */
    public static final Parcelable.Creator<ExercisesListResponse> CREATOR = new Parcelable.Creator<ExercisesListResponse>()
    {
        @Override
        public ExercisesListResponse createFromParcel(Parcel in)
        {
            return new ExercisesListResponse(in);
        }

        @Override
        public ExercisesListResponse[] newArray(int size)
        {
            return new ExercisesListResponse[size];
        }
    };
}
