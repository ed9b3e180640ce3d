/*
 * Filters integer input by applying each edit to the current text, parsing the result and checking
 * it against two bounds given in either order. It can optionally strip comma grouping before
 * parsing. For an in-range result it also drops an inserted zero that would form a leading zero.
 * Returning null keeps the edit, and returning an empty string drops the inserted text.
 */
package com.vl.coaching.tracker.trackerUtils;

import android.text.InputFilter;
import android.text.Spanned;

public class IntegerInputFilter implements InputFilter {

    private int min, max;
    private boolean groupingFormatting = false;

    public IntegerInputFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public IntegerInputFilter(int min, int max, boolean groupingFormatting) {
        this.min = min;
        this.max = max;
        this.groupingFormatting = groupingFormatting;
    }

    public IntegerInputFilter(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend, source.toString());
            String newVal = builder.toString();
            // With grouping enabled, commas are removed before parsing, so "1,234" reads as 1234.
            // Without it, such text fails to parse and the edit is dropped.
            int input = Integer.parseInt(groupingFormatting ? newVal.replace(",", "") : newVal);
            if (isInRange(min, max, input)) {
                // An insert starting with '0' at the start of the field is dropped, so the value
                // never gains a leading zero. This also means a lone 0 cannot be typed into an
                // empty field.
                if (dstart == 0 && source.length() > 0 && source.charAt(0) == '0') {
                    return "";
                }
                if (source.length() > 0 && source.charAt(0) == '0') {
                    if (dstart == 0) {
                        return "";
                    } else if (dest.length() > 0) {
                        boolean hasNoNonZerosBeforeReplacementStart = true;
                        // Scans backwards from just before the insertion point. If every earlier
                        // character is '0', the new zero would extend a leading run of zeros and
                        // is dropped. For example, typing 0 after "10" gives 100 and is kept,
                        // while typing 0 after "0" is dropped.
                        for (int ind = dstart - 1; ind >= 0; ind--) {
                            if (dest.charAt(ind) != '0') {
                                hasNoNonZerosBeforeReplacementStart = false;
                                break;
                            }
                        }
                        if (hasNoNonZerosBeforeReplacementStart) {
                            return "";
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        } catch (NumberFormatException nfe) {
        }
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        // The bounds are ordered first, so (0, 500) and (500, 0) both accept 0 to 500 inclusive.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
