package com.ellator.core.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellator.core.CoreApp;

/**
 * The app's "Coaching" preferences store, the one com.vl.coaching.util.Prefs writes.
 */
public final class SharedPrefs {
    private static final String NAME = "Coaching";

    private SharedPrefs() {
    }

    public static SharedPreferences get() {
        return CoreApp.get().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        get().edit().putString(key, value).apply();
    }
}
