/*
 * Builds one bar chart per allowed period from legend-keyed chart entries. For each legend it
 * walks back day by day from the current calendar date, matching days to entries taken from the
 * end of the list. Entries that meet the goal, or all entries when goals are off, go into one bar
 * set. Below-goal entries keep their value and empty days get zero, and both go into a second set.
 * An optional dashed, filled goal line is added, and the result is stored with setData under the
 * period name.
 */
package com.vl.coaching.models.Graph;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.vl.coaching.tracker.ChartEntry;
import com.vl.coaching.tracker.charts.ChartDecorator;
import com.vl.coaching.util.ThemeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BarTrackerGraph extends TrackerGraph {

    @Override
    public void prepareData(AppCompatActivity activity, ChartDecorator decorator) {

        // Periods with no graph, and periods where no legend produced a bar set, are skipped
        // without calling setData.
        for (String period : ALLOWED_PERIODS) {
            Graph graph = getGraph(period);

            if (graph == null)
                continue;

            BarData barData = new BarData();
            LineData lineData = new LineData();

            if (getLegends() != null && !getLegends().isEmpty()) {
                for (String legend : getLegends()) {
                    List<ChartEntry> chartEntries = graph.getCharts().get(legend);

                    if (chartEntries == null)
                        continue;

                    List<BarEntry> valueEntries = new ArrayList<>();
                    List<BarEntry> nullEntries = new ArrayList<>();

                    Calendar calendar = getCurrentCalendar();
                    Date dateToCheck = calendar.getTime();

                    // Number of daily slots; any unknown period name gets 30, the same as "Month".
                    int count;
                    switch (period) {
                        case "OneDay":
                            count = 1;
                            break;
                        case "Week":
                            count = 7;
                            break;
                        case "Month":
                            count = 30;
                            break;
                        case "Quarter":
                            count = 90;
                            break;
                        default:
                            count = 30;
                            break;
                    }

                    // Entries are taken from the end of the list, so the loop expects them in
                    // ascending date order with the newest last.
                    int dataPointIndex = chartEntries.size() - 1;
                    for (int i = 0; i < count; i++) {
                        if (dataPointIndex > -1) {
                            ChartEntry chartEntry = chartEntries.get(dataPointIndex);
                            Date entryDate = chartEntry.getEntryDate();

                            // An entry fills a slot only if its date is on or after the slot's
                            // date. Otherwise the slot gets an empty bar and the same entry is
                            // tested against the previous day. Each slot takes at most one entry.
                            if (entryDate != null && (entryDate.after(dateToCheck) || entryDate.equals(dateToCheck))) {
                                // Slot i counts back from today, so x runs downward: for "Week",
                                // i=0 gives x=6 and i=6 gives x=0, which puts the newest day at
                                // the right.
                                BarEntry entry = new BarEntry(count - 1 - i, chartEntry.getEntryGenericValue());
                                if (decorator.isGoalEnabled()) {
                                    if (chartEntry.getEntryGenericValue() >= getGoal()) {
                                        // Icons are only set on goal-meeting bars in the "Week"
                                        // view.
                                        if (period.equals("Week") && decorator.isHighValueIconEnabled()) {
                                            entry.setIcon(ThemeUtils.getDrawable(activity, decorator.getHighValueIconResId()));
                                        }
                                        valueEntries.add(entry);
                                    } else {
                                        nullEntries.add(entry);
                                    }
                                } else {
                                    valueEntries.add(entry);
                                }
                                dataPointIndex--;
                            } else {
                                nullEntries.add(new BarEntry(count - 1 - i, 0f));
                            }
                        } else {
                            nullEntries.add(new BarEntry(count - 1 - i, 0f));
                        }

                        calendar.add(Calendar.DAY_OF_YEAR, -1);

                        dateToCheck = calendar.getTime();
                    }

                    // Both lists were built from the highest x down; reversing puts them in
                    // ascending x order.
                    Collections.reverse(valueEntries);
                    Collections.reverse(nullEntries);

                    BarDataSet valuesBarDataSet = new BarDataSet(valueEntries, "");
                    BarDataSet nullsBarDataSet = new BarDataSet(nullEntries, "");

                    valuesBarDataSet.setIconsOffset(MPPointF.getInstance(0, -6));

                    valuesBarDataSet.setColor(decorator.getColorAccent());
                    nullsBarDataSet.setColor(decorator.getColorAccent());

                    valuesBarDataSet.setDrawValues(false);
                    nullsBarDataSet.setDrawValues(false);

                    valuesBarDataSet.setHighlightEnabled(false);
                    nullsBarDataSet.setHighlightEnabled(false);

                    barData.addDataSet(valuesBarDataSet);
                    barData.addDataSet(nullsBarDataSet);
                    barData.setBarWidth(decorator.getBarWidth());

                    // A fill alpha of -1 turns the goal band off.
                    if (decorator.isGoalEnabled() && getGoal() > 0f && decorator.getFillGoalAlpha() != -1) {
                        List<Entry> entries = new ArrayList<>(2);
                        entries.add(new Entry(-1f, getGoal()));
                        // The line runs from x=-1 to count+1 so it reaches past both outer bars;
                        // for "Week" that is -1 to 8. The pre-increment changes count, which this
                        // pass does not read again.
                        entries.add(new Entry(++count, getGoal()));

                        LineDataSet set1 = new LineDataSet(entries, "");
                        set1.setColor(decorator.getColorAccent());
                        set1.setLineWidth(1.5f);
                        set1.setFillColor(decorator.getColorAccent());
                        set1.setFillAlpha(decorator.getFillGoalAlpha());
                        set1.setDrawFilled(true);
                        set1.setDrawCircles(false);
                        set1.setDrawValues(false);
                        set1.enableDashedLine(6f, 6f, 0f);
                        lineData.addDataSet(set1);
                    }
                }
            }

            if (barData.getDataSetCount() == 0)
                continue;

            CombinedData combinedData = new CombinedData();
            combinedData.setData(barData);
            combinedData.setData(lineData);

            setData(period, combinedData);
        }
    }
}
