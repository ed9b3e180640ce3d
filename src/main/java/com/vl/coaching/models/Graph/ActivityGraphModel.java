/*
 * Turns per-day activity durations into a bar chart. prepareData takes the entries the base class
 * builds for the "duration" key, and calculateCombinedData wraps each one as a bar with its own
 * popup model inside the inherited combinedGraphData. getGoalLineText formats the goal as a
 * readable duration per day.
 */
package com.vl.coaching.models.Graph;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.vl.coaching.R;
import com.vl.coaching.models.logs.TrackerGraphModel;
import com.vl.coaching.tracker.BaseChartEntry;
import com.vl.coaching.ui.view.GeneralPopupEntryUiModel;
import com.vl.coaching.ui.view.GeneralPopupUiModel;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.Res;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.Duration;

public class ActivityGraphModel extends GraphModel {

    private List<BaseChartEntry<Double>> entries;

    public ActivityGraphModel(TrackerGraphModel definitionServerModel) {
        super(definitionServerModel);
    }

    @Override
    public void prepareData() {
        // combinedGraphData is only filled once this runs; entries keeps the list the bars were
        // built from.
        entries = super.prepareData("duration");
        calculateCombinedData(entries);
    }

    private void calculateCombinedData(List<BaseChartEntry<Double>> entries) {
        List<BarEntry> barEntries = new ArrayList<>();
        for (BaseChartEntry<Double> entry : entries) {
            // The x position comes from DateUtils.atMidOfDay of the entry date rather than from
            // the raw timestamp.
            BarEntry barEntry = new BarEntry(getXValue(DateUtils.atMidOfDay(entry.getEntryDate())), entry.getValue().floatValue());
            barEntry.setData(getPopupUiModel(entry));
            barEntries.add(barEntry);
        }
        BarData barData = getDefaultBarData(barEntries);
        CombinedData combinedData = new CombinedData();
        combinedData.setData(barData);
        combinedGraphData = combinedData;
    }

    private GeneralPopupUiModel getPopupUiModel(BaseChartEntry<Double> entry) {
        List<GeneralPopupEntryUiModel> generalPopupEntryUiModels = new ArrayList<>();
        // Minutes are truncated, not rounded: 42.7 becomes "42" followed by the minutes string,
        // and the row's second text is the entry's time.
        generalPopupEntryUiModels.add(new GeneralPopupEntryUiModel(entry.getValue().intValue() + " " + Res.getString(R.string.minutes_2), timeFormat.format(entry.getEntryDate())));
        return new GeneralPopupUiModel(dateFormat.format(entry.getEntryDate()), generalPopupEntryUiModels);
    }

    @Override
    protected String getGoalLineText(float value) {
        // The goal is truncated to whole minutes before formatting, so 90.9 becomes
        // Duration.ofMinutes(90).
        return DateUtils.humanReadableDuration(Duration.ofMinutes((long) value)) + " " + Res.getString(R.string.per_day);
    }
}
