package com.vl.coaching.messenger;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.crashlytics.android.Crashlytics;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBPresence;
import com.quickblox.core.helper.CollectionsUtil;
import com.quickblox.users.model.QBUser;
import com.ellator.core.models.ChatParticipant;
import com.ellator.messenger2.exception.ChatException;
import com.ellator.messenger2.model.ChatAttachment;
import com.ellator.messenger2.model.Message;
import com.vl.coaching.App;
import com.vl.coaching.AppStatus;
import com.ellator.core.CrashlyticsLogger;
import com.vl.coaching.util.L;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Utils;

import io.reactivex.Observable;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;

@SuppressWarnings("unused, WeakerAccess")
public final class Messenger implements AppStatus.Listener {

    private static Messenger instance;

    /**
     * Upper bound on a stack position. Once the last message holds this value, the next one from
     * the same sender is not stacked.
     */
    final static int MESSAGES_IN_STACK = 10000;
    final static long MESSAGES_SEQUENCE_MAX_DELAY = 600000; //  10 minutes

    private int unreadMessagesCount;
    private int messengerState = ChatStatus.OFFLINE;

    private QBHelper qbHelper;

    private boolean isOfflineEnabled = true;

    private List<Activity> messengerSubscribers;
    private List<MessengerStateChangedListener> messengerStateChangedListeners;
    private List<Message> messageHistory;
    private List<ReceiveNewMessageListener> receiveNewMessageListeners;
    private List<UnreadMessageCountChangedListener> unreadMessageCountChangedListeners;
    private List<MessagesListener> messagesRequestListeners;
    private List<UserIsTypingListener> userIsTypingListeners;
    private List<MessengerExceptionListener> messengerExceptionListeners;
    private List<ChatParticipantsListChangedListener> chatParticipantsListChangedListeners;
    private List<OnMessageUpdatedListener> messageUpdatedListeners;
    private List<ChatParticipantPresenceChangedListener> chatParticipantPresenceChangedListeners;
    private List<ChatConnectionListener> connectionListeners;
    private SparseArray<ChatParticipant> chatParticipants;
    private ChatParticipant currentUser;

    private App appContext;

    private boolean isStopped = false;

    //region init

    public static Messenger get(Context context) {
        // The first call creates the single instance, and later calls ignore their context.
        if (instance == null) {
            synchronized (Messenger.class) {
                if (instance == null) {
                    instance = new Messenger(context);
                }
            }
        }
        return instance;
    }

    private Messenger(Context context) {
        Log.e("Messenger", "Messenger()");
        // Only the application context is kept, so the singleton never holds an activity. The cast
        // throws if that context is not App.
        appContext = (App) context.getApplicationContext();

        messengerSubscribers = new ArrayList<>();
        messengerStateChangedListeners = new ArrayList<>();
        messageHistory = new ArrayList<>();
        receiveNewMessageListeners = new ArrayList<>();
        unreadMessageCountChangedListeners = new ArrayList<>();
        messagesRequestListeners = new ArrayList<>();
        userIsTypingListeners = new ArrayList<>();
        messengerExceptionListeners = new ArrayList<>();
        chatParticipantsListChangedListeners = new ArrayList<>();
        messageUpdatedListeners = new ArrayList<>();
        chatParticipantPresenceChangedListeners = new ArrayList<>();
        connectionListeners = new ArrayList<>();
        chatParticipants = new SparseArray<>();
    }

    public void bindToActivity(Activity activity) {

        CrashlyticsLogger.logMessenger("BIND ACTIVITY: " + activity.getClass().getSimpleName());
        Log.e("Messenger", "bindToActivity: " + activity.getClass().getName());

        messengerSubscribers.add(activity);

        // Only the first bound activity starts the chat. Later binds just add to the list.
        if (messengerSubscribers.size() == 1) {
            initMessenger();
        }
    }

    public void unbindFromActivity(Activity activity) {
        Log.e("Messenger", "unbindFromActivity: " + activity.getClass().getName());

        CrashlyticsLogger.logMessenger("UNBIND ACTIVITY: " + activity.getClass().getSimpleName());

        isStopped = false;
        messengerSubscribers.remove(activity);

        // Removing the last bound activity closes the messenger, clearing every listener list and
        // the participant cache.
        if (messengerSubscribers.isEmpty()) {
            closeMessenger(false);
        }
    }

