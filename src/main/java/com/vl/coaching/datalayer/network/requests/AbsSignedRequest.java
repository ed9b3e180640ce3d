package com.vl.coaching.datalayer.network.requests;

import com.vl.coaching.App;

import java.util.Map;

/**
 * Requests that a page of the API (such as the avatar tool) must receive as the signed-in user.
 */
public abstract class AbsSignedRequest {

    /** The headers that sign a request to the URL as the session's user (its auth headers). */
    public static Map<String, String> getSignedHeaders(String url) {
        return App.get().getWebServiceProvider().getAuthHeaders();
    }
}
