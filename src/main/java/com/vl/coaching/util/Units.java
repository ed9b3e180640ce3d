/*
 * Validation, unit labels and formatting for measurement values in the user's chosen unit system.
 * The system is read from the "UNIT_SYSTEM_TYPE" preference on every call and treated as imperial
 * when unset, so a change to the preference takes effect on the next call. Labels come from
 * getResId, get turns them into strings, and format joins a rounded number with its label.
 */
package com.vl.coaching.util;

import androidx.annotation.IntDef;
import androidx.annotation.StringRes;

import com.vl.coaching.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Units {

    /**
     * Source-only IntDef, so these codes exist only as plain ints at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Type.DISTANCE, Type.LENGTH, Type.LENGTH_MAJOR, Type.LENGTH_MINOR, Type.WEIGHT, Type.TEMPERATURE})
    public @interface Type {
        int DISTANCE = 1;
        int LENGTH = 2;

        int LENGTH_MAJOR = 3;
        int LENGTH_MINOR = 4;

        int WEIGHT = 5;
        int TEMPERATURE = 6;
    }

    /**
     * Values stored under the unit-system preference.
     */
    private static final int TYPE_IMPERIAL = 0;
    private static final int TYPE_METRIC = 1;

    /**
     * Zero bound, also used as the lower bound for distance and as the "both zero" check in
     * isValidLength.
     */
    private static final float LENGTH_MIN_METRIC = 0f;
    private static final float LENGTH_MAX_METRIC = 300f;
    private static final float LENGTH_MAJOR_MIN_IMPERIAL = 0f;
    /**
     * Imperial major and minor lengths are labelled as feet and inches by getResId, and each is
     * capped at 11.
     */
    public static final float LENGTH_MAJOR_MAX_IMPERIAL = 11f;
    private static final float LENGTH_MINOR_MIN_IMPERIAL = 0f;
    public static final float LENGTH_MINOR_MAX_IMPERIAL = 11f;
    private static final float LENGTH_MAJOR_MIN_METRIC = 0f;
    public static final float LENGTH_MAJOR_MAX_METRIC = 3f;
    private static final float LENGTH_MINOR_MIN_METRIC = 0f;
    public static final float LENGTH_MINOR_MAX_METRIC = 99f;

    /**
     * Weight bounds per system; an imperial weight must be at least 70 lb, while a metric weight
     * may be 0.
     */
    private static final int WEIGHT_MIN_IMPERIAL = 70;//[lb]
    private static final int WEIGHT_MAX_IMPERIAL = 514;//[lb]
    private static final int WEIGHT_MIN_METRIC = 0;//[kg]
    private static final int WEIGHT_MAX_METRIC = 227;//[kg]

    private Units() {
    }

    public static boolean isImperial() {
        return Prefs.getInt("UNIT_SYSTEM_TYPE", TYPE_IMPERIAL) == TYPE_IMPERIAL;
    }

    /**
     * LENGTH and DISTANCE ignore the unit system and exclude zero; LENGTH also caps at 300, so 300
     * passes and 300.5 fails. For imperial WEIGHT, 69 fails while 70 and 514 pass. TEMPERATURE,
     * LENGTH_MAJOR and LENGTH_MINOR fall through to false.
     */
    public static boolean isValid(float value, @Type int type) {
        boolean isImperial = isImperial();
        switch (type) {
            case Type.LENGTH:
                return value > LENGTH_MIN_METRIC && value <= LENGTH_MAX_METRIC;
            case Type.DISTANCE:
                return value > LENGTH_MIN_METRIC;
            case Type.WEIGHT:
                return value >= (isImperial ? WEIGHT_MIN_IMPERIAL : WEIGHT_MIN_METRIC) &&
                        value <= (isImperial ? WEIGHT_MAX_IMPERIAL : WEIGHT_MAX_METRIC);
        }
        return false;
    }

    /**
     * A major and minor pair of (0, 0) is rejected; otherwise both parts must lie within the
     * current system's inclusive bounds. In metric, (1, 80) passes and (4, 0) fails on major.
     */
    public static boolean isValidLength(float major, float minor) {
        if (major == LENGTH_MIN_METRIC && minor == LENGTH_MIN_METRIC)
            return false;
        if (isImperial()) {
            return major >= LENGTH_MAJOR_MIN_IMPERIAL && major <= LENGTH_MAJOR_MAX_IMPERIAL &&
                    minor >= LENGTH_MINOR_MIN_IMPERIAL && minor <= LENGTH_MINOR_MAX_IMPERIAL;
        } else {
            return major >= LENGTH_MAJOR_MIN_METRIC && major <= LENGTH_MAJOR_MAX_METRIC &&
                    minor >= LENGTH_MINOR_MIN_METRIC && minor <= LENGTH_MINOR_MAX_METRIC;
        }
    }

    public static String get(@Type int type) {
        return Res.getString(getResId(type));
    }

    @StringRes
    public static int getResId(@Type int type) {
        // LENGTH and LENGTH_MINOR share a label. An unknown type is logged and 0 is returned.
        boolean isImperial = isImperial();
        switch (type) {
            case Type.LENGTH_MAJOR:
                return isImperial ? R.string.units_length_imperial_ft : R.string.units_length_metric_major;
            case Type.LENGTH_MINOR:
            case Type.LENGTH:
                return isImperial ? R.string.units_length_imperial_in : R.string.units_length_metric;
            case Type.DISTANCE:
                return isImperial ? R.string.units_distance_imperial : R.string.units_distance_metric;
            case Type.WEIGHT:
                return isImperial ? R.string.units_weight_imperial : R.string.units_weight_metric;
            case Type.TEMPERATURE:
                return isImperial ? R.string.units_temperature_imperial : R.string.units_temperature_metric;
            default:
                L.e("Unknown Units type " + type);
                return 0;
        }
    }

    public static String format(float value, @Type int type) {
        boolean isImperial = isImperial();
        String valueString;
        // Whole values drop decimals for every type: 70.0 of WEIGHT formats as "70". Fractional
        // values use one decimal, except metric lengths, which use "%.0f". An unknown type gives
        // an empty number, leaving only the label.
        if (value == (int) value) {
            valueString = Strings.formatFloat(value, "%.0f");
        } else {
            switch (type) {
                case Type.DISTANCE:
                    valueString = Strings.formatFloat(value, "%.1f");
                    break;
                case Type.LENGTH_MAJOR:
                case Type.LENGTH_MINOR:
                case Type.LENGTH:
                    valueString = Strings.formatFloat(value, isImperial ? "%.1f" : "%.0f");
                    break;
                case Type.WEIGHT:
                    valueString = Strings.formatFloat(value, "%.1f");
                    break;
                case Type.TEMPERATURE:
                    valueString = Strings.formatFloat(value, "%.1f");
                    break;
                default:
                    valueString = "";
                    break;
            }
        }

        // A space separates the number from the label of the current unit system.
        return valueString + " " + get(type);
    }
}
