/*
 * Checks DayAxisValueFormatter's labels for a week ending on a given time, and that a period name
 * it does not know falls back to the month layout.
 */
package com.vl.coaching.tracker.trackerUtils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DayAxisValueFormatterTest {

    @Test
    public void weekLabelsEndOnTheGivenDayAndUnknownPeriodsReadAsMonth() {
        // For "Week", x from 0 up to just under 7 maps to the six days before through the given
        // day: 6.7 labels the given day, 0 labels six days earlier, and 7 is outside the range and
        // yields "", with 8 labels in all.
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.DECEMBER, 17, 15, 30);
        DayAxisValueFormatter week = new DayAxisValueFormatter("Week", day.getTimeInMillis());
        SimpleDateFormat weekday = new SimpleDateFormat("EEE", Locale.getDefault());
        assertEquals(weekday.format(day.getTime()), week.getAxisLabel(6.7f, null));
        day.add(Calendar.DAY_OF_YEAR, -6);
        assertEquals(weekday.format(day.getTime()), week.getAxisLabel(0f, null));
        assertEquals("", week.getAxisLabel(7f, null));
        assertEquals(8, week.getLabelCount());

        // "Year" falls back to the month layout, with 5 labels spaced 6 days apart, and x 29
        // labels the given day itself as MM/dd.
        DayAxisValueFormatter other = new DayAxisValueFormatter("Year", day.getTimeInMillis());
        assertEquals(5, other.getLabelCount());
        assertEquals(6, other.getStepInDays());
        assertEquals(new SimpleDateFormat("MM/dd", Locale.getDefault()).format(day.getTime()), other.getAxisLabel(29f, null));
    }
}
