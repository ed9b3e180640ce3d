/*
 * Exercises runtime permissions through LoginActivity's requestRuntimePermission against a reset
 * StandInServer. Robolectric records each permission request without answering it. answer() hands
 * the last request back to onRequestPermissionsResult with a single result, as the system dialog
 * would. Listener results are gathered in answers, in the order they arrive. tap() waits until a
 * view is shown and the server has gone quiet before clicking it, so the registration flow can be
 * walked screen by screen.
 */
package com.ellator.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ellator.core.utils.permissions.AlertExplanator;
import com.vl.coaching.R;
import com.vl.coaching.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RuntimePermissionTest {

    private LoginActivity activity;
    /**
     * A list and not a single flag, so that both the values and their order are checked.
     */
    private final List<Boolean> answers = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer.reset();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The server's last answers are sent before the test ends (their delivery, still queued, ends with it). */
    @After
    public void awaitLastAnswers() {
        StandInServer.awaitLastAnswers();
    }

    private void answer(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Passes back the request code and permissions of the last request with one result, then
        // idles so that the work the answer posts runs.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the view with this id once the screen shows it and the app has heard from the stand-in server (a
     * screen's buttons may show before its own request is answered; a second without requests tells it is).
     */
    private void tap(int id) {
        // A 30 s real-time deadline; each round idles the looper by one second and sleeps 25 ms.
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline && (activity.findViewById(id) == null
                || !activity.findViewById(id).isShown() || !StandInServer.start().quietFor(1000))) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Past the deadline the click is tried anyway, so a view that never showed fails the test
        // here.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callingTheCoachFromRegistrationAsksForThePhonePermissionThenCalls() {
        ((EditText) activity.findViewById(R.id.tenantIdText)).setText("5");
        tap(R.id.next_button);
        tap(R.id.signUpButton);
        // the fifth try without an MDT code offers to call the coach
        for (int i = 0; i < 5; i++) {
            tap(R.id.joinNowButton);
        }
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the system asks; nothing is called yet
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity, and
        // getNextStartedActivity takes it off the queue, so the next one read is the call.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // The shadow application is granted the permission before the answer comes, so a later
        // permission check finds it granted.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        answer(PackageManager.PERMISSION_GRANTED);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:18005550123", call.getDataString());
    }

    @Test
    public void grantedRefusedAndExplainedPermissions() {
        // granted already: answered at once, nothing asked
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // With the permission already granted, no explanator and no state are needed.
        activity.requestRuntimePermission(Manifest.permission.CALL_PHONE, answers::add, null, null);
        // Nothing has been requested yet in this test, so null shows that the system request was
        // skipped.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // refused with a state: the listener hears false and the activity explains the refusal
        activity.requestRuntimePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, answers::add, null,
                activity.getString(R.string.permission_write_external_storage_explanation));
        answer(PackageManager.PERMISSION_DENIED);
        // true comes from the granted permission and false from the refusal.
        assertEquals(List.of(true, false), answers);
        // The refusal text is searched for through the whole window's view tree.
        assertNotNull(findText(activity.getWindow().getDecorView(), activity.getString(R.string.permission_write_external_storage_explanation)));

        // a rationale due: the explanation comes first, the request after its OK
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        activity.requestRuntimePermission(Manifest.permission.RECORD_AUDIO, answers::add,
                new AlertExplanator(activity, R.string.permission_record_audio_explanation), null);
        // The last request is still the storage one, so RECORD_AUDIO waits for the dialog.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    private static View findText(View view, String text) {
        // contentEquals compares characters only, so a styled text matches its plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first, in child order; the first match wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
