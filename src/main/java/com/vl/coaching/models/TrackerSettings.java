package com.vl.coaching.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

/**
 * The tenant's settings of one tracker (DisplayResourcesNew); Prefs stores each under its class name.
 * The server's list ("Trackers", the same entries that hold the trackers' texts and colours) names
 * each tracker by its "Identifier" (e.g. "MoodTracker"), and its settings class is the identifier
 * with "Settings" (MoodTrackerSettings): each entry is read as that class, so that
 * Prefs.getTrackerSettings(MoodTrackerSettings.class) finds it; entries of other trackers are null.
 * A tracker with an "ExternalTrackerUrl" is kept outside the app (TrackerActivity.openExternalTracker
 * opens that address instead of the tracker's screens).
 */
@JsonAdapter(TrackerSettings.ByIdentifier.class)
public class TrackerSettings {

    @SerializedName("Identifier")
    private String identifier;

    @SerializedName("ExternalTrackerUrl")
    private String externalTrackerUrl;

    public String getIdentifier() {
        return identifier;
    }

    public String getExternalTrackerUrl() {
        return externalTrackerUrl;
    }

    static class ByIdentifier implements JsonDeserializer<TrackerSettings> {
        @Override
        public TrackerSettings deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonElement identifier = json.getAsJsonObject().get("Identifier");
            if (identifier == null || identifier.isJsonNull()) {
                return null;
            }
            try {
                Class<?> settingsClass = Class.forName(TrackerSettings.class.getPackage().getName() + "."
                        + identifier.getAsString() + "Settings");
                return TrackerSettings.class.isAssignableFrom(settingsClass) && settingsClass != TrackerSettings.class
                        ? context.deserialize(json, settingsClass) : null;
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
    }
}
