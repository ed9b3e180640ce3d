package com.vl.coaching.models;

/**
 * The tenant's settings of one tracker (DisplayResourcesNew); Prefs stores each under its class name.
 */
public class TrackerSettings {
}
