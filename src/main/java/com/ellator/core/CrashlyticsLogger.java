/*
 * Static helpers that write log lines and key values to Crashlytics, each call on its own new
 * thread so callers return at once. Because every call gets a separate thread, writes from
 * different calls can land in any order. LoggerTags provides the tags and keys, and LoggerEvents
 * provides lifecycle event names for logActivity.
 */
package com.ellator.core;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;

public final class CrashlyticsLogger {

    private CrashlyticsLogger() {
    }

    /**
     * Prefixes the activity's simple class name, so a resume event is logged as "MainActivity:
     * ON_RESUME" under the ACTIVITY tag.
     */
    public static void logActivity(Activity activity, String event) {
        String activityName = activity.getClass().getSimpleName();
        String log = activityName + ": " + event;
        log(LoggerTags.ACTIVITY, log);
    }

    public static void logMessenger(String message) {
        log(LoggerTags.MESSENGER, message);
    }

    public static void log(String tag, String msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Crashlytics.log(1, tag, msg);
            }
        }).start();
    }

    /**
     * All three keys are set in order on one shared thread, so they arrive together.
     */
    public static void logInitials(final String environment,
                                   final String baseUrl,
                                   final String tenant) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                logString(LoggerTags.ENVIRONMENT, environment);
                logString(LoggerTags.BASE_URL, baseUrl);
                logString(LoggerTags.TENANT, tenant);
            }
        }).start();
    }

    /**
     * The tenant alone (the home screen's call), set on a background thread like the three keys above.
     */
    public static void logInitials(final String tenant) {
        new Thread(() -> logString(LoggerTags.TENANT, tenant)).start();
    }

    /**
     * Runs on the caller's thread; both logInitials overloads call it only from their background
     * threads.
     */
    private static void logString(String key, String string) {
        Crashlytics.setString(key, string);
    }

    public static class LoggerTags {
        public static final String MESSENGER = "MESSENGER";
        public static final String ACTIVITY = "ACTIVITY";
        public static final String FRAGMENT = "FRAGMENT";
        public static final String REQUEST = "REQUEST";
        public static final String ENVIRONMENT = "ENVIRONMENT";
        public static final String BASE_URL = "BASE_URL";
        public static final String TENANT = "TENANT";
    }

    public static class LoggerEvents {
        public static final String ON_CREATE = "ON_CREATE";
        public static final String ON_START = "ON_START";
        public static final String ON_RESUME = "ON_RESUME";
        public static final String ON_PAUSE = "ON_PAUSE";
        public static final String ON_STOP = "ON_STOP";
        public static final String ON_DESTROY = "ON_DESTROY";
        public static final String ON_RESTART = "ON_RESTART";
        public static final String ON_SAVE = "ON_SAVE";
        public static final String ON_FREEZE = "ON_FREEZE";
    }
}
