/*
 * Builds the two call notifications on one channel, each titled with callerName and opening the
 * call screen on tap. Every button is a PendingIntent for the call screen whose Intent action
 * tells it what to do, with the CallInfo as an extra. The ringing notification adds a full-screen
 * intent with decline and answer; the in-progress one shows a chronometer from the call's start
 * and an end button that sends the same ACTION_CANCEL as decline.
 */
package com.ellator.videocalling;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.vl.coaching.R;

/**
 * The notifications of a call: one that rings (answer or decline) and one while the call is in progress (end).
 * A tap opens the call screen; an action opens it with the action ("answer" or "cancel").
 */
public final class NotificationHelper {
    private static final String CHANNEL_ID = "calls";

    private NotificationHelper() {
    }

    public static Notification getCallNotification(Context context, CallInfo callInfo) {
        // The full-screen intent lets the call screen open directly while the device is locked;
        // decline is added before answer, which sets their order in the notification.
        return builder(context, callInfo)
                .setContentText(context.getString(callInfo.isAudioOnly() ? R.string.call_incoming_audio : R.string.call_incoming_video))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setFullScreenIntent(callScreen(context, callInfo, VideoCallActivity.ACTION_CALL_SCREEN), true)
                .addAction(0, context.getString(R.string.call_decline), callScreen(context, callInfo, VideoCallActivity.ACTION_CANCEL))
                .addAction(0, context.getString(R.string.call_answer), callScreen(context, callInfo, VideoCallActivity.ACTION_ANSWER))
                .build();
    }

    public static Notification getCallInProgressNotification(Context context, CallInfo callInfo) {
        // setWhen with the chronometer makes the notification count the time elapsed since the
        // call's start.
        return builder(context, callInfo)
                .setContentText(context.getString(R.string.call_in_progress))
                .setWhen(callInfo.getStartTime())
                .setUsesChronometer(true)
                .addAction(0, context.getString(R.string.call_end), callScreen(context, callInfo, VideoCallActivity.ACTION_CANCEL))
                .build();
    }

    /**
     * The other side's first and last name, or the user name when the first name is missing.
     */
    static String callerName(CallInfo callInfo) {
        // No first name gives the user name alone; a first name without a last name gives just the
        // first name; otherwise both, joined by one space.
        if (TextUtils.isEmpty(callInfo.getUserFirstName())) {
            return callInfo.getUserName();
        }
        return TextUtils.isEmpty(callInfo.getUserLastName()) ? callInfo.getUserFirstName()
                : callInfo.getUserFirstName() + " " + callInfo.getUserLastName();
    }

    private static NotificationCompat.Builder builder(Context context, CallInfo callInfo) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; the version check comes first so older systems never
        // call getNotificationChannel. An existing channel is left as it is, so later changes to
        // its name or importance don't reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.call_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_call_incoming)
                .setContentTitle(callerName(callInfo))
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setContentIntent(callScreen(context, callInfo, VideoCallActivity.ACTION_CALL_SCREEN));
    }

    private static PendingIntent callScreen(Context context, CallInfo callInfo, String action) {
        Intent intent = new Intent(action)
                .setPackage(context.getPackageName())
                .putExtra(VideoCallActivity.EXTRA_CALL_INFO, callInfo);
        // All use request code 0, so the PendingIntents differ only by Intent action;
        // FLAG_UPDATE_CURRENT makes a newer CallInfo replace the extras of an existing
        // PendingIntent with the same action, one in an earlier notification included.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
