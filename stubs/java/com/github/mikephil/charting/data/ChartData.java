// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served by the registry): only the members
// that the app calls. The data sets of one chart type and the bounds of all their values.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    protected List<T> dataSets;
    protected float xMin, xMax, yMin, yMax;
    protected float leftMin, leftMax, rightMin, rightMax;

    public ChartData() {
        dataSets = new ArrayList<>();
    }

    @SafeVarargs
    public ChartData(T... sets) {
        dataSets = new ArrayList<>(Arrays.asList(sets));
        calcMinMax();
    }

    /** Recomputes the bounds from the data sets (a set's own bounds are those it had when made). */
    public void calcMinMax() {
        xMin = yMin = leftMin = rightMin = Float.MAX_VALUE;
        xMax = yMax = leftMax = rightMax = -Float.MAX_VALUE;
        for (T set : dataSets) {
            if (set.getEntryCount() == 0) continue;
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
            if (set.getAxisDependency() == YAxis.AxisDependency.LEFT) {
                leftMin = Math.min(leftMin, set.getYMin());
                leftMax = Math.max(leftMax, set.getYMax());
            } else {
                rightMin = Math.min(rightMin, set.getYMin());
                rightMax = Math.max(rightMax, set.getYMax());
            }
        }
        if (xMin > xMax) xMin = xMax = 0f;
        if (yMin > yMax) yMin = yMax = 0f;
        // an axis without data sets of its own follows the other one
        if (leftMin > leftMax) { leftMin = rightMin <= rightMax ? rightMin : yMin; leftMax = rightMin <= rightMax ? rightMax : yMax; }
        if (rightMin > rightMax) { rightMin = leftMin; rightMax = leftMax; }
    }

    public void addDataSet(T set) {
        if (set == null) return;
        dataSets.add(set);
        calcMinMax();
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) count += set.getEntryCount();
        return count;
    }

    /** The data set with the most entries, or null when there is none. */
    public T getMaxEntryCountSet() {
        T max = null;
        for (T set : dataSets) {
            if (max == null || set.getEntryCount() > max.getEntryCount()) max = set;
        }
        return max;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    public float getYMin(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? leftMin : rightMin;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? leftMax : rightMax;
    }

    /** True when every data set may be highlighted. */
    public boolean isHighlightEnabled() {
        for (T set : dataSets) {
            if (!set.isHighlightEnabled()) return false;
        }
        return true;
    }

    public void setHighlightEnabled(boolean enabled) {
        for (T set : dataSets) set.setHighlightEnabled(enabled);
    }
}