    @Override
    public void firstActivityStarted() {
        Log.e("Messenger", "firstActivityStarted");
        // Rejoins only if the last stop actually left the chat.
        if (isStopped) {
            joinChat();
            isStopped = false;
        }
    }

    @Override
    public void lastActivityStopped() {
        Log.e("Messenger", "lastActivityStopped");
        // With offline mode off, the chat stays logged in while the app is in the background, and
        // the next start does not rejoin.
        if (isOfflineEnabled) {
            isStopped = true;
            leaveChat();
        }

    }

    private void initMessenger() {
        Log.e("Messenger", "initMessenger");
        boolean isChatEnabled = Prefs.getBoolean("IS_CHAT_ENABLED", false);
        if (isChatEnabled) {
            CrashlyticsLogger.logMessenger("initMessenger");
            try {
                qbHelper = new QBHelper();
                qbHelper.initQBChatSystem();
            } catch (ChatException e) {
                L.e(e);
                e.printStackTrace();
                reportException(e);
            }
        }
    }

    public void retryChatInit() {
        if (messengerState == ChatStatus.OFFLINE && qbHelper != null) {
            // Retries only while offline.
            qbHelper.retryChatInit();
        }
    }


    public void setOfflineEnabled(boolean offlineEnabled) {
        isOfflineEnabled = offlineEnabled;
    }

    public void closeMessenger(boolean forceDestroy) {
        Log.e("Messenger", "closeMessenger");
        boolean isChatEnabled = Prefs.getBoolean("IS_CHAT_ENABLED", false);
        // When chat is disabled or was never set up, closing does nothing, and the listener lists
        // are kept.
        if (!isChatEnabled) {
            return;
        }

        if (qbHelper == null)
            return;

        CrashlyticsLogger.logMessenger("closeMessenger");

        qbHelper.signOutFromChat(forceDestroy);

        messengerSubscribers.clear();
        messengerStateChangedListeners.clear();
        messageHistory.clear();
        receiveNewMessageListeners.clear();
        unreadMessageCountChangedListeners.clear();
        messagesRequestListeners.clear();
        userIsTypingListeners.clear();
        messengerExceptionListeners.clear();
        chatParticipantsListChangedListeners.clear();
        messageUpdatedListeners.clear();
        chatParticipantPresenceChangedListeners.clear();
        connectionListeners.clear();
        messageHistory.clear();
        // After closing, the count stays -1 until the helper reports a new value.
        unreadMessagesCount = -1;
        currentUser = null;
        chatParticipants.clear();
        qbHelper = null;
        messengerState = ChatStatus.OFFLINE;
    }

    //endregion

    //region messengerState

    private void joinChat() {
        // A no-op when the helper was closed or never created.
        if (qbHelper != null)
            qbHelper.loginToQbChat();
    }

