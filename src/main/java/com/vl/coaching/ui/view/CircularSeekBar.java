/*
 * Draws a grey ring with a coloured arc whose sweep is the shown progress over max, and turns
 * touches into progress by the touch's angle around the centre. Two values are kept: progress is
 * the value reported to the listener, and shownProgress is what onDraw uses. shownProgress trails
 * progress during the animation started by animateToProgress and jumps to it on touch. Each touch
 * sequence calls onStartTrackingTouch, then onProgressChanged for the down and for every move,
 * then onStopTrackingTouch, and reports a spin with its duration or a tap to the analytics.
 */
package com.vl.coaching.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vl.coaching.app.analytic.trackers.CircularTrackerAnalytics;

/**
 * A round seek bar: a ring whose arc, from the top clockwise, shows progress out of max. Touching
 * or dragging along the ring sets the progress at that angle (reported as from the user); a touch
 * that moves counts as a spin, one that doesn't as a tap, for the tracker's analytics.
 */
public class CircularSeekBar extends View {

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int max = 100;
    private int progress;
    private float shownProgress;
    private OnCircularSeekBarChangeListener listener;
    private CircularTrackerAnalytics analytics;
    private ValueAnimator animator;
    private long touchStartTime;
    private boolean moved;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 12 dp stroke width converted to pixels for this screen.
        float width = 12 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(width);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(width);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.DKGRAY);
    }

    public void setMax(int max) {
        // Kept at 1 or more because onDraw divides by max.
        this.max = Math.max(1, max);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setAnalytics(CircularTrackerAnalytics analytics) {
        this.analytics = analytics;
    }

    public void setCircleProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /** Moves to the progress (kept within 0..max), the arc turning there. */
    public void animateToProgress(int target) {
        progress = Math.max(0, Math.min(max, target));
        if (animator != null) animator.cancel();
        // Starts from the drawn value, not the old target, so a call made mid-animation continues
        // from where the arc is.
        animator = ValueAnimator.ofFloat(shownProgress, progress);
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            shownProgress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
        // The listener hears the final value once, as not from the user, while the arc is still
        // turning.
        if (listener != null) listener.onProgressChanged(this, progress, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                touchStartTime = event.getEventTime();
                moved = false;
                if (listener != null) listener.onStartTrackingTouch(this);
                setProgressFromUser(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                setProgressFromUser(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (analytics != null) {
                    // Event times are in milliseconds, so the spin's duration is the time in
                    // milliseconds from the down event to the up or cancel.
                    if (moved) analytics.circularSpinned(event.getEventTime() - touchStartTime);
                    else analytics.circularTapped();
                }
                if (listener != null) listener.onStopTrackingTouch(this);
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void setProgressFromUser(float x, float y) {
        // the angle from the top, clockwise
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        // atan2 gives -180..180, and adding 360 maps the left half onto 180..360. With max 100, a
        // touch right of the centre gives 90 degrees and progress 25, and one left of it gives 270
        // degrees and 75. A touch just left of the top gives nearly 360 degrees, which rounds to
        // 100.
        if (angle < 0) angle += 360;
        progress = (int) Math.round(angle / 360 * max);
        if (animator != null) animator.cancel();
        // A touch cancels any animation and shows the value at once.
        shownProgress = progress;
        invalidate();
        if (listener != null) listener.onProgressChanged(this, progress, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is inset by the full stroke width and kept square and centred, so the stroke
        // stays within the view.
        float inset = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        ring.set(left, top, left + size, top + size);
        canvas.drawOval(ring, ringPaint);
        // The arc starts at -90 degrees, the top, and sweeps clockwise; with shownProgress 25 of
        // 100 it covers 90 degrees.
        canvas.drawArc(ring, -90, 360f * shownProgress / max, false, progressPaint);
    }
}
