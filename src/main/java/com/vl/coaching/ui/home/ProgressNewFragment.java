/*
 * Shows a single graph card instead of one card per tracker. The card is for the tracker at index
 * selected, which is the first tracker at the start, and its callback opens a dialog listing every
 * tracker's name so the user can swap the card for the chosen one.
 */
package com.vl.coaching.ui.home;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.vl.coaching.R;
import com.vl.coaching.tracker.charts.ChartUtils;
import com.vl.coaching.ui.view.graph.TrackerGraphView;

import java.util.List;

/**
 * The combined progress page (the tenant's EnableProgressGraphsCombinedView): one graph card, whose
 * title's arrow picks which of the tenant's trackers it shows.
 */
public class ProgressNewFragment extends ProgressFragment {

    private int selected;

    @Override
    protected void showGraphs(List<Integer> trackerTypes) {
        // Clears the previous card so that the layout only ever holds the card for the current
        // choice.
        graphs.removeAllViews();
        TrackerGraphView graphView = addGraph(trackerTypes.get(selected), () -> chooseGraph(trackerTypes));
        graphView.findViewById(R.id.chart_title).setVisibility(View.GONE);
        graphView.findViewById(R.id.chart_popup_title).setVisibility(View.VISIBLE);
    }

    private void chooseGraph(List<Integer> trackerTypes) {
        String[] names = new String[trackerTypes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ChartUtils.getTrackerName(trackerTypes.get(i));
        }
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.progress_choose_graph)
                .setSingleChoiceItems(names, selected, (dialog, which) -> {
                    dialog.dismiss();
                    // The new card is built by addGraph from a newly created model, so it fetches
                    // its data again.
                    selected = which;
                    showGraphs(trackerTypes);
                })
                .show();
    }
}
