package com.ellator.core.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The core's preferences: the app's "Coaching" store (the one SharedPrefs and com.vl.coaching.util.Prefs use),
 * opened in the mode asked for.
 */
public final class Prefs {
    private static final String NAME = "Coaching";

    private final Context context;

    private Prefs(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Prefs getInstance(Context context) {
        return new Prefs(context);
    }

    public Preferences getPreferences(int mode) {
        return new Preferences(context.getSharedPreferences(NAME, mode));
    }

    public static final class Preferences {
        private final SharedPreferences preferences;

        Preferences(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public int getInt(String key, int defaultValue) {
            return preferences.getInt(key, defaultValue);
        }

        public void putInt(String key, int value) {
            preferences.edit().putInt(key, value).apply();
        }
    }
}
