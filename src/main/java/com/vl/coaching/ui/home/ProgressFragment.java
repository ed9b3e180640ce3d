package com.vl.coaching.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vl.coaching.R;
import com.vl.coaching.domain.ProgressGraphsInteractor;
import com.vl.coaching.interfaces.GraphListener;
import com.vl.coaching.tracker.charts.ChartUtils;
import com.vl.coaching.ui.fragment.BaseFragment;
import com.vl.coaching.ui.uimodel.GraphUiModel;
import com.vl.coaching.ui.uimodel.GraphWithSeedsUiModel;
import com.vl.coaching.ui.view.graph.TrackerGraphView;
import com.vl.coaching.util.TenantSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The progress tab: a graph card for each tracker that the tenant enables, each fetching its data
 * from the server for its own range, dates and data filter.
 */
public class ProgressFragment extends BaseFragment {

    protected LinearLayout graphs;
    private boolean shown;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_progress, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        graphs = view.findViewById(R.id.graphs);
        shown = false;
        List<Integer> trackerTypes = getTrackerTypes();
        view.findViewById(R.id.empty_view).setVisibility(trackerTypes.isEmpty() ? View.VISIBLE : View.GONE);
        if (!trackerTypes.isEmpty()) {
            showGraphs(trackerTypes);
        }
    }

    /**
     * Back on the tab (e.g. from a tracker where the user logged), the cards fetch their graphs again,
     * keeping their range, dates and filter. New cards fetch theirs as they are made.
     */
    @Override
    public void onResume() {
        super.onResume();
        for (int i = 0; shown && i < graphs.getChildCount(); i++) {
            TrackerGraphView graphView = (TrackerGraphView) graphs.getChildAt(i);
            GraphWithSeedsUiModel current = graphView.getGraphWithSeedsUiModel();
            current.getGraphUiModel().setRequestUpdate(true);
            graphView.bindViews(current.getGraphUiModel(), current.getSeedsGraphUiModel(), null);
        }
        shown = true;
    }

    /** The tenant's trackers that have a progress graph, in the tenant's order. */
    protected List<Integer> getTrackerTypes() {
        List<Integer> trackerTypes = new ArrayList<>();
        for (Integer trackerType : TenantSettings.getEnabledTrackersLUTs()) {
            if (ProgressGraphsInteractor.getInstance().createGraphUiModel(trackerType) != null) {
                trackerTypes.add(trackerType);
            }
        }
        return trackerTypes;
    }

    protected void showGraphs(List<Integer> trackerTypes) {
        for (int trackerType : trackerTypes) {
            addGraph(trackerType, null);
        }
    }

    /** Adds the tracker's card, which fetches its week at once. */
    protected TrackerGraphView addGraph(int trackerType, @Nullable GraphListener graphListener) {
        GraphUiModel uiModel = ProgressGraphsInteractor.getInstance().createGraphUiModel(trackerType);
        TrackerGraphView graphView = ChartUtils.getGraphView(null, trackerType, requireContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.progress_card_margin);
        params.setMargins(margin, margin, margin, 0);
        graphs.addView(graphView, params);
        graphView.bindViews(uiModel, null, graphListener);
        return graphView;
    }
}
