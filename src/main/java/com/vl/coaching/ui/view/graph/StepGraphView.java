/*
 * Draws a step-count chart on a zero-based left axis whose labels are rounded and grouped by
 * thousands.
 */
package com.vl.coaching.ui.view.graph;

import android.content.Context;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class StepGraphView extends TrackerGraphView {
    public StepGraphView(Context context) {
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
                // The separator comes from the default locale, so 12345.6 is rounded to 12346 and
                // shows as "12,346" in an English locale.
                DecimalFormat formatter = new DecimalFormat("###,###");
                return formatter.format(Math.round(value));
            }
        });
        leftAxis.setLabelCount(7);
        leftAxis.setAxisMinimum(0f);
        mBinding.chart.invalidate();
    }


}
