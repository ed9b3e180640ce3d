/*
 * Charts sleep duration as one bar per value in the combined chart, using values the inherited
 * loader reads under the duration key. Values are treated as minutes: the popup shows them as a
 * readable duration next to the entry's time and under its formatted date, and the goal label
 * converts minutes to whole hours.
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

public class SleepGraphModel extends GraphModel {
  private List<BaseChartEntry<Double>> entries;

  public SleepGraphModel(TrackerGraphModel trackerServerModel) {
    super(trackerServerModel);
  }

  @Override
  public void prepareData() {
    entries = super.prepareData("duration");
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
    // longValue drops fractional minutes, so 452.8 becomes 452 minutes before formatting.
    Duration duration = Duration.ofMinutes(entry.getValue().longValue());
    list.add(new GeneralPopupEntryUiModel(DateUtils.humanReadableDuration(duration), timeFormat.format(entry.getEntryDate())));
    return new GeneralPopupUiModel(dateFormat.format(entry.getEntryDate()), list);
  }

  
  @Override
  protected String getGoalLineText(float goal) {
    // toHours truncates: a goal of 450 minutes gives 7, not 7.5, followed by the hours-per-day
    // string.
    return Duration.ofMinutes((long) goal).toHours() + " " + Res.getString(R.string.hours_per_day);
  }
}
