// Replacement of the QuickBlox chat server (the SDK and its server are not served): it keeps the
// dialogs, their occupants and messages, who is online, and the read and delivered marks in this
// process, and hands each message, typing notification, presence and mark to the clients
// (QBChatService) that joined the dialog, the sender's own included, as a group chat does.
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBPresence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dialogs, messages, occupants and marks live only in these maps, so they are lost when the
 * process ends and reach only clients in the same process, unlike QuickBlox's server, which stores
 * history and serves other devices.
 */
final class ChatServer {
    static final ChatServer INSTANCE = new ChatServer();

    private final Map<String, List<QBChatMessage>> messages = new HashMap<>();
    private final Map<String, Set<Integer>> occupants = new HashMap<>();
    private final Set<Integer> online = new HashSet<>();
    private final List<QBChatDialog> joined = new ArrayList<>();
    private long nextId = 1;

    synchronized void login(Integer userId) {
        online.add(userId);
    }

    void logout(Integer userId) {
        synchronized (this) {
            online.remove(userId);
        }
        presence(userId, QBPresence.Type.offline);
    }

    void join(QBChatDialog dialog, Integer userId) {
        synchronized (this) {
            occupants(dialog.getDialogId()).add(userId);
            joined.add(dialog);
        }
        presence(userId, QBPresence.Type.online);
    }

    synchronized void leave(QBChatDialog dialog) {
        joined.remove(dialog);
    }

    synchronized Set<Integer> occupants(String dialogId) {
        Set<Integer> set = occupants.get(dialogId);
        if (set == null) {
            set = new LinkedHashSet<>();
            occupants.put(dialogId, set);
        }
        return set;
    }

    synchronized List<Integer> onlineOccupants(String dialogId) {
        List<Integer> ids = new ArrayList<>();
        for (Integer id : occupants(dialogId)) {
            if (online.contains(id)) ids.add(id);
        }
        return ids;
    }

    void post(QBChatMessage message) {
        List<QBChatDialog> receivers;
        synchronized (this) {
            message.setId(String.format("%024x", nextId++));
            if (message.getDateSent() == 0) message.setDateSent(System.currentTimeMillis() / 1000);
            history(message.getDialogId()).add(new QBChatMessage(message));
            receivers = receivers(message.getDialogId());
        }
        for (QBChatDialog dialog : receivers) dialog.onMessage(new QBChatMessage(message));
    }

    void typing(String dialogId, Integer userId, boolean typing) {
        for (QBChatDialog dialog : receivers(dialogId)) dialog.onTyping(userId, typing);
    }

    /** Marks a stored message read (or delivered) by the user; false when there is no such message. */
    boolean mark(String dialogId, String messageId, Integer userId, boolean read) {
        List<QBChatDialog> receivers;
        synchronized (this) {
            QBChatMessage stored = null;
            for (QBChatMessage message : history(dialogId)) {
                if (message.getId().equals(messageId)) stored = message;
            }
            if (stored == null) return false;
            Collection<Integer> ids = read ? stored.getReadIds() : stored.getDeliveredIds();
            if (!ids.contains(userId)) ids.add(userId);
            receivers = receivers(dialogId);
        }
        for (QBChatDialog dialog : receivers) dialog.getService().onStatus(messageId, dialogId, userId, read);
        return true;
    }

    /** A page of the history in date order: skip counts back from the newest message. */
    synchronized List<QBChatMessage> history(String dialogId, int skip, int limit) {
        List<QBChatMessage> all = history(dialogId);
        int end = Math.max(0, all.size() - skip);
        List<QBChatMessage> page = new ArrayList<>();
        for (QBChatMessage message : all.subList(Math.max(0, end - limit), end)) {
            page.add(new QBChatMessage(message));
        }
        return page;
    }

    synchronized int unreadCount(String dialogId, Integer userId) {
        int count = 0;
        for (QBChatMessage message : history(dialogId)) {
            if (!userId.equals(message.getSenderId()) && !message.getReadIds().contains(userId)) count++;
        }
        return count;
    }

    private List<QBChatMessage> history(String dialogId) {
        List<QBChatMessage> list = messages.get(dialogId);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(dialogId, list);
        }
        return list;
    }

    private synchronized List<QBChatDialog> receivers(String dialogId) {
        List<QBChatDialog> list = new ArrayList<>();
        for (QBChatDialog dialog : joined) {
            if (dialog.getDialogId().equals(dialogId)) list.add(dialog);
        }
        return list;
    }

    private void presence(Integer userId, QBPresence.Type type) {
        List<QBChatDialog> receivers = new ArrayList<>();
        synchronized (this) {
            for (QBChatDialog dialog : joined) {
                if (occupants(dialog.getDialogId()).contains(userId)) receivers.add(dialog);
            }
        }
        for (QBChatDialog dialog : receivers) dialog.onPresence(new QBPresence(userId, type));
    }
}
