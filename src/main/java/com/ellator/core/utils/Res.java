/*
 * Reads strings, colours, drawables, dimensions and display metrics through the application object
 * from CoreApp.get(). This lets code outside an activity reach resources, but it resolves them
 * against the application's configuration and theme, not any activity's.
 */
package com.ellator.core.utils;

import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.ellator.core.CoreApp;

/**
 * Resources of the application, for code that has no context at hand.
 */
public final class Res {
    private Res() {
    }

    public static String getString(@StringRes int id) {
        return CoreApp.get().getString(id);
    }

    @ColorInt
    public static int getColor(@ColorRes int id) {
        // ContextCompat resolves a themed colour against the application's theme, so an activity's
        // own theme does not apply here.
        return ContextCompat.getColor(CoreApp.get(), id);
    }

    public static Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(CoreApp.get(), id);
    }

    public static int getDimensionPixelSize(@DimenRes int id) {
        // The size is rounded to whole pixels, and a non-zero dimension gives at least 1 px.
        return CoreApp.get().getResources().getDimensionPixelSize(id);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return CoreApp.get().getResources().getDisplayMetrics();
    }
}
