/*
 * Builds the date labels for a chart's x axis, with one label per day index over the last N days
 * ending on the day of the given time. The period string sets four things: how many days are
 * covered, how many labels the chart should show, the day step between labels, and the date
 * pattern. The constructor fills the index-to-label map once. Chart setup reads getLabelCount and
 * getStepInDays, and the chart library then calls getAxisLabel for each x value it draws.
 */
package com.vl.coaching.tracker.trackerUtils;

import android.util.SparseArray;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DayAxisValueFormatter extends ValueFormatter {
    public final static int TODAY_DAYS = 1;
    public final static int WEEK_DAYS = 7;
    public final static int MONTH_DAYS = 30;
    public final static int QUARTER_DAYS = 90;

    private final int stepInDays;
    private final int numberOfLabels;
    // Date labels keyed by day index on the x axis
    private SparseArray<String> dates;

    public DayAxisValueFormatter(String currentPeriod, long timeInMillis) {

        SimpleDateFormat sdf;
        int numOfDays;
        // An unknown period string falls through the default label into the Month case. It
        // therefore gets 30 days, 5 labels, a 6-day step and the MM/dd pattern.
        switch (currentPeriod) {
            case "OneDay":
                numOfDays = TODAY_DAYS;
                numberOfLabels = 7;
                stepInDays = 1;
                sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
                break;
            case "Week":
                numOfDays = WEEK_DAYS;
                numberOfLabels = 8;
                stepInDays = 1;
                sdf = new SimpleDateFormat("EEE", Locale.getDefault());
                break;
            case "Quarter":
                numOfDays = QUARTER_DAYS;
                numberOfLabels = 3;
                stepInDays = 29;
                sdf = new SimpleDateFormat("MMM dd", Locale.getDefault());
                break;
            default:
            case "Month":
                numOfDays = MONTH_DAYS;
                numberOfLabels = 5;
                stepInDays = 6;
                sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
        }

        // The capacity is only an initial size hint; the loop below fills exactly numOfDays
        // entries, indexed 0 to numOfDays-1.
        dates = new SparseArray<>(numOfDays);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        // Clearing the time of day makes each step below move from midnight to midnight of the
        // given day's calendar dates.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Steps back to the oldest day so that index 0 is the first day and the last index is the
        // day of timeInMillis. For Week that means 6 days back, and indices 0 to 6 run from six
        // days ago to today.
        calendar.add(Calendar.DAY_OF_YEAR, -numOfDays + 1);
        Date date = calendar.getTime();
        for (int i = 0; i < numOfDays; i++) {
            dates.put(i, sdf.format(date));
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            date = calendar.getTime();
        }
    }

    public int getLabelCount() {
        return numberOfLabels;
    }

    public int getStepInDays() {
        return stepInDays;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axisBase) {
        // The cast truncates toward zero, so x = 3.7 reads index 3. Any index with no entry, such
        // as a negative one or one past the last day, gets an empty label rather than null.
        int index = (int) value;
        String label = dates.get(index);
        return label == null ? "" : label;
    }
}
