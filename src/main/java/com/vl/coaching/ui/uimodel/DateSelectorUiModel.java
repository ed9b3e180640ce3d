package com.vl.coaching.ui.uimodel;

import com.vl.coaching.util.DateUtils;

import org.threeten.bp.LocalDate;

/**
 * The dates a graph shows: the calendar day, week, month or three months (by the period) around
 * the day the user went to, today at first. The range may run past today; the graph's data ends
 * today. Who listens hears each change of the range.
 */
public class DateSelectorUiModel {

    public interface DateSelectorListener {
        void onDatesSelected(LocalDate startDate, LocalDate endDate, LocalDate maxEndDate);
    }

    private String period;
    private LocalDate userSelectedDate = LocalDate.now();
    private DateSelectorListener listener;

    public DateSelectorUiModel(String period) {
        this.period = period;
    }

    public LocalDate getUserSelectedDate() {
        return userSelectedDate;
    }

    public LocalDate getStartDate() {
        switch (period) {
            case "Week":
                return DateUtils.getWeekStartDate(userSelectedDate);
            case "Month":
                return DateUtils.getMonthStartDate(userSelectedDate);
            case "Quarter":
                return DateUtils.getMonthStartDate(userSelectedDate.minusMonths(2));
            default:
                return userSelectedDate;
        }
    }

    /** The last day of the range, today or later for the current range. */
    public LocalDate getRangeMaxDate() {
        switch (period) {
            case "Week":
                return DateUtils.getWeekEndDate(userSelectedDate);
            case "Month":
            case "Quarter":
                return DateUtils.getMonthEndDate(userSelectedDate);
            default:
                return userSelectedDate;
        }
    }

    /** The last day with data: the range's last day, or today. */
    public LocalDate getEndDate() {
        LocalDate today = LocalDate.now();
        return getRangeMaxDate().isAfter(today) ? today : getRangeMaxDate();
    }

    /** True when the whole range lies before today. */
    public boolean isPastSelection() {
        return getRangeMaxDate().isBefore(LocalDate.now());
    }

    public void setListener(DateSelectorListener listener) {
        this.listener = listener;
    }

    /** Shows the same day's range of another period. */
    public void setPeriod(String period) {
        this.period = period;
        notifyListener();
    }

    /** Goes one range back (-1) or forward (1), never past today. */
    public void move(int direction) {
        LocalDate date;
        switch (period) {
            case "Week":
                date = userSelectedDate.plusWeeks(direction);
                break;
            case "Month":
                date = userSelectedDate.plusMonths(direction);
                break;
            case "Quarter":
                date = userSelectedDate.plusMonths(3L * direction);
                break;
            default:
                date = userSelectedDate.plusDays(direction);
        }
        LocalDate today = LocalDate.now();
        userSelectedDate = date.isAfter(today) ? today : date;
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onDatesSelected(getStartDate(), getEndDate(), getRangeMaxDate());
        }
    }
}
