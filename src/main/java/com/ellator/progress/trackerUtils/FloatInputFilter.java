/*
 * Vetoes edits to a text field that would leave it holding an unwanted decimal number. Each edit
 * is applied to a copy of the field text. The result is refused when it parses above valueMax, is
 * made of zeros only, or has too many digits on either side of its dot. Returning null keeps the
 * edit, and an empty string drops the inserted text.
 */
package com.ellator.progress.trackerUtils;

import android.text.InputFilter;
import android.text.Spanned;

public class FloatInputFilter implements InputFilter {

    private int digitsBeforeZero;
    private int digitsAfterZero;
    /**
     * Leaving either bound null turns the range check off, and valueMax is then never unboxed.
     */
    private Float valueMin;
    private Float valueMax;


    public FloatInputFilter(int digitsBeforeZero, int digitsAfterZero, Float valueMin, Float valueMax) {
        this.digitsBeforeZero = digitsBeforeZero;
        this.digitsAfterZero = digitsAfterZero;
        this.valueMin = valueMin;
        this.valueMax = valueMax;
    }

    @Override
    public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned target, int targetStart, int targetEnd) {
        StringBuilder newVal = new StringBuilder(target);
        newVal = newVal.replace(targetStart, targetEnd, source.toString());
        String exceptNewVal = newVal.toString();

        try {
            float value1 = Float.parseFloat(exceptNewVal);
            // A value below valueMin is not refused, so typing toward a larger allowed number can
            // start with a small first digit.
            if (!isInRange(value1) && value1 > valueMax) {
                return "";
            }

            // reject a value made up of zeros only
            if (exceptNewVal.length() > 0 && exceptNewVal.charAt(0) == '0') {
                if (exceptNewVal.length() > 0) {
                    boolean zeroValue = true;
                    for (int i = 0; i < exceptNewVal.length(); i++) {
                        char c = exceptNewVal.charAt(i);
                        if (c != '0') {
                            zeroValue = false;
                            break;
                        }
                    }
                    if (zeroValue) {
                        return "";
                    }
                }
            }

        } catch (NumberFormatException ignored) { }

        String newAllValue = newVal.toString();

        if (newAllValue.contains(".")) {
            // split drops trailing empty parts, so "12." has no after-dot part to check; with
            // digitsAfterZero 2, "1.234" is refused.
            String[] split2 = newAllValue.split("\\.");

            //check number of digits before dot
            if (split2.length > 0) {
                if (split2[0].length() > digitsBeforeZero)
                    return "";
            }

            //check number of digits after dot
            if (split2.length > 1) {
                if (split2[1].length() > digitsAfterZero)
                    return "";
            }
        }


        return null;
    }

    private boolean isInRange(float value) {
        return valueMin == null || valueMax == null || value >= valueMin && value <= valueMax;
    }

}
