package com.vl.coaching.models;

/**
 * The tenant's settings of the blood glucose tracker.
 */
public class BloodGlucoseTrackerSettings extends TrackerSettings {
}
