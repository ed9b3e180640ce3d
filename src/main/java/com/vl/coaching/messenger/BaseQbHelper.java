/*
 * Drives one QuickBlox chat room. The constructor reads the stored chat data and opens a session
 * from its token. initQBChatSystem registers this object for connection and status events and logs
 * in, and every authenticated or reconnection callback joins the room. Joining sets the current
 * user and participants, the unread count, and either the first history page or the messages that
 * arrived since the newest one held. Sending, read and delivery marks, typing and uploads use the
 * joined dialog, and outcomes reach the subclass through the abstract hooks.
 */
package com.vl.coaching.messenger;

import android.util.SparseArray;

import com.ellator.core.models.ChatParticipant;
import com.ellator.messenger2.exception.ChatException;
import com.ellator.messenger2.model.ChatAttachment;
import com.ellator.messenger2.model.Message;
import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.chat.QBChatDialog;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.listeners.QBChatDialogParticipantListener;
import com.quickblox.chat.listeners.QBChatDialogTypingListener;
import com.quickblox.chat.listeners.QBMessageStatusListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.users.model.QBUser;
import com.vl.coaching.App;
import com.vl.coaching.models.ChatData;
import com.vl.coaching.models.Coach;
import com.vl.coaching.models.mapper.ModelMapper;
import com.vl.coaching.util.L;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Utils;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The QuickBlox side of the coach chat. The user logs in with the chat data that the coaching
 * server issued at login (Prefs), joins the chat room (a group dialog) once authenticated, and every
 * result goes back through the hooks that Messenger's helper overrides.
 */
