package com.vl.coaching.ui.view;

/**
 * A row of a chart popup: the reading (e.g. "80.5 kg"), its time and an optional icon (0: none).
 */
public class GeneralPopupEntryUiModel {

    private final String value;
    private final String time;
    private final int icon;

    public GeneralPopupEntryUiModel(String value, String time) {
        this(value, time, 0);
    }

    public GeneralPopupEntryUiModel(String value, String time, int icon) {
        this.value = value;
        this.time = time;
        this.icon = icon;
    }

    public String getValue() {
        return value;
    }

    public String getTime() {
        return time;
    }

    public int getIcon() {
        return icon;
    }
}
