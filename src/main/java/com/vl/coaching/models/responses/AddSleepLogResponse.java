/*
 * Packages a newly created SleepLog with the common response status, so that the reply to a
 * sleep-log add can be returned to callers or passed between Android components as a Parcelable.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.vl.coaching.models.logs.SleepLog;

public class AddSleepLogResponse extends BaseResponse {

    public static final Parcelable.Creator<AddSleepLogResponse> CREATOR = new Parcelable.Creator<AddSleepLogResponse>() {
        @Override
        public AddSleepLogResponse createFromParcel(Parcel source) {
            return new AddSleepLogResponse(source);
        }

        @Override
        public AddSleepLogResponse[] newArray(int size) {
            return new AddSleepLogResponse[size];
        }
    };
    /**
     * The log is written with writeParcelable, which records its class. On reading, SleepLog's
     * class loader lets readParcelable resolve that class.
     */
    private SleepLog newLog;

    public AddSleepLogResponse() {
    }

    public AddSleepLogResponse(SleepLog newLog) {
        this.newLog = newLog;
    }

    public SleepLog getNewLog() {
        return newLog;
    }

    public void setNewLog(SleepLog newLog) {
        this.newLog = newLog;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Calling super first keeps the layout of the status code, error message and status byte
        // that BaseResponse(Parcel) expects at the start of the stream.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.newLog, flags);
    }

    protected AddSleepLogResponse(Parcel in) {
        super(in);
        this.newLog = in.readParcelable(SleepLog.class.getClassLoader());
    }
}
