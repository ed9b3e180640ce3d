/*
 * Turns sleep-efficiency values into a single bar data set for the combined chart. prepareData
 * fetches the values through the inherited keyed loader, then each value becomes one bar whose
 * attached popup model shows the percentage, the entry's time and its formatted date. The result
 * is stored in the inherited combinedGraphData field.
 */
package com.vl.coaching.models.Graph;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.vl.coaching.models.logs.TrackerGraphModel;
import com.vl.coaching.tracker.BaseChartEntry;
import com.vl.coaching.ui.view.GeneralPopupEntryUiModel;
import com.vl.coaching.ui.view.GeneralPopupUiModel;
import com.vl.coaching.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class SleepEfficiencyGraphModel extends GraphModel {
  private List<BaseChartEntry<Double>> entries;

  public SleepEfficiencyGraphModel(TrackerGraphModel trackerServerModel) {
    super(trackerServerModel);
  }

  @Override
  public void prepareData() {
    entries = super.prepareData("sleepEfficiency");
    calculateCombinedData(entries);
  }

  private void calculateCombinedData(List<BaseChartEntry<Double>> entries) {
    List<BarEntry> values = new ArrayList<>();
    for (BaseChartEntry<Double> entry : entries) {
      BarEntry barEntry = new BarEntry(getXValue(DateUtils.atMidOfDay(entry.getEntryDate())), entry.getValue().floatValue());
      barEntry.setData(getPopupUiModel(entry));
      values.add(barEntry);
    }
    BarData barData = getDefaultBarData(values);
    CombinedData data = new CombinedData();
    data.setData(barData);
    combinedGraphData = data;
  }

  private GeneralPopupUiModel getPopupUiModel(BaseChartEntry<Double> entry) {
    ArrayList<GeneralPopupEntryUiModel> list = new ArrayList<>();
    // intValue truncates, so a value of 87.9 is shown as "87%".
    list.add(new GeneralPopupEntryUiModel(entry.getValue().intValue()+""+"%", timeFormat.format(entry.getEntryDate())));
    return new GeneralPopupUiModel(dateFormat.format(entry.getEntryDate()), list);
  }


  @Override
  protected String getGoalLineText(float goal) {
    return null;
  }
}
