/*
 * Builds a blood-pressure chart from server log data. prepareData parses each record's JSON value
 * into a BPLogValue, and addData turns each reading into one candle spanning diastolic to systolic
 * plus two line points. Readings with the same formatted date share one popup model kept in
 * popupModelsMap. The three collections are filled in the constructor and never cleared, so a
 * second prepareData call adds to earlier results. createCombinedData passes the candles and
 * points to the base class.
 */
package com.vl.coaching.models.Graph;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vl.coaching.R;
import com.vl.coaching.models.logs.GraphData;
import com.vl.coaching.models.logs.TrackerGraphModel;
import com.vl.coaching.tracker.BaseChartEntry;
import com.vl.coaching.ui.view.GeneralPopupEntryUiModel;
import com.vl.coaching.ui.view.GeneralPopupUiModel;
import com.vl.coaching.util.Res;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BPGraphModel extends GraphModel {
    private List<CandleEntry> candleEntryList;
    private List<Entry> lineEntryList;
    private HashMap<String, GeneralPopupUiModel> popupModelsMap;

    /**
     * The accent colour is blended 85% of the way toward white; as a field initializer, it reads
     * graphColorAccent as the superclass constructor left it.
     */
    private final int shadowColor = ColorUtils.blendARGB(graphColorAccent, Color.WHITE, 0.85f);

    public BPGraphModel(TrackerGraphModel definitionServerModel) {
        super(definitionServerModel);
        candleEntryList = new ArrayList<>();
        lineEntryList = new ArrayList<>();
        popupModelsMap = new HashMap<>();
    }

    @Override
    public void prepareData() {
        Gson gson = new GsonBuilder().create();
        List<GraphData> entriesFromServer = trackerServerModel.getGraphData();
        for (GraphData entryFromServer : entriesFromServer) {
            // Records that are null or have a null value are skipped before parsing; records whose
            // start date is null are skipped after parsing.
            if (entryFromServer != null && entryFromServer.getValue() != null) {
                BPLogValue bpLogValue = gson.fromJson(entryFromServer.getValue(), BPLogValue.class);
                BaseChartEntry<BPLogValue> entry = new BaseChartEntry<>(bpLogValue, entryFromServer.getStartDate());
                if (entry.getEntryDate() == null) {
                    continue;
                }
                addData(dateFormat.format(entry.getEntryDate()), entry);
            }
        }
        combinedGraphData = createCombinedData();
    }

    private void addData(String dateString, BaseChartEntry<BPLogValue> entry) {
        // Readings are truncated to int, so 120.9 over 80.4 shows as 120/80.
        int systolic = (int) entry.getValue().getSystolic();
        int diastolic = (int) entry.getValue().getDiastolic();
        String valueText = systolic + "/" + diastolic + " " + Res.getString(R.string.blood_pressure_unit);
        String timeString = timeFormat.format(entry.getEntryDate());
        GeneralPopupEntryUiModel generalPopupEntryUiModel = new GeneralPopupEntryUiModel(valueText, timeString);
        GeneralPopupUiModel generalPopupUiModel = getUiModel(dateString);
        // A day's popup holds at most six rows; later readings that day still get a candle and
        // line points but no row.
        if (generalPopupUiModel.getList().size() < 6)
            generalPopupUiModel.getList().add(generalPopupEntryUiModel);

        // CandleEntry takes x, high, low, open and close: high and close are systolic, low and
        // open are diastolic, so each body runs from diastolic up to systolic.
        CandleEntry candleEntry = new CandleEntry(getXValue(entry.getEntryDate()),
                systolic, diastolic, diastolic, systolic);
        // All candles of one day point at the same popup object, so rows added later also show for
        // earlier candles.
        candleEntry.setData(generalPopupUiModel);
        candleEntryList.add(candleEntry);

        // add values for line graph
        lineEntryList.add(new Entry(getXValue(entry.getEntryDate()), systolic));
        lineEntryList.add(new Entry(getXValue(entry.getEntryDate()), diastolic));
    }

    private GeneralPopupUiModel getUiModel(String dateString) {
        // Lookup is by the formatted date text, so readings are grouped by whatever dateFormat
        // prints.
        if (popupModelsMap.containsKey(dateString))
            return popupModelsMap.get(dateString);
        GeneralPopupUiModel generalPopupUiModel = new GeneralPopupUiModel(dateString, new ArrayList<>());
        popupModelsMap.put(dateString, generalPopupUiModel);
        return generalPopupUiModel;
    }

    private CombinedData createCombinedData() {
        return getCandleCombinedData(candleEntryList, lineEntryList);
    }

    @Override
    protected String getGoalLineText(float value) {
        return null;
    }
}
