package com.vl.coaching.models;

import com.google.gson.annotations.SerializedName;

/**
 * The tenant's settings of the mood tracker; its texts hold the add screen's title.
 */
public class MoodTrackerSettings extends TrackerSettings {

    @SerializedName("Texts")
    private Texts texts;

    public Texts getTexts() {
        return texts;
    }

    public static class Texts {
        @SerializedName("TitleText")
        private String titleText;

        public String getTitleText() {
            return titleText;
        }
    }
}
