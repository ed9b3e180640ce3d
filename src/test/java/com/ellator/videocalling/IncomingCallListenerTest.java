package com.ellator.videocalling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vl.coaching.ui.activity.BaseTabNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallListenerTest {

    @Test
    public void incomingCallOpensTheCallScreenWhileTheActivityLives() {
        ActivityController<BaseTabNavigationActivity> controller =
                Robolectric.buildActivity(BaseTabNavigationActivity.class).setup();
        BaseTabNavigationActivity activity = controller.get();
        CallInfo call = new CallInfo();
        call.setRoomName("coach-room");

        ring(activity, call);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoCallActivity.ACTION_CALL_SCREEN, started.getAction());
        assertEquals("coach-room", ((CallInfo) started.getParcelableExtra(VideoCallActivity.EXTRA_CALL_INFO)).getRoomName());

        controller.pause().stop().destroy();
        ring(activity, call);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void ring(BaseTabNavigationActivity activity, CallInfo call) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("INTENT_FILTER_INCOMING_CALL").putExtra("EXTRA_INCOMING_CALL_INFO", call));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
