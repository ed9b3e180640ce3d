/*
 * Builds and shows an AlertDialog over the activity in one call: alert shows a message with an OK
 * button that only closes it, and showAlert shows a question whose positive button runs the given
 * listener.
 */
package com.ellator.core.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

public final class Dialogs {
    private Dialogs() {
    }

    /** A message with an OK button. */
    public static void alert(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** A question with two buttons; the negative one only closes it. */
    public static void showAlert(Activity activity, String message, @StringRes int positiveButton, @StringRes int negativeButton,
                                 DialogInterface.OnClickListener onPositive) {
        // Either button closes the dialog, and a null onPositive makes the positive button just
        // close it too.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positiveButton, onPositive)
                .setNegativeButton(negativeButton, null)
                .show();
    }
}
