// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served by the registry): only the members
// that the app calls. An axis: its range (set, or taken from the data), the values where its labels go, how
// they read, its grid and its limit lines.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    private ValueFormatter valueFormatter;
    private int labelCount = 6;
    private boolean forceLabels;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private boolean centerAxisLabels;
    private boolean drawGridLines = true;
    /**
     * MPAndroidChart's default colour for the grid and the axis line is Color.GRAY (0xFF888888),
     * but this stub uses 0xFF808080.
     */
    private int gridColor = 0xFF808080;
    private float gridLineWidth = 1f;
    private int axisLineColor = 0xFF808080;
    private float axisLineWidth = 1f;
    private final List<LimitLine> limitLines = new ArrayList<>();
    protected boolean customAxisMin;
    protected boolean customAxisMax;
    protected float axisMinimum;
    protected float axisMaximum;

    /** Takes the range from the data's bounds where no minimum or maximum was set. */
    public void calculate(float dataMin, float dataMax) {
        // When the range comes out as zero, MPAndroidChart widens both ends by 1 even where a
        // bound was set. This stub widens only the bounds taken from the data.
        if (!customAxisMin) axisMinimum = dataMin;
        if (!customAxisMax) axisMaximum = dataMax;
        if (axisMaximum - axisMinimum == 0f) {
            if (!customAxisMax) axisMaximum += 1f;
            if (!customAxisMin) axisMinimum -= 1f;
        }
    }

    /**
     * The values where labels go: labelCount values from minimum to maximum when forced, else values on a
     * round step (at least the granularity, when one is set) for at most about labelCount labels.
     */
    public float[] getLabelValues() {
        float min = axisMinimum, max = axisMaximum, range = max - min;
        int count = Math.max(labelCount, 1);
        if (range <= 0f || count < 2) return new float[]{min};
        if (forceLabels) {
            float[] values = new float[count];
            for (int i = 0; i < count; i++) values[i] = min + range * i / (count - 1);
            return values;
        }
        double raw = range / (count - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normalized = raw / magnitude;
        double step = (normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 5 ? 5 : 10) * magnitude;
        if (granularityEnabled && step < granularity) step = granularity;
        double first = Math.ceil(min / step) * step;
        if (centerAxisLabels) first -= step / 2;
        List<Float> values = new ArrayList<>();
        for (double v = first; v <= max + step * 1e-6; v += step) {
            if (v >= min - step * 1e-6) values.add((float) v + 0f); // + 0f turns -0 into 0
        }
        float[] result = new float[values.size()];
        for (int i = 0; i < result.length; i++) result[i] = values.get(i);
        return result;
    }

    public String getFormattedLabel(float value) {
        return getValueFormatter().getAxisLabel(value, this);
    }

    public ValueFormatter getValueFormatter() {
        if (valueFormatter == null) valueFormatter = new ValueFormatter() { };
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /**
     * MPAndroidChart clamps the count to between 2 and 25, but this stub stores any count.
     * getLabelValues then gives a single label for any count below 2.
     */
    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    public void setLabelCount(int count, boolean force) {
        this.labelCount = count;
        this.forceLabels = force;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        this.granularityEnabled = true;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels;
    }

    public void setCenterAxisLabels(boolean enabled) {
        this.centerAxisLabels = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public void setGridLineWidth(float width) {
        this.gridLineWidth = width;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public void setAxisLineWidth(float width) {
        this.axisLineWidth = width;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float min) {
        customAxisMin = true;
        axisMinimum = min;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(float max) {
        customAxisMax = true;
        axisMaximum = max;
    }

    public void resetAxisMaximum() {
        customAxisMax = false;
    }
}
