/*
 * Holds sleep graph entries and a goal value, filled by Gson from the GraphData and Goal keys. The
 * parcel layout is base state, then the entry list, then the goal int. The Parcel constructor
 * reads the same sequence, so a new field must go in at one position on both sides.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vl.coaching.models.logs.SleepGraphLog;

import java.util.List;

public class SleepGraphDataResponse extends BaseResponse {

    @Expose
    @SerializedName("GraphData")
    private List<SleepGraphLog> graphLogs;

    /**
     * Stays 0 when the JSON has no Goal key, since Gson keeps the default left by the no-arg
     * constructor.
     */
    @Expose
    @SerializedName("Goal")
    private int goal;

    public List<SleepGraphLog> getGraphLogs() {
        return graphLogs;
    }

    public void setGraphLogs(List<SleepGraphLog> graphLogs) {
        this.graphLogs = graphLogs;
    }

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public SleepGraphDataResponse() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.graphLogs);
        dest.writeInt(this.goal);
    }

    protected SleepGraphDataResponse(Parcel in) {
        super(in);
        // The list is read before the goal because writeToParcel writes it first; reversing them
        // would read list data as the int.
        this.graphLogs = in.createTypedArrayList(SleepGraphLog.CREATOR);
        this.goal = in.readInt();
    }

    public static final Creator<SleepGraphDataResponse> CREATOR = new Creator<SleepGraphDataResponse>() {
        @Override
        public SleepGraphDataResponse createFromParcel(Parcel source) {
            return new SleepGraphDataResponse(source);
        }

        @Override
        public SleepGraphDataResponse[] newArray(int size) {
            return new SleepGraphDataResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
