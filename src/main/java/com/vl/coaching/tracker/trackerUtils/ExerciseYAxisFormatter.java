package com.vl.coaching.tracker.trackerUtils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.vl.coaching.R;
import com.vl.coaching.util.Res;

/**
 * Labels an exercise chart's minutes, e.g. 30 gives "30 min".
 */
public class ExerciseYAxisFormatter extends ValueFormatter {
    public ExerciseYAxisFormatter() {
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        return Math.round(value) + " " + Res.getString(R.string.minute);
    }
}
