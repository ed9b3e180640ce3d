package com.ellator.videocalling;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellator.core.CoreActivity;
import com.ellator.core.utils.permissions.AlertExplanator;
import com.vl.coaching.R;

/**
 * The call screen. The app declares its own subclass in its manifest for ACTION_CALL_SCREEN and the
 * notification's actions. A call that comes in rings, with its notification (CallForegroundService), until it is
 * answered or declined; an answered call, or one that the user makes (a CallInfo that is not incoming), joins the
 * call's room once the microphone (and, for video, the camera) may be used, and is in progress, with its
 * notification, until the user ends it here or in the notification.
 * The video stream itself (camera, renderer and the call server's room) is a plain stand-in, as this machine has
 * none: joining the room succeeds at once, and the screen shows the other side's name and the call's state.
 */
public abstract class VideoCallActivity extends CoreActivity {

    public static final String ACTION_CALL_SCREEN = "com.ellator.videocalling.CALL_SCREEN";
    public static final String ACTION_ANSWER = "answer";
    public static final String ACTION_CANCEL = "cancel";
    public static final String EXTRA_CALL_INFO = "arg_call_info";

    protected static final int STATUS_ENDED = 0;
    protected static final int STATUS_CALLING = 1;
    protected static final int STATUS_RINGING = 2;
    protected static final int STATUS_IN_PROGRESS = 3;

    protected int currentStatus;
    protected View buttonAccept;
    protected View buttonReject;
    private TextView statusView;
    private CallInfo callInfo;

    /**
     * Opens the app's call screen for a call that comes in, or for one that the user makes.
     */
    public static void receiveCall(Activity activity, CallInfo callInfo) {
        Intent intent = new Intent(ACTION_CALL_SCREEN)
                .setPackage(activity.getPackageName())
                .putExtra(EXTRA_CALL_INFO, callInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        buttonAccept = findViewById(R.id.button_accept);
        buttonReject = findViewById(R.id.button_reject);
        statusView = findViewById(R.id.call_status);
        callInfo = getIntent().getParcelableExtra(EXTRA_CALL_INFO);
        if (callInfo == null) {
            finish();
            return;
        }
        String action = getIntent().getAction();
        if (ACTION_CANCEL.equals(action)) {
            endCall();
            return;
        }
        ((TextView) findViewById(R.id.call_user_name)).setText(NotificationHelper.callerName(callInfo));
        buttonAccept.setOnClickListener(v -> {
            if (currentStatus == STATUS_RINGING) {
                joinRoom();
            }
        });
        buttonReject.setOnClickListener(v -> endCall());
        if (callInfo.isIncomingCall()) {
            currentStatus = STATUS_RINGING;
            statusView.setText(callInfo.isAudioOnly() ? R.string.call_incoming_audio : R.string.call_incoming_video);
            CallForegroundService.start(this, callInfo);
        } else {
            currentStatus = STATUS_CALLING;
            statusView.setText(R.string.call_calling);
            buttonAccept.setVisibility(View.GONE);
            ((Button) buttonReject).setText(R.string.call_end);
            joinRoom();
        }
    }

    /**
     * The call that this screen runs, and its foreground service shows.
     */
    protected CallInfo getForegroundServiceCallInfo() {
        return callInfo;
    }

    private void joinRoom() {
        requestRuntimePermission(Manifest.permission.RECORD_AUDIO, microphone -> {
            if (!microphone) {
                return;
            }
            if (callInfo.isAudioOnly()) {
                onRoomJoined();
            } else {
                requestRuntimePermission(Manifest.permission.CAMERA, camera -> {
                    if (camera) {
                        onRoomJoined();
                    }
                }, null, getString(R.string.permission_camera_explanation));
            }
        }, null, getString(R.string.permission_record_audio_explanation));
    }

    private void onRoomJoined() {
        if (currentStatus == STATUS_ENDED) {
            return;
        }
        if (callInfo.isIncomingCall()) {
            callInfo.setIncomingCall(false);
            callInfo.setStartTime(System.currentTimeMillis());
        }
        currentStatus = STATUS_IN_PROGRESS;
        statusView.setText(R.string.call_in_progress);
        buttonAccept.setVisibility(View.GONE);
        ((Button) buttonReject).setText(R.string.call_end);
        // the same notification id: the ringing notification becomes the one of the call in progress
        CallForegroundService.start(this, callInfo);
    }

    private void endCall() {
        currentStatus = STATUS_ENDED;
        CallForegroundService.stop(this);
        finish();
    }

    /**
     * A refused permission: the call stays as it is, and a dialog offers the app's settings page.
     */
    @Override
    protected void showUserDenyPermissionOnResult(String permission) {
        new AlertExplanator(this, Manifest.permission.CAMERA.equals(permission)
                ? R.string.permission_camera_explanation : R.string.permission_record_audio_explanation)
                .explainPermission(this::showAppsPermissionSettingsScreen);
    }

    /**
     * The user leaves for the settings page: the call can't go on without the permission, so it ends.
     */
    @Override
    protected void showAppsPermissionSettingsScreen() {
        endCall();
    }
}
