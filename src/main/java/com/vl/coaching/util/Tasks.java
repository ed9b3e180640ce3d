/*
 * Maps integer task type codes to Android resource ids (color, icon, unit string) and to literal
 * "View ..." labels, and pulls a phone number out of a call task's subtitle. Every method is a
 * static switch over the constants in Type, and any code a switch does not list falls to a fixed
 * default resource. The only shared state is the pair of constant tag strings used by the phone
 * parser, which writes its results back into the Task it is given.
 */
package com.vl.coaching.util;

import android.text.TextUtils;

import com.vl.coaching.R;
import com.vl.coaching.models.Task;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Final with a private constructor, so it is only a holder of static helpers and cannot be
 * instantiated or subclassed.
 */
public final class Tasks {

    private Tasks() {
    }

    /**
     * Mutates the task in place: sets phoneNumber and, when a "<phone:...>" tag is found, rewrites
     * SubTitle without it; for any other task type, nothing is touched.
     */
    public static void extractPhoneNumberIfNeeded(Task task) {
        if (task.PlanPhaseTaskLUT != Type.CALL_PHONE_NUMBER) return;

        String subTitle = task.SubTitle;

        // With no usable tag, the whole subtitle (possibly null or empty) becomes the phone number
        // and SubTitle stays unchanged.
        if (TextUtils.isEmpty(subTitle) || (!subTitle.contains(PHONE_NUMBER_START) || !subTitle.contains(PHONE_NUMBER_END))) {
            task.phoneNumber = task.SubTitle;
            return;
        }

        // The number starts right after the tag's prefix; for "Call <phone:555-0100> now",
        // startIndex points at the '5'.
        int startIndex = subTitle.indexOf(PHONE_NUMBER_START) + PHONE_NUMBER_START.length();
        // The first ">" after the tag's start ends the number.
        int endIndex = subTitle.indexOf(PHONE_NUMBER_END, startIndex);
        // Both markers can be present while no ">" follows the prefix, as in "a > b <phone:123";
        // this falls back to the raw subtitle as well.
        if (endIndex < 0) {
            task.phoneNumber = task.SubTitle;
            return;
        }

        // The substring is not trimmed, so "<phone: 555>" yields " 555" with its leading space.
        task.phoneNumber = subTitle.substring(startIndex, endIndex);
        // Every occurrence of the prefix, the number and ">" is removed, not only the tag, and
        // then runs of whitespace collapse to one space: "Call <phone:555-0100> now" becomes "Call
        // now". Leading or trailing spaces are kept.
        task.SubTitle = subTitle.replace(PHONE_NUMBER_START, "").replace(task.phoneNumber, "").replace(PHONE_NUMBER_END, "").replaceAll("\\s+", " ");
    }

    /**
     * Returns a color resource id; several types share one color, and unlisted codes such as
     * GENERAL or READ_ARTICLE get the content tracker color.
     */
    public static int getTaskColor(int type) {
        switch (type) {
            case Type.TRACK_MEDICATION:
                return R.color.medication_tracker_primary;
            // Blood glucose and blood pressure share the same color, as do the two heart-rate
            // types further down.
            case Type.TRACK_BG:
            case Type.TRACK_BP:
                return R.color.platform_blood_glucose_tracker_color;
            case Type.TRACK_BLOOD_OXYGENATION:
                return R.color.platform_blood_oxygenation_tracker_color;
            case Type.SYMPTOM:
                return R.color.platform_symptom_tracker_color;
            case Type.TRACK_FOOD:
                return R.color.platform_food_tracker_color;
            case Type.TRACK_EXERCISE:
                return R.color.platform_exercise_tracker_color;
            case Type.TRACK_BODY_TEMP:
                return R.color.platform_body_temperature_tracker_color;
            case Type.HEART_RATE:
            case Type.TRACK_HR_MANUAL:
                return R.color.platform_blood_glucose_tracker_color;
            case Type.TRACK_MEASUREMENT:
                return R.color.platform_measurement_tracker_color;
            case Type.TRACK_MOOD:
                return R.color.platform_mood_tracker_color;
            case Type.TRACK_SLEEP:
                return R.color.platform_sleep_tracker_color;
            case Type.TRACK_STEPS:
                return R.color.platform_step_tracker_color;
            case Type.TRACK_WEIGHT:
                return R.color.platform_weight_tracker_color;

        }
        return R.color.platform_content_tracker_color;
    }

