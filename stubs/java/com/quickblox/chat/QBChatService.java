// Replacement of the QuickBlox chat client (the SDK and its server are not served): it logs a user
// in to the chat server of this process (ChatServer) with an active session, hands out the
// dialogs, and tells its connection and message-status listeners what happens. getInstance() is
// the app's client; another side (a coach) can be a client of its own.
package com.quickblox.chat;

import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBMessageStatusListener;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.ConnectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBChatService {
    private static QBChatService instance;

    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<QBMessageStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final Map<String, QBChatDialog> dialogs = new HashMap<>();
    private QBUser user;

    public static synchronized QBChatService getInstance() {
        if (instance == null) instance = new QBChatService();
        return instance;
    }

    public synchronized boolean isLoggedIn() {
        return user != null;
    }

    public synchronized QBUser getUser() {
        return user;
    }

    /**
     * Only an active session and a user id are checked and the password is never read, whereas
     * QuickBlox's chat login uses the user's password.
     */
    public void login(QBUser user) throws QBChatException {
        if (!QBSessionManager.getInstance().isActive()) throw new QBChatException("No active session");
        if (user.getId() == null) throw new QBChatException("No user");
        synchronized (this) {
            this.user = user;
        }
        ChatServer.INSTANCE.login(user.getId());
        // Listeners get null as the connection, where Smack passes the live XMPPConnection to
        // connected and authenticated.
        for (ConnectionListener listener : connectionListeners) listener.connected(null);
        for (ConnectionListener listener : connectionListeners) listener.authenticated(null, false);
    }

    public void logout() {
        QBUser loggedIn;
        List<QBChatDialog> open;
        synchronized (this) {
            loggedIn = user;
            user = null;
            open = new ArrayList<>(dialogs.values());
        }
        if (loggedIn == null) return;
        for (QBChatDialog dialog : open) dialog.leave();
        ChatServer.INSTANCE.logout(loggedIn.getId());
        for (ConnectionListener listener : connectionListeners) listener.connectionClosed();
    }

    /** Logs out and forgets the listeners; getInstance() then makes a new client. */
    public void destroy() {
        logout();
        connectionListeners.clear();
        statusListeners.clear();
        synchronized (QBChatService.class) {
            if (instance == this) instance = null;
        }
    }

    public synchronized QBChatDialog getDialog(String dialogId) {
        QBChatDialog dialog = dialogs.get(dialogId);
        if (dialog == null) {
            dialog = new QBChatDialog(this, dialogId);
            dialogs.put(dialogId, dialog);
        }
        return dialog;
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (!connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void addMessageStatusListener(QBMessageStatusListener listener) {
        if (!statusListeners.contains(listener)) statusListeners.add(listener);
    }

    public void removeMessageStatusListener(QBMessageStatusListener listener) {
        statusListeners.remove(listener);
    }

    void onStatus(String messageId, String dialogId, Integer userId, boolean read) {
        for (QBMessageStatusListener listener : statusListeners) {
            if (read) listener.processMessageRead(messageId, dialogId, userId);
            else listener.processMessageDelivered(messageId, dialogId, userId);
        }
    }
}
