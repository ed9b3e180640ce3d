/*
 * Draws a tracker chart with the data filter shown and integer left-axis labels whose count
 * follows the value range.
 */
package com.vl.coaching.ui.view.graph;

import android.content.Context;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class BGGraphView extends TrackerGraphView {

    public BGGraphView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // This runs inside the TrackerGraphView constructor, after super.init has inflated
        // mBinding, so the filter view already exists.
        mBinding.dataFilter.setVisibility(VISIBLE);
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
        int range = (int) (leftAxis.getAxisMaximum() - leftAxis.getAxisMinimum());
        // Forced count gives one label per whole unit when the range is under six, otherwise six:
        // a range of 4 gives 5 labels, a range of 20 gives 6.
        leftAxis.setLabelCount(range < 6 ? range + 1 : 6, true);
        mBinding.chart.invalidate();
    }


}