    /**
     * Returns a literal label rather than a resource id, so these texts are not localized through
     * string resources.
     */
    public static String getTaskDescription(int type) {
        switch (type) {
            case Type.READ_ARTICLE:
                return "View Article";
            case Type.SYMPTOM:
                return "View Symptom";
            case Type.QUIZ:
                return "View Quiz";
            case Type.SURVEY:
                return "View Survey";
            case Type.WATCH_VIDEO:
                return "View Video";
            case Type.VIEW_PHOTO:
                return "View Photo";
            case Type.VIEW_PDF:
                return "View PDF";
            case Type.ANSWER_QUESTION_TASK:
                return "View Question";
            default:
                return "View Interactive media ";
        }
    }

    /**
     * Returns a string resource id naming the tracked unit; only medication, sleep, steps and food
     * have their own, and all others use the default.
     */
    public static int getTaskUnit(int type) {
        switch (type) {
            case Type.TRACK_MEDICATION:
                return R.string.tracker_meds;
            case Type.TRACK_SLEEP:
                return R.string.tracker_sleep;
            case Type.TRACK_STEPS:
                return R.string.tracker_steps;
            case Type.TRACK_FOOD:
                return R.string.tracker_meal;
            default:
                return R.string.tracker_default;
        }
    }

    /**
     * Returns a drawable resource id for the task list; each constant in Type has a case here
     * except TRACK_APPOINTMENT and TRACK_SPO_2, which reach the default.
     */
    public static int getTaskIcon(int type) {
        switch (type) {
            case Type.TRACK_FOOD:
                return R.drawable.ic_apple;
            case Type.TRACK_EXERCISE:
                return R.drawable.ic_task_track_exercise;
            case Type.TRACK_MEASUREMENT:
                return R.drawable.ic_task_track_measurments;
            case Type.TRACK_MEDICATION:
                return R.drawable.ic_task_track_meds;
            case Type.TRACK_BG:
                return R.drawable.ic_task_track_blood_g;
            case Type.TRACK_BP:
                return R.drawable.ic_task_track_blood_bp;
            case Type.TRACK_BLOOD_OXYGENATION:
                return R.drawable.ic_task_track_blood_oxygenation;
            case Type.SYMPTOM:
                return R.drawable.ic_task_symptom;
            case Type.TRACK_MOOD:
                return R.drawable.ic_task_track_mood;
            case Type.TRACK_SLEEP:
                return R.drawable.ic_task_track_sleep;
            case Type.TRACK_STEPS:
                return R.drawable.ic_task_track_steps;
            case Type.TRACK_WEIGHT:
                return R.drawable.ic_task_track_weight;
            case Type.ADD_APPOINTMENT:
                return R.drawable.ic_task_appointment;
            case Type.TAKE_PHOTO:
                return R.drawable.ic_task_add_photo;
            case Type.WATCH_VIDEO:
                return R.drawable.ic_task_video;
            case Type.READ_ARTICLE:
                return R.drawable.ic_task_articles;
            case Type.QUIZ:
                return R.drawable.ic_task_quiz;
            case Type.SURVEY:
                return R.drawable.ic_task_survey;
            case Type.VISIT_LINK:
                return R.drawable.ic_tsk_link;
            case Type.CALL_PHONE_NUMBER:
                return R.drawable.ic_task_phone;
            case Type.VIEW_ATTACHMENT:
                return R.drawable.ic_task_attachment;
            case Type.HEART_RATE:
            case Type.TRACK_HR_MANUAL:
                return R.drawable.ic_task_heart_rate;
            case Type.ANSWER_QUESTION_TASK:
                return R.drawable.ic_task_question;
            case Type.VIEW_PHOTO:
                return R.drawable.ic_task_photo;
            case Type.VIEW_PDF:
                return R.drawable.ic_task_pdf;
            case Type.TRACK_BODY_TEMP:
                return R.drawable.ic_task_track_temperature;
            case Type.GENERAL:
                return R.drawable.ic_task_to_do;
            default:
                return R.drawable.interactive_mdeia;
        }
    }

