/*
 * Each array element becomes one row, and the row count follows the array's length. The array is
 * kept by reference, not copied.
 */
package com.vl.coaching.provant.wheel.adapters;

import android.content.Context;

/**
 * The items of an array, shown with toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Reached only for indexes inside the array, since getItem checks the range first.
        return items[index].toString();
    }
}
