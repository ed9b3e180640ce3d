// Stand-in for Firebase JobDispatcher's Constraint (com.firebase:firebase-jobdispatcher is not served): what a
// job waits for. Only ON_ANY_NETWORK (GooglePlayDriver checks the active network).
package com.firebase.jobdispatcher;

public final class Constraint {
    public static final int ON_ANY_NETWORK = 1;

    private Constraint() {
    }
}
