/*
 * Implements PermissionExplanator with an AlertDialog over the activity that shows messageRes.
 * Only OK runs onProceed.
 */
package com.ellator.core.utils.permissions;

import android.app.Activity;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

/**
 * Explains a permission in a dialog: OK goes on, Cancel leaves it.
 */
public class AlertExplanator implements PermissionExplanator {
    private final Activity activity;
    private final int messageRes;

    public AlertExplanator(Activity activity, @StringRes int messageRes) {
        this.activity = activity;
        this.messageRes = messageRes;
    }

    @Override
    public void explainPermission(Runnable onProceed) {
        new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onProceed.run())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
