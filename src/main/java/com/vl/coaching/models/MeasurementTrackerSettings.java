package com.vl.coaching.models;

/**
 * The tenant's settings of the measurement tracker.
 */
public class MeasurementTrackerSettings extends TrackerSettings {
}
