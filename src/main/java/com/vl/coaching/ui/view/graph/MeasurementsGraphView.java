package com.vl.coaching.ui.view.graph;

import android.content.Context;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class MeasurementsGraphView extends TrackerGraphView {

    public MeasurementsGraphView(Context context) {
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
                return new DecimalFormat("0.#").format(value);
            }
        });
        // Y bounds come from the data (and the goal line), rounded outward, with at most 7 labels.
        handleCloseYAxisLabels(7, 1f);
        mBinding.chart.invalidate();
    }
}
