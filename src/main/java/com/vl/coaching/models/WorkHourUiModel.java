package com.vl.coaching.models;

import java.util.Date;

/**
 * The next working hours: when they start and whether that is today.
 */
public class WorkHourUiModel {
    private final Date start;
    private final boolean today;

    public WorkHourUiModel(Date start, boolean today) {
        this.start = start;
        this.today = today;
    }

    public Date getStart() {
        return start;
    }

    public boolean isToday() {
        return today;
    }

    @Override
    public String toString() {
        return "WorkHourUiModel{start=" + start + ", today=" + today + '}';
    }
}
