// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served by the registry): only the members
// that the app calls. Candles: a shadow line from low to high and a body from open to close.
package com.github.mikephil.charting.data;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {
    private int shadowColor = 0xFF000000;
    private float shadowWidth = 3f;
    private float barSpace = 0.1f;
    private boolean showCandleBar = true;
    private int increasingColor = 0xFF000000;
    private int decreasingColor = 0xFF000000;
    private boolean shadowColorSameAsCandle;
    private boolean drawHighlightIndicators = true;

    public CandleDataSet(List<CandleEntry> entries, String label) {
        super(entries, label);
    }

    @Override
    protected float entryLow(CandleEntry e) {
        return e.getLow();
    }

    @Override
    protected float entryHigh(CandleEntry e) {
        return e.getHigh();
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
    }

    public float getShadowWidth() {
        return shadowWidth;
    }

    public void setShadowWidth(float width) {
        this.shadowWidth = width;
    }

    /** Space left free on each side of a body, in x units. */
    public float getBarSpace() {
        return barSpace;
    }

    public void setBarSpace(float space) {
        this.barSpace = space;
    }

    public boolean getShowCandleBar() {
        return showCandleBar;
    }

    public void setShowCandleBar(boolean show) {
        this.showCandleBar = show;
    }

    public int getIncreasingColor() {
        return increasingColor;
    }

    public void setIncreasingColor(int color) {
        this.increasingColor = color;
    }

    public int getDecreasingColor() {
        return decreasingColor;
    }

    public void setDecreasingColor(int color) {
        this.decreasingColor = color;
    }

    public boolean getShadowColorSameAsCandle() {
        return shadowColorSameAsCandle;
    }

    public void setShadowColorSameAsCandle(boolean same) {
        this.shadowColorSameAsCandle = same;
    }

    public boolean isDrawHighlightIndicators() {
        return drawHighlightIndicators;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        this.drawHighlightIndicators = enabled;
    }
}
