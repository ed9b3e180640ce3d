/*
 * Drives the sign-in paths: password sign-in and its refusals, storing a tenant from a link,
 * SMS-code sign-in for a tenant and for a caregiver, and forgot-password. Under Robolectric a
 * started activity is only recorded, so tests that move to SmsLoginActivity take its intent
 * through started() and open it themselves with open(Class, Intent). SMS codes are read back from
 * the "sms" table in StandInServer's store. Outcomes are checked through dialogs, Prefs.getUserId,
 * App.isLoggedIn and the screen texts.
 */
package com.vl.coaching.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.login.smsLogin.SmsLoginActivity;
import com.vl.coaching.provant.Util;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.ui.fragment.ForgotPasswordFragment;
import com.vl.coaching.util.ApiUtils;
import com.vl.coaching.util.Prefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import standin.server.StandInServer;

public class SignInTest extends LoginScreenTest {

    private void openSignIn(int tenantId) {
        open(tenantId);
        waitForScreen(LoginNavigationFragment.class);
        tap(R.id.signInButton);
        waitForScreen(LoginFragment.class);
    }

    /**
     * Does not wait for anything; callers wait through dialogMessage or started.
     */
    private void signIn(String userName, String password) {
        type(R.id.usernameEditText, userName);
        type(R.id.passwordEditText, password);
        tap(R.id.loginButton);
    }

