/*
 * Returns the StepLog created by an add-step request alongside the inherited status fields, and
 * keeps that pair intact across Parcel writes and reads.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.vl.coaching.models.logs.StepLog;

public class AddStepLogResponse extends BaseResponse {

    public static final Parcelable.Creator<AddStepLogResponse> CREATOR = new Parcelable.Creator<AddStepLogResponse>() {
        @Override
        public AddStepLogResponse createFromParcel(Parcel source) {
            return new AddStepLogResponse(source);
        }

        @Override
        public AddStepLogResponse[] newArray(int size) {
            return new AddStepLogResponse[size];
        }
    };
    private StepLog newLog;

    public AddStepLogResponse() {
    }

    /**
     * The inherited status fields keep their defaults here (zero, null and false) until the
     * setters or a parcel read fill them.
     */
    public AddStepLogResponse(StepLog newLog) {
        this.newLog = newLog;
    }

    public StepLog getNewLog() {
        return newLog;
    }

    public void setNewLog(StepLog newLog) {
        this.newLog = newLog;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.newLog, flags);
    }

    /**
     * This must read what writeToParcel wrote, in the same order: the base fields through
     * super(in), then the nested StepLog. Any change to one side must be matched on the other.
     */
    protected AddStepLogResponse(Parcel in) {
        super(in);
        this.newLog = in.readParcelable(StepLog.class.getClassLoader());
    }
}
