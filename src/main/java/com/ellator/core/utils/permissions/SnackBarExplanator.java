/*
 * Implements PermissionExplanator with a long Snackbar on the given view showing messageRes. Only
 * tapping its OK action runs onProceed. A snackbar that times out or is swiped away gives no
 * callback.
 */
package com.ellator.core.utils.permissions;

import android.view.View;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

/**
 * Explains a permission in a snackbar whose OK action goes on.
 */
public class SnackBarExplanator implements PermissionExplanator {
    private final View view;
    private final int messageRes;

    public SnackBarExplanator(View view, @StringRes int messageRes) {
        this.view = view;
        this.messageRes = messageRes;
    }

    @Override
    public void explainPermission(Runnable onProceed) {
        Snackbar.make(view, messageRes, Snackbar.LENGTH_LONG)
                .setAction(android.R.string.ok, v -> onProceed.run())
                .show();
    }
}
