/*
 * Charts step counts as bars in the combined chart, using values the inherited loader reads under
 * the steps key. Each bar carries a popup model showing the whole step count with a localized
 * label, the entry's time and its formatted date. The goal label is the goal as a whole number
 * followed by a steps-per-day string.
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

public class StepsGraphModel extends GraphModel {
  private List<BaseChartEntry<Double>> entries;

  public StepsGraphModel(TrackerGraphModel trackerServerModel) {
    super(trackerServerModel);
  }

  @Override
  public void prepareData() {
    entries = super.prepareData("steps");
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
    // intValue truncates, so 8432.7 is shown as 8432 followed by the steps label.
    list.add(new GeneralPopupEntryUiModel(entry.getValue().intValue() + " " + Res.getString(R.string.track_steps), timeFormat.format(entry.getEntryDate())));
    return new GeneralPopupUiModel(dateFormat.format(entry.getEntryDate()), list);
  }


  @Override
  protected String getGoalLineText(float goal) {
    // The cast truncates toward zero: a goal of 9999.9 is shown as 9999.
    return (int) goal + " " + Res.getString(R.string.steps_per_day);
  }
}
