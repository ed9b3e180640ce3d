package com.vl.coaching.datalayer;

/**
 * Receives the parsed answer of a request, on the main thread.
 */
public interface DataLoadingCallback<T> {
    void onDataResponse(T data);
}
