/*
 * Builds the progress cards and refreshes their graphs. A new card starts from an empty server
 * model that goes through the same path as fetched data: createGraphModel asks newGraphModel for
 * the graph class that fits the model, then gives it the tracker's color and the card's date
 * selector and prepares it. A refresh reads the card's tracker type, period, dates and filter,
 * fetches the graph, and puts the rebuilt graph model into the card with withGraphModel, while the
 * seeds card is passed along as it was. Tracker types with no graph class make createGraphModel
 * and createGraphUiModel return null.
 */
package com.vl.coaching.domain;

import com.vl.coaching.App;
import com.vl.coaching.models.Graph.ActivityGraphModel;
import com.vl.coaching.models.Graph.BGGraphModel;
import com.vl.coaching.models.Graph.BPGraphModel;
import com.vl.coaching.models.Graph.GraphModel;
import com.vl.coaching.models.Graph.HRGraphModel;
import com.vl.coaching.models.Graph.ManualHRGraphModel;
import com.vl.coaching.models.Graph.MeasurementGraphModel;
import com.vl.coaching.models.Graph.MoodGraphModel;
import com.vl.coaching.models.Graph.SleepEfficiencyGraphModel;
import com.vl.coaching.models.Graph.SleepGraphModel;
import com.vl.coaching.models.Graph.StepsGraphModel;
import com.vl.coaching.models.Graph.SurveyQuestionGraphModel;
import com.vl.coaching.models.Graph.WeightGraphModel;
import com.vl.coaching.models.logs.GraphGroupType;
import com.vl.coaching.models.logs.TrackerGraphModel;
import com.vl.coaching.tracker.charts.ChartUtils;
import com.vl.coaching.ui.uimodel.DataFilterUiModel;
import com.vl.coaching.ui.uimodel.DateSelectorUiModel;
import com.vl.coaching.ui.uimodel.GraphUiModel;
import com.vl.coaching.ui.uimodel.GraphWithSeedsUiModel;
import com.vl.coaching.ui.uimodel.RangeSelectorUiModel;

import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * The progress cards' data: a card per tracker to start with, and the card's graph fetched from
 * the server for the dates, period and data filter that the card's selectors hold.
 */
public class ProgressGraphsInteractor {

    private static ProgressGraphsInteractor instance;

    /**
     * Synchronized so that threads asking at the same moment all get one lazily made instance.
     */
    public static synchronized ProgressGraphsInteractor getInstance() {
        if (instance == null) {
            instance = new ProgressGraphsInteractor();
        }
        return instance;
    }

    /** A week's card of the tracker, its data still to be fetched; null for a tracker with no graph. */
    public GraphUiModel createGraphUiModel(int trackerType) {
        // The starting card carries only the tracker type and a week's date selector, and no
        // request is made here.
        GraphModel graphModel = createGraphModel(new TrackerGraphModel(trackerType), new DateSelectorUiModel("Week"));
        if (graphModel == null) return null;
        List<String> periods = new ArrayList<>();
        periods.add("Week");
        periods.add("Month");
        if (ChartUtils.hasQuarter(trackerType)) periods.add("Quarter");
        // The card's date selector is the one the graph model was given, so both refer to the same
        // object.
        return new GraphUiModel(graphModel, new RangeSelectorUiModel(periods, "Week"), graphModel.getDateSelectorUiModel(),
                new DataFilterUiModel(), ChartUtils.getTrackerColor(trackerType, null), true,
                hasGoalLine(trackerType), true);
    }

    /** The trackers whose graph draws the goal as a line (exercise, weight, sleep, steps). */
    private static boolean hasGoalLine(int trackerType) {
        return trackerType == 2 || trackerType == 3 || trackerType == 5 || trackerType == 6;
    }

    /** Fetches the graph of the card (and of its seeds card, kept as it is) for its selectors. */
    public Observable<GraphWithSeedsUiModel> getTrackerGraphUiModel(GraphWithSeedsUiModel current) {
        GraphUiModel uiModel = current.getGraphUiModel();
        DateSelectorUiModel dates = uiModel.getDateSelectorUiModel();
        // The tracker type comes from the server model behind the card's current graph: either the
        // one fetched last or the empty one the card started with.
        int trackerType = uiModel.getGraphModel().getTrackerServerModel().getTrackerType();
        return App.get().getWebServiceProvider().apiService()
                .getTrackerGraph(trackerType, uiModel.getRangeSelectorUiModel().getSelectedPeriod(),
                        format(dates.getStartDate()), format(dates.getEndDate()),
                        uiModel.getDataFilterUiModel().getCurrentState().getEvent())
                .map(serverModel -> new GraphWithSeedsUiModel(
                        uiModel.withGraphModel(createGraphModel(serverModel, dates)), current.getSeedsGraphUiModel()));
    }

    private static String format(LocalDate date) {
        // LocalDate prints in ISO-8601 form (zero-padded year-month-day), which is the form in
        // which both dates go to the server.
        return date.toString();
    }

    /** The graph of the server's data, prepared for the dates; empty when there are no points. */
    private GraphModel createGraphModel(TrackerGraphModel serverModel, DateSelectorUiModel dates) {
        GraphModel graphModel = newGraphModel(serverModel);
        if (graphModel == null) return null;
        graphModel.setGraphColorAccent(ChartUtils.getTrackerColor(serverModel.getTrackerType(), serverModel.getDisplayDetails()));
        graphModel.setDateSelectorUiModel(dates);
        // The color and date selector are set before prepareData runs. The empty flag is set
        // afterwards and depends only on whether the server sent any points, not on what
        // prepareData made of them.
        graphModel.prepareData();
        graphModel.setEmpty(serverModel.getGraphData().isEmpty());
        return graphModel;
    }

    private GraphModel newGraphModel(TrackerGraphModel serverModel) {
        // A question-graph display overrides the tracker type, so a survey question graph is made
        // whatever the type is. A model without display details goes on to the switch.
        if (serverModel.getDisplayDetails() != null && serverModel.getDisplayDetails().getGroupType() == GraphGroupType.QUESTION_GRAPH) {
            return new SurveyQuestionGraphModel(serverModel);
        }
        switch (serverModel.getTrackerType()) {
            case 2:
                return new ActivityGraphModel(serverModel);
            case 3:
                return new WeightGraphModel(serverModel);
            case 4:
                return new MeasurementGraphModel(serverModel);
            case 5:
                return new SleepGraphModel(serverModel);
            case 6:
                return new StepsGraphModel(serverModel);
            case 7:
                return new MoodGraphModel(serverModel);
            case 10:
                return new SleepEfficiencyGraphModel(serverModel);
            case 17:
                return new BGGraphModel(serverModel);
            case 22:
                return new BPGraphModel(serverModel);
            case 27:
                return new HRGraphModel(serverModel);
            case 31:
                return new ManualHRGraphModel(serverModel);
            // Any type not listed, such as 1, has no graph. The null makes createGraphModel, and
            // through it createGraphUiModel, return no card.
            default:
                return null;
        }
    }
}
