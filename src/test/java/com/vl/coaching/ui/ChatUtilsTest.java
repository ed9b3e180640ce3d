/*
 * Checks how chat working hours are read in the coaches' zone, UTC-5, while the device runs in
 * UTC. It checks whether a moment falls inside a block, which block comes next, and how the
 * off-hours message is built from it. The hours come from JSON parsed by Gson into WorkHours. The
 * device zone and locale are set for the test and restored afterwards.
 */
package com.vl.coaching.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.vl.coaching.models.WorkHourUiModel;
import com.vl.coaching.models.WorkHours;

import org.junit.Test;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The coaches' working hours (Monday 9-17 and Wednesday 9-12 at UTC-5) against the device's time (UTC).
 */
public class ChatUtilsTest {

    private static WorkHours hours(String blocks) {
        // Builds a full WorkHours record around the given block array. The two message templates
        // fill {0} with the next opening: a time alone when it is today, a weekday and time
        // otherwise.
        return new Gson().fromJson("{\"OffHoursMessageTemplate\": \"Back at {0}.\", \"OffHoursMessageTemplateAllDay\": \"Back {0}.\","
                + " \"EnableWorkHours\": true, \"TimeZoneInfo\": {\"BaseUtcOffset\": \"-05:00:00\"}, \"WorkingHours\": " + blocks + "}", WorkHours.class);
    }

    private static final WorkHours WEEK = hours("[{\"Day\": 1, \"StartTime\": \"09:00\", \"EndTime\": \"17:00\"},"
            + " {\"Day\": 3, \"StartTime\": \"09:00\", \"EndTime\": \"12:00\"}]");

    /** 2026-12-14 is a Monday; the time is UTC. */
    private static Date monday(int hourUtc, int minute) {
        // Date.UTC counts years from 1900 and months from zero.
        return new Date(Date.UTC(126, 11, 14, hourUtc, minute, 0));
    }

    @Test
    public void theHoursAreReadInTheCoachesTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        // The expected times are written in UTC, and Locale.US makes the weekday name English.
        // Both are process-wide defaults, so the finally block restores them for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        try {
            check();
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }

    private static void check() {
        assertTrue(ChatUtils.isInWorkingHours(WEEK, 1, monday(14, 0)));   // 9:00 at UTC-5
        // 13:59 UTC is 8:59 at UTC-5, one minute before the block opens.
        assertFalse(ChatUtils.isInWorkingHours(WEEK, 1, monday(13, 59)));
        assertFalse(ChatUtils.isInWorkingHours(WEEK, 1, monday(22, 0)));  // 17:00 ends them

        // 10:00 UTC is 5:00 in the coaches' zone, before Monday's 9:00 start. So the next block is
        // still today, and the same-day template shows 9:00 local as 14:00 UTC.
        WorkHourUiModel later = ChatUtils.findNextWorkinghours(WEEK, 1, monday(10, 0));
        assertTrue(later.isToday());
        assertEquals("Back at 14:00.", ChatUtils.formatHoursTemplate(WEEK, later, "HH:mm"));
        // 23:00 UTC is 18:00 Monday in the coaches' zone, after Monday's block has ended. The next
        // block is Wednesday 9:00 local, so the all-day template gets the weekday and 14:00.
        WorkHourUiModel wednesday = ChatUtils.findNextWorkinghours(WEEK, 1, monday(23, 0));
        assertEquals("Back Wednesday 14:00.", ChatUtils.formatHoursTemplate(WEEK, wednesday, "HH:mm"));
        // With no blocks there is no next opening, and the result is null.
        assertNull(ChatUtils.findNextWorkinghours(hours("[]"), 1, monday(10, 0)));
    }
}
