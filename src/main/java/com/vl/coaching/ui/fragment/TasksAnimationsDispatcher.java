package com.vl.coaching.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ProgressBar;

import com.vl.coaching.models.Task;

/**
 * Runs the home list's task animations, one at a time: a task's progress bar filling by a step, then, for a
 * task just done, the bar fading out. A new animation or cancelAnimation() cancels the running one.
 */
class TasksAnimationsDispatcher {

    private static final long PROGRESS_DURATION = 300L;
    private static final long REPORTED_DURATION = 300L;
    /** Progress is animated in finer units than the task's occurrences, so that the bar moves smoothly. */
    private static final int SCALE = 100;

    private Animator running;

    /** Fills the bar from one count to the next of max; onEnd runs when it finished, onCancel when it was cancelled. */
    void animateTaskProgress(ProgressBar bar, int from, int to, int max, Task task, Runnable onEnd, Runnable onCancel) {
        cancelAnimation();
        bar.setVisibility(View.VISIBLE);
        bar.setAlpha(1f);
        bar.setMax(Math.max(max, 1) * SCALE);
        ObjectAnimator animator = ObjectAnimator.ofInt(bar, "progress", from * SCALE, Math.min(to, Math.max(max, 1)) * SCALE);
        animator.setDuration(PROGRESS_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (running == animation) running = null;
                (cancelled ? onCancel : onEnd).run();
            }
        });
        start(animator);
    }

    /** Fades the done task's bar out; the listener hears the end (or the cancel and then the end). */
    void animateTaskReportedAtPosition(ProgressBar bar, AnimatorListenerAdapter listener) {
        cancelAnimation();
        ObjectAnimator animator = ObjectAnimator.ofFloat(bar, "alpha", 1f, 0f);
        animator.setDuration(REPORTED_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (running == animation) running = null;
            }
        });
        animator.addListener(listener);
        start(animator);
    }

    void cancelAnimation() {
        if (running != null) {
            Animator animator = running;
            running = null;
            animator.cancel();
        }
    }

    private void start(Animator animator) {
        running = animator;
        animator.start();
    }
}
