package com.vl.coaching.models;

/**
 * The tenant's settings of the blood pressure tracker.
 */
public class BloodPressureTrackerSettings extends TrackerSettings {
}
