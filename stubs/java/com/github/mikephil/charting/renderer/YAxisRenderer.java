// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served by the registry): only the members
// that the app calls. Holds the paint with which a Y axis' labels are drawn (its size in pixels).
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

public class YAxisRenderer {
    private final Paint paintAxisLabels = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YAxisRenderer(float textSizePx) {
        paintAxisLabels.setTextSize(textSizePx);
    }

    public Paint getPaintAxisLabels() {
        return paintAxisLabels;
    }
}
