/*
 * Robolectric tests of the app's entry path, driven through the screen helpers inherited from
 * LoginScreenTest against the data the StandInServer holds. A fresh start asks for a tenant id. A
 * known id stores it, loads the tenant settings and leads to the sign-in/sign-up choice, while an
 * unknown id only shows an error. A tenant whose settings demand a newer app shows an update
 * dialog that cannot be dismissed. A stored session the server no longer knows brings up the
 * expiry dialog. The last test logs in without any screen and then reads and writes the user's
 * personal settings.
 */
package com.vl.coaching.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.models.login.LoginResponse;
import com.vl.coaching.models.responses.UserPersonalSettingsResponse;
import com.vl.coaching.provant.Util;
import com.vl.coaching.util.TenantSettings;
import com.vl.coaching.util.UserPersonalSettings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

/** The start path as the launcher joins it, against the stand-in server, and the personal settings. */
public class StartPathTest extends LoginScreenTest {

    /**
     * Fills the tenant field and taps next, which starts the tenant lookup that the callers then
     * wait on.
     */
    private void enterTenant(String id) {
        type(R.id.tenantIdText, id);
        tap(R.id.next_button);
    }

    /**
     * Logs in without going through the screens, so a test can start from a signed-in user; it
     * returns only once the login callback has delivered a response.
     */
    private static void logIn(String userName) {
        // Stores tenant 5 first, the tenant the other tests treat as known, so the login request
        // runs for it.
        Util.setTenantId(RuntimeEnvironment.getApplication(), 5);
        // Gives the anonymous callback a holder it can set, since a captured local variable must
        // be effectively final.
        AtomicReference<LoginResponse> login = new AtomicReference<>();
        // Only updateLangFinished is overridden, so the login counts as done when that step
        // reports; a response that stays null keeps the wait below running.
        App.getDataLoaderManager().executeLoginRequest(userName, "Passw0rd!", null, new LoginCallback() {
            @Override
            public void updateLangFinished(LoginResponse loginResponse, boolean updated) {
                login.set(loginResponse);
            }
        }, null);
        waitFor(() -> login.get() != null);
    }

    @Test
    public void freshStartAsksForTheTenantThenOffersSignInAndSignUp() {
        open(0);
        assertTrue(shown() instanceof InsertTenantIdFragment);
        // With the field still empty, the next button starts out disabled.
        assertFalse(view(R.id.next_button).isEnabled());
        enterTenant("5");
        waitForScreen(LoginNavigationFragment.class);
        waitFor(() -> view(R.id.signUpButton).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(R.id.signInButton).getVisibility());
        // Tenant 5 is stored, and the asserts below check the settings the server holds for that
        // tenant.
        assertEquals(5, Util.getTenantId(activity));
        assertEquals(1, TenantSettings.getTypeRegistration());
        assertTrue(TenantSettings.isForgotPasswordForAppEnabled());

        // the next start fetches the stored tenant's settings and goes straight to the choice
        open(new Intent(Intent.ACTION_MAIN));
        // No tenant screen appears on the second start, because the tenant id from the first start
        // is still stored.
        waitForScreen(LoginNavigationFragment.class);
    }

    @Test
    public void unknownTenantShowsTheErrorLabelAndStoresNothing() {
        open(0);
        enterTenant("99");
        // The label becomes visible once the server rejects tenant 99; the screen stays on tenant
        // entry and no id is saved.
        waitFor(() -> view(R.id.error_label).getVisibility() == View.VISIBLE);
        assertTrue(shown() instanceof InsertTenantIdFragment);
        assertFalse(Util.haveTenantId(activity));
    }

    @Test
    public void mandatoryNewerVersionBlocksWithTheUpdateDialog() {
        open(0);
        enterTenant("9");
        assertEquals(activity.getString(R.string.new_app_version_available_string), dialogMessage());
        // A back press leaves the dialog showing, so the user has no way past it other than
        // updating.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + activity.getPackageName(), started(null).getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anExpiredSessionAsksToLogInAgain() {
        logIn("jsmith");
        // After the reset the token saved by logIn no longer matches any server session, so the
        // next start has to report the session as expired.
        StandInServer.reset(); // the server forgets the session
        open(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(activity.getString(R.string.your_session_has_been_expired_please_relogin_), dialogMessage());
        // The expiry dialog keeps the activity open so the user can log in again.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void personalSettingsAreReadAndUpdatedOnTheServer() {
        logIn("jsmith");
        UserPersonalSettings settings = UserPersonalSettings.get();
        // Settings arrive asynchronously, so the test waits for the first non-null value before
        // reading it (GoalWeight 180 for jsmith).
        waitFor(() -> settings.getUserPersonalSettings().getValue() != null);
        UserPersonalSettingsResponse read = settings.getUserPersonalSettings().getValue();
        assertEquals(180f, read.GoalWeight, 0f);

        read.GoalWeight = 170f;
        AtomicReference<Boolean> result = new AtomicReference<>();
        // A null response and a false getResult both count as failure; the holder stays null until
        // the update answers.
        settings.updatePersonalSettings(read).observeForever(r -> result.set(r != null && r.getResult()));
        waitFor(() -> result.get() != null);
        assertTrue(result.get());
        // Waits until the settings object held by UserPersonalSettings reports the new weight of
        // 170.
        waitFor(() -> settings.getUserPersonalSettings().getValue().GoalWeight == 170f);
    }
}
