/*
 * Renders a CombinedChart into an ARGB_8888 Bitmap, at its current size or at 800 x 456 when a
 * dimension is not positive.
 */
package com.vl.coaching.tracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;

/**
 * Draws a chart that isn't on screen into a picture (800 x 456 px unless it was laid out).
 */
public class ChartViewImageSender {
    private final CombinedChart chart;

    public ChartViewImageSender(CombinedChart chart) {
        this.chart = chart;
    }

    public Bitmap createViewImage() {
        int width = chart.getWidth() > 0 ? chart.getWidth() : 800;
        int height = chart.getHeight() > 0 ? chart.getHeight() : 456;
        // Measuring exactly and laying out at the chosen size before drawing gives the chart real
        // bounds. Otherwise a chart never laid out would have zero size.
        chart.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        return bitmap;
    }
}
