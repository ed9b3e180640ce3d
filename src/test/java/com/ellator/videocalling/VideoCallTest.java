/*
 * Drives the video-call flow under Robolectric by handing CALL data messages straight to the app's
 * FCM service and following what it starts. With an app screen in the foreground, a push opens the
 * call screen; with none, it posts an incoming-call notification whose id is the caller's UserID.
 * The tests build the call screen from the started intent, run the requested foreground service
 * with runService, and press the screen's buttons or send the notifications' action intents. They
 * check texts, notifications, the stopping of the service and the finishing of the screen,
 * including a call whose microphone permission is refused.
 */
package com.ellator.videocalling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.vl.coaching.R;
import com.vl.coaching.fcm.FCMService;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.ui.activity.PatientVideoCallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * A coach's call, from its CALL push to its end: the call screen, its foreground service and notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Robolectric keeps LocalBroadcastManager's instance, with the receivers of other tests' screens, between tests. */
    @Before
    public void forgetOtherTestsScreens() {
        // Nulling the static instance makes the next getInstance build a new manager, so screens
        // built in earlier tests receive no broadcasts from this one.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @Test
    public void aCallPushOpensTheCallScreenOverTheAppWhereItIsAnsweredAndEnded() {
        // Microphone and camera are granted for this video call (AudioOnly false); the audio-only
        // call of the next test grants the microphone alone.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ActivityController<BaseTabNavigationActivity> home = Robolectric.buildActivity(BaseTabNavigationActivity.class).setup();
        push(call(false));
        // Home is in the foreground, so the push starts the call screen from it.
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(VideoCallActivity.ACTION_CALL_SCREEN, opened.getAction());

        // The screen is built from the started intent itself, which carries the push's caller
        // data: FirstName and LastName give "Ann Lee".
        PatientVideoCallActivity screen = Robolectric.buildActivity(PatientVideoCallActivity.class, opened).setup().get();
        assertEquals("Ann Lee", text(screen, R.id.call_user_name));
        assertEquals("Incoming video call", text(screen, R.id.call_status));
        // The screen asked for the call service; runService plays its start and reads the
        // foreground notification, whose second action is Answer.
        Notification ringing = runService();
        assertEquals("Ann Lee", ringing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Answer", ringing.actions[1].title.toString());

        // Accepting also restarts the service, whose new foreground notification shows the
        // in-progress text.
        screen.findViewById(R.id.button_accept).performClick();
        assertEquals("Call in progress", text(screen, R.id.call_status));
        assertEquals("Call in progress", runService().extras.getString(Notification.EXTRA_TEXT));

        // During the call, the reject button ends it: the foreground service is stopped and the
        // screen finishes.
        screen.findViewById(R.id.button_reject).performClick();
        assertEquals(CallForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // with no screen of the app open, the next call rings in its notification, under the caller's id
        home.pause().stop().destroy();
        push(call(false));
        // With the home screen destroyed, the push starts no activity at all.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        assertEquals("Incoming video call", shadowOf(notifications).getNotification(201).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void theNotificationAnswersAndEndsTheCallAndAPushWithoutARoomRingsNot() throws Exception {
        // Only the microphone is granted, matching this audio-only call.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Map<String, String> noRoom = call(true);
        // Without a room the push is ignored, so no notification 201 is posted.
        noRoom.remove("RoomName");
        push(noRoom);
        assertNull(shadowOf(notifications).getNotification(201));

        push(call(true));
        // Sending the second action, Answer, and running the main looper starts the call screen
        // from the application with ACTION_ANSWER.
        shadowOf(notifications).getNotification(201).actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoCallActivity.ACTION_ANSWER, answer.getAction());
        ActivityController<PatientVideoCallActivity> screen = Robolectric.buildActivity(PatientVideoCallActivity.class, answer).setup();
        // Opened through Answer, the screen goes straight to the call in progress, and the ringing
        // notification is gone.
        assertEquals("Call in progress", text(screen.get(), R.id.call_status));
        assertNull(shadowOf(notifications).getNotification(201));

        // the call's notification ends it: its intent comes to the open call screen
        Notification inProgress = runService();
        assertEquals("End call", inProgress.actions[0].title.toString());
        inProgress.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The End call intent targets the screen already open, so it is delivered to it as a new
        // intent instead of building another screen. Handling it finishes the screen and stops the
        // service.
        screen.newIntent(shadowOf(app).getNextStartedActivity());
        assertTrue(screen.get().isFinishing());
        assertEquals(CallForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aCallWithTheMicrophoneRefusedWaitsAndTheSettingsPageEndsIt() {
        // This is an outgoing call with no permission granted, so setting the screen up asks for
        // the microphone first.
        CallInfo outgoing = new CallInfo();
        outgoing.setUserFirstName("Bo");
        outgoing.setIncomingCall(false);
        Intent intent = new Intent(VideoCallActivity.ACTION_CALL_SCREEN).putExtra(VideoCallActivity.EXTRA_CALL_INFO, outgoing);
        PatientVideoCallActivity screen = Robolectric.buildActivity(PatientVideoCallActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // Refusing leaves the screen at its calling status, and no call service is started.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Calling…", text(screen, R.id.call_status));
        assertNull(shadowOf(app).getNextStartedService());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button finishes the screen and opens the app's details page in the
        // system settings.
        assertTrue(screen.isFinishing());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    private static Map<String, String> call(boolean audioOnly) {
        // The map is copied into a HashMap because Map.of gives an immutable map, and a caller
        // removes RoomName from it. The UserID 201 is also the ringing notification's id.
        Map<String, String> data = new HashMap<>(Map.of("message", "CALL", "UserID", "201", "FirstName", "Ann",
                "LastName", "Lee", "RoomName", "coach-room", "Token", "token-1"));
        data.put("AudioOnly", String.valueOf(audioOnly));
        return data;
    }

    private void push(Map<String, String> data) {
        // A new FCMService is built for each push, and onMessageReceived is called on it directly,
        // as if the message had arrived. Idling the main looper then runs what it posted.
        Robolectric.buildService(FCMService.class).create().get().onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(data).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the call service that the app started, as the system does, and gives its notification. */
    private Notification runService() {
        Intent intent = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1, after which the
        // service has posted its foreground notification.
        CallForegroundService service = Robolectric.buildService(CallForegroundService.class, intent).create().startCommand(0, 1).get();
        return shadowOf(service).getLastForegroundNotification();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
