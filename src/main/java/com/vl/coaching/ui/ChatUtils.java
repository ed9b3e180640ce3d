package com.vl.coaching.ui;

import com.vl.coaching.models.WorkHourUiModel;
import com.vl.coaching.models.WorkHours;
import com.vl.coaching.models.WorkHoursBlock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The coaches' working hours, kept in their own time zone (UTC without one).
 */
public final class ChatUtils {
    private ChatUtils() {
    }

    /** Today's day of the week in the working hours' sense (0 Sunday to 6 Saturday), on this device. */
    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * Whether the date falls in a block of working hours. The day is the device's day; the blocks
     * are read in the working hours' time zone.
     */
    public static boolean isInWorkingHours(WorkHours workHours, int currentDay, Date date) {
        if (workHours.getWorkingHours() == null) {
            return false;
        }
        for (WorkHoursBlock block : workHours.getWorkingHours()) {
            Date start = at(workHours, date, block.getDay(), block.getStartTime());
            Date end = at(workHours, date, block.getDay(), block.getEndTime());
            if (!date.before(start) && date.before(end)) {
                return true;
            }
        }
        return false;
    }

    /** The first block that starts after the date within a week, or null when there is none. */
    public static WorkHourUiModel findNextWorkinghours(WorkHours workHours, int currentDay, Date date) {
        if (workHours.getWorkingHours() == null) {
            return null;
        }
        Date next = null;
        for (WorkHoursBlock block : workHours.getWorkingHours()) {
            Date start = at(workHours, date, block.getDay(), block.getStartTime());
            if (!start.after(date)) {
                start = new Date(start.getTime() + 7L * 24 * 3600 * 1000);
            }
            if (next == null || start.before(next)) {
                next = start;
            }
        }
        if (next == null) {
            return null;
        }
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        Calendar then = Calendar.getInstance();
        then.setTime(next);
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        return new WorkHourUiModel(next, today);
    }

    /**
     * The off-hours text with {0} as the next start in this device's time ("HH:mm"); a start on
     * another day uses the all-day text, with the start's day before the time.
     */
    public static String formatHoursTemplate(WorkHours workHours, WorkHourUiModel next, String timePattern) {
        String time = new SimpleDateFormat(timePattern, Locale.getDefault()).format(next.getStart());
        if (next.isToday()) {
            return workHours.getOffHoursMessageTemplate().replace("{0}", time);
        }
        String day = new SimpleDateFormat("EEEE", Locale.getDefault()).format(next.getStart());
        return workHours.getOffHoursMessageTemplateAllDay().replace("{0}", day + " " + time);
    }

    /** The instant of "HH:mm" on the given week day of the date's week, in the working hours' zone. */
    private static Date at(WorkHours workHours, Date date, int day, String time) {
        Calendar calendar = Calendar.getInstance(timeZone(workHours));
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, day - (calendar.get(Calendar.DAY_OF_WEEK) - 1));
        String[] parts = time.split(":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private static TimeZone timeZone(WorkHours workHours) {
        String offset = workHours.getTimeZoneInfo() == null ? null : workHours.getTimeZoneInfo().getBaseUtcOffset();
        if (offset == null || offset.length() < 5) {
            return TimeZone.getTimeZone("UTC");
        }
        boolean negative = offset.startsWith("-");
        String hhmm = (negative || offset.startsWith("+") ? offset.substring(1) : offset).substring(0, 5);
        return TimeZone.getTimeZone("GMT" + (negative ? "-" : "+") + hhmm);
    }
}
