package com.ellator.videocalling;

import android.app.Activity;
import android.content.Intent;

import com.ellator.core.CoreActivity;

/**
 * The call screen. The app declares its own subclass in its manifest for ACTION_CALL_SCREEN.
 */
public abstract class VideoCallActivity extends CoreActivity {

    public static final String ACTION_CALL_SCREEN = "com.ellator.videocalling.CALL_SCREEN";
    public static final String EXTRA_CALL_INFO = "arg_call_info";

    /**
     * Opens the app's call screen for a call that comes in.
     */
    public static void receiveCall(Activity activity, CallInfo callInfo) {
        Intent intent = new Intent(ACTION_CALL_SCREEN)
                .setPackage(activity.getPackageName())
                .putExtra(EXTRA_CALL_INFO, callInfo);
        activity.startActivity(intent);
    }
}
