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
            // The typed text is checked as if appended at the end of the field; the edit position
            // and any replaced span are not used.
            float input = Float.parseFloat(dest.toString() + source.toString());
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException ignored) { }
        return "";
    }

    private boolean isInRange(float a, float b, float c) {
        // Bounds may come in either order; both ends are inclusive.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
