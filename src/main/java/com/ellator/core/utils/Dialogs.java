package com.ellator.core.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

/**
 * Dialogs of the core module.
 */
public final class Dialogs {

    private Dialogs() {
    }

    /** A question with two buttons; the negative one only closes it. */
    public static void showAlert(Activity activity, String message, @StringRes int positiveButton, @StringRes int negativeButton,
                                 DialogInterface.OnClickListener onPositive) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positiveButton, onPositive)
                .setNegativeButton(negativeButton, null)
                .show();
    }
}
