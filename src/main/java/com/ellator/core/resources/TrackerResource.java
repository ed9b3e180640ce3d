package com.ellator.core.resources;

import android.graphics.Color;

import com.ellator.core.resources.server.RemoteResourceModel;

/**
 * The tenant's texts and colours of one tracker (RemoteResourceProvider.loadTrackerResource): its
 * main colour ("TrackerMainColor"), the colour of text on it ("TrackerFont") and its texts by key.
 */
public class TrackerResource {

    private final RemoteResourceModel model;

    TrackerResource(RemoteResourceModel model) {
        this.model = model;
    }

    /** The main colour; dark grey when the tenant gives none. */
    public int mainColor() {
        return color("TrackerMainColor", Color.DKGRAY);
    }

    /** The colour of text and icons on the main colour; white when the tenant gives none. */
    public int fontColor() {
        return color("TrackerFont", Color.WHITE);
    }

    /** The text under the key, or null. */
    public String textByKey(String key) {
        return model.getTexts().get(key);
    }

    private int color(String key, int fallback) {
        Integer color = RemoteResourceProvider.parseColor(model.getColors().get(key));
        return color == null ? fallback : color;
    }
}
