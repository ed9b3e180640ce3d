package com.vl.coaching.ui.view.graph;

import android.content.Context;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * The answers to a survey question, one bar a day. A question has no tracker to open or log in.
 */
public class SurveyQuestionGraphView extends TrackerGraphView {

    public SurveyQuestionGraphView(Context context) {
        super(context);
    }

    @Override
    protected void initSeeDetails(int trackerType) {
        mBinding.seeDetails.setVisibility(GONE);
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
        handleCloseYAxisLabels(7, 1f);
        mBinding.chart.invalidate();
    }

    @Override
    protected boolean handleEmptyState() {
        boolean handled = super.handleEmptyState();
        mBinding.startLogging.setVisibility(GONE);
        return handled;
    }
}
