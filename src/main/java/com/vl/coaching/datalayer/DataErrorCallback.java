package com.vl.coaching.datalayer;

/**
 * Receives the failure of a request (a com.android.volley.VolleyError for DataLoaderManager's
 * requests), on the main thread.
 */
public interface DataErrorCallback {
    void onErrorResponse(Exception error);
}
