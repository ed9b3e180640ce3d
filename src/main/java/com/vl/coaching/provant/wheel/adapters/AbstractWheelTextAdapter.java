/*
 * Builds one centred, single-line TextView per wheel row. Subclasses supply only the item count
 * and the text at an index, and getItem does the styling and the range check.
 */
package com.vl.coaching.provant.wheel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives a WheelView one text line per item. An index outside the items gives an empty line, so
 * the wheel keeps its height at both ends.
 */
public abstract class AbstractWheelTextAdapter {
    protected final Context context;
    /**
     * Text size in sp, used by every view styled after setTextSize is called.
     */
    private int textSize = 18;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    protected void configureTextView(TextView view) {
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setLines(1);
        // Converts 8dp of padding on each side to pixels, so on a density-2.0 screen it is 16px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
    }

    public View getItem(int index, View cachedView, ViewGroup parent) {
        // A passed TextView is restyled and reused; WheelView passes null, so there a new one is
        // made.
        TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
        configureTextView(view);
        view.setText(index >= 0 && index < getItemsCount() ? getItemText(index) : "");
        return view;
    }
}
