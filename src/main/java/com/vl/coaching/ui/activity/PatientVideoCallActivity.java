/*
 * Extends the video call screen so that an intent with action "answer" or "cancel", whether
 * delivered in onCreate or onNewIntent, acts on the current call. handleCall removes the call's
 * notification and then clicks the accept or reject button. Without call info from the foreground
 * service it does nothing.
 */
package com.vl.coaching.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.ellator.core.analytic.viewmodel.EventsTrackerViewModel;
import com.ellator.videocalling.CallInfo;
import com.ellator.videocalling.VideoCallActivity;
import com.vl.coaching.App;

public class PatientVideoCallActivity extends VideoCallActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (App.isLoggedIn()) {
            // The returned view model is not kept; it is requested only for a logged-in user.
            EventsTrackerViewModel.getInstance(this);
        }
        handleCall(getIntent());
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleCall(intent);
    }

    private void handleCall(Intent intent) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        CallInfo callInfo = getForegroundServiceCallInfo();
        if (callInfo==null) {
            return;
        }
        // The notification id is the call's user id, so only that call's notification is removed.
        if (manager!=null)
           manager.cancel(callInfo.getUserId());
        if (intent!=null && intent.getAction()!=null){
            // status 2: the call is ringing
            if (intent.getAction().equals("answer") && currentStatus==2) {
                buttonAccept.callOnClick();
            }else if (intent.getAction().equals("cancel")) {
                buttonReject.callOnClick();
            }
        }
    }

    @Override
    protected void showAppsPermissionSettingsScreen() {
        super.showAppsPermissionSettingsScreen();
        // After the base behavior, opens the system app-details settings page for a fixed package
        // name.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", "com.wellness.aha", null));
        startActivity(intent);
    }
}
