package com.vl.coaching.tracker.trackerUtils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Checks the text as it would read after the edit. Returning "" drops the typed text and null
 * accepts it unchanged.
 */
public class FloatInputFilter implements InputFilter {
    private int digitsBeforeZero;
    private int digitsAfterZero;
    private Float valueMin, valueMax;

    public FloatInputFilter(int digitsBefore, int digitsAfter, Float min, Float max) {
        digitsBeforeZero = digitsBefore;
        digitsAfterZero = digitsAfter;
        valueMin = min;
        valueMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //Remove the string out of destination that is to be replaced
        String newVal = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
        //Add the new string in
        newVal = newVal.substring(0, dstart) + source.toString() + newVal.substring(dstart, newVal.length());
        // If the text does not parse (for example "", "." or "-"), the range and zero checks are
        // skipped and only the digit counts below apply.
        try {
            float input = Float.parseFloat(newVal);
            if (!isInRange(input)) {
                return "";
            } else {
                if (newVal.length() > 0) {
                    // Rejects texts of zeros only, such as "0" or "00". "0.5" passes because '.'
                    // is not '0'.
                    if (newVal.charAt(0) == '0' && newVal.length() > 0) {
                        // reject a value made of zeros only
                        boolean t = true;
                        for (int i = 0; i < newVal.length(); i++) {
                            if (newVal.charAt(i) != '0') {
                                //unset t if we found a !0
                                t = false;
                                break;
                            }
                        }
                        if (t) return "";
                    }

                }
            }
        } catch (NumberFormatException ignored) {

        }

        //Check if the new string now matches the float format
        if (newVal.contains(".")) {
            // A lone "." splits into no parts, so no digit limit applies. "12." gives one part, so
            // only the integer digits are checked.
            String[] splits = newVal.split("\\.");
            //If the length of the split by . is greater than 1 then we have decimals
            if (splits.length > 0) {
                if (splits[0].length() > digitsBeforeZero) return "";
            }
            if (splits.length > 1) {
                if (splits[1].length() > digitsAfterZero) return "";
            }
        }

        return null;
    }

    /**
     * A null min or max turns the range check off entirely.
     */
    private boolean isInRange(float input) {
        return valueMin == null ||
                valueMax == null ||
                (input >= valueMin && input <= valueMax);
    }

}
