package com.vl.coaching.models;

/**
 * The time zone of the coaches' working hours (WorkHours); stored and read back as JSON.
 */
public class TimeZoneInfo {
}
