/*
 * Maps wheel row indexes to consecutive integers starting at minValue.
 */
package com.vl.coaching.provant.wheel.adapters;

import android.content.Context;

/**
 * The numbers from minValue to maxValue, both included.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // With 1 to 12 this gives 12 items. If maxValue is below minValue, the count is zero or
        // negative, and the wheel shows only empty rows.
        return maxValue - minValue + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Index 0 is minValue, so with 1 to 12, index 11 shows 12.
        return Integer.toString(minValue + index);
    }
}
