/*
 * Generic response holding a list of logs whose type extends BaseLog. Besides the usual accessors,
 * it can remove a log by its ID. The list is parcelled with writeList and read back with BaseLog's
 * class loader, after BaseResponse's status fields.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.vl.coaching.models.logs.BaseLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseLogsResponse<T extends BaseLog> extends BaseResponse {

    public static final Parcelable.Creator<BaseLogsResponse> CREATOR = new Parcelable.Creator<BaseLogsResponse>() {
        @Override
        public BaseLogsResponse createFromParcel(Parcel source) {
            return new BaseLogsResponse(source);
        }

        @Override
        public BaseLogsResponse[] newArray(int size) {
            return new BaseLogsResponse[size];
        }
    };

    private List<T> logs;

    public BaseLogsResponse() {
    }

    public BaseLogsResponse(T[] logsArray) {
        // The elements of logsArray are copied into a resizable list, so logs can later be removed
        // without touching the array.
        this.logs = new ArrayList<>(Arrays.asList(logsArray));
    }

    /**
     * The given list is stored as is, not copied, so deleteLog and any other change to logs also
     * change the caller's list.
     */
    public BaseLogsResponse(List<T> logsList) {
        this.logs = logsList;
    }

    public List<T> getLogs() {
        return logs;
    }

    public void setLogs(List<T> logs) {
        this.logs = logs;
    }

    /**
     * Scans the whole list and keeps the index of the last log whose getLogID equals logId, then
     * removes that single entry. For example, with IDs [4, 7, 7], deleteLog(7) removes index 2,
     * leaves [4, 7] and returns true. It returns false for a null or empty list, or when no ID
     * matches.
     */
    public boolean deleteLog(int logId) {
        boolean status = false;

        if (this.logs != null && !this.logs.isEmpty()) {
            int index = -1;
            for (int currentIndex = 0; currentIndex < this.logs.size(); currentIndex++) {
                T log = this.logs.get(currentIndex);
                if (log.getLogID() == logId) {
                    index = currentIndex;
                }
            }

            if (index != -1 && this.logs.remove(index) != null) {
                status = true;
            }
        }
        return status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeList writes each element as a generic value, which for Parcelable elements records
        // their class so readArrayList can rebuild them.
        dest.writeList(logs);
    }

    protected BaseLogsResponse(Parcel in) {
        super(in);
        // readArrayList returns an untyped ArrayList. The class loader passed here has to resolve
        // the concrete log classes written by writeToParcel.
        logs = in.readArrayList(BaseLog.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
