/*
 * Carries the WeightLog returned when a weight entry is added, on top of BaseResponse's status
 * fields. Unlike the other add responses, the log is stored in a field named weightLog, and the
 * class round-trips through a Parcel.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.vl.coaching.models.logs.WeightLog;

public class AddWeightLogResponse extends BaseResponse {

    private WeightLog weightLog;

    public WeightLog getWeightLog() {
        return weightLog;
    }

    public void setWeightLog(WeightLog weightLog) {
        this.weightLog = weightLog;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The log is written after the base fields. The Parcel constructor below reads it back in
        // that position with WeightLog's class loader, and a null log stays null.
        dest.writeParcelable(this.weightLog, flags);
    }

    public AddWeightLogResponse() {
    }

    public AddWeightLogResponse(WeightLog weightLog) {
        this.weightLog = weightLog;
    }

    protected AddWeightLogResponse(Parcel in) {
        super(in);
        this.weightLog = in.readParcelable(WeightLog.class.getClassLoader());
    }

    /**
     * Declared after the constructors, yet Android still resolves it by its CREATOR name. It
     * builds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<AddWeightLogResponse> CREATOR = new Parcelable.Creator<AddWeightLogResponse>() {
        @Override
        public AddWeightLogResponse createFromParcel(Parcel source) {
            return new AddWeightLogResponse(source);
        }

        @Override
        public AddWeightLogResponse[] newArray(int size) {
            return new AddWeightLogResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
