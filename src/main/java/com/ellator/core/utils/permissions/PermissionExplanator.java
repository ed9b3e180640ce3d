package com.ellator.core.utils.permissions;

/**
 * Shows the user why a permission is needed; onProceed runs when the user goes on.
 */
public interface PermissionExplanator {
    void explainPermission(Runnable onProceed);
}
