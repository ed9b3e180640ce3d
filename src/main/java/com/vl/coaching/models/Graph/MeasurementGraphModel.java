/*
 * Builds a waist measurement line chart from the "waist" value of each server row. Points from the
 * same calendar day share one popup model, held in popupModelsMap. That popup lists up to six
 * readings of the day, each with value, length unit and time.
 */
package com.vl.coaching.models.Graph;

import android.graphics.Color;

import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.vl.coaching.models.logs.TrackerGraphModel;
import com.vl.coaching.tracker.BaseChartEntry;
import com.vl.coaching.ui.view.GeneralPopupEntryUiModel;
import com.vl.coaching.ui.view.GeneralPopupUiModel;
import com.vl.coaching.util.Units;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeasurementGraphModel extends GraphModel {

    private List<BaseChartEntry<Double>> entries;
    /**
     * Maps a formatted day to its shared popup. It is never cleared, so a second prepareData()
     * call adds that day's readings again until the list holds six.
     */
    private final HashMap<String, GeneralPopupUiModel> popupModelsMap = new HashMap<>();

    public MeasurementGraphModel(TrackerGraphModel serverGraphModel) {
        super(serverGraphModel);
    }

    @Override
    public void prepareData() {
        entries = super.prepareData("waist");
        calculateCombinedData(entries);
    }

    private void calculateCombinedData(List<BaseChartEntry<Double>> entries) {
        List<Entry> lineEntries = new ArrayList<>();
        for (BaseChartEntry<Double> chartEntry : entries) {
            Entry lineEntry = new Entry(getXValue(chartEntry.getEntryDate()), chartEntry.getValue().floatValue());
            // Popups are built in server order, before getDefaultLineDataSet sorts by x, so the
            // rows of a day follow server order.
            lineEntry.setData(getPopupUiModel(chartEntry));
            lineEntries.add(lineEntry);
        }

        LineDataSet lineDataSet = getDefaultLineDataSet(lineEntries);
        lineDataSet.setHighLightColor(Color.TRANSPARENT);
        LineData lineData = new LineData();
        lineData.addDataSet(lineDataSet);
        CombinedData combinedData = new CombinedData();
        combinedData.setData(lineData);
        combinedGraphData = combinedData;
    }

    private GeneralPopupUiModel getPopupUiModel(BaseChartEntry<Double> entry) {
        String hour = timeFormat.format(entry.getEntryDate());
        // 80.25 prints as 80.2 under DecimalFormat's default half-even rounding, followed by the
        // length unit.
        String title = decimalFormat.format(entry.getValue()) + " " + Units.get(Units.Type.LENGTH);
        GeneralPopupEntryUiModel generalPopupEntryUiModel = new GeneralPopupEntryUiModel(title, hour);

        GeneralPopupUiModel currentModel;
        // The key is the "d MMM yyyy" text in the default locale and zone, so two readings share a
        // popup only when they fall on the same local day.
        String dateKey = dateFormat.format(entry.getEntryDate());
        if (popupModelsMap.containsKey(dateKey)) {
            currentModel = popupModelsMap.get(dateKey);
        } else {
            currentModel = new GeneralPopupUiModel(dateKey, new ArrayList<>());
            popupModelsMap.put(dateKey, currentModel);
        }
        // A seventh or later reading of a day is left out of the list, though its point still gets
        // the shared popup.
        if (currentModel.getList().size() < 6) {
            currentModel.getList().add(generalPopupEntryUiModel);
        }
        return currentModel;
    }

    @Override
    protected String getGoalLineText(float goal) {
        // Returns null, so a goal popup gets no text.
        return null;
    }
}
