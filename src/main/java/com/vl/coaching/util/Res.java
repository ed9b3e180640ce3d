/*
 * Static accessors for code without a Context. Strings, dimensions and display metrics come from
 * the Resources of App.get(). Colours and drawables go through ContextCompat, with the application
 * itself as the context.
 */
package com.vl.coaching.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.vl.coaching.App;

/**
 * The application's resources, in the app's language (LanguageUtil), for code that has no context at hand.
 */
public final class Res {

    private Res() {
    }

    public static Resources get() {
        // App.get() is asked again on every call, and nothing is cached here, so each read sees
        // the application's Resources as they are at that moment.
        return App.get().getResources();
    }

    public static String getString(@StringRes int id) {
        return get().getString(id);
    }

    public static String getString(@StringRes int id, Object... formatArgs) {
        // The arguments fill the string's format specifiers, as String.format would.
        return get().getString(id, formatArgs);
    }

    @ColorInt
    public static int getColor(@ColorRes int id) {
        // The colour is resolved against the application's theme, never against an activity's.
        return ContextCompat.getColor(App.get(), id);
    }

    public static Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(App.get(), id);
    }

    public static float getDimension(@DimenRes int id) {
        return get().getDimension(id);
    }

    public static int getDimensionPixelSize(@DimenRes int id) {
        // Rounds to whole pixels where getDimension keeps the float: a 10.5 px size becomes 11,
        // and a non-zero size below one pixel becomes 1.
        return get().getDimensionPixelSize(id);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return get().getDisplayMetrics();
    }
}
