/*
 * Forwards incoming-call broadcasts to the video call screen while an activity is registered.
 * register stores the activity and subscribes the receiver to the local broadcast action. The
 * CallInfo extra of each broadcast is then passed, with that activity, to
 * VideoCallActivity.receiveCall. unregister removes the receiver and clears the activity.
 */
package com.ellator.videocalling;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import timber.log.Timber;

public class IncomingCallListener {

    /**
     * Non-static so it can read the outer activity field; the null check drops a broadcast
     * received while no activity is set.
     */
    public class IncomingCallBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.tag(IncomingCallListener.class.getSimpleName()).e("Receive Call with Broadcast");
            CallInfo callInfo = intent.getParcelableExtra("EXTRA_INCOMING_CALL_INFO");
            if (activity != null) {
                VideoCallActivity.receiveCall(activity, callInfo);
            }
        }
    }

    private BroadcastReceiver incomingCallReceiver;
    private Activity activity;

    public IncomingCallListener() {
        incomingCallReceiver = new IncomingCallBroadcastReceiver();
    }

    public void register(Activity activity) {
        this.activity = activity;
        LocalBroadcastManager.getInstance(activity).registerReceiver(incomingCallReceiver, new IntentFilter("INTENT_FILTER_INCOMING_CALL"));
    }

    public void unregister(Activity activity) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(incomingCallReceiver);
        this.activity = null;
    }
}
