// Replacement of the QuickBlox chat dialog (the SDK and its server are not served): one client's
// view of a group dialog on the chat server of this process (ChatServer). Joining makes the user an
// occupant; messages, typing and presence of the dialog reach the listeners while joined.
package com.quickblox.chat;

import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.listeners.QBChatDialogParticipantListener;
import com.quickblox.chat.listeners.QBChatDialogTypingListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBPresence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBChatDialog {
    private final QBChatService service;
    private final String dialogId;
    private volatile boolean joined;
    private final List<QBChatDialogMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<QBChatDialogTypingListener> typingListeners = new CopyOnWriteArrayList<>();
    private final List<QBChatDialogParticipantListener> participantListeners = new CopyOnWriteArrayList<>();

    /**
     * Only QBChatService.getDialog makes these here, one per id per client, so every holder of an
     * id shares its listeners and joined flag; QuickBlox's QBChatDialog is a public model with a
     * no-argument constructor, filled by the app or by its REST service.
     */
    QBChatDialog(QBChatService service, String dialogId) {
        this.service = service;
        this.dialogId = dialogId;
    }

    public String getDialogId() {
        return dialogId;
    }

    QBChatService getService() {
        return service;
    }

    public void join() throws QBChatException {
        Integer userId = userId();
        if (!joined) {
            joined = true;
            ChatServer.INSTANCE.join(this, userId);
        }
    }

    public void leave() {
        joined = false;
        ChatServer.INSTANCE.leave(this);
    }

    public boolean isJoined() {
        return joined;
    }

    public List<Integer> getOccupants() {
        return new ArrayList<>(ChatServer.INSTANCE.occupants(dialogId));
    }

    public Collection<Integer> getOnlineUsers() throws QBChatException {
        checkJoined();
        return ChatServer.INSTANCE.onlineOccupants(dialogId);
    }

    public void sendMessage(QBChatMessage message) throws QBChatException {
        checkJoined();
        message.setDialogId(dialogId);
        message.setSenderId(userId());
        ChatServer.INSTANCE.post(message);
    }

    public void sendIsTypingNotification() throws QBChatException {
        checkJoined();
        ChatServer.INSTANCE.typing(dialogId, userId(), true);
    }

    public void sendStopTypingNotification() throws QBChatException {
        checkJoined();
        ChatServer.INSTANCE.typing(dialogId, userId(), false);
    }

    public void deliverMessage(QBChatMessage message) throws QBChatException {
        mark(message.getId(), false);
    }

    public void readMessage(QBChatMessage message) throws QBChatException {
        mark(message.getId(), true);
    }

    /** The history's page in date order; skip counts back from the newest message. */
    public List<QBChatMessage> getMessages(int skip, int limit) throws QBChatException {
        userId();
        return ChatServer.INSTANCE.history(dialogId, skip, limit);
    }

    public int getUnreadMessagesCount() throws QBChatException {
        // Counted live from this process's history as the messages by others that the user has not
        // read, whereas QuickBlox's count is a field its REST service fills when dialogs are
        // fetched.
        return ChatServer.INSTANCE.unreadCount(dialogId, userId());
    }

    public void addMessageListener(QBChatDialogMessageListener listener) {
        if (!messageListeners.contains(listener)) messageListeners.add(listener);
    }

    public void removeMessageListener(QBChatDialogMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void addIsTypingListener(QBChatDialogTypingListener listener) {
        if (!typingListeners.contains(listener)) typingListeners.add(listener);
    }

    public void removeIsTypingListener(QBChatDialogTypingListener listener) {
        typingListeners.remove(listener);
    }

    public void addParticipantListener(QBChatDialogParticipantListener listener) {
        if (!participantListeners.contains(listener)) participantListeners.add(listener);
    }

    public void removeParticipantListener(QBChatDialogParticipantListener listener) {
        participantListeners.remove(listener);
    }

    void onMessage(QBChatMessage message) {
        for (QBChatDialogMessageListener listener : messageListeners) {
            listener.processMessage(dialogId, message, message.getSenderId());
        }
    }

    void onTyping(Integer userId, boolean typing) {
        for (QBChatDialogTypingListener listener : typingListeners) {
            if (typing) listener.processUserIsTyping(dialogId, userId);
            else listener.processUserStopTyping(dialogId, userId);
        }
    }

    void onPresence(QBPresence presence) {
        for (QBChatDialogParticipantListener listener : participantListeners) {
            listener.processPresence(dialogId, presence);
        }
    }

    private void mark(String messageId, boolean read) throws QBChatException {
        if (!ChatServer.INSTANCE.mark(dialogId, messageId, userId(), read)) {
            throw new QBChatException("No message " + messageId);
        }
    }

    private Integer userId() throws QBChatException {
        if (service.getUser() == null) throw new QBChatException("Not logged in");
        return service.getUser().getId();
    }

    private void checkJoined() throws QBChatException {
        if (!joined) throw new QBChatException("Not joined to dialog " + dialogId);
    }
}
