// Stand-in for Firebase JobDispatcher's Lifetime (com.firebase:firebase-jobdispatcher is not served): how long
// a scheduled job is kept. Only UNTIL_NEXT_BOOT (kept in memory by GooglePlayDriver).
package com.firebase.jobdispatcher;

public final class Lifetime {
    public static final int UNTIL_NEXT_BOOT = 1;

    private Lifetime() {
    }
}
