package com.vl.coaching.ui.view;

/**
 * What a graph's popup belongs to: the tracker and the period the graph shows.
 */
public class ChartPopupUiModel {

    private final int trackerType;
    private String graphPeriod;

    public ChartPopupUiModel(int trackerType) {
        this.trackerType = trackerType;
    }

    public int getTrackerType() {
        return trackerType;
    }

    public void setGraphPeriod(String graphPeriod) {
        this.graphPeriod = graphPeriod;
    }
}
