/*
 * Limits a text field to whole numbers within two inclusive bounds, given in either order, by
 * parsing the text the field would hold after each edit. A candidate that fails to parse,
 * including empty text, is refused. A deletion still goes through, because its source is already
 * empty. A zero is refused when typed at the start or after only zeros, so no leading zero can
 * appear.
 */
package com.ellator.progress.trackerUtils;

import android.text.InputFilter;
import android.text.Spanned;

public class IntegerInputFilter implements InputFilter {
    private int min, max;
    /**
     * When set, commas are stripped before parsing, so grouped text such as "1,000" is read as
     * 1000.
     */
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
            StringBuilder s1 = new StringBuilder(dest);
            s1.replace(dstart, dend, source.toString());
            String replacePattern = groupingFormatting ? s1.toString().replace(",", "") : s1.toString();
            int input = Integer.parseInt(replacePattern);
            if (isInRange(min, max, input)) {
                if (dstart == 0 && (source.length() > 0 && source.charAt(0) == '0')) {
                    return "";
                }
                if (source.length() > 0 && source.charAt(0) == '0') {
                    if (dstart == 0)
                        return "";
                    if (dest.length() > 0) {
                        // a zero is rejected when only zeros precede the insertion point
                        boolean zeroFound = true;
                        // Walks back from the insertion point. With dest "5" and a "0" typed at 1,
                        // the '5' is found and "50" is accepted.
                        for (int i = dstart - 1; i >= 0; i--) {
                            if (dest.charAt(i) != '0') {
                                zeroFound = false;
                                break;
                            }
                        }
                        if (!zeroFound)
                            return null;
                        else
                            return "";
                    }
                }
                return null;
            }
        }
        catch (NumberFormatException ignored) { }
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
