/*
 * Holds the coaches' working-hours settings. Gson fills it from the JSON keys in each
 * @SerializedName, or the constructor sets them directly. There are no setters, so after
 * construction an instance changes only through the list it shares: the constructor keeps the
 * given list, and getWorkingHours returns that same list.
 */
package com.vl.coaching.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The coaches' working hours, and the messages shown outside them.
 */
public class WorkHours {

    @SerializedName("OffHoursMessageTemplate")
    private String offHoursMessageTemplate;
    @SerializedName("OffHoursMessageTemplateAllDay")
    private String offHoursMessageTemplateAllDay;
    @SerializedName("EnableWorkHours")
    private boolean enableWorkHours;
    @SerializedName("WorkingHours")
    private List<WorkHoursBlock> workingHours;
    @SerializedName("TimeZoneName")
    private String timeZoneName;
    @SerializedName("TimeZoneInfo")
    private TimeZoneInfo timeZoneInfo;

    public WorkHours(String offHoursMessageTemplate, String offHoursMessageTemplateAllDay, boolean enableWorkHours,
                     List<WorkHoursBlock> workingHours, String timeZoneName, TimeZoneInfo timeZoneInfo) {
        this.offHoursMessageTemplate = offHoursMessageTemplate;
        this.offHoursMessageTemplateAllDay = offHoursMessageTemplateAllDay;
        this.enableWorkHours = enableWorkHours;
        this.workingHours = workingHours;
        this.timeZoneName = timeZoneName;
        this.timeZoneInfo = timeZoneInfo;
    }

    public String getOffHoursMessageTemplate() {
        return offHoursMessageTemplate;
    }

    public String getOffHoursMessageTemplateAllDay() {
        return offHoursMessageTemplateAllDay;
    }

    /**
     * Named get rather than is. When the JSON has no EnableWorkHours key, the field stays at its
     * default of false.
     */
    public boolean getEnableWorkHours() {
        return enableWorkHours;
    }

    /**
     * This is null when the JSON has no WorkingHours key.
     */
    public List<WorkHoursBlock> getWorkingHours() {
        return workingHours;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }

    public TimeZoneInfo getTimeZoneInfo() {
        return timeZoneInfo;
    }
}
