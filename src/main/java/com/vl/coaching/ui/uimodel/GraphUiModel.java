package com.vl.coaching.ui.uimodel;

import com.vl.coaching.models.Graph.GraphModel;

/**
 * A progress card: the graph's data and the state of its selectors (range, dates, data filter),
 * its colour, whether the card may open the tracker and draw a goal line, and whether the data
 * is still to be fetched.
 */
public class GraphUiModel {

    private final GraphModel graphModel;
    private final RangeSelectorUiModel rangeSelectorUiModel;
    private DateSelectorUiModel dateSelectorUiModel;
    private final DataFilterUiModel dataFilterUiModel;
    private final int accentColor;
    private final boolean canOpenTracker;
    private final boolean goalLineSupported;
    private boolean requestUpdate;

    public GraphUiModel(GraphModel graphModel, RangeSelectorUiModel rangeSelectorUiModel,
                        DateSelectorUiModel dateSelectorUiModel, DataFilterUiModel dataFilterUiModel,
                        int accentColor, boolean canOpenTracker, boolean goalLineSupported, boolean requestUpdate) {
        this.graphModel = graphModel;
        this.rangeSelectorUiModel = rangeSelectorUiModel;
        this.dateSelectorUiModel = dateSelectorUiModel;
        this.dataFilterUiModel = dataFilterUiModel;
        this.accentColor = accentColor;
        this.canOpenTracker = canOpenTracker;
        this.goalLineSupported = goalLineSupported;
        this.requestUpdate = requestUpdate;
    }

    /** The same card, selectors and all, with newly fetched data. */
    public GraphUiModel withGraphModel(GraphModel graphModel) {
        return new GraphUiModel(graphModel, rangeSelectorUiModel, dateSelectorUiModel, dataFilterUiModel,
                accentColor, canOpenTracker, goalLineSupported, false);
    }

    public GraphModel getGraphModel() {
        return graphModel;
    }

    public RangeSelectorUiModel getRangeSelectorUiModel() {
        return rangeSelectorUiModel;
    }

    public DateSelectorUiModel getDateSelectorUiModel() {
        return dateSelectorUiModel;
    }

    public void setDateSelectorUiModel(DateSelectorUiModel dateSelectorUiModel) {
        this.dateSelectorUiModel = dateSelectorUiModel;
    }

    public DataFilterUiModel getDataFilterUiModel() {
        return dataFilterUiModel;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public boolean isCanOpenTracker() {
        return canOpenTracker;
    }

    public boolean isGoalLineSupported() {
        return goalLineSupported;
    }

    public boolean isRequestUpdate() {
        return requestUpdate;
    }

    public void setRequestUpdate(boolean requestUpdate) {
        this.requestUpdate = requestUpdate;
    }
}
