/*
 * Charts answers stored under the answer1 key as plain bars that carry no popup data. When no
 * answers exist, one placeholder bar is added at the user-selected date, so the bar data set is
 * never empty.
 */
package com.vl.coaching.models.Graph;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.vl.coaching.models.logs.TrackerGraphModel;
import com.vl.coaching.tracker.BaseChartEntry;
import com.vl.coaching.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class SurveyQuestionGraphModel extends GraphModel {
  private List<BaseChartEntry<Double>> entries;

  public SurveyQuestionGraphModel(TrackerGraphModel trackerServerModel) {
    super(trackerServerModel);
  }

  @Override
  public void prepareData() {
    entries = super.prepareData("answer1");
    // to add an invisible entry below the minimum value
    if(entries.size() == 0) {
      // Falls back to -1 when display details or their minimum are absent; with a minimum of 1 the
      // placeholder value is 0.
      double goal=-1;
      if(trackerServerModel.getDisplayDetails() != null && trackerServerModel.getDisplayDetails().getMinValue() != null)
        goal = trackerServerModel.getDisplayDetails().getMinValue().doubleValue() -1.0;
      // Relies on the list returned by the inherited loader accepting add; the raw constructor
      // boxes goal as the Double the loop later unboxes.
      entries.add(new BaseChartEntry(goal, DateUtils.toDate(getDateSelectorUiModel().getUserSelectedDate())));
    }
    calculateCombinedData(entries);
  }

  private void calculateCombinedData(List<BaseChartEntry<Double>> entries) {
    List<BarEntry> values = new ArrayList<>();
    for (BaseChartEntry<Double> entry : entries) {
      BarEntry barEntry = new BarEntry(getXValue(DateUtils.atMidOfDay(entry.getEntryDate())), entry.getValue().floatValue());
      values.add(barEntry);
    }
    BarData barData = getDefaultBarData(values);
    CombinedData data = new CombinedData();
    data.setData(barData);
    combinedGraphData = data;
  }

  @Override
  protected String getGoalLineText(float goal) {
    return null;
  }
}
