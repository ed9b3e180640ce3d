// Stand-in for the QuickBlox sign-in service (the SDK and its server are not served): it keeps the
// session token that the coaching server issued and its expiry; any token is taken as valid until
// that date.
package com.quickblox.auth.session;

import java.util.Date;

public final class QBSessionManager {
    private static final QBSessionManager INSTANCE = new QBSessionManager();
    private String token;
    private Date expirationDate;

    public static QBSessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void createActiveSession(String token, Date expirationDate) {
        this.token = token;
        this.expirationDate = expirationDate;
    }

    public synchronized String getToken() {
        return token;
    }

    public synchronized boolean isActive() {
        return token != null && (expirationDate == null || expirationDate.after(new Date()));
    }

    public synchronized void deleteActiveSession() {
        token = null;
        expirationDate = null;
    }
}
