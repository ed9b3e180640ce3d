/*
 * Builds a heart-rate line chart from the "hr" value of each server row. Every point gets a popup
 * with its value, unit and time under a date title. prepareData() fills entries and then
 * combinedGraphData, which createGoalLine and the other base methods read afterwards.
 */
package com.vl.coaching.models.Graph;

import android.graphics.Color;

import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.vl.coaching.R;
import com.vl.coaching.models.logs.TrackerGraphModel;
import com.vl.coaching.tracker.BaseChartEntry;
import com.vl.coaching.ui.view.GeneralPopupEntryUiModel;
import com.vl.coaching.ui.view.GeneralPopupUiModel;
import com.vl.coaching.util.Res;

import java.util.ArrayList;
import java.util.List;

public class HRGraphModel extends GraphModel {
    /**
     * Dated "hr" entries in server order, kept from the last prepareData() call.
     */
    private List<BaseChartEntry<Double>> entries;

    public HRGraphModel(TrackerGraphModel trackerServerModel) {
        super(trackerServerModel);
    }

    @Override
    public void prepareData() {
        entries = super.prepareData("hr");
        calculateCombinedData(entries);
    }

    private void calculateCombinedData(List<BaseChartEntry<Double>> entries) {
        List<Entry> barEntries = new ArrayList<>();
        for (BaseChartEntry<Double> chartEntry : entries) {
            // x is hours since the epoch, so the spacing between points follows the real time
            // between readings.
            Entry barEntry = new Entry(getXValue(chartEntry.getEntryDate()), chartEntry.getValue().floatValue());
            barEntry.setData(getPopupUiModel(chartEntry));
            barEntries.add(barEntry);
        }

        LineDataSet lineDataSet = getDefaultLineDataSet(barEntries);
        // A transparent highlight color hides the lines drawn through a selected point.
        lineDataSet.setHighLightColor(Color.TRANSPARENT);
        LineData lineData = new LineData();
        lineData.addDataSet(lineDataSet);
        CombinedData combinedData = new CombinedData();
        combinedData.setData(lineData);
        combinedGraphData = combinedData;
    }

    private GeneralPopupUiModel getPopupUiModel(BaseChartEntry<Double> entry) {
        List<GeneralPopupEntryUiModel> generalPopupEntryUiModels = new ArrayList<>();
        // Builds a new one-row popup for each point, unlike the per-day shared popups of the
        // measurement and mood models; a value of 72.0 gives "72 " followed by the unit.
        GeneralPopupEntryUiModel generalPopupEntryUiModel = new GeneralPopupEntryUiModel(
                decimalFormat.format(entry.getValue()) + " " + Res.getString(R.string.hr_unit),
                timeFormat.format(entry.getEntryDate()));
        generalPopupEntryUiModels.add(generalPopupEntryUiModel);
        return new GeneralPopupUiModel(
                dateFormat.format(entry.getEntryDate()), generalPopupEntryUiModels);
    }

    @Override
    protected String getGoalLineText(float goal) {
        // Returns null, so a goal popup built by createGoalLine gets no text.
        return null;
    }
}
