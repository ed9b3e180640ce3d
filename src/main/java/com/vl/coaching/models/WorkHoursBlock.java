package com.vl.coaching.models;

import com.google.gson.annotations.SerializedName;

/**
 * One block of the coaches' working hours (WorkHours): a day of the week (0 Sunday to 6 Saturday)
 * and its start and end ("HH:mm", in the working hours' time zone).
 */
public class WorkHoursBlock {
    @SerializedName("Day")
    private int day;
    @SerializedName("StartTime")
    private String startTime;
    @SerializedName("EndTime")
    private String endTime;

    public int getDay() {
        return day;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
