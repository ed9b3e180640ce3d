package com.vl.coaching.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class Animators {
    private Animators() {
    }

    public interface UpdateListener {
        /** The height (px) added since the last step; negative while shrinking. */
        void onUpdate(int addedHeight);
    }

    /**
     * Animates the view's height from one value to another; the caller starts the animator.
     */
    public static Animator height(View view, int from, int to, long duration, AnimatorListenerAdapter listener,
                                  UpdateListener updateListener) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(duration);
        int[] last = {from};
        animator.addUpdateListener(animation -> {
            int height = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            view.setLayoutParams(params);
            if (updateListener != null) {
                updateListener.onUpdate(height - last[0]);
            }
            last[0] = height;
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }
}
