package com.ellator.core.utils;

public final class ApiUtils {
    private ApiUtils() {
    }

    /**
     * A Boolean answer succeeds only when it is true; null (no answer) fails.
     */
    public static boolean isResponseSuccesfull(Boolean body) {
        return Boolean.TRUE.equals(body);
    }
}
