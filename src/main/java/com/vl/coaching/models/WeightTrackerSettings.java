package com.vl.coaching.models;

/**
 * The tenant's settings of the weight tracker.
 */
public class WeightTrackerSettings extends TrackerSettings {
}
