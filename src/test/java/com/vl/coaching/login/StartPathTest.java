package com.vl.coaching.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.models.login.LoginResponse;
import com.vl.coaching.models.responses.UserPersonalSettingsResponse;
import com.vl.coaching.provant.Util;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.TenantSettings;
import com.vl.coaching.util.UserPersonalSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** The start path as the launcher joins it, against the stand-in server (jobs L1, L3, personal settings). */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private LoginActivity activity;

    @Before
    public void setUp() {
        StandInServer.reset();
    }

    private void start() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
    }

    /** Runs the main looper, the 2 s that the loading view stays up included. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Waits for the server's answer to reach the main thread. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private void enterTenant(String id) {
        ((EditText) activity.findViewById(R.id.tenantIdText)).setText(id);
        activity.findViewById(R.id.next_button).performClick();
    }

    private static void logIn(String userName) throws InterruptedException {
        AtomicReference<LoginResponse> login = new AtomicReference<>();
        App.getDataLoaderManager().executeLoginRequest(userName, "Passw0rd!", null, new LoginCallback() {
            @Override
            public void updateLangFinished(LoginResponse loginResponse, boolean updated) {
                login.set(loginResponse);
            }
        }, null);
        waitUntil(() -> login.get() != null);
    }

    @Test
    public void freshStartAsksForTheTenantThenOffersSignInAndSignUp() throws Exception {
        start();
        assertTrue(shown() instanceof InsertTenantIdFragment);
        assertFalse(activity.findViewById(R.id.next_button).isEnabled());
        enterTenant("5");
        waitUntil(() -> shown() instanceof LoginNavigationFragment
                && activity.findViewById(R.id.signUpButton).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signInButton).getVisibility());
        assertEquals(5, Util.getTenantId(activity));
        assertEquals(1, TenantSettings.getTypeRegistration());
        assertTrue(TenantSettings.isForgotPasswordForAppEnabled());

        // the next start fetches the stored tenant's settings and goes straight to the choice
        start();
        waitUntil(() -> shown() instanceof LoginNavigationFragment);
    }

    @Test
    public void unknownTenantShowsTheErrorLabelAndStoresNothing() throws Exception {
        start();
        enterTenant("99");
        waitUntil(() -> activity.findViewById(R.id.error_label).getVisibility() == View.VISIBLE);
        assertTrue(shown() instanceof InsertTenantIdFragment);
        assertFalse(Util.haveTenantId(activity));
    }

    @Test
    public void mandatoryNewerVersionBlocksWithTheUpdateDialog() throws Exception {
        start();
        enterTenant("9");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(activity.isFinishing());
        assertTrue(shown() instanceof InsertTenantIdFragment);
    }

    @Test
    public void signedInUserGoesHomeAndAnExpiredSessionAsksToLogInAgain() throws Exception {
        Util.setTenantId(RuntimeEnvironment.getApplication(), 5);
        logIn("jsmith");
        assertTrue(App.isLoggedIn());
        start();
        waitUntil(() -> activity.isFinishing());
        assertEquals(BaseTabNavigationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        StandInServer.reset(); // the server forgets the session
        start();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.your_session_has_been_expired_please_relogin_),
                shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void personalSettingsAreReadAndUpdatedOnTheServer() throws Exception {
        Util.setTenantId(RuntimeEnvironment.getApplication(), 5);
        logIn("jsmith");
        UserPersonalSettings settings = UserPersonalSettings.get();
        waitUntil(() -> settings.getUserPersonalSettings().getValue() != null);
        UserPersonalSettingsResponse read = settings.getUserPersonalSettings().getValue();
        assertEquals(180f, read.GoalWeight, 0f);

        read.GoalWeight = 170f;
        AtomicReference<Boolean> result = new AtomicReference<>();
        settings.updatePersonalSettings(read).observeForever(r -> result.set(r != null && r.getResult()));
        waitUntil(() -> result.get() != null);
        assertTrue(result.get());
        waitUntil(() -> settings.getUserPersonalSettings().getValue().GoalWeight == 170f);
    }
}
