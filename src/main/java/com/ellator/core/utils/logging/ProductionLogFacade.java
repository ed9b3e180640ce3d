package com.ellator.core.utils.logging;

import android.util.Log;

import timber.log.Timber;

/**
 * Timber tree of the app: warnings and errors go to Android's log, lower levels are dropped.
 */
public class ProductionLogFacade extends Timber.Tree {
    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= Log.WARN;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Log.println(priority, tag == null ? "App" : tag, message);
    }
}
