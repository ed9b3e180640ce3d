package com.vl.coaching.models;

/**
 * The tenant's settings of the blood-oxygen tracker.
 */
public class BloodOxygenationTrackerSettings extends TrackerSettings {
}
