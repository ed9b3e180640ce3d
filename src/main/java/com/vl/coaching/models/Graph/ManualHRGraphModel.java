/*
 * Builds a resting heart-rate line chart from the "restingHR" value of each server row, with a
 * one-row popup per point giving value, unit and time under a date title. It repeats the base
 * extraction from prepareData(String) inline so it can also drop readings that are not above zero.
 * The chart building matches the heart-rate model.
 */
package com.vl.coaching.models.Graph;

import android.graphics.Color;

import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonElement;
import com.vl.coaching.R;
import com.vl.coaching.models.logs.GraphData;
import com.vl.coaching.models.logs.TrackerGraphModel;
import com.vl.coaching.tracker.BaseChartEntry;
import com.vl.coaching.ui.view.GeneralPopupEntryUiModel;
import com.vl.coaching.ui.view.GeneralPopupUiModel;
import com.vl.coaching.util.Res;

import java.util.ArrayList;
import java.util.List;

// Manual HR with LineGraph
public class ManualHRGraphModel extends GraphModel {

    /**
     * Positive, dated "restingHR" entries in server order, kept from the last prepareData() call.
     */
    private List<BaseChartEntry<Double>> entries;

    public ManualHRGraphModel(TrackerGraphModel serverGraphModel) {
        super(serverGraphModel);
    }

    @Override
    public void prepareData() {

        List<GraphData> graphDataList = trackerServerModel.getGraphData();
        List<BaseChartEntry<Double>> result = new ArrayList<>();
        for (GraphData data : graphDataList) {
            // A null row, or a row with no value object, is skipped, and so is a missing or
            // JSON-null "restingHR".
            if (data != null && data.getValue() != null) {
                JsonElement element = data.getValue().get("restingHR");
                if (element == null || element.isJsonNull()) {
                    continue;
                }
                BaseChartEntry<Double> entry =
                        new BaseChartEntry<>(element.getAsDouble(), data.getStartDate());
                // Written as !(v <= 0), so 0 and negative readings are dropped while a NaN reading
                // is kept, since NaN <= 0 is false.
                if (entry.getEntryDate() != null && !(entry.getValue() <= 0)) {
                    result.add(entry);
                }
            }
        }

        entries = result;

        calculateCombinedData(entries);
    }

    private void calculateCombinedData(List<BaseChartEntry<Double>> entries) {
        List<Entry> barEntries = new ArrayList<>();
        for (BaseChartEntry<Double> chartEntry : entries) {
            // x is hours since the epoch from getXValue, and getDefaultLineDataSet then sorts the
            // list by x.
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
        GeneralPopupEntryUiModel generalPopupEntryUiModel = new GeneralPopupEntryUiModel(
                decimalFormat.format(entry.getValue()) + " " + Res.getString(R.string.hr_unit),
                timeFormat.format(entry.getEntryDate()));
        generalPopupEntryUiModels.add(generalPopupEntryUiModel);
        return new GeneralPopupUiModel(
                dateFormat.format(entry.getEntryDate()), generalPopupEntryUiModels);
    }

    @Override
    protected String getGoalLineText(float goal) {
        // Returns null, so a goal popup from createGoalLine gets no text.
        return null;
    }
}
