package com.vl.coaching.models.logs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A tracker's graph as the server sends it (the progress graphs, and the chart a coach sends in the
 * chat): the tracker type, the goal (0: none), how to show it and its points, oldest first.
 */
public class TrackerGraphModel {

    @SerializedName("TrackerType")
    private int trackerType;

    @SerializedName("Goal")
    private float goal;

    @SerializedName("DisplayDetails")
    private DisplayDetails displayDetails;

    @SerializedName("GraphData")
    private List<GraphData> graphData = new ArrayList<>();

    /** A graph of the tracker with no points yet. */
    public TrackerGraphModel(int trackerType) {
        this.trackerType = trackerType;
    }

    public int getTrackerType() {
        return trackerType;
    }

    public float getGoal() {
        return goal;
    }

    public DisplayDetails getDisplayDetails() {
        return displayDetails;
    }

    public List<GraphData> getGraphData() {
        return graphData;
    }
}
