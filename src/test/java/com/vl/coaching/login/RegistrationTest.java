/*
 * Drives the sign-up forms through the LoginScreenTest helpers. Each test opens the app for a
 * stored tenant, reaches that tenant's form, types and taps, then checks field errors, dialogs,
 * the next started activity and the records in StandInServer's store. In these tests tenant 5
 * shows RegistrationFragment, 6 shows RegistrationMDTFragment and 7 shows RegistrationAHAFragment.
 * A successful registration always ends in welcomeThenHome. The base class resets the server
 * before each test, so a test that edits tenant records in the store affects only itself.
 */
package com.vl.coaching.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.ui.fragment.RegistrationAHAFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

public class RegistrationTest extends LoginScreenTest {

    /**
     * Returns only once the requested form fragment is shown and has its view. If a different form
     * appears, the wait times out.
     */
    private void openSignUp(int tenantId, Class<? extends Fragment> form) {
        open(tenantId);
        waitForScreen(LoginNavigationFragment.class);
        // sign-up opens once the screen has the tenant's settings; until then a tap does nothing
        waitFor(() -> {
            // The tap is retried on each polling round while the form is absent. Once another
            // fragment replaces the navigation screen, the button lookup gives null and the click
            // throws, which waitFor treats as "not yet".
            if (!form.isInstance(shown())) tap(R.id.signUpButton);
            return form.isInstance(shown()) && shown().getView() != null;
        });
    }

    private void welcomeThenHome(String userName) {
        // The thank-you dialog has to be confirmed before the test waits for the home activity.
        assertEquals(activity.getString(R.string.tq_for_registering), dialogMessage());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        started(BaseTabNavigationActivity.class);
        assertTrue(App.isLoggedIn());
        // Looks up the users row by the user id the app saved in Prefs. This ties the signed-in
        // account to the name that was registered.
        assertEquals(userName, StandInServer.store().find("users", "UserID", com.vl.coaching.util.Prefs.getUserId()).get("UserName").getAsString());
    }

    /**
     * Every value here passes the form's checks (tenant 5 registers with them), so overwriting one
     * field leaves exactly one failure. For example, "Secret12" is 8 characters and has an
     * upper-case letter and digits.
     */
    private void fillGenericForm() {
        type(R.id.mdtEditText, "12345");
        type(R.id.firstNameEditText, "Ann");
        type(R.id.lastNameEditText, "Lee");
        type(R.id.phoneNumberEditText, "555-555-0111");
        type(R.id.userNameEditText, "annlee1");
        type(R.id.passwordEditText, "Secret12");
        type(R.id.confirmPwdEditText, "Secret12");
        type(R.id.emailEditText, "ann.lee@mail.example");
    }

    @Test
    public void genericFormRegistersAndOpensHome() {
        openSignUp(5, RegistrationFragment.class);
        // Goes to the sign-in form and back, so the registration that follows runs on a form that
        // has been left and returned to.
        tap(R.id.signInTextView);
        waitForScreen(LoginFragment.class);
        activity.onBackPressed();
        waitForScreen(RegistrationFragment.class);
        fillGenericForm();
        tap(R.id.joinNowButton);
        welcomeThenHome("annlee1");
    }

    @Test
    public void genericFormRefusesBadFieldsAndAnUnknownMdtCode() {
        openSignUp(5, RegistrationFragment.class);
        // Each row holds: the field to overwrite, an index into values, the expected error string,
        // and the field whose error is read. For example, row 5 types "secretXX"-style input
        // "secret12" into the password field, which has no upper-case letter.
        int[][] cases = {
                {R.id.mdtEditText, 0, R.string.mdt_field_is_required_, R.id.mdtEditText},
                {R.id.phoneNumberEditText, 1, R.string.invalid_phonenumber, R.id.phoneNumberEditText},
                {R.id.firstNameEditText, 2, R.string.first_name_no_tags, R.id.firstNameEditText},
                {R.id.userNameEditText, 3, R.string.username_5_12_chars, R.id.userNameEditText},
                {R.id.passwordEditText, 4, R.string.must_8_16_characters_long, R.id.passwordEditText},
                {R.id.passwordEditText, 5, R.string.must_required_upper_character_, R.id.passwordEditText},
                {R.id.passwordEditText, 6, R.string.must_required_number_, R.id.passwordEditText},
                {R.id.passwordEditText, 7, R.string.must_be_spec, R.id.passwordEditText},
                {R.id.confirmPwdEditText, 8, R.string.pwd_cfmpwd_not_matched, R.id.confirmPwdEditText},
                {R.id.emailEditText, 9, R.string.message_enter_valid_email, R.id.emailEditText},
        };
        String[] values = {"", "555", "Ann<b>", "ann", "Sec12", "secret12", "Secretxx", "Secret 12", "Secret13", "ann@"};
        for (int[] c : cases) {
            // Refills the whole form on each pass so that the previous case's bad value does not
            // linger.
            fillGenericForm();
            type(c[0], values[c[1]]);
            tap(R.id.joinNowButton);
            // The typed value serves as the assertion message, so a failure names the input that
            // broke it.
            assertEquals(values[c[1]], activity.getString(c[2]), error(c[3]));
        }
        fillGenericForm();
        // This code passes the local checks, so the refusal arrives as a dialog rather than as a
        // field error.
        type(R.id.mdtEditText, "99999");
        tap(R.id.joinNowButton);
        assertEquals("MDT code is not valid", dialogMessage());
    }

