/*
 * Holds a list of ExerciseLog entries together with the shared BaseResponse state, reached through
 * a getter and setter. writeToParcel writes the base state and then the list. The protected
 * constructor, invoked by CREATOR, reads them back in that order with ExerciseLog.CREATOR.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.vl.coaching.models.logs.ExerciseLog;

import java.util.List;

public class ExerciseLogsResponse extends BaseResponse
{
    // logs list.
    private List<ExerciseLog> exerciseLogs;

    public ExerciseLogsResponse()
    {
    }

    /**
     * Keeps the caller's list reference, so changes made to it later remain visible through
     * getExerciseLogs.
     */
    public ExerciseLogsResponse(List<ExerciseLog> exerciseLogs)
    {
        this.exerciseLogs = exerciseLogs;
    }

    public List<ExerciseLog> getExerciseLogs()
    {
        return exerciseLogs;
    }

    public void setExerciseLogs(List<ExerciseLog> exerciseLogs)
    {
        this.exerciseLogs = exerciseLogs;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(exerciseLogs);
    }

    protected ExerciseLogsResponse(Parcel in)
    {
        super(in);
        // Yields an ArrayList whatever List type was stored, or null if null was written.
        exerciseLogs = in.createTypedArrayList(ExerciseLog.CREATOR);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<ExerciseLogsResponse> CREATOR = new Parcelable.Creator<ExerciseLogsResponse>()
    {
        @Override
        public ExerciseLogsResponse createFromParcel(Parcel in)
        {
            return new ExerciseLogsResponse(in);
        }

        @Override
        public ExerciseLogsResponse[] newArray(int size)
        {
            return new ExerciseLogsResponse[size];
        }
    };
}
