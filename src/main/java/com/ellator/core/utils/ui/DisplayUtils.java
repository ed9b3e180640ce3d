/*
 * Converts dp to pixels with the system density, rounded: 3 dp at 2.75 gives 8.
 */
package com.ellator.core.utils.ui;

import android.content.res.Resources;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
