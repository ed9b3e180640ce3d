// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served by the registry): only the members
// that the app calls. Bars from the axis' zero to each entry's y.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    // kept; the plain renderer draws neither bar shadows nor borders
    private int barShadowColor = 0xFFD7D7D7;
    private int barBorderColor = 0xFF000000;
    private int highLightAlpha = 120;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    @Override
    protected float entryLow(BarEntry e) {
        // a bar reaches from 0 to its value
        return Math.min(0f, e.getY());
    }

    @Override
    protected float entryHigh(BarEntry e) {
        return Math.max(0f, e.getY());
    }

    public void setBarShadowColor(int color) {
        this.barShadowColor = color;
    }

    public void setBarBorderColor(int color) {
        this.barBorderColor = color;
    }

    public int getHighLightAlpha() {
        return highLightAlpha;
    }

    public void setHighLightAlpha(int alpha) {
        this.highLightAlpha = alpha;
    }
}
