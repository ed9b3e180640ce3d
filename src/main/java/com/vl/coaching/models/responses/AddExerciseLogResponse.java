/*
 * Carries the server's reply to adding an exercise log: the shared status fields from BaseResponse
 * plus the created ExerciseLog. It can be written to and rebuilt from an Android Parcel.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.vl.coaching.models.logs.ExerciseLog;

public class AddExerciseLogResponse extends BaseResponse {

    /**
     * Android finds this field by the name CREATOR when it unparcels the class, and it rebuilds
     * each instance through the protected Parcel constructor below.
     */
    public static final Parcelable.Creator<AddExerciseLogResponse> CREATOR = new Parcelable.Creator<AddExerciseLogResponse>() {
        @Override
        public AddExerciseLogResponse createFromParcel(Parcel source) {
            return new AddExerciseLogResponse(source);
        }

        @Override
        public AddExerciseLogResponse[] newArray(int size) {
            return new AddExerciseLogResponse[size];
        }
    };
    private ExerciseLog newLog;

    public AddExerciseLogResponse() {
    }

    public AddExerciseLogResponse(ExerciseLog newLog) {
        this.newLog = newLog;
    }

    public ExerciseLog getNewLog() {
        return newLog;
    }

    public void setNewLog(ExerciseLog newLog) {
        this.newLog = newLog;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first because the Parcel constructor reads them back through super(in)
        // before it reads newLog. A null newLog is written as null and comes back as null.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.newLog, flags);
    }

    protected AddExerciseLogResponse(Parcel in) {
        super(in);
        this.newLog = in.readParcelable(ExerciseLog.class.getClassLoader());
    }
}
