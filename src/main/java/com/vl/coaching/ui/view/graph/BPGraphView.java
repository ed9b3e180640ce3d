package com.vl.coaching.ui.view.graph;

import android.content.Context;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class BPGraphView extends TrackerGraphView {

    public BPGraphView(Context context) {
        super(context);
    }

    @Override
    protected void showGraph() {
        if (handleEmptyState()) {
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
        // Bounds from the lowest diastolic to the highest systolic reading, 5 units of room each side.
        handleCloseYAxisLabels(7, 5f);
        mBinding.chart.invalidate();
    }
}
