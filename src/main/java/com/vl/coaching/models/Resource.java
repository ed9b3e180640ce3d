package com.vl.coaching.models;

/**
 * The outcome of a request handed to a screen: its data, or the failure with the data to show instead.
 */
public class Resource<T> {

    public final T data;
    public final Exception exception;

    private Resource(T data, Exception exception) {
        this.data = data;
        this.exception = exception;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(data, null);
    }

    public static <T> Resource<T> error(Exception exception, T data) {
        return new Resource<>(data, exception);
    }
}
