/*
 * Maps an integer tracker type to what the app needs to show that tracker: a resource key, a
 * colour, a title string resource and the screen that opens it. trackerResIdentifier feeds
 * getTrackerColor, which asks the tenant resource provider for a "TrackerMainColor" under that key
 * before falling back to built-in colours. Each lookup is its own switch over the same type
 * numbers, but the covered sets differ, so a type with its own title may still share a colour or
 * open no screen. Nothing is stored; every member is static.
 */
package com.vl.coaching.tracker;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.tracker.bloodGlucose.BGTrackerActivity;
import com.vl.coaching.tracker.bloodOxygenation.BloodOxygenationTrackerActivity;
import com.vl.coaching.tracker.bloodPressure.BPTrackerActivity;
import com.vl.coaching.tracker.bodyTemperature.BodyTempTrackerActivity;
import com.vl.coaching.tracker.exercise.ExerciseTrackerActivity;
import com.vl.coaching.tracker.food.FoodTrackerActivity;
import com.vl.coaching.tracker.heartRate.HeartRateTrackerActivity;
import com.vl.coaching.tracker.measurement.MeasurementsTrackerActivity;
import com.vl.coaching.tracker.mood.MoodTrackerActivity;
import com.vl.coaching.tracker.sleep.SleepTrackerActivity;
import com.vl.coaching.tracker.step.StepTrackerActivity;
import com.vl.coaching.tracker.weight.WeightTrackerActivity;
import com.vl.coaching.util.Res;

/**
 * The trackers by their type ids (3 weight, 7 mood, 17 blood glucose, 22 blood pressure, ...): the
 * identifier of their tenant resources and settings ("WeightTracker": WeightTrackerSettings), their
 * colour and name, and the screen that opens each.
 */
public final class Trackers {

    /** The trackers that keep a history of logs (My logs lists those the tenant enables). */
    public static final int[] WITH_HISTORY = {3, 22, 17, 7, 6, 2, 29, 5, 30, 1};

    /**
     * Only static lookups live here, so no instance is ever made.
     */
    private Trackers() {
    }

    /**
     * Known types get a fixed name and any other number gets "Tracker" plus the number, so 12
     * gives "Tracker12" and the result is never null; getTrackerColor uses it as the tenant
     * resource key.
     */
    public static String trackerResIdentifier(int trackerType) {
        switch (trackerType) {
            case 1:
                return "FoodTracker";
            case 2:
                return "ExerciseTracker";
            case 3:
                return "WeightTracker";
            case 4:
                return "MeasurementTracker";
            case 5:
                return "SleepTracker";
            case 6:
                return "StepsTracker";
            case 7:
                return "MoodTracker";
            case 16:
                return "MedicationTracker";
            case 17:
                return "BloodGlucoseTracker";
            case 22:
                return "BloodPressureTracker";
            case 27:
                return "HeartRateTracker";
            case 29:
                return "BodyTemperatureTracker";
            case 30:
                return "BloodOxygenationTracker";
            case 31:
                return "HeartRateManualTracker";
            default:
                return "Tracker" + trackerType;
        }
    }

    /** The tenant's main colour of the tracker, else the app's. */
    @ColorInt
    public static int getTrackerColor(int trackerType) {
        // A non-null tenant colour wins for every type, unknown numbers included, because the key
        // from trackerResIdentifier always exists; the switch below runs only when the tenant
        // defines no main colour.
        Integer color = App.get().resourceProvider().colorByKey(trackerResIdentifier(trackerType), "TrackerMainColor");
        if (color != null) {
            return color;
        }
        switch (trackerType) {
            case 3:
                return Res.getColor(R.color.platform_weight_tracker_color);
            case 7:
                return Res.getColor(R.color.platform_mood_tracker_color);
            case 1:
                return Res.getColor(R.color.platform_food_tracker_color);
            case 2:
                return Res.getColor(R.color.platform_exercise_tracker_color);
            case 4:
                return Res.getColor(R.color.platform_measurement_tracker_color);
            case 5:
                return Res.getColor(R.color.platform_sleep_tracker_color);
            case 6:
                return Res.getColor(R.color.platform_step_tracker_color);
            case 29:
                return Res.getColor(R.color.platform_body_temperature_tracker_color);
            case 30:
                return Res.getColor(R.color.platform_blood_oxygenation_tracker_color);
            // The default branch serves 17 and also 22, 16, 27, 31 and any unlisted number, so all
            // of them share the blood-glucose colour.
            default:
                return Res.getColor(R.color.platform_blood_glucose_tracker_color);
        }
    }

    /**
     * Returns a string resource id, not text, so callers resolve it with getString; 22 and every
     * type without its own case, such as 4, 16, 27 or 31, get the blood-pressure logs title from
     * the default branch.
     */
    @StringRes
    public static int getTrackerName(int trackerType) {
        switch (trackerType) {
            case 3:
                return R.string.weight_tracker_title;
            case 7:
                return R.string.mood_tracker_title;
            case 17:
                return R.string.title_bg_logs;
            case 1:
                return R.string.food_tracker_title;
            case 2:
                return R.string.exercise_tracker_title;
            case 5:
                return R.string.sleep_tracker_title;
            case 6:
                return R.string.step_tracker_title;
            case 29:
                return R.string.temperature;
            case 30:
                return R.string.blood_oxygenation_tracker_title;
            default:
                return R.string.title_bp_logs;
        }
    }

    /** Opens the tracker on its add screen (addLog) or on its history. */
    public static void openTracker(Context context, int trackerType, boolean addLog) {
        // Each case delegates to that screen's static open, which can hand off to an external
        // tracker first. Types with no case, such as 16, 27 or an unknown number, fall through and
        // open nothing, without any error. Type 31 opens the heart-rate screen.
        switch (trackerType) {
            case 3:
                WeightTrackerActivity.open(context, addLog);
                break;
            case 7:
                MoodTrackerActivity.open(context, addLog);
                break;
            case 17:
                BGTrackerActivity.open(context, addLog);
                break;
            case 22:
                BPTrackerActivity.open(context, addLog);
                break;
            case 1:
                FoodTrackerActivity.open(context, addLog);
                break;
            case 2:
                ExerciseTrackerActivity.open(context, addLog);
                break;
            case 4:
                MeasurementsTrackerActivity.open(context, addLog);
                break;
            case 5:
                SleepTrackerActivity.open(context, addLog);
                break;
            case 6:
                StepTrackerActivity.open(context, addLog);
                break;
            case 29:
                // The Kotlin activity declares open in its companion object without a static
                // marker, so Java has to reach it through Companion.
                BodyTempTrackerActivity.Companion.open(context, addLog);
                break;
            case 30:
                BloodOxygenationTrackerActivity.open(context, addLog);
                break;
            case 31:
                HeartRateTrackerActivity.open(context, addLog);
                break;
        }
    }
}
