package com.vl.coaching.models

import com.google.gson.annotations.SerializedName

/**
 * The tenant's per-tracker settings, read from the "DisplayResourcesNew" part of the tenant settings.
 */
class DisplayResourcesNew(@SerializedName("Trackers") val trackers: List<TrackerSettings> = emptyList())

/** The stored settings of the tracker whose settings class is T, or null when the tenant gives none. */
inline fun <reified T : TrackerSettings> getSettings(): T? = com.vl.coaching.util.Prefs.getTrackerSettings(T::class.java)

/** The name of a mood (Mood's codes). */
fun getMoodTitle(moodType: Int): String = com.vl.coaching.util.Res.getString(com.ellator.core.models.Mood.getTitleResId(moodType))
