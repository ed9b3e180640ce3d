package com.vl.coaching.models;

/**
 * The tenant's settings of the steps tracker.
 */
public class StepsTrackerSettings extends TrackerSettings {
}
