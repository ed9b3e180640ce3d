// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served by the registry): only the members
// that the app calls. A chart of bars, candles and lines together (CombinedData).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class CombinedChart extends BarLineChartBase<CombinedData> {
    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CombinedData getCombinedData() {
        return data;
    }

    @Override
    protected List<? extends ChartData<? extends DataSet<? extends Entry>>> getDataParts() {
        return data.getAllData();
    }
}
