// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served by the registry): only the members
// that the app calls. One candle: the shadow runs from low to high, the body from open to close; its y is the
// middle of the shadow.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float high;
    private final float low;
    private final float open;
    private final float close;

    public CandleEntry(float x, float shadowHigh, float shadowLow, float open, float close) {
        super(x, (shadowHigh + shadowLow) / 2f);
        this.high = shadowHigh;
        this.low = shadowLow;
        this.open = open;
        this.close = close;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public float getOpen() {
        return open;
    }

    public float getClose() {
        return close;
    }
}
