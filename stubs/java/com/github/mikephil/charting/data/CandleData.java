// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served by the registry): only the members
// that the app calls. The candle data sets of a chart.
package com.github.mikephil.charting.data;

public class CandleData extends ChartData<CandleDataSet> {
    public CandleData() {
        super();
    }
}
