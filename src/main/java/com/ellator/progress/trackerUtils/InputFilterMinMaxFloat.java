/*
 * Refuses any edit that would leave the field holding text that does not parse as a float within
 * the two bounds. An empty result is allowed so the field can be cleared. Every intermediate value
 * is checked, so with bounds 10 and 100 a leading "5" is refused.
 */
package com.ellator.progress.trackerUtils;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMaxFloat implements InputFilter {

    private float min, max;

    public InputFilterMinMaxFloat(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMaxFloat(String min, String max) {
        this.min = Float.parseFloat(min);
        this.max = Float.parseFloat(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The text the field would hold after the edit is checked, including the edit position
            // and any replaced span.
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            if (result.isEmpty())
                return null;
            float input = Float.parseFloat(result);
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException ignored) { }
        return "";
    }

    private boolean isInRange(float a, float b, float c) {
        // Bounds may be given in either order; the larger one is treated as the maximum, and both
        // ends are inclusive.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
