// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served by the registry): only the members
// that the app calls. The entry that a touch selected: its values, which data set it is in, where it is drawn.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float x;
    private final float y;
    private final int dataSetIndex;
    private final float drawX;
    private final float drawY;

    public Highlight(float x, float y, int dataSetIndex, float drawX, float drawY) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
        this.drawX = drawX;
        this.drawY = drawY;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** Index of the data set among all the chart's data sets. */
    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public float getDrawX() {
        return drawX;
    }

    public float getDrawY() {
        return drawY;
    }
}
