/*
 * Builds a per-day map of seed chart entries for a seven-day window: every day from the date
 * selector's start first gets an empty value, then values parsed from the server's graph data
 * replace those days. Keys are epoch-day numbers, so one entry is kept per calendar day.
 */
package com.vl.coaching.models.Graph;

import com.vl.coaching.models.logs.GraphData;
import com.vl.coaching.models.logs.TrackerGraphModel;
import com.vl.coaching.tracker.BaseChartEntry;
import com.vl.coaching.util.DateUtils;

import java.util.HashMap;

import org.threeten.bp.LocalDate;

public class SeedsGraphModel extends GraphModel {
  private  HashMap<Long, BaseChartEntry<SeedsValue>> entriesMap = new HashMap<>();

  public HashMap<Long, BaseChartEntry<SeedsValue>> getEntriesMap() {
    return entriesMap;
  }

  public SeedsGraphModel(TrackerGraphModel trackerServerModel) {
    super(trackerServerModel);
  }

  @Override
  public void prepareData() {
    // Replaced rather than cleared, so a map obtained earlier from getEntriesMap keeps its old
    // contents.
    entriesMap = new HashMap<>();
    LocalDate start = getDateSelectorUiModel().getStartDate();
    for (int i = 0; i < 7; i++) {
      LocalDate date = start.plusDays(i);
      entriesMap.put(date.toEpochDay(),new BaseChartEntry<>(new SeedsValue(), DateUtils.toDate(date)));
    }
    for (GraphData graphData : trackerServerModel.getGraphData()) {
      if (graphData== null || graphData.getValue() == null)
        continue;
      SeedsValue value = gson.fromJson(graphData.getValue(), SeedsValue.class);
      BaseChartEntry<SeedsValue> entry = new BaseChartEntry<>(value, graphData.getStartDate());
      if (entry.getEntryDate() == null)
        continue;
      // A later record for the same day overwrites an earlier one, and a record dated outside the
      // window adds a new key.
      entriesMap.put(DateUtils.toLocalDate(entry.getEntryDate()).toEpochDay(),entry);
    }

  }

  @Override
  protected String getGoalLineText(float goal) {
    return null;
  }
}
