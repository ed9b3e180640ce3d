/*
 * prepareData turns the base class's "bg" entries into chart points and stores the result in
 * combinedGraphData, which GraphModel declares. Each point carries its day's popup model as data.
 * getPopupUiModel builds that model in popupModelsMap, keyed by the dateFormat text.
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
import java.util.HashMap;
import java.util.List;

/**
 * Line graph of the "bg" field (mg/dL). Points on the same formatted day share one popup listing up
 * to six readings.
 */
public class BGGraphModel extends GraphModel {

    /**
     * Holds one popup model per day key, shared by every point of that day; prepareData does not
     * clear it.
     */
    private final HashMap<String, GeneralPopupUiModel> popupModelsMap = new HashMap<>();

    public BGGraphModel(TrackerGraphModel serverGraphModel) {
        super(serverGraphModel);
    }

    @Override
    public void prepareData() {
        List<Entry> lineEntries = new ArrayList<>();
        // x comes from getXValue of the entry's date and y from the reading as a float, so a
        // reading of 104.6 becomes 104.6f.
        for (BaseChartEntry<Double> chartEntry : super.prepareData("bg")) {
            Entry entry = new Entry(getXValue(chartEntry.getEntryDate()), chartEntry.getValue().floatValue());
            entry.setData(getPopupUiModel(chartEntry));
            lineEntries.add(entry);
        }
        LineDataSet lineDataSet = getDefaultLineDataSet(lineEntries);
        // A transparent highlight colour makes the selection line invisible.
        lineDataSet.setHighLightColor(Color.TRANSPARENT);
        LineData lineData = new LineData();
        lineData.addDataSet(lineDataSet);
        CombinedData combinedData = new CombinedData();
        combinedData.setData(lineData);
        combinedGraphData = combinedData;
    }

    private GeneralPopupUiModel getPopupUiModel(BaseChartEntry<Double> entry) {
        String dateKey = dateFormat.format(entry.getEntryDate());
        GeneralPopupUiModel currentModel = popupModelsMap.get(dateKey);
        if (currentModel == null) {
            currentModel = new GeneralPopupUiModel(dateKey, new ArrayList<>());
            popupModelsMap.put(dateKey, currentModel);
        }
        // The seventh and later readings of a day are not listed, but their points still get the
        // same model. The value is truncated: 104.6 gives 104, followed by a space and the
        // R.string.mg_dl text, with the time from timeFormat.
        if (currentModel.getList().size() < 6) {
            currentModel.getList().add(new GeneralPopupEntryUiModel(
                    entry.getValue().intValue() + " " + Res.getString(R.string.mg_dl), timeFormat.format(entry.getEntryDate())));
        }
        return currentModel;
    }

    @Override
    protected String getGoalLineText(float goal) {
        // null, so this graph gets no goal-line label.
        return null;
    }
}
