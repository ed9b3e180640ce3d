package com.ellator.core.resources;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.ellator.core.CoreApp;
import com.ellator.core.R;
import com.ellator.core.preferences.SharedPrefs;
import com.ellator.core.utils.Res;
import com.ellator.core.resources.server.RemoteResourceModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The tenant's display resources (screens and trackers) from the server, kept in the preferences
 * store so that they outlive the process.
 */
public class RemoteResourceProvider {
    private static final String KEY = "REMOTE_RESOURCES";

    private List<RemoteResourceModel> resources;

    public synchronized void saveResources(List<RemoteResourceModel> appScreens, List<RemoteResourceModel> trackers) {
        List<RemoteResourceModel> all = new ArrayList<>();
        if (appScreens != null) {
            all.addAll(appScreens);
        }
        if (trackers != null) {
            all.addAll(trackers);
        }
        resources = all;
        SharedPrefs.putString(KEY, CoreApp.getGson().toJson(all));
    }

    /**
     * The colour under key of the resource with this identifier, or null when there is none or it
     * isn't a colour.
     */
    @Nullable
    public Integer colorByKey(String identifier, String key) {
        RemoteResourceModel resource = find(identifier);
        return parseColor(resource == null ? null : resource.getColors().get(key));
    }

    /** The tracker's texts and colours, or null when the tenant gives none for it. */
    @Nullable
    public TrackerResource loadTrackerResource(String identifier) {
        RemoteResourceModel resource = find(identifier);
        return resource == null ? null : new TrackerResource(resource);
    }

    /** The screen's colours, or null when the tenant gives none for it. */
    @Nullable
    public ScreenResources loadScreenResource(String identifier) {
        RemoteResourceModel resource = find(identifier);
        return resource == null ? null : new ScreenResources(resource);
    }

    /** The tenant's brand colour ("PrimaryBrandColor" of the first resource that gives one), else the platform's. */
    public synchronized Integer brandColor() {
        find("");
        for (RemoteResourceModel resource : resources) {
            Integer color = parseColor(resource.getColors().get("PrimaryBrandColor"));
            if (color != null) {
                return color;
            }
        }
        return Res.getColor(R.color.platform_content_tracker_color);
    }

    @Nullable
    static Integer parseColor(String color) {
        if (color == null || color.isEmpty()) {
            return null;
        }
        try {
            return Color.parseColor(color.charAt(0) == '#' ? color : '#' + color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }


    private synchronized RemoteResourceModel find(String identifier) {
        if (resources == null) {
            String json = SharedPrefs.get().getString(KEY, null);
            resources = json == null ? new ArrayList<>()
                    : CoreApp.getGson().fromJson(json, new TypeToken<List<RemoteResourceModel>>() {
            }.getType());
        }
        for (RemoteResourceModel resource : resources) {
            if (identifier.equalsIgnoreCase(resource.getIdentifier())) {
                return resource;
            }
        }
        return null;
    }

    /** The colour under key of the resource with this identifier, else the default colour. */
    public Integer colorByKey(String identifier, String key, int defaultColor) {
        Integer color = colorByKey(identifier, key);
        return color == null ? defaultColor : color;
    }
}
