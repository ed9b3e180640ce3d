package com.vl.coaching.util;

/**
 * Checks of the registration forms' password rules, and number formatting for the screens.
 */
public final class Strings {

    private static final String PASSWORD_SPECIAL_CHARACTERS = "!@#$%^&*";

    private Strings() {
    }

    public static boolean containsCapitalLetter(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (Character.isUpperCase(text.charAt(i))) return true;
        }
        return false;
    }

    public static boolean containsDigit(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) return true;
        }
        return false;
    }

    /** True when a character stands three times in a row, e.g. "aaa" in "Paaa1". */
    public static boolean hasRepeatingSymbols(String text) {
        for (int i = 2; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == text.charAt(i - 1) && c == text.charAt(i - 2)) return true;
        }
        return false;
    }

    /** Letters, digits and the special characters !@#$%^&* only. */
    public static boolean matchesPasswordAllowedCharacters(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isLetterOrDigit(c) && PASSWORD_SPECIAL_CHARACTERS.indexOf(c) < 0) return false;
        }
        return true;
    }

    /** True for null and for "". */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** A whole value without decimals (72.0 gives "72"), else one decimal (72.5 gives "72.5"). */
    public static String formatFloat(float value) {
        return formatFloat(value, value == (int) value ? "%.0f" : "%.1f");
    }

    public static String formatFloat(float value, String format) {
        return String.format(java.util.Locale.getDefault(), format, value);
    }

    /** A whole number as text in the device's digits (7 gives "7"). */
    public static String formatNumber(int value) {
        return String.format(java.util.Locale.getDefault(), "%d", value);
    }

    /** A whole number with the device's thousands separators (7500 gives "7,500"). */
    public static String formatNumberGrouping(int value) {
        return String.format(java.util.Locale.getDefault(), "%,d", value);
    }

    /** The text without its white space ("my file.pdf" gives "myfile.pdf"). */
    public static String removeSpaces(String text) {
        return text.replaceAll("\\s", "");
    }
}
