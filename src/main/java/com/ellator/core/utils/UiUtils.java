package com.ellator.core.utils;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public final class UiUtils {
    private UiUtils() {
    }

    /** Tints the drawable with the colour; a null colour leaves it as it is. */
    public static void setDrawableTint(Drawable drawable, Integer color) {
        if (drawable != null && color != null) {
            DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), color);
        }
    }
}
