package com.vl.coaching.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of an update made through the Retrofit API (ApiService), e.g. the server language.
 */
public class SuccessResponse {

    @SerializedName("Success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
