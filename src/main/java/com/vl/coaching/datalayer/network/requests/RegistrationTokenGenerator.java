package com.vl.coaching.datalayer.network.requests;

import com.vl.coaching.models.registration.RegistrationTokens;
import com.vl.coaching.util.Cryptographer;
import com.vl.coaching.util.TenantSettings;

/**
 * Signs a registration with the tenant's registration key: the time now and the MD5 of it followed
 * by the key. Without a key (the tenant has none) there is nothing to sign.
 */
public final class RegistrationTokenGenerator {

    private RegistrationTokenGenerator() {
    }

    public static RegistrationTokens create() {
        String key = TenantSettings.getRegistrationHashKey();
        if (key.isEmpty()) return null;
        String timestamp = String.valueOf(System.currentTimeMillis());
        try {
            return new RegistrationTokens(timestamp, Cryptographer.md5(timestamp + key));
        } catch (Exception e) {
            return null;
        }
    }
}
