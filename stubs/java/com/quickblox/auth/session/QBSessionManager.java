// Stand-in for the QuickBlox sign-in service (the SDK and its server are not served): it keeps the
// session token that the coaching server issued; any token is taken as valid.
package com.quickblox.auth.session;

public final class QBSessionManager {
    private static final QBSessionManager INSTANCE = new QBSessionManager();
    private String token;

    public static QBSessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void createActiveSession(String token) {
        this.token = token;
    }

    public synchronized boolean isActive() {
        return token != null;
    }

    public synchronized void deleteActiveSession() {
        token = null;
    }
}
