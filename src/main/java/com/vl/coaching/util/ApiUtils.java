package com.vl.coaching.util;

import android.content.Context;

import com.vl.coaching.R;

/**
 * Texts for the API's error answers.
 */
public final class ApiUtils {

    private ApiUtils() {
    }

    /** The message for a locked account (HTTP 406), with the tenant's attempts and lockout minutes. */
    public static String getAccountLockedError(Context context) {
        return context.getString(R.string.account_locked_error,
                Prefs.getInt(Prefs.Key.LOGIN_ALLOW_ATTEMPTS, 0),
                Prefs.getInt(Prefs.Key.LOGIN_LOCKOUT_DURATION, 0));
    }
}
