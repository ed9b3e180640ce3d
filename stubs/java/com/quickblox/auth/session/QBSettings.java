// Replacement of the QuickBlox SDK settings (the SDK is not served): keeps the application's
// credentials that the SDK is set up with. The local chat service needs none of them.
package com.quickblox.auth.session;

public final class QBSettings {
    private static final QBSettings INSTANCE = new QBSettings();
    private String applicationId;
    private String authorizationKey;
    private String authorizationSecret;

    public static QBSettings getInstance() {
        return INSTANCE;
    }

    public void init(String applicationId, String authorizationKey, String authorizationSecret) {
        this.applicationId = applicationId;
        this.authorizationKey = authorizationKey;
        this.authorizationSecret = authorizationSecret;
    }
}
