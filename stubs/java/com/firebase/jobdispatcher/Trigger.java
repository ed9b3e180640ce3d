// Stand-in for Firebase JobDispatcher's Trigger (com.firebase:firebase-jobdispatcher is not served): when a
// job may start. Only NOW, as soon as its constraints are met.
package com.firebase.jobdispatcher;

public final class Trigger {
    public static final Trigger NOW = new Trigger();

    private Trigger() {
    }
}
