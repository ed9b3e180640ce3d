/*
 * Wraps a list of WeightLog entries on top of BaseResponse and passes it between Android
 * components as a Parcelable. The Parcel constructor reads the base fields and then the list that
 * writeToParcel wrote.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.vl.coaching.models.logs.WeightLog;

import java.util.List;

public class WeightLogsResponse extends BaseResponse {
    private List<WeightLog> weightLogs;

    public List<WeightLog> getWeightLogs() {
        return weightLogs;
    }

    public void setWeightLogs(List<WeightLog> weightLogs) {
        this.weightLogs = weightLogs;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The list is written as a count followed by each log, so the reading side can size the
        // result before rebuilding the entries.
        dest.writeTypedList(this.weightLogs);
    }

    public WeightLogsResponse() {
    }

    public WeightLogsResponse(List<WeightLog> weightLogs) {
        this.weightLogs = weightLogs;
    }

    protected WeightLogsResponse(Parcel in) {
        super(in);
        // WeightLog.CREATOR rebuilds each entry, and a null list written earlier comes back as
        // null.
        this.weightLogs = in.createTypedArrayList(WeightLog.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WeightLogsResponse> CREATOR = new Parcelable.Creator<WeightLogsResponse>() {
        @Override
        public WeightLogsResponse createFromParcel(Parcel source) {
            return new WeightLogsResponse(source);
        }

        @Override
        public WeightLogsResponse[] newArray(int size) {
            return new WeightLogsResponse[size];
        }
    };
}
