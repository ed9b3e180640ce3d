package com.vl.coaching.datalayer.network;

import com.vl.coaching.util.Prefs;

/**
 * Links to the API's files (question and symptom pictures) that the image loader fetches without the
 * auth headers: the session's tokens go in the query instead.
 */
public final class Auth {

    private Auth() {
    }

    /** The URL with the AuthToken and SessionToken query parameters; null for no URL. */
    public static String getUrlWithToken(String url) {
        if (url == null) return null;
        return url + "?AuthToken=" + Prefs.getAuthToken() + "&SessionToken=" + Prefs.getSessionToken();
    }
}
