package com.vl.coaching.ui;

import android.widget.NumberPicker;

import java.util.Locale;

/**
 * Shows a picker's numbers with two digits (7 as "07").
 */
public class TwoDigitsFormatter implements NumberPicker.Formatter {

    @Override
    public String format(int value) {
        return String.format(Locale.getDefault(), "%02d", value);
    }
}
