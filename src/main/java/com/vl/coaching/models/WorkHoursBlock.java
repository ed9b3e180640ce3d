package com.vl.coaching.models;

/**
 * One block of the coaches' working hours (WorkHours); stored and read back as JSON.
 */
public class WorkHoursBlock {
}
