package com.vl.coaching;

/**
 * The app's coming to and leaving the foreground.
 */
public final class AppStatus {

    public interface Listener {
        void firstActivityStarted();

        void lastActivityStopped();
    }
}
