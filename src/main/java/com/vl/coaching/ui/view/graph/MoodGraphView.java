/*
 * Draws a mood chart whose left axis is fixed to the scale 1 to 5, with a mood title in place of
 * each number.
 */
package com.vl.coaching.ui.view.graph;

import android.content.Context;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.vl.coaching.models.DisplayResourcesNewKt;

public class MoodGraphView extends TrackerGraphView {

    public MoodGraphView(Context context) {super(context);}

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
                // Rounding first means values between levels, such as 3.4, still map to the title
                // for a whole level.
                return DisplayResourcesNewKt.getMoodTitle(Math.round(value));
            }
        });
        leftAxis.setAxisMinimum(1);
        leftAxis.setAxisMaximum(5f);
        // Five forced labels over 1 to 5 put exactly one label on each whole value.
        leftAxis.setLabelCount(5, true);
        mBinding.chart.invalidate();
    }
}
