/*
 * Rejects any edit to a text field whose resulting text does not parse as an integer between two
 * bounds, which may be given in either order. Returning null keeps the edit as typed, and
 * returning an empty string replaces the inserted text with nothing.
 */
package com.vl.coaching.tracker.trackerUtils;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

    private int min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The typed text replaces the current text between dstart and dend. For example,
            // typing "5" at the end of "12" tests 125.
            int input = Integer.parseInt(dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
            if (isInRange(min, max, input)) {
                return null;
            }
        } catch (NumberFormatException nfe) {
        }
        // Reached when the value is out of range or cannot be parsed. Because only the inserted
        // text is replaced, a pure deletion still removes its characters even when it leaves the
        // field empty.
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        // Orders the bounds before comparing, so (0, 100) and (100, 0) both accept 0 to 100
        // inclusive. When the two bounds are equal, only that one value passes.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
