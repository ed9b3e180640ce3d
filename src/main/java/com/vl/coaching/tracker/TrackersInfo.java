package com.vl.coaching.tracker;

import com.google.gson.annotations.SerializedName;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.models.CodeValuePair;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The trackers' fixed look-up lists, read once from res/raw/trackers_info.json: the medication forms,
 * frequencies (2 daily, 3 weekly, other codes as needed) and dosage units; the personal settings'
 * activity levels and daily calorie goals.
 */
public final class TrackersInfo {

    private static TrackersInfo instance;

    @SerializedName("Form")
    private List<CodeValuePair> formList;
    @SerializedName("Frequency")
    private List<CodeValuePair> frequencyList;
    @SerializedName("Dosage")
    private List<CodeValuePair> dosageList;
    @SerializedName("ActivityLevel")
    private List<CodeValuePair> activityLevels;
    @SerializedName("CalorieGoal")
    private List<CodeValuePair> calorieGoals;

    public static TrackersInfo get() {
        if (instance == null) {
            synchronized (TrackersInfo.class) {
                if (instance == null) {
                    try (Reader reader = new InputStreamReader(App.get().getResources().openRawResource(R.raw.trackers_info),
                            StandardCharsets.UTF_8)) {
                        instance = App.getGson().fromJson(reader, TrackersInfo.class);
                    } catch (java.io.IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return instance;
    }

    public List<CodeValuePair> getFormList() {
        return formList;
    }

    public List<CodeValuePair> getFrequencyList() {
        return frequencyList;
    }

    public List<CodeValuePair> getDosageList() {
        return dosageList;
    }

    public List<CodeValuePair> getActivityLevels() {
        return activityLevels;
    }

    public List<CodeValuePair> getCalorieGoals() {
        return calorieGoals;
    }
}
