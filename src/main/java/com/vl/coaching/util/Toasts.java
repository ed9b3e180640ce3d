package com.vl.coaching.util;

import android.widget.Toast;

import androidx.annotation.StringRes;

import com.vl.coaching.App;

/**
 * Toasts of the application's texts, for code that has no context at hand.
 */
public final class Toasts {

    private Toasts() {
    }

    /** A short toast, for the caller to show. */
    public static Toast showShort(@StringRes int text) {
        return Toast.makeText(App.get(), text, Toast.LENGTH_SHORT);
    }

    /** Shows a long toast. */
    public static Toast showLong(@StringRes int text) {
        Toast toast = Toast.makeText(App.get(), text, Toast.LENGTH_LONG);
        toast.show();
        return toast;
    }

    /** Shows a long toast of the text. */
    public static Toast showLong(String text) {
        Toast toast = Toast.makeText(App.get(), text, Toast.LENGTH_LONG);
        toast.show();
        return toast;
    }
}
