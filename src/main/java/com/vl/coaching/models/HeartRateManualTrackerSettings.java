package com.vl.coaching.models;

/**
 * The tenant's settings of the heart rate manual tracker.
 */
public class HeartRateManualTrackerSettings extends TrackerSettings {
}