abstract class BaseQbHelper implements QBChatDialogMessageListener, QBChatDialogTypingListener,
        QBChatDialogParticipantListener, QBMessageStatusListener, ConnectionListener {

    /**
     * Page size both for the first history page and for the window scanned for missed messages
     * when rejoining.
     */
    private static final int HISTORY_PAGE = 100;

    protected final QBUser user;
    private final String dialogId;
    private final QBChatService chatService;
    /**
     * Null until the first join and fetched anew on every join, so methods that use it without a
     * check need a joined room.
     */
    private QBChatDialog dialog;

    /**
     * Throws ChatException code 1 before any SDK state is set up when the user id, room id or
     * session token is missing.
     */
    BaseQbHelper() throws ChatException {
        ChatData chatData = Prefs.getChatData();
        user = getCurrentUser();
        if (user == null || chatData.getChatRoomID() == null || chatData.getChatSessionToken() == null) {
            throw new ChatException(1, new IllegalStateException("No chat data"));
        }
        dialogId = chatData.getChatRoomID();
        // The active session is built from the stored token, and the user later passed to login
        // carries only its id.
        QBSessionManager.getInstance().createActiveSession(chatData.getChatSessionToken());
        chatService = QBChatService.getInstance();
    }

    static void initQBLibrary() {
        QBSettings.getInstance().init(Prefs.getString(Prefs.Key.CHAT_APP_ID, null),
                Prefs.getString(Prefs.Key.CHAT_AUTH_KEY, null), Prefs.getString(Prefs.Key.CHAT_AUTH_SECRET, null));
    }

    /**
     * The chat user of the logged-in patient, or null when the server gave no chat data.
     */
    static QBUser getCurrentUser() {
        String chatUserId = Prefs.getChatData().getChatUserID();
        // A non-numeric id makes Integer.valueOf throw NumberFormatException to the caller.
        return chatUserId == null ? null : new QBUser(Integer.valueOf(chatUserId));
    }

    /**
     * Listeners are added before login so the authenticated callback, which joins the room, is
     * heard. A login failure is rethrown as code 2.
     */
    void initQBChatSystem() throws ChatException {
        chatService.addConnectionListener(this);
        chatService.addMessageStatusListener(this);
        try {
            chatService.login(user);
        } catch (QBChatException e) {
            throw new ChatException(2, e);
        }
    }

    /**
     * Resumes from the step that failed. It logs in again when logged out, and the room is then
     * joined through authenticated. When logged in but not in the room, it only joins.
     */
    void retryChatInit() {
        if (!chatService.isLoggedIn()) {
            loginToQbChat();
        } else if (!isJoinedToDialog()) {
            joinDialog();
        }
    }

    /**
     * Logs in again as the SDK's callback login does: later, on the main thread, so that a screen that
     * asks for it and then registers its listeners hears the connection.
     */
    void loginToQbChat() {
        Utils.runOnUiThread(() -> {
            try {
                chatService.login(user);
            } catch (QBChatException e) {
                setChatInit(false);
                reportException(new ChatException(2, e));
            }
        });
    }

    /**
     * Leaves the room first, which also detaches this object's dialog listeners. onLoggedOut runs
     * right after, on the calling thread.
     */
    void logoutFromQbChat(Runnable onLoggedOut) {
        leaveDialog();
        chatService.logout();
        if (onLoggedOut != null) onLoggedOut.run();
    }

    /**
     * Logs out; a forced sign-out (the user logs out of the app) also ends the chat session.
     */
    void signOutFromChat(boolean forceDestroy) {
        // Unlike logoutFromQbChat, this unregisters the connection and status listeners, so no
        // further events reach this object until initQBChatSystem runs again.
        logoutFromQbChat(null);
        chatService.removeConnectionListener(this);
        chatService.removeMessageStatusListener(this);
        if (forceDestroy) {
            chatService.destroy();
            QBSessionManager.getInstance().deleteActiveSession();
        }
    }

    boolean isConnected() {
        return chatService.isLoggedIn();
    }

    boolean isJoinedToDialog() {
        return dialog != null && dialog.isJoined();
    }

    /**
     * Called from authenticated and reconnectionSuccessful, so it repeats on each reconnect and
     * re-adds listeners to a newly fetched dialog.
     */
    private void joinDialog() {
        try {
            dialog = chatService.getDialog(dialogId);
            dialog.addMessageListener(this);
            dialog.addIsTypingListener(this);
            dialog.addParticipantListener(this);
            dialog.join();
            // The local user becomes participant type 1. requestChatParticipantsUpdate gives
            // coaches type 2.
            ChatParticipant me = new ChatParticipant();
            me.setId(user.getId());
            me.setType(1);
            setCurrentUser(me);
            requestChatParticipantsUpdate();
            setUnreadMessagesCount(dialog.getUnreadMessagesCount());
            long lastMessageDate = getLastMessageDate();
            // -1 means no history yet, so the first page is loaded as history. Otherwise the
            // newest HISTORY_PAGE messages are replayed through processMessage, the listener
            // method live messages use.
            if (lastMessageDate == -1) {
                getDialogMessages(0, HISTORY_PAGE, null);
            } else {
                // Back after a break: what came meanwhile arrives as new messages.
                for (QBChatMessage message : dialog.getMessages(0, HISTORY_PAGE)) {
                    // QuickBlox dates are seconds and the stored date is ms. A message sent at 5 s
                    // counts as 5000 ms and is replayed only when lastMessageDate is below 5000.
                    if (message.getDateSent() * 1000 > lastMessageDate) {
                        processMessage(dialogId, message, message.getSenderId());
                    }
                }
            }
            // Init is set only after history handling completes. A QBChatException at any earlier
            // step leaves init false and reports code 3.
            setChatInit(true);
            onJoinedToDialog(true, "join");
        } catch (QBChatException e) {
            setChatInit(false);
            onJoinedToDialog(false, "join");
            reportException(new ChatException(3, e));
        }
    }

    private void leaveDialog() {
        if (dialog != null) {
            dialog.removeMessageListener(this);
            dialog.removeIsTypingListener(this);
            dialog.removeParticipantListener(this);
            dialog.leave();
        }
    }

    void sendMessageToQB(String text, SparseArray<ChatParticipant> participants, boolean send2All) {
        QBChatMessage message = new QBChatMessage();
        message.setBody(text);
        send(message);
    }

    void sendMessageToQB(Message message, SparseArray<ChatParticipant> participants, boolean send2All) {
        send(QBWrapper.QbMessageFromMessage(message));
    }

    void sendTrackerMessageToQB(String text, SparseArray<ChatParticipant> participants, String trackerName) {
        QBChatMessage message = new QBChatMessage();
        message.setBody(text);
        message.setProperty(Message.MessageProperty.TRACKER_MESSAGE, trackerName);
        send(message);
    }

    /**
     * Every send goes through here. A failure, including sending before the room is joined, is
     * reported as code 4 and not thrown.
     */
    private void send(QBChatMessage message) {
        try {
            if (dialog == null) throw new QBChatException("Not joined to the chat room");
            dialog.sendMessage(message);
        } catch (QBChatException e) {
            reportException(new ChatException(4, e));
        }
    }

    /**
     * Uploads off the main thread; the listener hears the result on it.
     */
    void uploadAttachment(File file, String type, Messenger.AttachmentUploadListener listener) {
        // Each upload gets its own thread. Any exception, not only SDK ones, is posted to
        // listener.onError on the UI thread.
        new Thread(() -> {
            try {
                QBFile uploaded = QBContent.uploadFile(file, type);
                ChatAttachment attachment = new ChatAttachment(uploaded.getId(), type,
                        uploaded.getPublicUrl(), uploaded.getName());
                Utils.runOnUiThread(() -> listener.onSuccess(attachment));
            } catch (Exception e) {
                Utils.runOnUiThread(() -> listener.onError(e));
            }
        }).start();
    }

    /**
     * The chat's coaches (from the coaching server, with their QuickBlox ids) and the chatbot as the
     * system participant; those online are marked so.
     */
    void requestChatParticipantsUpdate() {
        App.getDataLoaderManager().getChatUsers(response -> {
            // A null user list from the server becomes an empty list, leaving only what the mapper
            // adds for the chatbot id.
            List<Coach> coaches = response.getUsers() == null ? new ArrayList<>() : response.getUsers();
            List<ChatParticipant> list = ModelMapper.mapToChatParticiopant(coaches, Prefs.getInt(Prefs.Key.CHAT_BOT_ID, -1));
            // Only the first coaches.size() entries are set to type 2, and any entries after them
            // keep the type the mapper gave.
            for (int i = 0; i < coaches.size(); i++) {
                list.get(i).setType(2);
            }
            setParticipants(ModelMapper.map(list));
            // Marks online users after setParticipants, so the ids apply to the new set. With no
            // dialog the list is empty.
            markOnlineParticipants(getOnlineParticipants());
        }, L::e);
    }

    /**
     * A page of the history in date order; skip counts back from the newest message.
     */
    void getDialogMessages(int skip, int limit, Runnable onLoaded) {
        try {
            List<Message> history = new ArrayList<>();
            for (QBChatMessage message : dialog.getMessages(skip, limit)) {
                history.add(QBWrapper.messageFromQBMessage(user.getId(), message));
            }
            // The page is handed over with its skip, which counts back from the newest message.
            setHistory(history, skip);
            if (onLoaded != null) onLoaded.run();
        } catch (QBChatException e) {
            reportException(new ChatException(3, e));
        }
    }

    /**
     * Returns false and logs instead of throwing, so callers can tell a failed mark from a sent
     * one.
     */
    boolean markQbMessageAsDelivered(QBChatMessage message) {
        try {
            dialog.deliverMessage(message);
            return true;
        } catch (QBChatException e) {
            L.e(e);
            return false;
        }
    }

    boolean markQbMessageAsRead(QBChatMessage message) {
        try {
            dialog.readMessage(message);
            return true;
        } catch (QBChatException e) {
            L.e(e);
            return false;
        }
    }

    /**
     * Each id becomes a bare message holding only that id. A failure is logged and the loop goes
     * on to the next id.
     */
    void markQbMessagesAsReadById(List<String> messageIds) {
        for (String id : messageIds) {
            QBChatMessage message = new QBChatMessage();
            message.setId(id);
            markQbMessageAsRead(message);
        }
    }

    /**
     * status: Messenger.TYPING_STATUS.START_TYPING or FINISH_TYPING.
     */
    void sendIsTypingNotification(int status) {
        try {
            // Any status other than START_TYPING sends a stop notification.
            if (status == Messenger.TYPING_STATUS.START_TYPING) {
                dialog.sendIsTypingNotification();
            } else {
                dialog.sendStopTypingNotification();
            }
        } catch (QBChatException e) {
            L.e(e);
        }
    }

    List<Integer> getOnlineParticipants() {
        try {
            // Returns a copy of the online ids. It is empty when there is no dialog or the query
            // fails.
            return dialog == null ? new ArrayList<>() : new ArrayList<>(dialog.getOnlineUsers());
        } catch (QBChatException e) {
            return new ArrayList<>();
        }
    }

    //region ConnectionListener

    @Override
    public void connected(XMPPConnection connection) {
        L.d("chat connected");
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        joinDialog();
    }

    @Override
    public void connectionClosed() {
        // A clean close only clears init. retryChatInit can log in again later.
        setChatInit(false);
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        // Unlike a clean close or a failed reconnect, a close on error is also reported, as code
        // 5.
        setChatInit(false);
        reportException(new ChatException(5, e));
    }

    @Override
    public void reconnectionSuccessful() {
        joinDialog();
    }

    @Override
    public void reconnectingIn(int seconds) {
        L.d("chat reconnecting in " + seconds);
    }

    @Override
    public void reconnectionFailed(Exception e) {
        setChatInit(false);
    }

    //endregion

    protected abstract void setCurrentUser(ChatParticipant user);

    protected abstract void setUnreadMessagesCount(int num);

    protected abstract void setHistory(List<Message> history, int skip);

    protected abstract void setParticipants(SparseArray<ChatParticipant> chatParticipants);

    protected abstract void markOnlineParticipants(Collection<Integer> onlineIDs);

    protected abstract void setChatInit(boolean init);

    protected abstract void reportException(ChatException e);

    protected abstract void onJoinedToDialog(boolean joined, String action);

    /**
     * The date (ms) of the newest message in the history, -1 without one.
     */
    protected abstract long getLastMessageDate();
}
