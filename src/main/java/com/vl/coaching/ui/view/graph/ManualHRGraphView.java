/*
 * Draws a manually logged tracker chart with whole-number left-axis labels fitted to the data and
 * no start-logging button when empty.
 */
package com.vl.coaching.ui.view.graph;

import android.content.Context;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class ManualHRGraphView extends TrackerGraphView {

    public ManualHRGraphView(Context context) {
        super(context);
    }

    @Override
    protected void showGraph() {
        if(handleEmptyState()){
            // empty state is handled
            return;
        }
        super.showGraph();
        YAxis leftAxis = mBinding.chart.getAxisLeft();
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf(Math.round(value));
            }
        });
        // Snaps the axis to the floor of the minimum and the ceiling of the maximum, so data from
        // 72.3 to 72.8 shows 71 to 74.
        handleCloseYAxisLabels(7, 1f);
        mBinding.chart.invalidate();
    }

    @Override
    protected boolean handleEmptyState() {
        boolean handled = super.handleEmptyState();
        // This replaces whatever visibility the base chose, including the case where the tracker
        // could be opened.
        mBinding.startLogging.setVisibility(GONE);
        return handled;
    }

}
