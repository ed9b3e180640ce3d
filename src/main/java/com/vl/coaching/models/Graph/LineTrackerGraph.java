/*
 * Builds one line chart for each period key in ALLOWED_PERIODS that has a graph, and stores it
 * with setData(key, ...). Each legend's entries are mapped onto a fixed run of day slots ending at
 * the date from getCurrentCalendar(), with one data set per legend. An optional filled goal band
 * and a zero-valued padding set follow. A key whose legends produce no data set is skipped and
 * nothing is stored for it, while a key with no legends at all stores an empty CombinedData.
 */
package com.vl.coaching.models.Graph;

import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.vl.coaching.tracker.ChartEntry;
import com.vl.coaching.tracker.charts.ChartDecorator;
import com.vl.coaching.tracker.charts.ChartUtils;
import com.vl.coaching.tracker.charts.Legend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LineTrackerGraph extends TrackerGraph {

    @Override
    public void prepareData(AppCompatActivity activity, ChartDecorator chartDecorator) {
        for (String key : ALLOWED_PERIODS) {
            Graph graph = getGraph(key);
            if (graph == null) continue;

            LineData lineData = new LineData();

            // One data set per legend
            if (getLegends() != null && !getLegends().isEmpty()) {

                // Slot count per period: 1, 7 or 90, and 30 for Month and any other key.
                int maxEntries;
                switch (key) {
                    case "OneDay":
                        maxEntries = 1;
                        break;
                    case "Week":
                        maxEntries = 7;
                        break;
                    case "Quarter":
                        maxEntries = 90;
                        break;
                    // Case "Month" and default
                    default:
                        maxEntries = 30;
                }

                for (String legend : getLegends()) {
                    List<ChartEntry> chartEntries = graph.getCharts().get(legend);
                    if (chartEntries == null || chartEntries.isEmpty()) continue;
                    List<Entry> entries = new ArrayList<>();

                    Calendar tempCalendar = getCurrentCalendar();
                    Date tempDate = tempCalendar.getTime();

                    // Walks from the end of the list, so it expects entries ordered oldest first.
                    int idCounter = chartEntries.size() - 1;
                    // Slot i is i days before the current date and maps to x = maxEntries - 1 - i.
                    // For Week, i = 0 is x = 6 and i = 6 is x = 0.
                    for (int i = 0; i < maxEntries; i++) {
                        // Entries with no date are skipped rather than placed.
                        while (idCounter > -1 && chartEntries.get(idCounter).getEntryDate() == null) {
                            idCounter--;
                        }
                        if (idCounter > -1) {
                            ChartEntry chartEntry = chartEntries.get(idCounter);
                            // An entry fills the slot only if its date is on or after the slot
                            // date; an older entry waits for a later slot. Each slot takes at most
                            // one entry, so two entries on or after one slot date fill that slot
                            // and the next one.
                            if (chartEntry.getEntryDate() != null &&
                                    (chartEntry.getEntryDate().after(tempDate) ||
                                            chartEntry.getEntryDate().equals(tempDate))) {
                                Entry entry = new Entry(maxEntries - 1 - i, chartEntry.getEntryGenericValue());
                                entries.add(entry);
                                idCounter--;
                            }
                        }

                        tempCalendar.add(Calendar.DAY_OF_YEAR, -1);
                        tempDate = tempCalendar.getTime();
                    }
                    // Entries were added with falling x, and reversing puts them in the rising x
                    // order the chart expects.
                    Collections.reverse(entries);

                    LineDataSet lineDataSet = new LineDataSet(entries, legend);
                    lineDataSet.setIconsOffset(MPPointF.getInstance(0,-6));
                    lineDataSet.setColor(chartDecorator.getColorAccent());
                    lineDataSet.setCircleColor(chartDecorator.getColorAccent());
                    lineDataSet.setLineWidth(2.5f);
                    lineDataSet.setCircleRadius(3f);
                    lineDataSet.setDrawValues(false);
                    lineDataSet.setHighlightEnabled(false);
                    lineDataSet.setDrawCircles(true);
                    lineDataSet.setDrawCircleHole(false);

                    // Secondary legends are told apart by hollow circles and a dashed line.
                    if (!isPrimaryLegend(legend)) {
                        lineDataSet.setDrawCircleHole(true);
                        lineDataSet.enableDashedLine(10f, 10f, 0f);
                    }

                    lineData.addDataSet(lineDataSet);
                }

                // No legend had entries, so nothing is stored for this period.
                if (lineData.getDataSetCount() == 0) continue;

                // Filled dashed goal line
                if (chartDecorator.isGoalEnabled() && getGoal() > 0 && chartDecorator.getFillGoalAlpha() != -1) {
                    // Drawn only when the decorator enables goals, the goal is positive and a fill
                    // alpha other than -1 is given. The two points span x = 0 to maxEntries at the
                    // goal height.
                    List<Entry> entries = new ArrayList<>(2);
                    entries.add(new Entry(0f, getGoal()));
                    entries.add(new Entry(maxEntries, getGoal()));

                    LineDataSet lineDataSet = new LineDataSet(entries, "");
                    lineDataSet.setColor(chartDecorator.getColorAccent());
                    lineDataSet.setLineWidth(1.5f);
                    lineDataSet.setFillColor(chartDecorator.getColorAccent());
                    lineDataSet.setFillAlpha(chartDecorator.getFillGoalAlpha());
                    lineDataSet.setDrawFilled(true);
                    lineDataSet.setDrawCircles(false);
                    lineDataSet.setDrawValues(false);
                    lineDataSet.enableDashedLine(6f, 6f, 0f);

                    lineData.addDataSet(lineDataSet);
                }

                // Zero-value set so the x axis spans the whole period
                if (lineData.getMaxEntryCountSet() != null &&
                        lineData.getMaxEntryCountSet().getEntryCount() < maxEntries) {
                    // The goal set counts in this check too. For OneDay it has 2 entries, more
                    // than maxEntries = 1, so no padding is added. For a Week with 3 points, 7
                    // zeros are added at x = 0..6.
                    List<Entry> entries = new ArrayList<>(maxEntries);
                    for (int i = 0; i < maxEntries; i++) {
                        entries.add(new Entry(i, 0f));
                    }

                    LineDataSet lineDataSet = new LineDataSet(entries, "");
                    lineDataSet.setColor(Color.BLACK);
                    lineDataSet.setDrawCircles(false);
                    lineDataSet.setDrawValues(false);
                    lineDataSet.setDrawFilled(false);

                    lineData.addDataSet(lineDataSet);
                }
            }

            CombinedData combinedData = new CombinedData();
            combinedData.setData(lineData);
            setData(key, combinedData);
        }
    }

    /**
     * Returns the primary flag of the tracker legend whose key matches. With no match it returns
     * true only when the tracker has no legends at all, so an unknown key among real legends
     * counts as secondary.
     */
    private boolean isPrimaryLegend(String key) {
        List<Legend> legends = ChartUtils.getTrackerLegends(getTrackerType());
        for (Legend legend : legends) {
            if (legend.getKey().equals(key)) {
                return legend.isPrimary();
            }
        }
        return legends.isEmpty();
    }
}
