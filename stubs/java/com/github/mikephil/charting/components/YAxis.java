// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served by the registry): only the members
// that the app calls. A vertical axis; where no bound is set, it leaves spaceTop and spaceBottom percent of the
// data's range free above and below the data.
package com.github.mikephil.charting.components;

import android.graphics.Paint;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private final AxisDependency dependency;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float spaceTop = 10f;
    private float spaceBottom = 10f;

    public YAxis(AxisDependency dependency) {
        this.dependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return dependency;
    }

    public YAxisLabelPosition getLabelPosition() {
        return position;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float range = dataMax - dataMin;
        if (range == 0f) range = 2f;
        super.calculate(dataMin - range * spaceBottom / 100f, dataMax + range * spaceTop / 100f);
    }

    /** Width (px) that the widest label takes with the given paint, with half a text size on each side. */
    public float getRequiredWidthSpace(Paint paint) {
        float widest = 0f;
        for (float value : getLabelValues()) {
            widest = Math.max(widest, paint.measureText(getFormattedLabel(value)));
        }
        return widest + paint.getTextSize();
    }
}
