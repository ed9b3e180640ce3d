package com.vl.coaching.tracker;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.google.gson.annotations.SerializedName;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.models.CodeValuePair;
import com.vl.coaching.models.info.Exercise;
import com.vl.coaching.models.logs.ExerciseLog;
import com.vl.coaching.util.Prefs;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The trackers' fixed look-up lists, read once from res/raw/trackers_info.json: the medication forms,
 * frequencies (2 daily, 3 weekly, other codes as needed) and dosage units; the personal settings'
 * activity levels and daily calorie goals; the exercises that an exercise log can name (with the
 * user's recent ones, kept in Prefs).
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
    @SerializedName("Exercise")
    private List<Exercise> exercises;

    private static final String RECENT_EXERCISES = "RECENT_EXERCISES";
    private static final int MAX_RECENT_EXERCISES = 5;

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

    public List<Exercise> getExercises() {
        return exercises;
    }

    /** The picture of a chosen exercise (one for every type: the app has no art of each exercise). */
    @DrawableRes
    public static int getSelectedExerciseIconForType(int exerciseLUTId) {
        return R.drawable.ic_task_track_exercise;
    }

    /** The look-up ids of the exercises that the user logged last, the latest first. */
    public static List<Long> getRecentExercises() {
        List<Long> recent = new ArrayList<>();
        for (String id : TextUtils.split(Prefs.getString(RECENT_EXERCISES, ""), ",")) {
            recent.add(Long.parseLong(id));
        }
        return recent;
    }

    /** Puts the logged exercise first among the recent ones (a log that names none changes nothing). */
    public static void addToRecentExercises(ExerciseLog log) {
        if (log == null || log.getActivityLUT() == 0) {
            return;
        }
        List<Long> recent = getRecentExercises();
        recent.remove(log.getActivityLUT());
        recent.add(0, log.getActivityLUT());
        Prefs.putString(RECENT_EXERCISES, TextUtils.join(",", recent.subList(0, Math.min(recent.size(), MAX_RECENT_EXERCISES))));
    }
}
