/*
 * Draws the last seven days of the view model's graph data as one bar per day, with optional goal
 * line. observeData keeps the base class's log observer and adds a graph observer. Each graph
 * emission goes to displayChart, which rebuilds the chart from scratch; a null or empty list
 * clears the chart instead.
 */
package com.vl.coaching.tracker;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.vl.coaching.R;
import com.vl.coaching.models.logs.BaseGraphLog;
import com.vl.coaching.models.logs.BaseLog;
import com.vl.coaching.tracker.trackerUtils.DayAxisValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Tracker history with a bar chart (chart, a CombinedChart) of the week's graph data: one bar a
 * day, today on the right, and the goal as a line where there is one.
 */
public abstract class BarChartTrackerFragment<T extends BaseLog, N extends BaseGraphLog> extends LogsTrackerFragment<T, N> {

    /**
     * Number of bars. Index DAYS_IN_CHART - 1 is today and index 0 is six days ago.
     */
    private static final int DAYS_IN_CHART = 7;

    private CombinedChart chart;

    /**
     * Read only when isGoalValueEnabled() returns true; it sets the goal line and can raise the
     * axis top.
     */
    protected abstract float getGoalValue();

    protected abstract boolean isGoalValueEnabled();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The chart is set up before super.onViewCreated because that call registers the observers
        // through observeData, and their updates reach displayChart, which needs chart.
        chart = view.findViewById(R.id.chart);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.setNoDataTextColor(getAccentColor());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void observeData(TrackerViewModel<T, N> viewModel) {
        super.observeData(viewModel);
        viewModel.getGraphData().observe(getViewLifecycleOwner(), this::displayChart);
    }

    protected void displayChart(List<N> data) {
        if (data == null || data.isEmpty()) {
            // With no data, clear() leaves the no-data text, shown in the accent colour set above.
            chart.clear();
            return;
        }
        // day holds today's local midnight. The same Calendar is then reused in the loop as
        // scratch for each entry's day.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        DayAxisValueFormatter formatter = new DayAxisValueFormatter("Week", day.getTimeInMillis());
        long today = day.getTimeInMillis();

        // each day's bar is the sum of the day's points
        float[] sums = new float[DAYS_IN_CHART];
        for (N entry : data) {
            Date date = entry.getEntryDate();
            if (date == null) continue;
            day.setTime(date);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            // Rounding the difference in days keeps a 23- or 25-hour day across a daylight-saving
            // change at one day. For an entry from yesterday at 15:00, truncation gives
            // yesterday's midnight, the difference is 86400000, daysAgo is 1, and the value is
            // added to sums[5].
            int daysAgo = (int) Math.round((today - day.getTimeInMillis()) / 86400000d);
            // Entries dated after today (negative daysAgo) or seven or more days back are dropped.
            // Several entries on one day add up.
            if (daysAgo >= 0 && daysAgo < DAYS_IN_CHART) {
                sums[DAYS_IN_CHART - 1 - daysAgo] += entry.getEntryGenericValue();
            }
        }
        List<BarEntry> entries = new ArrayList<>();
        float max = 0;
        // All seven days get a bar, at 0 when the day has no points, so the x positions 0..6
        // always line up with the formatter's days.
        for (int i = 0; i < DAYS_IN_CHART; i++) {
            entries.add(new BarEntry(i, sums[i]));
            max = Math.max(max, sums[i]);
        }
        BarDataSet bars = new BarDataSet(entries, "");
        bars.setColor(getAccentColor());
        bars.setDrawValues(false);
        BarData barData = new BarData();
        barData.addDataSet(bars);
        barData.setBarWidth(0.5f);
        // The bars go inside a CombinedData because chart is a CombinedChart.
        CombinedData combinedData = new CombinedData();
        combinedData.setData(barData);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(formatter.getStepInDays());
        xAxis.setLabelCount(formatter.getLabelCount(), true);
        xAxis.setValueFormatter(formatter);

        YAxis leftAxis = chart.getAxisLeft();
        // Limit lines are cleared on every redraw, so a goal line is added at most once and
        // disappears when the goal is switched off.
        leftAxis.getLimitLines().clear();
        leftAxis.setAxisMinimum(0);
        if (isGoalValueEnabled()) {
            LimitLine goal = new LimitLine(getGoalValue());
            goal.setLineColor(getAccentColor());
            goal.enableDashedLine(10f, 10f, 0f);
            leftAxis.addLimitLine(goal);
            // Including the goal in max keeps its line inside the axis even when every bar is
            // lower.
            max = Math.max(max, getGoalValue());
        }
        // The top gets 10% headroom plus 1. A highest value of 50 gives 56, and an all-zero week
        // with no goal still gets a 0..1 axis.
        leftAxis.setAxisMaximum(max * 1.1f + 1);
        chart.setData(combinedData);
    }
}
