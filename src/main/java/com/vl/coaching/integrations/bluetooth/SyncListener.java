package com.vl.coaching.integrations.bluetooth;

/**
 * Hears how a meter's sync goes.
 */
public interface SyncListener {
    void onSyncFinished(boolean success);

    void onSyncStatusUpdate(String message);
}