    private void leaveChat() {
        Runnable logoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (qbHelper != null)
                    qbHelper.logoutFromQbChat(null);
            }
        };

        // Logout does network work, so it is moved off the main thread. From a background thread
        // it runs in place.
        if (Utils.isMainThread()) {
            new Thread(logoutRunnable).start();
        } else
            logoutRunnable.run();

    }

    private int getMessengerState() {
        return messengerState;
    }

    public boolean isOnline() {
        return getMessengerState() == ChatStatus.ONLINE;
    }

    public boolean isConnected() {
        return qbHelper.isConnected();
    }

    public boolean isJoinedToRoom() {
        return qbHelper.isJoinedToDialog();
    }

    private void setMessengerState(int state) {
        messengerState = state;
        CrashlyticsLogger.logMessenger("setMessengerState (state=" + state + ")");
        reportMessengerStateChanged(state);
    }

    //endregion

    //region sendMessages

    public void sendMessage(String msg, boolean send2All) {
        qbHelper.sendMessageToQB(msg, chatParticipants, send2All);
    }

    public void sendTrackerMessage(String msg, String trackerName) {
        qbHelper.sendTrackerMessageToQB(msg, chatParticipants, trackerName);
    }

    public void sendMessage(Message msgJson, boolean send2All) {
        qbHelper.sendMessageToQB(msgJson, chatParticipants, send2All);
    }

    public void uploadAttachment(File attachment, String type, AttachmentUploadListener attachmentUploadListener) {
        // Without a listener the upload is not started at all.
        if (attachmentUploadListener != null) {
            qbHelper.uploadAttachment(attachment, type, attachmentUploadListener);
        }
    }

    public void requestChatParticipantsUpdate() {
        Utils.runOnUiThread(() -> {
            // Checked inside the posted runnable because the messenger may be closed before it
            // runs.
            if (qbHelper != null) {
                qbHelper.requestChatParticipantsUpdate();
            }
        });
    }
    //endregion

    //region history

    public List<Message> getMessageHistory() {
        // A copy, so callers can't change the stored history.
        return new ArrayList<>(messageHistory);
    }

    public void requestMessagesWithOffset(int offset, int limit) {
        // Offset 0 is rejected. The first page comes through the history load with skip 0.
        if (offset == 0) {
            throw new AssertionError("ERROR");
        }
        qbHelper.getDialogMessages(offset, limit, null);
    }

    public int getUnreadMessagesCount() {
        return unreadMessagesCount;
    }

    //endregion

    //region listeners

    public void removeMessengerStateChangedListener(MessengerStateChangedListener listener) {
        messengerStateChangedListeners.remove(listener);
    }

    public void addMessengerStateChangedListener(MessengerStateChangedListener listener) {
        if (listener != null) {
            messengerStateChangedListeners.add(listener);
            // A new state listener is called at once with the current state, so it doesn't wait
            // for the next change.
            listener.onMessengerStateChanged(messengerState);
        }
    }

    public void removeReceiveNewMessageListener(ReceiveNewMessageListener listener) {
        receiveNewMessageListeners.remove(listener);
    }

    public void addReceiveNewMessageListener(ReceiveNewMessageListener listener) {
        if (listener != null) {
            // Only this list rejects a listener that is already added. Adding the same listener
            // twice to the other lists makes it get each event twice.
            if (receiveNewMessageListeners.contains(listener)) return;
            receiveNewMessageListeners.add(listener);
        }
    }

    public void removeUnreadMessageCountChangedListener(UnreadMessageCountChangedListener listener) {
        unreadMessageCountChangedListeners.remove(listener);
    }

    public void addUnreadMessageCountChangedListener(UnreadMessageCountChangedListener listener) {
        if (listener != null)
            unreadMessageCountChangedListeners.add(listener);
    }

    public void removeMessagesRequestListener(MessagesListener listener) {
        messagesRequestListeners.remove(listener);
    }

    public void addMessagesRequestListener(MessagesListener listener) {
        if (listener != null)
            messagesRequestListeners.add(listener);
    }

    public void removeUserIsTypingListener(UserIsTypingListener listener) {
        userIsTypingListeners.remove(listener);
    }

    public void addUserIsTypingListener(UserIsTypingListener listener) {
        if (listener != null)
            userIsTypingListeners.add(listener);
    }

    public void removeMessengerExceptionListener(MessengerExceptionListener listener) {
        messengerExceptionListeners.remove(listener);
    }

    public void addMessengerExceptionListener(MessengerExceptionListener listener) {
        if (listener != null)
            messengerExceptionListeners.add(listener);
    }

    public void removeChatParticipantsListChangedListener(ChatParticipantsListChangedListener listener) {
        chatParticipantsListChangedListeners.remove(listener);
    }

    public void addChatParticipantsListChangedListener(ChatParticipantsListChangedListener listener) {
        if (listener != null) {
            chatParticipantsListChangedListeners.add(listener);
            if (chatParticipants != null && chatParticipants.size() != 0)
                listener.onChatParticipantsListChanged(chatParticipants);
        }
    }

    public void removeMessageUpdatedListener(OnMessageUpdatedListener listener) {
        messageUpdatedListeners.remove(listener);
    }

    public void addMessageUpdatedListener(OnMessageUpdatedListener listener) {
        if (listener != null)
            messageUpdatedListeners.add(listener);
    }

    public void removeChatParticipantPresenceChangedListener(ChatParticipantPresenceChangedListener listener) {
        chatParticipantPresenceChangedListeners.remove(listener);
    }

    public void addChatParticipantPresenceChangedListener(ChatParticipantPresenceChangedListener listener) {
        if (listener != null)
            chatParticipantPresenceChangedListeners.add(listener);

    }

    public void removeConnectionListener(ChatConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void addConnectionListener(ChatConnectionListener listener) {
        if (listener != null)
            connectionListeners.add(listener);
    }

    //endregion

    //region message actions

    public void markMessageAsDelivered(Message msg) {
        // Needs the current user to be set. Own messages are never marked.
        int currentUserID = currentUser.getId();
        if (msg.getSenderId() != currentUserID) {
            QBChatMessage qbMessage = QBWrapper.QbMessageFromMessage(msg);
            // Delivered id is stored locally only when the helper reports success.
            boolean isDelivered = qbHelper.markQbMessageAsDelivered(qbMessage);
            if (isDelivered)
                msg.setDeliveredId(currentUserID);
        }
    }

    public void markMessageAsRead(Message msg) {
        int currentUserID = currentUser.getId();
        if (msg.getSenderId() != currentUserID) {
            QBChatMessage qbMessage = QBWrapper.QbMessageFromMessage(msg);
            boolean markAsRead = qbHelper.markQbMessageAsRead(qbMessage);
            if (markAsRead) {
                msg.setReadId(currentUserID);
                // Lowers the count by one for each successful read mark, starting from the stored
                // value.
                reportUnreadMessagesCountChanged(getUnreadMessagesCount() - 1);
            }
        }
    }

    public void markMessagesAsRead(List<Message> notReadMessageList) {

        if (notReadMessageList != null) {
            int currentUserId = currentUser.getId();
            for (Message msgJSON : notReadMessageList) {
                Collection<Integer> readByUserIDs = msgJSON.getReadIds();
                if (!readByUserIDs.contains(currentUserId))
                    markMessageAsRead(msgJSON);
            }
        }
    }


    public void markMessagesAsReadById(List<String> notReadMessageIds) {
        qbHelper.markQbMessagesAsReadById(notReadMessageIds);
        // The count is set to zero whatever the size of the id list.
        reportUnreadMessagesCountChanged(0);
    }

    public void sendIsTypingNotification(int id) {
        qbHelper.sendIsTypingNotification(id);
    }

    //endregion

    //region gets

    public Observable<SparseArray<ChatParticipant>> getChatParticipants() {
        // Runs when subscribed, on the subscriber's thread. It sets statuses in the shared cached
        // array itself, to 1 for online ids and 2 for the rest. If the online list is empty,
        // statuses are left as they were.
        return Observable.fromCallable(this::getOnlineParticipants)
                .flatMap(onlineUserIdList -> {
                    if (CollectionsUtil.isEmpty(onlineUserIdList)) {
                        return Observable.just(chatParticipants);
                    }
                    for (int i = 0; i < chatParticipants.size(); i++) {
                        int key = chatParticipants.keyAt(i);
                        ChatParticipant participant = chatParticipants.get(key);
                        boolean isOnline = onlineUserIdList.contains(participant.getId());
                        participant.setChatStatus(isOnline ? 1 : 2);
                    }
                    return Observable.just(chatParticipants);
                });
    }

    /**
     * Returns the live cache, not a copy. Changes made by the caller are seen by the messenger.
     */
    public SparseArray<ChatParticipant> getCachedChatParticipants() {
        return chatParticipants;
    }

    private List<Integer> getOnlineParticipants() {
        return this.qbHelper == null
                ? new ArrayList<>() : qbHelper.getOnlineParticipants();
    }

    public ChatParticipant getCurrentUser() {
        return currentUser;
    }

    //endregion

    //region sets

    private void setMessageHistory(List<Message> history, int skip) {
        // Without a current user the whole page is dropped: nothing is marked delivered and no
        // listener is called.
        if (currentUser == null) return;

        if (history != null) {
            int currentUserId = currentUser.getId();
            for (Message msgJSON : history) {
                Collection<Integer> receivedByUserIDs = msgJSON.getDeliveredIds();
                // Messages are marked delivered before listeners see the page, so listeners get
                // the updated delivered ids.
                if (!receivedByUserIDs.contains(currentUserId)) {
                    markMessageAsDelivered(msgJSON);
                }
            }

            if (skip == 0) {
                // Must be read before the clear below. It tells listeners whether a history was
                // already shown.
                boolean addOnTop = !messageHistory.isEmpty();

                messageHistory.clear();
                // The list from the helper becomes the live history itself, so later adds and
                // prepends go into that list.
                messageHistory = history;

                for (MessagesListener listener : messagesRequestListeners) {
                    listener.onMessagesHistoryLoaded(history, addOnTop);
                }
            } else {
                // An offset page holds older messages. It is prepended so the history stays in
                // date order and the last entry stays the newest.
                int count = history.size();
                messageHistory.addAll(0, history);
                for (MessagesListener listener : messagesRequestListeners) {
                    listener.onRequestedMessagesReceived(history, skip);
                }
            }
        }

    }

    private void setUnreadMessagesCount(int num) {
        unreadMessagesCount = num;
        reportUnreadMessagesCountChanged(num);
    }

    private void reportMessengerStateChanged(int state) {
        for (MessengerStateChangedListener listener : messengerStateChangedListeners) {
            listener.onMessengerStateChanged(state);
        }
    }

    private void reportNewMessageReceived(final Message msg) {

        if (!messageHistory.isEmpty()) {
            int index = messageHistory.size() - 1;
            Message lastMessage = messageHistory.get(index);

            int lastPositionInStack = lastMessage.getPositionInStack();
            int currentPositionInStack;

            // Stacking: the new message joins the previous message's stack only if both have the
            // same sender and the previous position is below MESSAGES_IN_STACK. The time checked
            // is measured from the stack's first message, not from the previous message.
            if ((lastMessage.getSenderId() == msg.getSenderId()) && lastPositionInStack < MESSAGES_IN_STACK) {
                long timeDifference = msg.getDateSent() - lastMessage.getDateSent();
                if (lastMessage.getPositionInStack() > 0) {
                    Message nextMsg;

                    int i = 0;
                    // Walks back lastPositionInStack entries, adding each gap, so timeDifference
                    // ends as msg date minus the date of the message that many places earlier. For
                    // example, a stack at 0, 240000 and 480000 with a new message at 660000 gives
                    // 660000, which is over the limit, so the message is not stacked. The walk
                    // stops early at the start of the list and never checks senders.
                    while (i < lastPositionInStack) {
                        index -= 1;
                        boolean isIndexOk = index >= 0 && index < messageHistory.size();
                        if (!isIndexOk) break;

                        nextMsg = messageHistory.get(index);
                        timeDifference = timeDifference
                                + lastMessage.getDateSent()
                                - nextMsg.getDateSent();
                        lastMessage = nextMsg;
                        i++;
                    }
                }

                // Past the limit the message keeps whatever position it already had, and a new
                // stack starts from it.
                if (timeDifference <= MESSAGES_SEQUENCE_MAX_DELAY) {
                    currentPositionInStack = lastPositionInStack + 1;
                    msg.setPositionInStack(currentPositionInStack);
                }
            }
        }

        messageHistory.add(msg);

        // Only listener calls are posted to the UI thread. The history add above and the unread
        // count below happen on the calling thread.
        Utils.runOnUiThread(() -> {
            for (ReceiveNewMessageListener listener : receiveNewMessageListeners) {
                listener.onReceiveNewMessage(msg);
            }
        });

        // Own messages never count as unread.
        if (currentUser != null && msg.getSenderId() != currentUser.getId()) {
            reportUnreadMessagesCountChanged(getUnreadMessagesCount() + 1);
        }

        handleExtraMessageAction(msg);
    }

    private void handleExtraMessageAction(Message msg) {
        if (msg.getProperties() != null && msg.getProperties().containsKey("SystemMessageType")
                && msg.getProperties().get("SystemMessageType") != null) {
            // The property arrives as a String and is parsed here. A non-numeric value throws
            // NumberFormatException.
            int systemMessageType = Integer.valueOf(msg.getProperties().get("SystemMessageType"));
            // Only types 1 to 3 trigger a participant refresh. Any other type is only logged to
            // Crashlytics.
            if (systemMessageType == 1
                    || systemMessageType == 2
                    || systemMessageType == 3) {
                if (qbHelper != null) {
                    qbHelper.requestChatParticipantsUpdate();
                }
            } else {
                Crashlytics.logException(new IllegalStateException("Error. Undefined systemMessage type: " + systemMessageType));
            }
        }
        // A message from a sender not in the cache, or from one left at type 4 by a merge,
        // triggers a participant refresh.
        if (chatParticipants.get(msg.getSenderId()) == null
                || chatParticipants.get(msg.getSenderId()).getType() == 4) {
            requestChatParticipantsUpdate();
        }
    }

    private void reportParticipantsListChanged(final SparseArray<ChatParticipant> participants) {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ChatParticipantsListChangedListener listener : chatParticipantsListChangedListeners) {
                    listener.onChatParticipantsListChanged(participants);
                }
            }
        });
    }

    private void reportMessageUpdated(final Message msg) {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (OnMessageUpdatedListener listener : messageUpdatedListeners) {
                    listener.onMessageUpdated(msg);
                }
            }
        });
    }

    private void reportUserTypingStatusChanged(final int userId, final int status) {
        // Typing events from the current user are ignored. The current user must be set before
        // these events arrive.
        if (userId != currentUser.getId()) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (UserIsTypingListener listener : userIsTypingListeners) {
                        listener.onUserTypingStatusChanged(userId, status);
                    }
                }
            });
        }
    }

    /**
     * The count is stored at once, while listeners are called later on the UI thread.
     */
    private void reportUnreadMessagesCountChanged(final int num) {
        unreadMessagesCount = num;
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UnreadMessageCountChangedListener listener : unreadMessageCountChangedListeners) {
                    listener.onUnreadMessagesCountChangedListener(num);
                }
            }
        });
    }

    private void reportChatParticipantPresenceChanged(final ChatParticipant p) {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ChatParticipantPresenceChangedListener listener : chatParticipantPresenceChangedListeners) {
                    listener.onChatParticipantPresenceChanged(p);
                }
            }
        });
    }

    private void setCurrentUser(ChatParticipant user) {
        currentUser = user;
    }

    private void setChatParticipants(SparseArray<ChatParticipant> chatParticipants) {

        // Later participant lists are merged into the cached array instead of replacing it. Cached
        // entries of type 2 are first turned into type 4, and an entry keeps type 4 only if the
        // new list does not contain it again.
        if (this.chatParticipants != null && this.chatParticipants.size() != 0) {
            for (int i = 0; i < this.chatParticipants.size(); i++) {
                if (this.chatParticipants.valueAt(i).getType() == 2)
                    this.chatParticipants.valueAt(i).setType(4);
            }

            for (int i = 0; i < chatParticipants.size(); i++) {
                ChatParticipant participant = chatParticipants.valueAt(i);
                this.chatParticipants.put(participant.getId(), participant);
            }
        } else {
            // The first list is adopted as the cache itself. The current user is added when it is
            // missing, so lookups by sender id resolve for own messages.
            this.chatParticipants = chatParticipants;
            if (currentUser == null) return;

            boolean isAdmin = chatParticipants.get(currentUser.getId(), null) != null;

            if (!isAdmin) {
                this.chatParticipants.put(currentUser.getId(), currentUser);
            }
        }
    }

    private void setChatInit(boolean init) {
        // true maps to ONLINE and false to OFFLINE, and each call notifies the state listeners
        // even if the state is unchanged.
        int state = !init ? ChatStatus.OFFLINE : ChatStatus.ONLINE;
        setMessengerState(state);
    }

    private void reportException(final ChatException e) {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                L.e(e);
                e.printStackTrace();
                for (MessengerExceptionListener listener : messengerExceptionListeners) {
                    listener.onException(e);
                }
            }
        });
    }

    //endregion

    //region QBHelper callbacks handle class declaration

    private Message getMessageById(String msgId) {
        for (Message msg : messageHistory) {
            if (msg.getId().equals(msgId))
                return msg;
        }
        return null;
    }

    /**
     * Values passed as status to typing listeners.
     */
    public static class TYPING_STATUS {
        public static final int START_TYPING = 1;
        public static final int FINISH_TYPING = 2;
    }

    /**
     * Source retention only, for int checks at compile time. ONLINE is 0 and OFFLINE is 1.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChatStatus {
        int ONLINE = 0;
        int OFFLINE = 1;
    }

    /**
     * Attachment type names and attachment field key names, kept as String constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AttachmentType {
        String AUDIO_TYPE = "audio";
        String VIDEO_TYPE = "video";
        String IMAGE_TYPE = "image";
        String PHOTO_TYPE = "photo";

        String ID_KEY = "id";
        String TYPE_KEY = "type";
        String SIZE_KEY = "size";
        String URL_KEY = "url";
        String NAME_KEY = "name";
        String CONTENT_TYPE_KEY = "content-type";
    }

    public static void initQBLibrary() {
        BaseQbHelper.initQBLibrary();
    }

    public static QBUser getCurrentUserCredentials() {
        return BaseQbHelper.getCurrentUser();
    }

    /**
     * Callbacks from the base helper are forwarded to the outer messenger, which owns all state
     * and listener lists.
     */
    private class QBHelper extends BaseQbHelper {

        private QBHelper() throws ChatException {
            Log.e("Messenger", "QBHelper()");
        }

        @Override
        protected void setCurrentUser(ChatParticipant user) {
            Messenger.this.setCurrentUser(user);
        }

        @Override
        protected void setUnreadMessagesCount(int num) {
            Messenger.this.setUnreadMessagesCount(num);
        }

        @Override
        protected void setHistory(List<Message> history, int skip) {
            Messenger.this.setMessageHistory(history, skip);
        }

        @Override
        protected void setParticipants(SparseArray<ChatParticipant> chatParticipants) {
            Messenger.this.setChatParticipants(chatParticipants);
            // Listeners get the array as delivered, not the merged cache.
            Messenger.this.reportParticipantsListChanged(chatParticipants);
        }

        @Override
        protected void markOnlineParticipants(Collection<Integer> onlineIDs) {
            // Only sets participants online, never offline. Ids not in the cache are skipped.
            if (onlineIDs == null) return;
            Log.e("Messenger", "markOnlineParticipants: " + onlineIDs.size());
            for (Integer id : onlineIDs) {
                if (chatParticipants.get(id) != null)
                    chatParticipants.get(id).setChatStatus(1);
            }
        }

        @Override
        protected void setChatInit(boolean init) {
            Messenger.this.setChatInit(init);
        }

        @Override
        protected void reportException(ChatException e) {
            Messenger.this.reportException(e);
        }

        @Override
        public void processMessage(String s, QBChatMessage qbChatMessage, Integer senderId) {
            Message msg = QBWrapper.messageFromQBMessage(user.getId(), qbChatMessage);
            Messenger.this.reportNewMessageReceived(msg);
        }

        @Override
        public void processError(String s, QBChatException e, QBChatMessage qbChatMessage, Integer integer) {
            ChatException exception = new ChatException(10, e);
            reportException(exception);
        }

        @Override
        public void processUserIsTyping(String s, Integer integer) {
            Messenger.this.reportUserTypingStatusChanged(integer, TYPING_STATUS.START_TYPING);
        }

        @Override
        public void processUserStopTyping(String s, Integer integer) {
            Messenger.this.reportUserTypingStatusChanged(integer, TYPING_STATUS.FINISH_TYPING);
        }

        @Override
        public void processPresence(String s, QBPresence qbPresence) {
            int userID = qbPresence.getUserId();
            // Presence for users not in the cache is ignored. Only cached participants are updated
            // and reported.
            ChatParticipant participant = chatParticipants.get(userID);
            if (participant != null) {
                boolean isOnline = qbPresence.getType() == QBPresence.Type.online;
                participant.setChatStatus(isOnline ? 1 : 2);
                Messenger.this.reportChatParticipantPresenceChanged(participant);
            }
        }

        @Override
        public void processMessageDelivered(String messageID, String dialogID, Integer userId) {
            Message message = getMessageById(messageID);
            // Receipts for messages not in the local history are dropped.
            if (message == null) return;
            message.setDeliveredId(userId);
            Messenger.this.reportMessageUpdated(message);
        }

        @Override
        public void processMessageRead(String messageID, String dialogID, Integer userId) {
            Message message = getMessageById(messageID);
            if (message == null) return;
            message.setReadId(userId);
            Messenger.this.reportMessageUpdated(message);
        }

        @Override
        protected void onJoinedToDialog(boolean joined, String action) {
            for (ChatConnectionListener listener : connectionListeners)
                listener.joinedToDialog(joined);
        }

        @Override
        public void connected(XMPPConnection connection) {
            // Base handling runs before the connection listeners are told and before they query
            // the room state.
            super.connected(connection);
            for (ChatConnectionListener listener : connectionListeners)
                listener.connected(Messenger.this.isJoinedToRoom());
        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            super.authenticated(connection, resumed);
            for (ChatConnectionListener listener : connectionListeners)
                listener.authenticated(Messenger.this.isJoinedToRoom(), resumed);
        }

        @Override
        public void connectionClosed() {
            super.connectionClosed();
            for (ChatConnectionListener listener : connectionListeners)
                listener.connectionClosed();
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            super.connectionClosedOnError(e);
            for (ChatConnectionListener listener : connectionListeners)
                listener.connectionClosedOnError(e);
        }

        @Override
        public void reconnectionSuccessful() {
            super.reconnectionSuccessful();
            for (ChatConnectionListener listener : connectionListeners)
                listener.reconnectionSuccessful(Messenger.this.isJoinedToRoom());
        }

        @Override
        public void reconnectingIn(int seconds) {
            super.reconnectingIn(seconds);
            for (ChatConnectionListener listener : connectionListeners)
                listener.reconnectingIn(seconds);
        }

        @Override
        public void reconnectionFailed(Exception e) {
            super.reconnectionFailed(e);
            L.e(e);
            for (ChatConnectionListener listener : connectionListeners)
                listener.reconnectionFailed(e);
        }

        @Override
        protected long getLastMessageDate() {
            // -1 means there is no history yet.
            return messageHistory.isEmpty()
                    ? -1 : messageHistory.get(messageHistory.size() - 1).getDateSent();
        }
    }

    //endregion

    //region messengerState listener interface

    public interface MessengerStateChangedListener {
        void onMessengerStateChanged(@ChatStatus int state);
    }

    public interface ReceiveNewMessageListener {
        void onReceiveNewMessage(Message msg);
    }

    public interface UnreadMessageCountChangedListener {
        void onUnreadMessagesCountChangedListener(int unreadMessagesCount);
    }

    public interface MessagesListener {
        void onMessagesHistoryLoaded(List<Message> messages, boolean addOnTop);

        void onRequestedMessagesReceived(List<Message> messages, int offset);
    }

    public interface UserIsTypingListener {
        void onUserTypingStatusChanged(int userID, int status);
    }

    public interface MessengerExceptionListener {
        void onException(ChatException e);
    }

    public interface ChatParticipantsListChangedListener {
        void onChatParticipantsListChanged(SparseArray<ChatParticipant> participants);
    }

    public interface OnMessageUpdatedListener {
        void onMessageUpdated(Message msg);
    }

    public interface ChatParticipantPresenceChangedListener {
        void onChatParticipantPresenceChanged(ChatParticipant participant);
    }

    public interface AttachmentUploadListener {
        void onSuccess(ChatAttachment attachment);

        void onError(Exception e);
    }

    public interface OnlineUsersRequestListener {
        void onUsersOnlineReceived(List<Integer> usersOnline);
    }

    public interface ChatConnectionListener {
        void authenticated(boolean joinedToDialog, boolean resumed);

        void connected(boolean joinedToDialog);

        void connectionClosed();

        void joinedToDialog(boolean joined);

        void connectionClosedOnError(Exception e);

        void reconnectingIn(int seconds);

        void reconnectionSuccessful(boolean joinedToDialog);

        void reconnectionFailed(Exception e);
    }

    //endregion
}
