/*
 * Holds chart styling options for one tracker, set through an inner Builder that writes straight
 * into its enclosing instance. build returns that same instance rather than a copy, so the builder
 * and the decorator share all state. After build, only the accent and secondary colors have public
 * setters. minValue uses -1 to mean unset, and the y-axis formatter is stored as a class and
 * instantiated on each request.
 */
package com.vl.coaching.tracker.charts;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class ChartDecorator {
    private boolean isGoalEnabled;
    private int colorAccent;
    private int colorSecondary; // optional second line/fill color
    private int axisColor;
    private int lowValueAlpha;
    private float barWidth;
    private boolean highValueIconEnabled;
    private int highValueIconResId;
    private int fillGoalAlpha;
    private Class<? extends ValueFormatter> yAxisValueFormatter;
    /**
     * Default of 10 applies unless the builder overrides it.
     */
    private float minMaxReserveSpaceValue = 10f;
    /**
     * -1 marks unset; hasMinValue reports no minimum for exactly -1.
     */
    private float minValue = -1;
    private float yAxisGranularity = -1;

    public boolean isGoalEnabled() {
        return isGoalEnabled;
    }

    public int getColorAccent() {
        return colorAccent;
    }

    public void setColorAccent(int colorAccent) {
        this.colorAccent = colorAccent;
    }

    public int getAxisColor() {
        return axisColor;
    }

    public int getLowValueAlpha() {
        return lowValueAlpha;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public boolean isHighValueIconEnabled() {
        return highValueIconEnabled;
    }

    public int getHighValueIconResId() {
        return highValueIconResId;
    }

    public int getFillGoalAlpha() {
        return fillGoalAlpha;
    }

    public int getColorSecondary() {
        return colorSecondary;
    }

    public void setColorSecondary(int colorSecondary) {
        this.colorSecondary = colorSecondary;
    }

    public float getMinMaxReserveSpaceValue() {
        return minMaxReserveSpaceValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public boolean hasMinValue(){
        return minValue != -1;
    }

    public ValueFormatter getYAxisValueFormatter() {
        // Creates a new formatter by reflection on every call, which needs an accessible
        // no-argument constructor; reflection failures are printed and give null, the same result
        // as having no formatter.
        try {
            return yAxisValueFormatter != null ? yAxisValueFormatter.newInstance() : null;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Builder builder() {
        // Creates the decorator first, then a Builder bound to it through the inner-class
        // reference.
        return new ChartDecorator().new Builder();
    }

    /**
     * Each setter writes into the enclosing decorator, so builder calls made after build still
     * change the returned object.
     */
    public class Builder {
        private Builder() {
        }

        public Builder setIsGoalEnabled(boolean isGoalEnabled) {
            ChartDecorator.this.isGoalEnabled = isGoalEnabled;
            return this;
        }

        /**
         * The factory passes an already resolved color value here, not a resource id.
         */
        public Builder setColorAccent(int colorResId) {
            ChartDecorator.this.colorAccent = colorResId;
            return this;
        }

        /**
         * The factory passes a color resource id here, unlike the accent color.
         */
        public Builder setAxisColor(int axisColor) {
            ChartDecorator.this.axisColor = axisColor;
            return this;
        }

        public Builder setLowValuesAlpha(int lowValueAlpha) {
            ChartDecorator.this.lowValueAlpha = lowValueAlpha;
            return this;
        }

        public Builder setBarWidth(float barWidth) {
            ChartDecorator.this.barWidth = barWidth;
            return this;
        }

        public Builder setIsHighValueIconEnabled(boolean highValueIconEnabled) {
            ChartDecorator.this.highValueIconEnabled = highValueIconEnabled;
            return this;
        }

        public Builder setHighValueIconResId(int highValueIconResId) {
            ChartDecorator.this.highValueIconResId = highValueIconResId;
            return this;
        }

        public Builder setFillGoalAlpha(int fillGoalAlpha) {
            ChartDecorator.this.fillGoalAlpha = fillGoalAlpha;
            return this;
        }

        public Builder setYAxisValueFormatter(Class<? extends ValueFormatter> yAxisValueFormatter) {
            ChartDecorator.this.yAxisValueFormatter = yAxisValueFormatter;
            return this;
        }

        public Builder setSecondaryColor(int colorSecondary) {
            ChartDecorator.this.colorSecondary = colorSecondary;
            return this;
        }

        public Builder setMinMaxReserveSpaceValue(float minMaxReserveSpaceValue) {
            ChartDecorator.this.minMaxReserveSpaceValue = minMaxReserveSpaceValue;
            return this;
        }

        public Builder setMinValue(float minValue) {
            ChartDecorator.this.minValue = minValue;
            return this;
        }

        public ChartDecorator build(){
            return ChartDecorator.this;
        }
    }
}
