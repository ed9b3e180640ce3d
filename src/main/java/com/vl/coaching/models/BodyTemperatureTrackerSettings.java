package com.vl.coaching.models;

/**
 * The tenant's settings of the body-temperature tracker.
 */
public class BodyTemperatureTrackerSettings extends TrackerSettings {
}
