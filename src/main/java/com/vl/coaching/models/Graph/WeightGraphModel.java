/*
 * Charts weight readings as a line in the combined chart, one point per reading. Readings with the
 * same formatted date share one popup model, so every point of a day carries a popup listing that
 * day's readings, up to six rows. The goal label is the whole-number goal followed by the
 * configured weight unit.
 */
package com.vl.coaching.models.Graph;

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

public class WeightGraphModel extends GraphModel {
  private List<BaseChartEntry<Double>> entries;
  private final HashMap<String, GeneralPopupUiModel> popupModelsMap = new HashMap<>();

  public WeightGraphModel(TrackerGraphModel trackerServerModel) {
    super(trackerServerModel);
  }

  @Override
  public void prepareData() {
    entries = super.prepareData( "weight");
    calculateCombinedData(entries);
  }


  private void calculateCombinedData(List<BaseChartEntry<Double>> entity) {

    List<Entry> weightValues = new ArrayList<>();
    for (BaseChartEntry<Double> entry : entity) {
      // Unlike the bar models, x comes from the raw entry date rather than a mid-day value.
      Entry weightItem = new Entry(getXValue(entry.getEntryDate()), entry.getValue().floatValue());
      weightItem.setData(getPopupUiModel(entry));
      weightValues.add(weightItem);
    }

    LineDataSet dataSet = getDefaultLineDataSet(weightValues);
    // 0 is a fully transparent color int, so the highlight indicator is not visible.
    dataSet.setHighLightColor(0);

    LineData lineData = new LineData();
    lineData.addDataSet(dataSet);
    CombinedData data = new CombinedData();
    data.setData(lineData);
    combinedGraphData = data;

  }

  private GeneralPopupUiModel getPopupUiModel(BaseChartEntry<Double> entry) {
    String time = timeFormat.format(entry.getEntryDate());
    String data = decimalFormat.format(entry.getValue()) + " " + Units.get(Units.Type.WEIGHT);
    GeneralPopupEntryUiModel popupEntry = new GeneralPopupEntryUiModel(data, time);
    String keyDate = dateFormat.format(entry.getEntryDate());
    GeneralPopupUiModel popupModel;
    // Grouping key is the formatted date: readings at 8:00, 12:00 and 20:00 on one day yield one
    // model with three rows, shared by all three points.
    if (popupModelsMap.containsKey(keyDate)) {
      popupModel = popupModelsMap.get(keyDate);
    } else {
      popupModel = new GeneralPopupUiModel(keyDate, new ArrayList<>());
      popupModelsMap.put(keyDate, popupModel);
    }
    // Once a day has six rows, later readings still get the shared model but add no row.
    if (popupModel.getList().size() < 6) {
      popupModel.getList().add(popupEntry);
    }
    return popupModel;
  }

  @Override
  protected String getGoalLineText(float goal) {
    return (int) goal + " " + Units.get(Units.Type.WEIGHT);
  }
}
