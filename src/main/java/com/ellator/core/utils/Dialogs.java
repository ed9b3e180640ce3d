package com.ellator.core.utils;

import android.app.Activity;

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
}
