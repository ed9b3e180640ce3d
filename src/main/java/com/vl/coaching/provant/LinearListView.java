/*
 * Shows one child view per adapter row inside a vertical LinearLayout, with no recycling.
 * setAdapter moves the single DataSetObserver from the old adapter to the new one, and every
 * change notice rebuilds all rows from scratch through showRows.
 */
package com.vl.coaching.provant;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A vertical list that shows all its adapter's rows at once (for lists inside a scrolling screen),
 * rebuilt when the adapter's data changes.
 */
public class LinearListView extends LinearLayout {

    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showRows();
        }
    };

    public LinearListView(Context context) {
        this(context, null);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering first keeps a replaced adapter from rebuilding this view when its data
            // changes later.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        showRows();
    }

    private void showRows() {
        removeAllViews();
        if (adapter != null) {
            // Each rebuild asks getView for fresh rows with no convertView, so a list of n rows
            // creates n new views on every change.
            for (int i = 0; i < adapter.getCount(); i++) {
                addView(adapter.getView(i, null, this));
            }
        }
    }
}
