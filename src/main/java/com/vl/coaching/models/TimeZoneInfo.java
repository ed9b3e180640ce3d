package com.vl.coaching.models;

import com.google.gson.annotations.SerializedName;

/**
 * The time zone of the coaches' working hours (WorkHours): its offset from UTC ("-05:00:00").
 */
public class TimeZoneInfo {
    @SerializedName("BaseUtcOffset")
    private String baseUtcOffset;

    public String getBaseUtcOffset() {
        return baseUtcOffset;
    }
}
