// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served by the registry): only the members
// that the app calls. The base of the chart views, a plain renderer: it keeps its data, its parts (description,
// legend, marker) and its settings; BarLineChartBase draws. A tap selects the nearest entry (within the maximum
// highlight distance) and the marker is drawn there; the click listener still hears the tap.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    protected String noDataText = "No chart data available.";
    protected int noDataTextColor = 0xFFF7BD33;
    protected IMarker marker;
    protected boolean drawMarkers = true;
    protected Highlight highlight;
    protected Entry highlightedEntry;
    private boolean touchEnabled = true;
    protected float maxHighlightDistance = 500f;
    protected float extraRightOffset;
    protected float extraBottomOffset;
    protected float phaseX = 1f;
    protected float phaseY = 1f;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        this.data = data;
        highlightValue(null);
        if (data != null) notifyDataSetChanged();
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Removes the data: the chart shows its no-data text. */
    public void clear() {
        data = null;
        highlightValue(null);
        invalidate();
    }

    /** Recomputes the axes from the data after it changed. */
    public abstract void notifyDataSetChanged();

    protected boolean hasNoData() {
        return data == null || data.getEntryCount() == 0;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
        invalidate();
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** In dp. */
    public void setMaxHighlightDistance(float distance) {
        maxHighlightDistance = distance;
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    /** Selects the entry that the highlight names (null clears the selection). */
    public void highlightValue(Highlight h) {
        highlight = null;
        highlightedEntry = null;
        if (h != null && data != null && h.getDataSetIndex() < data.getDataSetCount()) {
            for (Entry e : data.getDataSetByIndex(h.getDataSetIndex()).getEntries()) {
                if (e.getX() == h.getX()) {
                    highlight = h;
                    highlightedEntry = e;
                    break;
                }
            }
        }
        invalidate();
    }

    /** The nearest highlightable entry to the point (px), or null past the maximum distance. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || hasNoData()) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()));
            performClick();
        }
        return true;
    }

    /** Draws the data growing in from the left (x) and from the bottom (y). */
    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingFunction easingX,
                          Easing.EasingFunction easingY) {
        ValueAnimator animatorX = ValueAnimator.ofFloat(0f, 1f);
        animatorX.setDuration(durationMillisX);
        animatorX.setInterpolator(easingX);
        animatorX.addUpdateListener(a -> { phaseX = (float) a.getAnimatedValue(); invalidate(); });
        ValueAnimator animatorY = ValueAnimator.ofFloat(0f, 1f);
        animatorY.setDuration(durationMillisY);
        animatorY.setInterpolator(easingY);
        animatorY.addUpdateListener(a -> { phaseY = (float) a.getAnimatedValue(); invalidate(); });
        animatorX.start();
        animatorY.start();
    }
}
