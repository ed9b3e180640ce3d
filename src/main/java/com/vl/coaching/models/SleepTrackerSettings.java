package com.vl.coaching.models;

/**
 * The tenant's settings of the sleep tracker.
 */
public class SleepTrackerSettings extends TrackerSettings {
}
