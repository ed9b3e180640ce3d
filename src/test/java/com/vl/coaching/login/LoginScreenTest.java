package com.vl.coaching.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vl.coaching.R;
import com.vl.coaching.provant.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Drives the login screens as a user would, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginScreenTest {

    protected FragmentActivity activity;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void resetServer() {
        StandInServer.reset();
    }

    /** Opens the app with a stored tenant (0: none) and waits until it shows its first screen. */
    protected void open(int tenantId) {
        if (tenantId != 0) Util.setTenantId(RuntimeEnvironment.getApplication(), tenantId);
        open(new Intent(Intent.ACTION_MAIN));
    }

    protected void open(Intent intent) {
        open(LoginActivity.class, intent);
        waitFor(() -> activity.isFinishing() || shown() != null);
    }

    protected <T extends FragmentActivity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(0, controller);
        activity = controller.get();
        return controller;
    }

    /**
     * The screens a test opened are closed after it, once the server has sent its last answers (their delivery, still
     * queued, ends with the test): none of them hears a later test's answers.
     */
    @After
    public void closeOpenedScreens() {
        StandInServer.awaitLastAnswers();
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // the test finished it itself
            }
        }
    }

    /** Runs the main looper as time passes until the condition holds: the server's answers come back on it. */
    protected static void waitFor(BooleanSupplier condition) {
        // Wall-clock bound: on a busy machine the server's answers take a while; a view not there yet is "not yet".
        long deadline = System.currentTimeMillis() + 30_000;
        while (!holds(condition) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    protected Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    protected <T extends Fragment> T waitForScreen(Class<T> screen) {
        waitFor(() -> screen.isInstance(shown()) && shown().getView() != null);
        return screen.cast(shown());
    }

    protected View view(int id) {
        return activity.findViewById(id);
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected void tap(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected String error(int id) {
        CharSequence error = ((TextView) view(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The message of the dialog that the app shows next (waits for it). */
    protected String dialogMessage() {
        waitFor(() -> message(ShadowDialog.getLatestDialog()).length() > 0);
        return message(ShadowDialog.getLatestDialog());
    }

    private static String message(Dialog dialog) {
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Taps the button (DialogInterface.BUTTON_*) of the dialog that shows. */
    protected void tapDialogButton(int which) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen that the app starts (null: any intent; waits for it). */
    protected Intent started(Class<? extends Activity> screen) {
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && (screen == null || next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName()));
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
