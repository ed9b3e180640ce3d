/*
 * Holds step graph entries and a goal value, filled by Gson from the GraphData and Goal keys.
 * writeToParcel stores the base state, then the entry list, then the goal int. The Parcel
 * constructor reads them in that order, so the two methods must change together.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vl.coaching.models.logs.StepGraphLog;

import java.util.List;

public class StepsGraphDataResponse extends BaseResponse {

    @Expose
    @SerializedName("GraphData")
    private List<StepGraphLog> graphData;

    /**
     * Stays 0 when the JSON has no Goal key, because Gson leaves the default value from the no-arg
     * constructor.
     */
    @Expose
    @SerializedName("Goal")
    private int goal;

    public List<StepGraphLog> getGraphData() {
        return graphData;
    }

    public void setGraphData(List<StepGraphLog> graphData) {
        this.graphData = graphData;
    }

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.graphData);
        dest.writeInt(this.goal);
    }

    public StepsGraphDataResponse() {
    }

    protected StepsGraphDataResponse(Parcel in) {
        super(in);
        // The list precedes the goal to mirror writeToParcel; a null list written there comes back
        // as null here.
        this.graphData = in.createTypedArrayList(StepGraphLog.CREATOR);
        this.goal = in.readInt();
    }

    public static final Creator<StepsGraphDataResponse> CREATOR = new Creator<StepsGraphDataResponse>() {
        @Override
        public StepsGraphDataResponse createFromParcel(Parcel source) {
            return new StepsGraphDataResponse(source);
        }

        @Override
        public StepsGraphDataResponse[] newArray(int size) {
            return new StepsGraphDataResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