    /**
     * Source retention means the annotation is dropped at compile time; its fields are
     * compile-time int constants that are inlined at each use, which is what lets them serve as
     * case labels.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        /**
         * Values are not in declaration order and skip 23; they must stay distinct, since two
         * equal constants in one switch would be a duplicate case label and fail to compile.
         */
        int TRACK_FOOD = 1;
        int TRACK_EXERCISE = 2;
        int TRACK_WEIGHT = 3;
        int TRACK_MEASUREMENT = 4;
        int TRACK_SLEEP = 5;
        int TRACK_STEPS = 6;
        int TRACK_MOOD = 7;
        int READ_ARTICLE = 8;
        int WATCH_VIDEO = 9;
        int VISIT_LINK = 10;
        int VIEW_ATTACHMENT = 11;
        int QUIZ = 12;
        int CALL_PHONE_NUMBER = 13;
        int TAKE_PHOTO = 14;
        int GENERAL = 15;
        int TRACK_MEDICATION = 16;
        int TRACK_BG = 17;
        int TRACK_BP = 22;
        int TRACK_BLOOD_OXYGENATION = 30;
        int SYMPTOM = 25;
        int SURVEY = 21;
        int VIEW_PHOTO = 19;
        int VIEW_PDF = 18;
        int ADD_APPOINTMENT = 28;
        int TRACK_APPOINTMENT = 20;
        int TRACK_SPO_2 = 26;
        int HEART_RATE = 27;
        int TRACK_HR_MANUAL = 31;
        int TRACK_BODY_TEMP = 29;
        int ANSWER_QUESTION_TASK = 24;
    }

    /**
     * Groups types into broader media icons: attachments, articles and PDFs share one, and quiz,
     * survey and question tasks share another.
     */
    public static int getMediaIcon(int type) {
        switch (type) {
            case Type.WATCH_VIDEO:
                return R.drawable.ic_education_video;
            case Type.VIEW_ATTACHMENT:
            case Type.READ_ARTICLE:
            case Type.VIEW_PDF:
                return R.drawable.ic_education_article;
            case Type.VISIT_LINK:
                return R.drawable.ic_education_link;
            case Type.VIEW_PHOTO:
                return R.drawable.ic_education_photo;
            case Type.QUIZ:
            case Type.SURVEY:
            case Type.ANSWER_QUESTION_TASK:
                return R.drawable.ic_education_quiz;
            default:
                return R.drawable.ic_education_interaction;
        }
    }

    // Mood lookup ids as sent by the server.
    public static int getMoodIcon(int lookup) {
        // Unknown ids fall to the happy icon. Placing default before case 7 does not change
        // matching, because Java checks every case label first, so 7 still returns the depressed
        // icon.
        switch (lookup) {
            case 102:
                return R.drawable.ic_home_screen_mood_sad;
            case 105:
                return R.drawable.ic_home_screen_mood_angry;
            case 103:
                return R.drawable.ic_home_screen_mood_okay;
            case 9:
                return R.drawable.ic_home_screen_mood_worried;
            case 6:
                return R.drawable.ic_home_screen_mood_stressed;
            case 104:
                return R.drawable.ic_home_screen_mood_relaxed;
            case 8:
                return R.drawable.ic_home_screen_mood_tired;
            default:
                return R.drawable.ic_home_screen_mood_happy;
            case 7:
                return R.drawable.ic_home_screen_mood_depressed;
        }
    }

    /**
     * Start and end markers of the inline phone tag parsed by extractPhoneNumberIfNeeded; since
     * the end marker is a lone ">", any other ">" in a subtitle is also stripped there.
     */
    private static final String PHONE_NUMBER_START = "<phone:";
    private static final String PHONE_NUMBER_END = ">";
}