    /**
     * Dismissing with the positive button leaves the way clear for the next dialog to be found as
     * the latest.
     */
    private void assertAlert(String message) {
        assertEquals(message, dialogMessage());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void signInReachesHome() {
        openSignIn(5);
        signIn("jsmith", "Passw0rd!");
        started(BaseTabNavigationActivity.class);
        // The login activity finishes once home starts, and the signed-in account has user id 1.
        assertTrue(activity.isFinishing());
        assertEquals(1, Prefs.getUserId());
    }

    @Test
    public void signInRefusesShortNamesWrongPasswordsLockedAndEndedAccounts() {
        openSignIn(5);
        // A 3-character name is refused with the same string the registration form uses.
        signIn("jsm", "Passw0rd!");
        assertAlert(activity.getString(R.string.username_5_12_chars));
        signIn("mbrown", "Passw0rd!");
        assertAlert("Your program has ended. Please contact your coach.");
        // the tenant allows 3 attempts: the third wrong password locks the account
        signIn("jsmith", "wrong");
        assertAlert(activity.getString(R.string.error_login));
        signIn("jsmith", "wrong");
        assertAlert(activity.getString(R.string.error_login));
        signIn("jsmith", "wrong");
        assertAlert(ApiUtils.getAccountLockedError(activity));
        // After the lock, even the correct password receives the locked error.
        signIn("jsmith", "Passw0rd!");
        assertAlert(ApiUtils.getAccountLockedError(activity));
        assertEquals(false, App.isLoggedIn());
    }

    @Test
    public void linkWithATenantIdStoresTheTenant() {
        // A view link with a tenantId query parameter stores tenant 7 without the test setting any
        // tenant itself.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("coaching://open?tenantId=7")));
        waitForScreen(LoginNavigationFragment.class);
        assertEquals(7, Util.getTenantId(activity));
    }

    private void sendCode(String phone) {
        type(R.id.input_sms_phone, phone);
        tap(R.id.button_send_code);
    }

    /**
     * Uses the latest text in the table, and its last 6 characters are the code. For example, a
     * text ending in "…482913" gives "482913".
     */
    private void signInWithTheTextedCode() {
        waitFor(() -> view(R.id.layout_sms_code).getVisibility() == View.VISIBLE);
        JsonArray texts = StandInServer.store().table("sms");
        String text = texts.get(texts.size() - 1).getAsJsonObject().get("Text").getAsString();
        type(R.id.input_sms_code, text.substring(text.length() - 6));
        tap(R.id.button_sms_login);
        started(BaseTabNavigationActivity.class);
    }

    @Test
    public void smsTenantSignsInWithACodeFromAnSms() {
        open(8);
        // For tenant 8 the app goes straight to SmsLoginActivity and finishes the login activity.
        Intent smsScreen = started(SmsLoginActivity.class);
        assertTrue(activity.isFinishing());
        open(SmsLoginActivity.class, smsScreen);
        // This number matches no account.
        sendCode("555 555 0100");
        assertAlert(activity.getString(R.string.sms_phone_not_found));
        // This is the same kind of number in another format, and it matches user 4.
        sendCode("(555) 555-0104");
        waitFor(() -> view(R.id.layout_sms_code).getVisibility() == View.VISIBLE);
        type(R.id.input_sms_code, "1");
        // a wrong code is posted once: the server logs each refused request on stderr
        ByteArrayOutputStream refused = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // Captures stderr so that the refused request's log line can be counted. The finally block
        // restores stderr even if the alert check fails.
        System.setErr(new PrintStream(refused, true));
        try {
            tap(R.id.button_sms_login);
            assertAlert(activity.getString(R.string.sms_code_wrong));
        } finally {
            System.setErr(stderr);
        }
        // One occurrence inside the captured output splits it into two pieces, so the piece count
        // minus one gives the number of posts.
        assertEquals(1, refused.toString().split("POST /API/Account/SmsLogin").length - 1);
        signInWithTheTextedCode();
        assertEquals(4, Prefs.getUserId());
    }

    @Test
    public void caregiverSignsInWithACodeFromAnSms() {
        openSignIn(5);
        tap(R.id.loginAsCaregiver);
        Intent smsScreen = started(SmsLoginActivity.class);
        // getIntExtra returns 0 when the extra is absent, so a missing mode fails this check.
        assertEquals(SmsLoginActivity.MODE_CAREGIVER, smsScreen.getIntExtra(SmsLoginActivity.MODE, 0));
        open(SmsLoginActivity.class, smsScreen);
        assertEquals(activity.getString(R.string.caregiver_login_title), text(R.id.label_sms_title));
        sendCode("5555550201");
        signInWithTheTextedCode();
        // The caregiver sign-in resolves to user 1.
        assertEquals(1, Prefs.getUserId());
    }

    @Test
    public void forgotPasswordSendsALinkToARegisteredAddressOnly() {
        openSignIn(5);
        tap(R.id.forgotTextView);
        waitForScreen(ForgotPasswordFragment.class);
        type(R.id.input_email, "john.smith@");
        tap(R.id.button_reset_password);
        // Checked immediately after the tap, with no waitFor, so the malformed address is refused
        // before any server answer is awaited.
        assertEquals(activity.getString(R.string.label_oops), text(R.id.label_title));
        type(R.id.input_email, "nobody@mail.example");
        tap(R.id.button_reset_password);
        waitFor(() -> text(R.id.label_title).equals(activity.getString(R.string.label_invalid_address)));
        tap(R.id.label_description);
        // Tapping the description opens a message dialog. Dismissing it keeps the dialog from
        // being found as the latest one later.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.messageDialog) != null);
        ShadowDialog.getLatestDialog().dismiss();
        type(R.id.input_email, "john.smith@mail.example");
        tap(R.id.button_reset_password);
        waitFor(() -> text(R.id.label_title).equals(activity.getString(R.string.label_reset_link_sent)));
    }

    @Test
    public void withoutInAppResetForgotPasswordShowsWhomToWrite() {
        // Tenant 6 offers no in-app reset, so the tap shows a dialog saying whom to write to.
        openSignIn(6);
        tap(R.id.forgotTextView);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.messageDialog);
        assertEquals(activity.getString(R.string.reset_password_email_template, activity.getString(R.string.reset_password_email_aha)),
                message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.callDialog).performClick();
        // The started intent carries the mail intent in EXTRA_INTENT and has no component of its
        // own, so started(null) accepts any next intent.
        assertEquals(Intent.ACTION_SENDTO, started(null).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }
}
