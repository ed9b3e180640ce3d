/*
 * Draws a three-row wheel by rebuilding its children on each change. The adapter supplies the
 * rows, and the outer two are dimmed. Drags, taps and outside calls all go through setCurrentItem,
 * which clamps to the adapter's range and notifies the changing listeners only on a real change.
 * Scrolling listeners hear ACTION_DOWN and the matching UP or CANCEL. setViewAdapter must come
 * first, because setCurrentItem does nothing without an adapter.
 */
package com.vl.coaching.provant.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.vl.coaching.provant.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel that shows its current item between the previous and the next one. Dragging
 * turns it one item per item height; a tap above or below the middle turns it by one.
 */
public class WheelView extends LinearLayout {
    private static final int VISIBLE_ITEMS = 3;

    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private float lastY;
    private boolean dragged;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        // Keeps the current index inside the new adapter: with zero items, min gives -1 and max
        // lifts it back to 0.
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
        showItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        showItems();
        // Iterates over a copy so that a listener may add listeners without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void showItems() {
        removeAllViews();
        // VISIBLE_ITEMS / 2 is 1, so for currentItem 4 this asks for 3, 4 and 5; the adapter turns
        // indexes outside its items into empty lines.
        for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
            View item = adapter.getItem(i, null, this);
            item.setAlpha(i == currentItem ? 1f : 0.4f);
            addView(item);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = false;
                for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingStarted(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                int itemHeight = Math.max(1, getHeight() / VISIBLE_ITEMS);
                // Counts whole items dragged since lastY. On a 300px wheel itemHeight is 100, so
                // moving the finger up 250px gives 2 steps forward and a partial drag gives 0.
                int steps = (int) ((lastY - event.getY()) / itemHeight);
                if (steps != 0) {
                    dragged = true;
                    // Only the consumed distance is taken off lastY, so the leftover 50px counts
                    // toward the next step.
                    lastY -= steps * itemHeight;
                    setCurrentItem(currentItem + steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap with no step taken moves back one item in the top third and forward one in
                // the bottom third; the middle does nothing, and a cancel never turns the wheel.
                if (!dragged && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (event.getY() < getHeight() / 3f) setCurrentItem(currentItem - 1);
                    else if (event.getY() > getHeight() * 2 / 3f) setCurrentItem(currentItem + 1);
                }
                for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingFinished(this);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
