package com.vl.coaching.fcm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ellator.core.CoreApp;
import com.ellator.videocalling.CallInfo;
import com.ellator.videocalling.CallParameter;
import com.ellator.videocalling.CallParticipant;
import com.ellator.videocalling.NotificationHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Push messages from the coaching server. The registration token is kept in Prefs, from where
 * the server is told of it and, at logout, asked to forget it.
 */
public class FCMService extends FirebaseMessagingService {

    /**
     * Pushes that came while the app was away; the app's badge shows them.
     */
    private static int countMessages;

    /** The id of the notifications of coach chat messages. */
    public static final int CHAT_NOTIFICATION_ID = 1001;

    private static final List<ChatMessageListener> chatMessageListeners = new CopyOnWriteArrayList<>();

    /** A screen that shows the coach chat: it hears of new messages that a push announces. */
    public interface ChatMessageListener {
        void onReceiveNewMessage(String message);
    }

    public static void addChatMessageListener(ChatMessageListener listener) {
        if (!chatMessageListeners.contains(listener)) {
            chatMessageListeners.add(listener);
        }
    }

    public static void removeChatMessageListener(ChatMessageListener listener) {
        chatMessageListeners.remove(listener);
    }

    public static void deleteChatNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(CHAT_NOTIFICATION_ID);
        }
    }

    /** Group-chat notifications are posted under this id, so the group screens can remove them. */
    public static final int GROUP_CHAT_NOTIFICATION_ID = 2;

    /** The group wall while it shows: a pushed new post reloads it. */
    public interface ReceiveNewPostListener {
        void onReceiveNewPost();
    }

    /** The comment thread while it shows: true when the pushed comment belongs to its post (reloaded). */
    public interface ReceiveNewCommentListener {
        boolean onReceiveNewComment(int postId);
    }

    private static ReceiveNewPostListener receiveNewPostListener;
    private static ReceiveNewCommentListener receiveNewCommentListener;

    public static void setReceiveNewPostListener(ReceiveNewPostListener listener) {
        receiveNewPostListener = listener;
    }

    public static void setReceiveNewCommentListener(ReceiveNewCommentListener listener) {
        receiveNewCommentListener = listener;
    }

    public static void deleteGroupChatNotifications(Context context) {
        NotificationManager manager = context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(GROUP_CHAT_NOTIFICATION_ID);
        }
    }

    /** The screen that wants to hear of a pushed new appointment (the appointment tracker while it shows). */
    private static NewAppoinmentListener newAppoinmentListener;

    public interface NewAppoinmentListener {
        void onReceiveNewAppointment(Map<String, String> data);
    }

    public static void setNewAppoinmentListener(NewAppoinmentListener listener) {
        newAppoinmentListener = listener;
    }

    public static void setCountMessages(int count) {
        countMessages = count;
    }

    @Override
    public void onNewToken(@NonNull String token) {
        Prefs.putString(Prefs.Key.FCM_REGISTRATION_ID, token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        String code = remoteMessage.getData().get("message");
        if ("CALL".equals(code)) {
            onIncomingCall(remoteMessage.getData());
        } else if (code != null && code.startsWith("MSG")) {
            onChatMessage(remoteMessage.getData().get("body"));
        }
    }

    /**
     * A MSG push announces a coach chat message: the open chat (the chat screen keeps
     * "CHAT_STATE_RECEIVER" true while it shows) refreshes, otherwise it counts for the badge.
     */
    private void onChatMessage(String body) {
        if (Prefs.getBoolean("CHAT_STATE_RECEIVER", false)) {
            Utils.runOnUiThread(() -> {
                for (ChatMessageListener listener : chatMessageListeners) {
                    listener.onReceiveNewMessage(body);
                }
            });
        } else {
            countMessages++;
        }
    }

    /**
     * A CALL push is a coach's call: its data holds the room (CallParameter) and the caller (CallParticipant);
     * one without a room is dropped. A screen of the app that is open hears it (IncomingCallListener) and opens
     * the call screen; with none open, the call's notification is posted under the caller's id.
     */
    private void onIncomingCall(Map<String, String> data) {
        JsonElement json = CoreApp.getGson().toJsonTree(data);
        CallInfo callInfo = new CallInfo();
        callInfo.updateCallInfo(CoreApp.getGson().fromJson(json, CallParameter.class));
        callInfo.updateCallInfo(CoreApp.getGson().fromJson(json, CallParticipant.class));
        if (callInfo.isEmpty()) {
            return;
        }
        callInfo.setStartTime(System.currentTimeMillis());
        Intent intent = new Intent("INTENT_FILTER_INCOMING_CALL").putExtra("EXTRA_INCOMING_CALL_INFO", callInfo);
        if (!LocalBroadcastManager.getInstance(this).sendBroadcast(intent)) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(callInfo.getUserId(), NotificationHelper.getCallNotification(this, callInfo));
        }
    }

    /**
     * Forgets this device's registration token: no more pushes reach it after logout.
     */
    public static void deleteToken() {
        Prefs.remove(Prefs.Key.FCM_REGISTRATION_ID);
    }

    public static void deleteAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
