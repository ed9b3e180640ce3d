package com.vl.coaching.models;

/**
 * The tenant's settings of the food tracker.
 */
public class FoodTrackerSettings extends TrackerSettings {
}
