package com.vl.coaching.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the user's health data is connected to the server (through Human API).
 */
public class IHealthStatusResponse extends BaseResponse {

    @SerializedName("IsConnected")
    private boolean connected;

    public boolean isConnected() {
        return connected;
    }
}
