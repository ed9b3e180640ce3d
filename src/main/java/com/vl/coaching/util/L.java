/*
 * Static calls that pass their arguments on unchanged to Timber, so what gets logged depends on
 * the planted trees.
 */
package com.vl.coaching.util;

import timber.log.Timber;

/**
 * The app's log, written through Timber (planted by CoreApp).
 */
public final class L {

    private L() {
    }

    public static void d(String message) {
        Timber.d(message);
    }

    public static void i(String message) {
        Timber.i(message);
    }

    /**
     * The message is a format string, and Timber fills in the args.
     */
    public static void i(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void e(String message) {
        Timber.e(message);
    }

    public static void e(Throwable throwable) {
        Timber.e(throwable);
    }
}
