/*
 * Formats a y-axis value in minutes as hours and minutes using a string resource pattern; for
 * example, 135 gives 2 hours and 15 minutes, and it logs every call.
 */
package com.vl.coaching.tracker.trackerUtils;

import android.util.Log;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.vl.coaching.R;
import com.vl.coaching.util.Res;

import java.util.Locale;

public class SleepYAxisFormatter extends ValueFormatter {
    public SleepYAxisFormatter() {
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // The cast happens before the division and the modulo, so 135.9 gives 2 and 15 and the
        // fraction is dropped.
        int hours = (int) value / 60;
        Log.e("SLEEP", hours + " : " + value + " : " + (value % 60F));
        return String.format(Locale.getDefault(), Res.getString(R.string.y_axis_hour_min), hours, (int) value % 60);
    }
}
