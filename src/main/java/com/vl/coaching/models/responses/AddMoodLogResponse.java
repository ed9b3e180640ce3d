/*
 * Wraps the MoodLog the server returns after a mood entry is added, together with the inherited
 * status code, error message and success flag, and makes the pair Parcelable.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.vl.coaching.models.logs.MoodLog;

public class AddMoodLogResponse extends BaseResponse {

    public static final Parcelable.Creator<AddMoodLogResponse> CREATOR = new Parcelable.Creator<AddMoodLogResponse>() {
        @Override
        public AddMoodLogResponse createFromParcel(Parcel source) {
            return new AddMoodLogResponse(source);
        }

        @Override
        public AddMoodLogResponse[] newArray(int size) {
            return new AddMoodLogResponse[size];
        }
    };
    /**
     * Null until it is set by the constructor, by the setter or by unparcelling; it stays null in
     * a parcel round trip if it was never set.
     */
    private MoodLog newLog;

    public AddMoodLogResponse() {
    }

    public AddMoodLogResponse(MoodLog newLog) {
        this.newLog = newLog;
    }

    public MoodLog getNewLog() {
        return newLog;
    }

    public void setNewLog(MoodLog newLog) {
        this.newLog = newLog;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the base fields, then newLog. The Parcel constructor reads in the same
        // order, and any field added later must be written and read at the same position.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.newLog, flags);
    }

    protected AddMoodLogResponse(Parcel in) {
        super(in);
        this.newLog = in.readParcelable(MoodLog.class.getClassLoader());
    }
}
