// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served by the registry): only the members
// that the app calls. Line, bar and candle data drawn in one chart; its data sets and bounds are those of all
// three together.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends ChartData<DataSet<? extends Entry>> {
    private LineData lineData;
    private BarData barData;
    private CandleData candleData;

    public CombinedData() {
        super();
    }

    public void setData(LineData data) {
        lineData = data;
        calcMinMax();
    }

    public void setData(BarData data) {
        barData = data;
        calcMinMax();
    }

    public void setData(CandleData data) {
        candleData = data;
        calcMinMax();
    }

    public LineData getLineData() {
        return lineData;
    }

    public BarData getBarData() {
        return barData;
    }

    public CandleData getCandleData() {
        return candleData;
    }

    /** The parts that are set, in drawing order: bars, candles, then lines on top. */
    public List<ChartData<? extends DataSet<? extends Entry>>> getAllData() {
        List<ChartData<? extends DataSet<? extends Entry>>> all = new ArrayList<>();
        if (barData != null) all.add(barData);
        if (candleData != null) all.add(candleData);
        if (lineData != null) all.add(lineData);
        return all;
    }

    @Override
    public void calcMinMax() {
        if (dataSets == null) dataSets = new ArrayList<>();
        dataSets.clear();
        for (ChartData<? extends DataSet<? extends Entry>> data : getAllData()) {
            data.calcMinMax();
            dataSets.addAll(data.getDataSets());
        }
        super.calcMinMax();
    }
}
