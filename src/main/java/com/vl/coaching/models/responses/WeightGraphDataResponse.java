/*
 * Holds the points for a weight graph and a goal value, filled by Gson from the "GraphData" and
 * "Goal" JSON keys, and carries them as a Parcelable. The parcel holds BaseResponse state, then
 * the list, then the goal, and the Parcel constructor reads them back in that order.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vl.coaching.models.logs.WeightGraphLog;

import java.util.List;

public class WeightGraphDataResponse extends BaseResponse {

    @Expose
    @SerializedName("GraphData")
    private List<WeightGraphLog> graphData;
    @Expose
    @SerializedName("Goal")
    private float goal;

    public WeightGraphDataResponse() {
    }

    public WeightGraphDataResponse(List<WeightGraphLog> graphData) {
        this.graphData = graphData;
    }

    public void setGraphData(List<WeightGraphLog> graphData) {
        this.graphData = graphData;
    }

    public List<WeightGraphLog> getGraphData() {
        return graphData;
    }

    public float getGoal() {
        return goal;
    }

    public void setGoal(float goal) {
        this.goal = goal;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.graphData);
        // The goal comes after the list, so the reader must finish the whole list before reading
        // this float.
        dest.writeFloat(this.goal);
    }

    protected WeightGraphDataResponse(Parcel in) {
        super(in);
        // createTypedArrayList always yields an ArrayList, whatever List type was set before
        // parcelling, or null if a null list was written.
        this.graphData = in.createTypedArrayList(WeightGraphLog.CREATOR);
        this.goal = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WeightGraphDataResponse> CREATOR = new Parcelable.Creator<WeightGraphDataResponse>() {
        @Override
        public WeightGraphDataResponse createFromParcel(Parcel source) {
            return new WeightGraphDataResponse(source);
        }

        @Override
        public WeightGraphDataResponse[] newArray(int size) {
            return new WeightGraphDataResponse[size];
        }
    };
}
