/*
 * Helpers that convert, parse, format and shift dates and times for the app, using both java.util
 * Calendar/SimpleDateFormat and threeten LocalDate/Duration types. Nearly every path goes through
 * the device's default time zone: getCalendar and getFormatWithTimeZone reset the zone each time
 * they hand out an object. One Calendar and four SimpleDateFormat instances are created lazily and
 * then shared by every caller, so each caller sets the time it needs before reading fields. Week
 * boundaries depend on LanguageUtil: in Hebrew the week runs Sunday to Saturday, otherwise Monday
 * to Sunday. Display text comes from Res string resources.
 */
package com.vl.coaching.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vl.coaching.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.Duration;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.TemporalAdjusters;

public final class DateUtils {

    /**
     * Fixed millisecond spans used for arithmetic, e.g. MILLIS_IN_DAY is 86,400,000; a month
     * counts as 31 days and a year as 365 days.
     */
    public static final long MILLIS_IN_MINUTE = 1000 * 60;
    public static final long MILLIS_IN_HOUR = MILLIS_IN_MINUTE * 60;
    public static final long MILLIS_IN_DAY = MILLIS_IN_HOUR * 24;
    public static final long MILLIS_IN_WEEK = MILLIS_IN_DAY * 7;
    public static final long MILLIS_IN_MONTH = MILLIS_IN_DAY * 31;
    public static final long MILLIS_IN_YEAR = MILLIS_IN_DAY * 365;

    public static final String MMM_DD_YYYY_HH_MM_A = "MMM dd, yyyy hh:mm a";
    public static final String MMM_DD_YYYY_HH_MM_A_2 = "MMM dd, yyyy / hh:mm a";
    public static final String MM_DD_YYYY = "MM/dd/yyyy";
    public static final String HH_MM = "hh:mm";
    public static final String HH_MM_A = "hh:mm a";
    public static final String DD_MMM_YYYY = "dd-MMM-yyyy";
    public static final String YYYY_MM_DD = "yyyy-MM-dd";
    public static final String YYYY_MM_DD_T_HH_MM_SS = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String YYYY_MM_DD_T_HH_MM_SS_ZZZZ = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final String YYYY_MM_DD_T_HH_MM_SS_SSS = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    public static final String HH_MM_SS = "HH:mm:ss";
    public static final String EEE_MM_DD = "EEE, MM.dd";
    public static final String EEE_MM_DD_YY_H_MM_A = "EEE, MM/dd/yy h:mm a";
    public static final String MMMM_DD_YYYY = "MMMM dd, yyyy";
    public static final String C_MMMM_DD_YYYY = "c, MMMM dd, yyyy";
    public static final String EEE_MM_DD_YY = "EEE, MM/dd/yy";
    public static final String EEE_MMM_DD = "EEE, MMM dd";
    public static final String EEE_MM_SLASH_DD = "EEE, MM/dd";
    public static final String MM_DD_H_MM_A = "MM/dd hh:mm a";
    public static final String MM_DD = "MM/dd";
    public static final String EEEE = "EEEE";
    public static final String EEE = "EEE";
    public static final String A = "a";
    public static final String CCC = "ccc";

    /**
     * Maps three-letter English day codes to full English names, and localized short names from
     * resources back to those codes.
     */
    public static class Day {
        public static final String SUN = "SUN";
        public static final String MON = "MON";
        public static final String TUE = "TUE";
        public static final String WED = "WED";
        public static final String THU = "THU";
        public static final String FRI = "FRI";
        public static final String SAT = "SAT";

        /**
         * The switch sends any unrecognized code to Monday; SUN keeps the initial Calendar.SUNDAY.
         * Only DAY_OF_WEEK is set on the shared calendar, so the name does not depend on its
         * stored date, e.g. "TUE" gives "Tuesday".
         */
        @NonNull
        public static String getFullName(String day) {
            int d = Calendar.SUNDAY;
            switch (day) {
                case MON:
                default:
                    d = Calendar.MONDAY;
                    break;
                case TUE:
                    d = Calendar.TUESDAY;
                    break;
                case WED:
                    d = Calendar.WEDNESDAY;
                    break;
                case THU:
                    d = Calendar.THURSDAY;
                    break;
                case FRI:
                    d = Calendar.FRIDAY;
                    break;
                case SAT:
                    d = Calendar.SATURDAY;
                    break;
                case SUN:
                    break;
            }
            Calendar calendar = getCalendar();
            calendar.set(Calendar.DAY_OF_WEEK, d);

            return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
        }

