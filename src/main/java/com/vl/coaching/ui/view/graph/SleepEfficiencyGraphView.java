/*
 * Draws a sleep efficiency chart on a fixed 0 to 100 left axis with integer labels, and hides the
 * start-logging button when empty.
 */
package com.vl.coaching.ui.view.graph;

import android.content.Context;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class SleepEfficiencyGraphView extends TrackerGraphView {
    public SleepEfficiencyGraphView(Context context) {
        super(context);
    }

    @Override
    protected void showGraph() {
        super.showGraph();
        if(handleEmptyState()){
            // empty state is handled
            return;
        }
        super.showGraph();
        YAxis leftAxis = mBinding.chart.getAxisLeft();
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf(Math.round(value) );
            }
        });
        leftAxis.setLabelCount(7);
        leftAxis.setAxisMinimum(0f);
        // Fixed bounds keep the same scale whatever the data; the seven labels are not forced, so
        // the library chooses its own step within 0 to 100.
        leftAxis.setAxisMaximum(100);
        mBinding.chart.invalidate();
    }

    @Override
    protected boolean handleEmptyState() {
        boolean handled = super.handleEmptyState();
        // This replaces the base result, so the button stays hidden even when the tracker could be
        // opened.
        mBinding.startLogging.setVisibility(GONE);
        return handled;
    }
}
