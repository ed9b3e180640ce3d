/*
 * Carries a list of mood log entries, parcelled after the base state, with a getter and setter for
 * the list. The list has no SerializedName, so under Gson's default naming it maps from a key
 * called moodLogs.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;

import com.vl.coaching.models.logs.MoodLog;

import java.util.List;

public class MoodLogsResponse extends BaseResponse {

    private List<MoodLog> moodLogs;

    public static final Creator<MoodLogsResponse> CREATOR = new Creator<MoodLogsResponse>() {
        @Override
        public MoodLogsResponse createFromParcel(Parcel in) {
            return new MoodLogsResponse(in);
        }

        @Override
        public MoodLogsResponse[] newArray(int size) {
            return new MoodLogsResponse[size];
        }
    };

    public List<MoodLog> getMoodLogs() {
        return moodLogs;
    }

    public void setMoodLogs(List<MoodLog> moodLogs) {
        this.moodLogs = moodLogs;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The Parcel constructor reads this back with createTypedArrayList, so a null list returns
        // as null and an empty one as empty.
        dest.writeTypedList(this.moodLogs);
    }

    public MoodLogsResponse() {
    }

    public MoodLogsResponse(List<MoodLog> moodLogs) {
        this.moodLogs = moodLogs;
    }

    protected MoodLogsResponse(Parcel in) {
        super(in);
        this.moodLogs = in.createTypedArrayList(MoodLog.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
