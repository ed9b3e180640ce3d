package com.vl.coaching.models.registration;

import com.google.gson.annotations.SerializedName;

/**
 * Proof that a registration comes from the app: a time stamp and its hash with the tenant's
 * registration key (RegistrationTokenGenerator).
 */
public class RegistrationTokens {

    @SerializedName("RegistrationTimestamp")
    private final String timestamp;
    @SerializedName("RegistrationToken")
    private final String token;

    public RegistrationTokens(String timestamp, String token) {
        this.timestamp = timestamp;
        this.token = token;
    }
}
