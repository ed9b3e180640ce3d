package com.vl.coaching.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;

/**
 * The progress cards' chart (layout_tracker_graph); Extensions.kt measures its columns and its left axis.
 */
public class CustomCombinedChart extends CombinedChart {

    public CustomCombinedChart(Context context) {
        super(context);
    }

    public CustomCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
