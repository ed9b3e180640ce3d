/*
 * Carries the body-temperature graph data, a list of BodyTempGraphLog points, together with a
 * float goal. Both are filled by Gson from the "GraphData" and "Goal" keys and copied through a
 * Parcel after the base status fields.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vl.coaching.models.logs.BodyTempGraphLog;

import java.util.List;

public class BodyTempGraphDataResponse extends BaseResponse {

    public static final Parcelable.Creator<BodyTempGraphDataResponse> CREATOR = new Parcelable.Creator<BodyTempGraphDataResponse>() {
        @Override
        public BodyTempGraphDataResponse createFromParcel(Parcel source) {
            return new BodyTempGraphDataResponse(source);
        }

        @Override
        public BodyTempGraphDataResponse[] newArray(int size) {
            return new BodyTempGraphDataResponse[size];
        }
    };

    @Expose
    @SerializedName("GraphData")
    private List<BodyTempGraphLog> graphData;

    /**
     * A float primitive, so a missing "Goal" key or the list-only constructor leaves it at 0.0f
     * rather than null.
     */
    @Expose
    @SerializedName("Goal")
    private float goal;

    public BodyTempGraphDataResponse() {
    }

    /**
     * Sets only the graph points; goal keeps its default of zero until setGoal is called.
     */
    public BodyTempGraphDataResponse(List<BodyTempGraphLog> graphData) {
        this.graphData = graphData;
    }

    public void setGraphData(List<BodyTempGraphLog> graphData) {
        this.graphData = graphData;
    }

    public List<BodyTempGraphLog> getGraphData() {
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
        // The list is written before the goal. The Parcel constructor reads a typed list and then
        // a float in that order, and any new field must be added at the same position on both
        // sides.
        dest.writeTypedList(this.graphData);
        dest.writeFloat(this.goal);
    }

    protected BodyTempGraphDataResponse(Parcel in) {
        super(in);
        this.graphData = in.createTypedArrayList(BodyTempGraphLog.CREATOR);
        this.goal = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
