package com.vl.coaching.tracker.trackerUtils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Labels large counts (steps) in thousands: 12500 gives "12.5k", values under 1000 stay as they are.
 */
public class ThousandsValueFormatter extends ValueFormatter {
    public ThousandsValueFormatter() {
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        return value < 1000 ? String.valueOf(Math.round(value)) : new DecimalFormat("0.#").format(value / 1000) + "k";
    }
}
