package com.vl.coaching.models.logs;

import com.google.gson.annotations.SerializedName;

/**
 * How the server asks a progress graph to be shown: its group, its name (for a question graph),
 * its colour ("#RRGGBB") and the lowest value of its scale.
 */
public class DisplayDetails {

    @SerializedName("GroupType")
    private GraphGroupType groupType;

    @SerializedName("GraphName")
    private String graphName;

    @SerializedName("Color")
    private String color;

    @SerializedName("MinValue")
    private Double minValue;

    public GraphGroupType getGroupType() {
        return groupType;
    }

    public String getGraphName() {
        return graphName;
    }

    public String getColor() {
        return color;
    }

    public Number getMinValue() {
        return minValue;
    }
}
