package com.vl.coaching.models;

/**
 * The tenant's settings of the medication tracker.
 */
public class MedicationTrackerSettings extends TrackerSettings {
}
