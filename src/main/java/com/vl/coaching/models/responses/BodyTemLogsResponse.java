/*
 * Holds a list of BodyTempLog entries next to the common response status, and parcels the list as
 * typed elements after the base fields.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.vl.coaching.models.logs.BodyTempLog;

import java.util.List;

public class BodyTemLogsResponse extends BaseResponse {

    public static final Parcelable.Creator<BodyTemLogsResponse> CREATOR = new Parcelable.Creator<BodyTemLogsResponse>() {
        @Override
        public BodyTemLogsResponse createFromParcel(Parcel source) {
            return new BodyTemLogsResponse(source);
        }

        @Override
        public BodyTemLogsResponse[] newArray(int size) {
            return new BodyTemLogsResponse[size];
        }
    };

    /**
     * Null after the no-argument constructor until it is set. The list constructor and the setter
     * store the given reference without copying it.
     */
    private List<BodyTempLog> bodyTempLogs;

    public List<BodyTempLog> getBodyTempLogs() {
        return bodyTempLogs;
    }

    public void setBodyTempLogs(List<BodyTempLog> bodyTempLogs) {
        this.bodyTempLogs = bodyTempLogs;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes a count and then each log, or a null marker for a null list, which
        // createTypedArrayList in the Parcel constructor turns back into null.
        dest.writeTypedList(this.bodyTempLogs);
    }

    public BodyTemLogsResponse() {
    }

    public BodyTemLogsResponse(List<BodyTempLog> bodyTempLogs) {
        this.bodyTempLogs = bodyTempLogs;
    }

    protected BodyTemLogsResponse(Parcel in) {
        super(in);
        // BodyTempLog.CREATOR rebuilds each element, and the result is always a new ArrayList when
        // the written list was not null.
        this.bodyTempLogs = in.createTypedArrayList(BodyTempLog.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
