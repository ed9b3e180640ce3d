// Stand-in for Fabric Crashlytics (com.crashlytics.sdk.android:crashlytics is not served): only the members
// that the app calls. Breadcrumbs, keys, the user and non-fatal exceptions go to Android's log (tag
// "Crashlytics" for all but breadcrumbs that name their own); no crash report is sent anywhere.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void setString(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "user = " + identifier);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "non-fatal", throwable);
    }
}
