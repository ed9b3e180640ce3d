package com.vl.coaching.models

import com.google.gson.annotations.SerializedName

/**
 * The tenant's per-tracker settings, read from the "DisplayResourcesNew" part of the tenant settings.
 */
class DisplayResourcesNew(@SerializedName("Trackers") val trackers: List<TrackerSettings> = emptyList())
