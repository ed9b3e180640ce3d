package com.ellator.core.utils;

import java.util.Locale;

public final class Strings {
    private Strings() {
    }

    /** Null or empty. */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * At most two decimals, without trailing zeros: 70 gives "70", 70.5 gives "70.5", 70.456 gives "70.46".
     */
    public static String formatFloat(float value) {
        String text = String.format(Locale.US, "%.2f", value);
        return text.replaceAll("\\.?0+$", "");
    }
}
