package com.vl.coaching.models;

/**
 * The tenant's settings of the exercise tracker.
 */
public class ExerciseTrackerSettings extends TrackerSettings {
}