    @Test
    public void genericFormRefusesAPasswordWithThreeRepeatedCharacters() {
        openSignUp(5, RegistrationFragment.class);
        fillGenericForm();
        type(R.id.passwordEditText, "Seccc123");
        type(R.id.confirmPwdEditText, "Seccc123");
        // The password field does not keep text that contains three repeated characters, so what
        // it holds differs from what was typed.
        assertNotEquals("Seccc123", text(R.id.passwordEditText));
        tap(R.id.joinNowButton);
        // No users row for the name shows that the join tap registered nothing.
        assertNull(StandInServer.store().find("users", "UserName", "annlee1"));
    }

    @Test
    public void mdtFormRegistersThenSignsInAndOpensHome() {
        openSignUp(6, RegistrationMDTFragment.class);
        type(R.id.firstNameEditText, "Ben");
        type(R.id.lastNameEditText, "Ortiz");
        type(R.id.preferredNameEditText, "Benny");
        type(R.id.phoneNumberEditText, "5555550112");
        type(R.id.userNameEditText, "bortiz");
        type(R.id.passwordEditText, "Secret12");
        type(R.id.confirmPwdEditText, "Secret12");
        type(R.id.locationEditText, "Boston");
        type(R.id.noteEditText, "Type 2");
        tap(R.id.birthdayEditText);
        // Confirms the picker without changing it. The next assertion requires the preset date to
        // fall in 1975.
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(text(R.id.birthdayEditText).endsWith("1975"));
        ((Spinner) view(R.id.genderSpinner)).setSelection(2);
        tap(R.id.joinNowButton);
        welcomeThenHome("bortiz");
        JsonObject user = StandInServer.store().find("users", "UserName", "bortiz");
        // Spinner position 2 is stored as Gender 2.
        assertEquals(2, user.get("Gender").getAsInt());
    }

    /**
     * Tapping the field opens a list dialog. The item number is passed as both the position and
     * the id of the clicked row.
     */
    private void choose(int field, int item) {
        tap(field);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    @Test
    public void heartFailureFormRegistersThenSignsInAndOpensHome() {
        openSignUp(7, RegistrationAHAFragment.class);
        type(R.id.input_first_name, "Cara");
        type(R.id.input_last_name, "Diaz");
        type(R.id.phoneNumberEditText, "5555550113");
        type(R.id.input_user_name, "cdiaz");
        type(R.id.input_email, "cara.diaz@mail.example");
        type(R.id.input_password, "Secret12");
        type(R.id.input_confirm_password, "Secret12");
        // Registers before a birth date is picked, so the date layout must report "required".
        tap(R.id.button_register);
        assertEquals(activity.getString(R.string.required), ((com.google.android.material.textfield.TextInputLayout) view(R.id.input_layout_date_of_birth)).getError().toString());
        tap(R.id.input_date_of_birth);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // List position 1 shows "Female" and is stored as Gender 2, as the check at the end of the
        // test confirms.
        choose(R.id.input_gender, 1);
        assertEquals("Female", text(R.id.input_gender));
        choose(R.id.input_race, 0);
        tap(R.id.button_register);
        welcomeThenHome("cdiaz");
        assertEquals(2, StandInServer.store().find("users", "UserName", "cdiaz").get("Gender").getAsInt());
        // On this form the first name is stored under PersonalSettings rather than at the top
        // level of the user row.
        assertEquals("Cara", StandInServer.store().find("users", "UserName", "cdiaz").getAsJsonObject("PersonalSettings").get("FirstName").getAsString());
    }

    @Test
    public void heartFailureFormKeepsTheBirthDateWhenThePickerIsReopenedAndConfirmed() {
        openSignUp(7, RegistrationAHAFragment.class);
        tap(R.id.input_date_of_birth);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        String picked = text(R.id.input_date_of_birth);
        // Reopening the picker and confirming again must not change the date chosen the first
        // time.
        tap(R.id.input_date_of_birth);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(picked, text(R.id.input_date_of_birth));
    }

    @Test
    public void signUpIsHiddenWhenTheTenantTakesNoRegistrationFromTheApp() {
        // Edits the tenant record before the app fetches its settings.
        StandInServer.store().find("tenants", "TenantID", 5).addProperty("AllowMobile", false);
        open(5);
        waitForScreen(LoginNavigationFragment.class);
        // Visibility changes only after the settings arrive, so the test waits instead of checking
        // at once.
        waitFor(() -> view(R.id.signUpButton).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view(R.id.signInButton).getVisibility());
    }

    @Test
    public void legalLinksAndLanguagePickerShowAndTheFormLocksWithoutLinks() {
        openSignUp(5, RegistrationFragment.class);
        assertEquals(View.VISIBLE, view(R.id.privacyPolicy).getVisibility());
        assertTrue(text(R.id.privacyPolicy).contains(activity.getString(R.string.terms_of_use)));
        // Empties the field so that the chosen item alone decides its text.
        type(R.id.preferred_language_input, "");
        choose(R.id.preferred_language_input, 0);
        assertEquals("English", text(R.id.preferred_language_input));

        JsonObject language = StandInServer.store().find("tenants", "TenantID", 5).getAsJsonArray("Languages").get(0).getAsJsonObject();
        // Removes both legal links from the tenant's first language.
        language.remove("PrivacyURL");
        language.remove("TermsOfUseURL");
        // Opens a second activity: the activity field now points to it, and the base class closes
        // both after the test.
        openSignUp(5, RegistrationFragment.class);
        assertFalse(view(R.id.joinNowButton).isEnabled());
        assertFalse(view(R.id.userNameEditText).isEnabled());
    }
}
