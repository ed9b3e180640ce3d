/*
 * Draws a sleep chart whose values are minutes, on a zero-based left axis labelled in rounded
 * whole hours.
 */
package com.vl.coaching.ui.view.graph;

import android.content.Context;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class SleepGraphView extends TrackerGraphView {
    public SleepGraphView(Context context) {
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
                // Converts minutes to rounded hours: 150 becomes round(2.5) = 3, shown as "3h",
                // and 89 becomes "1h".
                return Math.round(value/60) + "h";
            }
        });
        // Keeps axis steps at least 59 minutes apart, so labels fall about an hour or more apart.
        leftAxis.setGranularity(59f);
        leftAxis.setLabelCount(7);
        leftAxis.setAxisMinimum(0f);
        mBinding.chart.invalidate();
    }
}
