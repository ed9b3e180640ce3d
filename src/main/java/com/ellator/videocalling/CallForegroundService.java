/*
 * Keeps a call alive as a foreground service. start packs the CallInfo into the start intent, and
 * onStartCommand reads it back to choose between a ringing incoming-call notification and an
 * in-progress one. It then wakes the screen and promotes the service to the foreground, and stop
 * ends it.
 */
package com.ellator.videocalling;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.ellator.core.utils.NotificationUtils;

public class CallForegroundService extends Service {
    public static void start(Context context, CallInfo callInfo) {

        if (callInfo == null) {
            return;
        }

        Intent intent = new Intent(context, CallForegroundService.class);
        intent.putExtra("arg_call_info", callInfo);

        // A service started this way must call startForeground promptly, which onStartCommand does
        // on both branches.
        ContextCompat.startForegroundService(context, intent);
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, CallForegroundService.class);
        context.stopService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CallInfo callInfo = intent.getParcelableExtra("arg_call_info");

        Notification notification;

        if (callInfo.isIncomingCall()) {
            NotificationUtils.playCallSound(getApplicationContext());
            notification = NotificationHelper.getCallNotification(this, callInfo);
        } else {
            notification = NotificationHelper.getCallInProgressNotification(this, callInfo);
        }

        NotificationUtils.wakeUpScreen(getApplicationContext(), 2000, "WakeOnCall");

        // The fixed id 10 means each later start replaces the same notification.
        startForeground(10, notification);

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only in case of bound services.
        return null;
    }
}