        /**
         * Compares against the localized resource strings in order; a string that matches none is
         * returned unchanged, so codes already in English pass through.
         */
        public static String getDefaultName(String day) {
            if (day.equals(Res.getString(R.string.mon))) {
                day = MON;
            } else if (day.equals(Res.getString(R.string.tues))) {
                day = TUE;
            } else if (day.equals(Res.getString(R.string.wed))) {
                day = WED;
            } else if (day.equals(Res.getString(R.string.thu))) {
                day = THU;
            } else if (day.equals(Res.getString(R.string.fri))) {
                day = FRI;
            } else if (day.equals(Res.getString(R.string.sat))) {
                day = SAT;
            } else if (day.equals(Res.getString(R.string.sun))) {
                day = SUN;
            }

            return day;
        }
    }

    /**
     * Lazily created shared Calendar; getCalendar keeps whatever time the last caller set, so
     * callers call setTime or set fields first.
     */
    private static Calendar calendar;

    /**
     * Cached formatters built on first use by their getters and reused afterwards; each fetch
     * reapplies the default time zone.
     */
    private static SimpleDateFormat dateFormatter;
    private static SimpleDateFormat timeFormatter;
    private static SimpleDateFormat fullDateFormatter;
    private static SimpleDateFormat fullDateMillisFormatter;

    private DateUtils() {
    }

    @NonNull
    public static Calendar getCalendar() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        // Reapplied on every call so a time zone change on the device takes effect on the cached
        // instance.
        calendar.setTimeZone(TimeZone.getDefault());

