package com.vl.coaching.ui.uimodel;

/**
 * A graph with the seeds graph shown under it (null when there is none); they are fetched together.
 */
public class GraphWithSeedsUiModel {

    private final GraphUiModel graphUiModel;
    private final GraphUiModel seedsGraphUiModel;

    public GraphWithSeedsUiModel(GraphUiModel graphUiModel, GraphUiModel seedsGraphUiModel) {
        this.graphUiModel = graphUiModel;
        this.seedsGraphUiModel = seedsGraphUiModel;
    }

    public GraphUiModel getGraphUiModel() {
        return graphUiModel;
    }

    public GraphUiModel getSeedsGraphUiModel() {
        return seedsGraphUiModel;
    }
}
