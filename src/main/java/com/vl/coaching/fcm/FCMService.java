package com.vl.coaching.fcm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ellator.core.CoreApp;
import com.ellator.core.utils.NotificationUtils;
import com.ellator.videocalling.CallInfo;
import com.ellator.videocalling.CallParameter;
import com.ellator.videocalling.CallParticipant;
import com.ellator.videocalling.NotificationHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.vl.coaching.R;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Utils;

import java.util.List;
import java.util.Locale;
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

    /** Push notifications other than the group chat's are posted under this id plus a number of their code. */
    private static final int PUSH_NOTIFICATION_ID = 3000;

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

    /** The tag of the notifications of plan-task pushes ("PT|task id"). */
    public static final String PLAN_TASK_TAG = "PT";

    /** The screen that wants to hear of plan-task pushes (the home list while it shows). */
    private static ReceivePlanTaskNotificationListener planTaskNotificationListener;

    public interface ReceivePlanTaskNotificationListener {
        /** 0: the whole plan changed; else the plan task (PhaseTasksID) that was done. */
        void onReceivePlanTaskNotification(int taskId);
    }

    public static void setReceivePlanTaskNotificationListener(ReceivePlanTaskNotificationListener listener) {
        planTaskNotificationListener = listener;
    }

    /** Removes the plan-task notifications that show. */
    public static void deletePlanTaskNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            if (PLAN_TASK_TAG.equals(notification.getTag())) manager.cancel(notification.getTag(), notification.getId());
        }
        manager.cancel(notificationId(PLAN_TASK_TAG));
    }

    /** The id of a push's notification: the group chat's, the coach chat's, or one per code. */
    private static int notificationId(String code) {
        return code.equals("GRP") || code.equals("GPC") ? GROUP_CHAT_NOTIFICATION_ID
                : code.equals("MSG") ? CHAT_NOTIFICATION_ID : PUSH_NOTIFICATION_ID + Math.abs(code.hashCode() % 1000);
    }

    /**
     * A plan-task push ("PT|321") goes to the home list when it listens (on the main thread); a task id that is
     * no number counts as the whole plan.
     */
    private static void onPlanTaskPush(String[] message) {
        if (planTaskNotificationListener != null) {
            int taskId;
            try {
                taskId = message.length > 1 ? Integer.parseInt(message[1].trim()) : 0;
            } catch (NumberFormatException e) {
                taskId = 0;
            }
            int id = taskId;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (planTaskNotificationListener != null) planTaskNotificationListener.onReceivePlanTaskNotification(id);
            });
        }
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
        } else if (code != null && code.split("\\|")[0].equalsIgnoreCase(PLAN_TASK_TAG)) {
            onPlanTaskPush(code.split("\\|"));
        } else if (code != null && code.startsWith("MSG")) {
            onChatMessage(remoteMessage.getData().get("body"));
        }
        onPush(remoteMessage.getData());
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
     * Any other push ("message": its code and argument, e.g. "GPC|42"; "title" and "body": its texts) on
     * the main thread: the screen that shows what it is about reloads (the group wall for GRP, the post's
     * comments for GPC, the appointments for APT, the plan for PT, the open chat for MSG: onChatMessage); else its notification opens the
     * home screen with the message, which the home routes to its screen.
     */
    private void onPush(Map<String, String> data) {
        String message = data.get("message");
        if (message == null || message.isEmpty() || "CALL".equals(message)) {
            return;
        }
        String[] parts = message.split("\\|");
        String code = parts[0].toUpperCase(Locale.ROOT);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code.equals("GRP") && receiveNewPostListener != null) {
                receiveNewPostListener.onReceiveNewPost();
            } else if (code.equals("GPC") && receiveNewCommentListener != null && parts.length > 1
                    && parts[1].trim().matches("\\d+") && receiveNewCommentListener.onReceiveNewComment(Integer.parseInt(parts[1].trim()))) {
                return;
            } else if (code.equals("APT") && newAppoinmentListener != null) {
                newAppoinmentListener.onReceiveNewAppointment(data);
            } else if (code.equals(PLAN_TASK_TAG) && planTaskNotificationListener != null) {
                return; // the plan that shows reloads (onPlanTaskPush)
            } else if (!(code.equals("MSG") && Prefs.getBoolean("CHAT_STATE_RECEIVER", false))) {
                Intent intent = new Intent(this, BaseTabNavigationActivity.class)
                        .putExtra(BaseTabNavigationActivity.PUSH_MESSAGE_KEY, message)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                String title = data.get("title");
                NotificationUtils.generateNotification(this, intent, title == null ? getString(R.string.app_name) : title,
                        data.get("body"), notificationId(code), "GENERAL_CHANNEL_ID_NEW", R.drawable.ic_push);
            }
        });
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
