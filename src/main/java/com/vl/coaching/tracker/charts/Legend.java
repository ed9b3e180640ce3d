package com.vl.coaching.tracker.charts;

/**
 * A series of a tracker's chart: the key of its values, its title and line icon, and whether it is
 * the main series (the others are drawn dashed, with hollow circles).
 */
public class Legend {

    private final String key;
    private final int titleResId;
    private final int iconResId;
    private final boolean primary;

    public Legend(String key, int titleResId, int iconResId, boolean primary) {
        this.key = key;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.primary = primary;
    }

    public String getKey() {
        return key;
    }

    public boolean isPrimary() {
        return primary;
    }
}
