/*
 * Serializable, Gson-mapped Fitbit client id and callback address, read-only once parsed; either
 * one is null when its key is missing.
 */
package com.vl.coaching.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FitbitSettings implements Serializable {
    @SerializedName("ClientId")
    private String clientId;
    @SerializedName("CallbackUrl")
    private String callbackUrl;

    public String getClientId() {
        return clientId;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }
}
