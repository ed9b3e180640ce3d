/*
 * Draws an activity chart on the shared tracker setup, with a left axis that starts at zero and is
 * labelled in whole minutes.
 */
package com.vl.coaching.ui.view.graph;

import android.content.Context;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.vl.coaching.R;
import com.vl.coaching.util.Res;

public class ActivityGraphView extends TrackerGraphView {
    public ActivityGraphView(Context context) {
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
                // Rounds the value and appends the minute string resource, so 29.6 becomes "30"
                // followed by that text.
                return Math.round(value) +Res.getString(R.string.minute);
            }
        });
        // Seven labels are requested but not forced, so the library still picks its own step size
        // above zero.
        leftAxis.setLabelCount(7);
        leftAxis.setAxisMinimum(0f);
        mBinding.chart.invalidate();
    }
}
