/*
 * Rejects any edit whose resulting text does not parse as a float between two inclusive bounds,
 * which may be given in either order. The edited text is rebuilt from the text before the cursor,
 * the inserted text and the text after the replaced range, and then parsed. Returning null keeps
 * the edit, and returning an empty string drops the inserted text.
 */
package com.vl.coaching.tracker.trackerUtils;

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
            // The typed text replaces the selected range of the current text at the cursor position.
            // For example, "5" typed at the end of "1." tests 1.5.
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            // Partial numbers that Float.parseFloat accepts, such as "1." or ".5", pass when they
            // are in range. Text such as "-" or "." fails to parse, so the edit is dropped, even
            // when it is the first step toward a valid value.
            float input = Float.parseFloat(result);
            if (isInRange(min, max, input)) {
                return null;
            }
        } catch (NumberFormatException nfe) {
        }
        return "";
    }

    private boolean isInRange(float a, float b, float c) {
        // For example, bounds (10, 0) accept 0 to 10 inclusive, exactly as (0, 10) do.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
