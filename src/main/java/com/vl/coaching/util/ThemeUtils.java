package com.vl.coaching.util;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Theme and colour look-ups for views.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    public static int getColor(Context context, @ColorRes int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
