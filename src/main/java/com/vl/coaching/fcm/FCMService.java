package com.vl.coaching.fcm;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.vl.coaching.util.Prefs;

import java.util.Map;

/**
 * Push messages from the coaching server. The registration token is kept in Prefs, from where
 * the server is told of it and, at logout, asked to forget it.
 */
public class FCMService extends FirebaseMessagingService {

    /**
     * Pushes that came while the app was away; the app's badge shows them.
     */
    private static int countMessages;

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
    }

    /**
     * A push's "message" is its type and argument ("PT|321"): a plan-task push goes to the home list when it
     * listens (on the main thread); a task id that is no number counts as the whole plan.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        String[] message = String.valueOf(remoteMessage.getData().get("message")).split("\\|");
        if (PLAN_TASK_TAG.equalsIgnoreCase(message[0]) && planTaskNotificationListener != null) {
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
