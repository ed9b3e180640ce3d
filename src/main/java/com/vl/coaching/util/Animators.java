package com.vl.coaching.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small view animations.
 */
public final class Animators {

    /** Told how much the height grew since the last frame (negative while shrinking). */
    public interface UpdateListener {
        void onUpdate(int addedHeight);
    }

    private Animators() {
    }

    /** Animates the view's layout height from one value to another; call start() on the result. */
    public static Animator height(final View view, int from, int to, long duration,
                                  Animator.AnimatorListener listener, final UpdateListener updateListener) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(duration);
        final int[] last = {from};
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = value;
            view.setLayoutParams(params);
            if (updateListener != null) {
                updateListener.onUpdate(value - last[0]);
            }
            last[0] = value;
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }
}
