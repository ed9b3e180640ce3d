package com.ellator.core.api;

/**
 * A server answer: the body on success, or the error message.
 */
public class ApiResponse<T> {
    public final T body;
    public final String errorMessage;

    public ApiResponse(T body, String errorMessage) {
        this.body = body;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return errorMessage == null;
    }
}
