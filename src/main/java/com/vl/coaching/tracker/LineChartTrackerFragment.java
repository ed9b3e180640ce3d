/*
 * Draws a subclass's logged values as a line chart over a week, month or quarter ending today,
 * with an optional shaded goal line. The three period buttons update curChartType and call
 * onChartTypeChanged, which asks the view model for graph data. The graph LiveData observer then
 * redraws through displayChart using whichever period is current at that moment. displayChart adds
 * at most one point per day, pads the x axis to the full period and sizes the y axis from the data
 * and the goal. Subclasses supply the goal and may adjust the y range and step through the hooks
 * at the end.
 */
package com.vl.coaching.tracker;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.vl.coaching.R;
import com.vl.coaching.models.logs.BaseGraphLog;
import com.vl.coaching.models.logs.BaseLog;
import com.vl.coaching.tracker.trackerUtils.DayAxisValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class LineChartTrackerFragment<T extends BaseLog, N extends BaseGraphLog> extends
        LogsTrackerFragment<T, N>
        implements View.OnClickListener {

    /**
     * Read on every redraw, together with isGoalValueEnabled.
     */
    protected abstract float getGoalValue();

    protected abstract boolean isGoalValueEnabled();

    /**
     * Starts as "Week"; onViewCreated highlights the button matching this value.
     */
    private String curChartType = "Week";
    private View selectedChartTypeView;
    private LineChart chart;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        chart = view.findViewById(R.id.chart);

        // The layout must contain a chart with this id, or the view fails at creation.
        if (chart == null) {
            throw new AssertionError("Error. Descendants should provide LineChart with id chart");
        }

        Description description = chart.getDescription();
        description.setEnabled(false);

        // This text is shown whenever displayChart clears the chart.
        chart.setNoDataText(getString(R.string.label_today_no_weight));
        chart.setNoDataTextColor(getAccentColor());

        View weekChartTypeBtn = view.findViewById(R.id.week_chart_type);
        View monthChartTypeBtn = view.findViewById(R.id.month_chart_type);
        View quarterChartTypeBtn = view.findViewById(R.id.quarter_chart_type);

        weekChartTypeBtn.setOnClickListener(this);
        monthChartTypeBtn.setOnClickListener(this);
        quarterChartTypeBtn.setOnClickListener(this);

        switch (curChartType) {
            case "Week":
                selectedChartTypeView = weekChartTypeBtn;
                break;
            case "Month":
                selectedChartTypeView = monthChartTypeBtn;
                break;
            default:
                selectedChartTypeView = quarterChartTypeBtn;
        }
        selectedChartTypeView.setSelected(true);
    }

    @Override
    protected void observeData(TrackerViewModel<T, N> viewModel) {
        super.observeData(viewModel);

        // The observer follows the fragment's lifecycle and redraws with whatever period is
        // selected when the data changes.
        viewModel.getGraphData().observe(this, new Observer<List<N>>() {

            @Override
            public void onChanged(List<N> chartData) {
                displayChart(getCurChartType(), chartData);
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.week_chart_type:
                curChartType = "Week";
                break;
            case R.id.month_chart_type:
                curChartType = "Month";
                break;
            case R.id.quarter_chart_type:
                curChartType = "Quarter";
                break;
        }
        // Clicks on other views leave the selection and the data as they are.
        if (v.getId() == R.id.week_chart_type || v.getId() == R.id.month_chart_type || v.getId() ==
                R.id.quarter_chart_type) {
            selectedChartTypeView.setSelected(false);
            selectedChartTypeView = v;
            v.setSelected(true);

            onChartTypeChanged(curChartType);
        }
    }

    protected void displayChart(String type, List<? extends ChartEntry> data) {
        // With no data, the chart is cleared so the no-data text appears.
        if (data == null || data.isEmpty()) {
            chart.clear();
            return;
        }

        boolean isGoalEnabled = isGoalValueEnabled();
        float goal = getGoalValue();

        List<Entry> values = new ArrayList<>();

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date today = cal.getTime();
        // The formatter is anchored to today's midnight in milliseconds.
        DayAxisValueFormatter formatter = new DayAxisValueFormatter(type, cal.getTimeInMillis());


        // Unknown types fall back to 30 days.
        int daysInChart = 30; // default
        switch (type) {
            case "OneDay": {
                daysInChart = 1;
                break;
            }
            case "Week": {
                daysInChart = 7;
                break;
            }
            case "Month": {
                daysInChart = 30;
                break;
            }
            case "Quarter": {
                daysInChart = 90;
                break;
            }
        }

        Date graphStartDate = today;
        // Walks the data from its last element backward while the days step back from today.
        int inputDataIndex = data.size() - 1;

        // Iteration i covers the day starting i days before today's midnight. Entries with no date
        // are skipped. The current entry is placed only if it falls on or after that day's start,
        // and it is then consumed. Entries older than the window are never placed.
        for (int i = 0; i < daysInChart; i++) {
            while (inputDataIndex > -1 && data.get(inputDataIndex).getEntryDate() == null) {
                inputDataIndex--;
            }
            if (inputDataIndex > -1) {
                ChartEntry logEntry = data.get(inputDataIndex);
                Date date = logEntry.getEntryDate();

                if (date != null) {
                    if (date.after(graphStartDate) || date.equals(graphStartDate)) {
                        // x counts from the oldest day; in a week, an entry dated today gets x 6,
                        // and one from two days ago first qualifies at i = 2 and gets x 4.
                        values.add(new Entry(daysInChart - 1 - i, logEntry.getEntryGenericValue()));
                        inputDataIndex--;
                    }
                }
            }
            // Moves the boundary back one day for the next iteration.
            cal.add(Calendar.DAY_OF_YEAR, -1);
            graphStartDate = cal.getTime();
        }

        // Points were gathered with descending x, and reversing them gives ascending x for the
        // data set.
        Collections.reverse(values);

        LineDataSet valuesSet = new LineDataSet(values, "");
        valuesSet.setIconsOffset(MPPointF.getInstance(0, -6));
        valuesSet.setColor(getAccentColor());
        valuesSet.setCircleColor(getAccentColor());
        valuesSet.setLineWidth(2.5f);
        valuesSet.setCircleRadius(3f);
        valuesSet.setDrawValues(false);
        valuesSet.setHighlightEnabled(false);
        valuesSet.setDrawCircles(true);
        valuesSet.setDrawCircleHole(false);

        // transparent set spanning the whole period so the x axis keeps its full length
        LineDataSet emptyValuesSet = null;
        // Added only when some days have no point, for example 5 points in a 7-day week.
        if (values.size() < daysInChart) {
            List<Entry> emptyValues = new ArrayList<>(daysInChart);
            for (int i = 0; i < daysInChart; i++) {
                emptyValues.add(new Entry(i, 0));
            }
            emptyValuesSet = new LineDataSet(emptyValues, "");
            emptyValuesSet.setColor(Color.TRANSPARENT);
            emptyValuesSet.setDrawCircles(false);
            emptyValuesSet.setDrawValues(false);
            emptyValuesSet.setDrawFilled(false);
        }

        LineDataSet goalValueSet = null;
        if (isGoalEnabled) {
            List<Entry> goalValues = new ArrayList<>(2);
            // Two points spanning the full period draw a flat goal line with a light fill.
            goalValues.add(new Entry(0f, goal));
            goalValues.add(new Entry(daysInChart - 1, goal));
            goalValueSet = new LineDataSet(goalValues, "");
            goalValueSet.setColor(getAccentColor());
            goalValueSet.setLineWidth(1.5f);
            goalValueSet.setFillColor(getAccentColor());
            goalValueSet.setFillAlpha(50);
            goalValueSet.setDrawFilled(true);
            goalValueSet.setDrawCircles(false);
            goalValueSet.setDrawValues(false);
        }

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Axis step and label count come from the formatter for this period type.
        xAxis.setGranularity(formatter.getStepInDays());
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setLabelCount(formatter.getLabelCount(), true);
        xAxis.setValueFormatter(formatter);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);

        float min = getMinValue(data);
        // The goal is included in the range; for example, data from 62 to 78 with goal 60 gives
        // min 60 and max 78 before the hooks run.
        float minAxisValue = adjustGraphYMinValue(isGoalEnabled ? Math.min(goal, min) : min);
        leftAxis.setAxisMinimum(minAxisValue);

        float max = getMaxValue(data);
        float maxAxisValue = adjustGraphYMaxValue(isGoalEnabled ? Math.max(goal, max) : max);
        leftAxis.setAxisMaximum(maxAxisValue);
        // One label per y step; for example, (80 − 60) / 5 gives 4.
        leftAxis.setLabelCount((int) ((maxAxisValue - minAxisValue) / getGraphYStep()));

        leftAxis.setGranularity(getGraphYStep());

        LineData lineData = new LineData();
        lineData.addDataSet(valuesSet);
        if (emptyValuesSet != null) {
            lineData.addDataSet(emptyValuesSet);
        }
        if (goalValueSet != null) {
            lineData.addDataSet(goalValueSet);
        }
        chart.setData(lineData);

        chart.getAxisRight().setEnabled(false);
        chart.getLegend().setEnabled(false);
        // Animates 1000 ms along x and 500 ms along y.
        chart.animateXY(1000, 500, Easing.EaseInQuad, Easing.EaseInQuad);
    }

    protected String getCurChartType() {
        return curChartType;
    }

    protected void onChartTypeChanged(String type) {
        // Does not redraw by itself; the redraw comes from the graph LiveData observer.
        final TrackerViewModel<T, N> viewModel = getViewModel();
        viewModel.getGraphData(type);
    }

    public static float getMaxValue(List<? extends ChartEntry> data) {
        // Starts from -1, so an empty list yields -1.
        float max = -1;
        for (ChartEntry entry : data) {
            if (entry.getEntryGenericValue() > max) {
                max = entry.getEntryGenericValue();
            }
        }
        return max;
    }

    public static float getMinValue(List<? extends ChartEntry> data) {
        // Starts from Float.MAX_VALUE, so an empty list yields that value; displayChart returns
        // early before calling this on empty data.
        float min = Float.MAX_VALUE;
        for (ChartEntry entry : data) {
            if (entry.getEntryGenericValue() < min) min = entry.getEntryGenericValue();
        }
        return min;
    }

    /**
     * Identity by default; subclasses can pad the lower bound.
     */
    protected float adjustGraphYMinValue(float minValue) {
        return minValue;
    }

    /**
     * Identity by default; subclasses can pad the upper bound.
     */
    protected float adjustGraphYMaxValue(float maxValue) {
        return maxValue;
    }

    /**
     * Sets both the y granularity and the label count divisor in displayChart.
     */
    protected int getGraphYStep() {
        return 5;
    }
}
