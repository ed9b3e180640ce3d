// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served by the registry): only the members
// that the app calls. Maps chart values to pixels: the x axis' range onto the content area's width, the given
// y axis' range onto its height (upwards).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

public class Transformer {
    private final XAxis xAxis;
    private final YAxis yAxis;
    private final RectF content;

    public Transformer(XAxis xAxis, YAxis yAxis, RectF content) {
        this.xAxis = xAxis;
        this.yAxis = yAxis;
        this.content = content;
    }

    public MPPointD getPixelForValues(float x, float y) {
        float xRange = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        float yRange = yAxis.getAxisMaximum() - yAxis.getAxisMinimum();
        double px = content.left + (xRange == 0f ? 0.5 : (x - xAxis.getAxisMinimum()) / xRange) * content.width();
        double py = content.bottom - (yRange == 0f ? 0.5 : (y - yAxis.getAxisMinimum()) / yRange) * content.height();
        return MPPointD.getInstance(px, py);
    }
}
