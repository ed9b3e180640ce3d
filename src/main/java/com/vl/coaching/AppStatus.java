/*
 * Counts the app's started activities and tells the listener when the count leaves zero and when
 * it comes back to zero, which is when the app comes to the foreground and when it leaves it.
 */
package com.vl.coaching;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The app's coming to and leaving the foreground: the listener hears when the first activity starts
 * and when the last one stops.
 */
public final class AppStatus implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void firstActivityStarted();

        void lastActivityStopped();
    }

    private final Listener listener;
    /**
     * The number of activities between onStart and onStop. When the user moves from one screen to
     * the next, the new activity starts (1 to 2) before the old one stops (2 to 1), so neither
     * callback fires.
     */
    private int started;

    public AppStatus(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            listener.firstActivityStarted();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            listener.lastActivityStopped();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