        return calendar;
    }

    @NonNull
    public static ZoneId getZoneId() {
        return ZoneId.systemDefault();
    }

    /**
     * Splits into whole hours and leftover minutes, dropping seconds; 90 minutes gives hours 1 and
     * minutes 30, so both parts are shown, while 120 minutes shows only the hour part and 45
     * minutes only the minute part.
     */
    public static String humanReadableDuration(@NonNull Duration duration) {
        long hours = duration.toHours();
        duration = duration.minusHours(hours);
        long minutes = duration.toMinutes();

        String h = Res.getString(R.string.hour);
        String min = Res.getString(R.string.minute);

        if (minutes == 0) {
            return String.format("%s" + h, hours);
        } else if (hours == 0) {
            return String.format("%s" + min, minutes);
        } else {
            return String.format("%s" + h + " %s" + min, hours, minutes);
        }
    }

    @NonNull
    public static LocalDate toLocalDate(@NonNull Date date) {
        Instant instant = Instant.ofEpochMilli(date.getTime());
        return instant.atZone(getZoneId()).toLocalDate();
    }

    @NonNull
    public static Date toDate(@NonNull LocalDate date) {
        long epochSeconds = toEpochSeconds(date);
        return new Date(epochSeconds * 1000);
    }

    public static long toEpochSeconds(@NonNull LocalDate date) {
        return date.atStartOfDay(getZoneId()).toEpochSecond();
    }

    @Nullable
    public static String getNextDate(@Nullable String date, @Nullable SimpleDateFormat target) {
        // Sets the default zone on target itself so parsing and formatting use the same zone as
        // the shared calendar.
        getFormatWithTimeZone(target);
        Date d = parseDate(target, date);
        if (d == null) {
            return date;
        }

        Calendar calendar = getCalendar();
        calendar.setTime(d);
        calendar.add(Calendar.DATE, 1);

        return target.format(calendar.getTime());
    }

    @NonNull
    public static DayOfWeek getLocaleFirstWeekDay() {
        boolean isHe = LanguageUtil.isAppLocaleHebrew();

        return isHe ? DayOfWeek.SUNDAY : DayOfWeek.MONDAY;
    }

    public static int getCalendarFirstWeekDay() {
        boolean isHe = LanguageUtil.isAppLocaleHebrew();

        return isHe ? Calendar.SUNDAY : Calendar.MONDAY;
    }

    /**
     * Paired with getLocaleFirstWeekDay so that a week always spans seven days: Sunday to Saturday
     * in Hebrew, Monday to Sunday otherwise.
     */
    @NonNull
    public static DayOfWeek getLastWeekDay() {
        boolean isHe = LanguageUtil.isAppLocaleHebrew();

        return isHe ? DayOfWeek.SATURDAY : DayOfWeek.SUNDAY;
    }

    /**
     * Moves the date to 12:00:00.000 on the same calendar day in the default zone, using the
     * shared calendar.
     */
    public static Date atMidOfDay(Date date) {
        Calendar calendar = getCalendar();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    public static long getNowUTC() {
        // Takes the local wall-clock time and reads it as if it were UTC, so the result is epoch
        // seconds plus the current local offset; in a UTC+2 zone it is 7200 seconds above the true
        // epoch.
        return LocalDateTime.now().toEpochSecond(ZoneOffset.UTC);
    }

    public static long getToday() {
        // Days since the epoch for the current local date in the default zone.
        return LocalDate.now().toEpochDay();
    }

    public static long getEpochHours(LocalDate localDate) {
        // Start of the local day in epoch seconds divided by 3600, using integer division.
        return localDate.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() / 3600;
    }

    /**
     * When both dates fall in the same year the start drops its year, so only the end shows it,
     * e.g. "3 Mar - 10 Apr" followed by the year.
     */
    public static String getRangeDate(LocalDate start, LocalDate end) {
        String startPattern = start.getYear() == end.getYear()? "d MMM": "d MMM yyyy";
        DateTimeFormatter startFormat = DateTimeFormatter.ofPattern(startPattern, LanguageUtil.getAppLocale());
        DateTimeFormatter endFormat = DateTimeFormatter.ofPattern("d MMM yyyy", LanguageUtil.getAppLocale());

        return startFormat.format(start) + " - " + endFormat.format(end);
    }

    /**
     * Steps back to the locale's first week day, or stays on it if the date already is one.
     */
    public static LocalDate getWeekStartDate(LocalDate localDate) {
        DayOfWeek dayOfWeek = getLocaleFirstWeekDay();

        return localDate.with(TemporalAdjusters.previousOrSame(dayOfWeek));
    }

    /**
     * Steps forward to the locale's last week day, or stays on it.
     */
    public static LocalDate getWeekEndDate(LocalDate localDate) {
        DayOfWeek dayOfWeek = DateUtils.getLastWeekDay();

        return localDate.with(TemporalAdjusters.nextOrSame(dayOfWeek));
    }

    public static LocalDate getMonthStartDate(LocalDate localDate) {
        return localDate.with(TemporalAdjusters.firstDayOfMonth());
    }

    public static LocalDate getMonthEndDate(LocalDate localDate) {
        return localDate.with(TemporalAdjusters.lastDayOfMonth());
    }

    @Nullable
    public static String getPreviousDate(@Nullable String date, @Nullable SimpleDateFormat target) {
        getFormatWithTimeZone(target);
        Date d = parseDate(target, date);
        if (d == null) {
            return date;
        }

        Calendar calendar = getCalendar();
        calendar.setTime(d);
        calendar.add(Calendar.DATE, -1);

        return target.format(calendar.getTime());
    }

    /**
     * Positive for dates in the future; TimeUnit truncates toward zero, so 36 hours ahead gives 1
     * and 36 hours ago gives -1.
     */
    public static long differenceDays(Date d1) {
        long diff = d1.getTime() - System.currentTimeMillis();

        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    public static long differenceMillis(Date d1) {
        return d1.getTime() - System.currentTimeMillis();
    }

    /**
     * Each call creates a new formatter in the device locale, while getDefaultFormatter pins
     * English so that month and AM/PM text parse the same on any device.
     */
    public static SimpleDateFormat getFormatter(String pattern) {
        return getFormatWithTimeZone(new SimpleDateFormat(pattern, Locale.getDefault()));
    }

    public static SimpleDateFormat getDefaultFormatter(String pattern) {
        return getFormatWithTimeZone(new SimpleDateFormat(pattern, Locale.ENGLISH));
    }

    /**
     * Cached English MM/dd/yyyy formatter, reused by every caller.
     */
    public static SimpleDateFormat getDateFormatter() {
        if (dateFormatter == null) {
            dateFormatter = new SimpleDateFormat(MM_DD_YYYY, Locale.ENGLISH);
        }

        return getFormatWithTimeZone(dateFormatter);
    }

    /**
     * Unlike the cached getters, this one builds a new instance on each call.
     */
    public static SimpleDateFormat getDateShortFormatter() {
        return getFormatWithTimeZone(new SimpleDateFormat(MM_DD, Locale.ENGLISH));
    }

    public static SimpleDateFormat getTimeFormatter() {
        if (timeFormatter == null) {
            timeFormatter = new SimpleDateFormat(HH_MM_A, Locale.ENGLISH);
        }

        return getFormatWithTimeZone(timeFormatter);
    }

    public static SimpleDateFormat getFullDateFormatter() {
        if (fullDateFormatter == null) {
            fullDateFormatter = new SimpleDateFormat(YYYY_MM_DD_T_HH_MM_SS, Locale.getDefault());
        }

        return getFormatWithTimeZone(fullDateFormatter);
    }

    private static SimpleDateFormat getFullDateMillisFormatter() {
        if (fullDateMillisFormatter == null) {
            fullDateMillisFormatter = new SimpleDateFormat(YYYY_MM_DD_T_HH_MM_SS_SSS, Locale.ENGLISH);
        }

        return getFormatWithTimeZone(fullDateMillisFormatter);
    }

    public static String extractTime(Date date) {
        return formatDate(date, getTimeFormatter());
    }

    public static String formatDate(Date date, SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(date);
    }

    public static Date parseFullDate(String date) {
        return parseDate(getFullDateFormatter(), date);
    }

    public static Date parseFullDateMillis(String date){
        return parseDate(getFullDateMillisFormatter(), date);
    }

    /**
     * Returns null instead of throwing when the text does not match the pattern; the stack trace
     * is printed.
     */
    public static Date parseDate(SimpleDateFormat formatter, String date) {
        Date parsed = null;
        try {
            parsed = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsed;
    }

    /**
     * Falls back to the current time when parsing fails, so callers always receive a Date.
     */
    public static Date parseDateOrNow(SimpleDateFormat formatter, String date) {
        Date parsed;
        try {
            parsed = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            parsed = new Date();
        }

        return parsed;
    }

    /**
     * Parses with one pattern and formats with the other; returns null if parsing fails.
     */
    public static String reformat(String strDate, SimpleDateFormat from, SimpleDateFormat to) {
        String result = null;
        try {
            Date date = from.parse(strDate);
            if (date != null)
                result = to.format(date);
        } catch (ParseException e) {
            L.e(e);
        }
        return result;
    }

    @Nullable
    public static Date toDate(@Nullable String strDate, @NonNull String pattern) {
        return parseDate(getFormatter(pattern), strDate);
    }

    @NonNull
    public static String toString(@NonNull Date date, @NonNull String pattern) {
        return getFormatter(pattern).format(date);
    }

    @NonNull
    public static String getTimeZone() {
        return TimeZone.getDefault()
                .getDisplayName(false, TimeZone.LONG, Locale.ENGLISH);
    }

    /**
     * Current offset of the default zone in minutes, including daylight saving at this instant,
     * e.g. UTC+5:30 gives 330.
     */
    static int getTimeZoneOffset() {
        final Date date = new Date();
        final TimeZone timeZone = TimeZone.getDefault();

        return timeZone.getOffset(date.getTime()) / (1000 * 60);
    }

    /**
     * Compares year, then month, then day of month; only the sign is meaningful, since the value
     * is the difference of the first field that differs and not a count of days. Uses fresh
     * calendars so the shared one is not touched.
     */
    public static int compareDatesWithoutTime(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        int result;
        if (cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR)) {
            result = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
        } else if (cal1.get(Calendar.MONTH) != cal2.get(Calendar.MONTH)) {
            result = cal1.get(Calendar.MONTH) - cal2.get(Calendar.MONTH);
        } else {
            result = cal1.get(Calendar.DAY_OF_MONTH) - cal2.get(Calendar.DAY_OF_MONTH);
        }

        return result;
    }

    /**
     * Elapsed time buckets: under a minute (future dates too, since the offset is negative) gives
     * "now", then minutes, then hours; 150 minutes gives 2 through the plural resource. Returns
     * null at 24 hours or more.
     */
    @Nullable
    public static String getTimeLabel(Date date) {
        long offset = new Date().getTime() - date.getTime();

        if (offset < MILLIS_IN_MINUTE) {
            return Res.getString(R.string.time_label_now);
        } else if (offset >= MILLIS_IN_MINUTE && offset < MILLIS_IN_HOUR) {
            int mins = (int) (offset / MILLIS_IN_MINUTE);

            return "" + mins + " " + Res.getString(R.string.time_label_min_ago);
        } else if (offset >= MILLIS_IN_HOUR && offset < MILLIS_IN_DAY) {
            int hours = (int) (offset / MILLIS_IN_HOUR);
            if (hours == 1) {
                return "" + hours + " " + Res.getString(R.string.time_label_hour_ago);
            } else {
                return Res.getString(R.string.time_label_hours_ago, hours);
            }
        }

        return null;
    }

    public static void removeTime(@NonNull Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Parses a 12-hour English time such as "07:30 PM" into hour 19 and minute 30, then writes
     * them onto the given date. Seconds and milliseconds are kept from the date; returns null if
     * the time does not parse.
     */
    @Nullable
    public static Date getDateFromHours(@NonNull Date date, @NonNull String time) {
        SimpleDateFormat format = getDefaultFormatter("hh:mm a");
        Date parsed = parseDate(format, time);

        if (parsed == null) {
            return null;
        }

        Calendar calendar = getCalendar();
        calendar.setTime(parsed);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);

        return calendar.getTime();
    }

    /**
     * Builds a fixed GMT zone from "H:MM" text: "+05:30" gives 19,800,000 ms. A leading minus also
     * negates the minutes, so "-03:30" gives -12,600,000 ms. Text without a colon gives offset 0.
     */
    public static TimeZone getCustomTimeZone(String offsetString) {
        String[] hoursAndMinute = offsetString.split(":");
        int hours = hoursAndMinute.length > 1 ? Integer.parseInt(hoursAndMinute[0]) : 0;
        int min = hoursAndMinute.length > 1 ? Integer.parseInt(hoursAndMinute[1]) : 0;
        if (hoursAndMinute[0].startsWith("-")) {
            min = -min;
        }

        return new SimpleTimeZone((int) (hours * 60 * MILLIS_IN_MINUTE + min * MILLIS_IN_MINUTE), "GMT");
    }

    /**
     * Raw offset plus daylight saving only if it is in effect now, e.g. 3,600,000 plus 3,600,000
     * in summer.
     */
    public static int getTimeZoneOffsetInMillis() {
        int offset = TimeZone.getDefault().getRawOffset();
        if (TimeZone.getDefault().inDaylightTime(new Date())) {
            offset = offset + TimeZone.getDefault().getDSTSavings();
        }

        return offset;
    }

    /**
     * Raw offsets only, daylight saving is ignored; a UTC+2 target and a UTC-5 source differ by
     * 25,200,000 ms.
     */
    public static int getTimeZoneDiffs(TimeZone to, TimeZone from) {
        return to.getRawOffset() - from.getRawOffset();
    }

    /**
     * Shifts the instant by the default zone's raw offset minus that of the given zone.
     */
    public static Date getDateWithTimeZoneOffset(TimeZone to, Date date) {
        int offset = getTimeZoneDiffs(TimeZone.getDefault(), to);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MILLISECOND, offset);

        return calendar.getTime();
    }

    /**
     * Moves to Monday of the calendar's current week, then adds offset days; 0 gives Monday and 6
     * gives Sunday, named in the device locale.
     */
    public static String getDayName(int offset) {
        Calendar calendar = getCalendar();
        removeTime(calendar);

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.add(Calendar.DAY_OF_WEEK , offset);

        SimpleDateFormat dateFormat = getFormatter(DateUtils.EEEE);

        return dateFormat.format(calendar.getTime());
    }

    /**
     * Changes the passed formatter itself and returns the same instance for chaining.
     */
    private static SimpleDateFormat getFormatWithTimeZone(SimpleDateFormat format) {
        format.setTimeZone(TimeZone.getDefault());
        return format;
    }
}
