/*
 * Builds and drives the MDT sign-up form. onActivityCreated binds the fields, wires click
 * listeners and input filters, and hides or shows optional fields according to
 * Constants.LIMITED_REGISTRATION and tenant settings. isValidRegistration checks the fields in a
 * fixed order, and the first failure sets an error, focuses that field and stops. doRegister then
 * sends a RegistrationRequest built from the same fields. On success it stores the response and
 * shows a dialog whose button runs requestLogin with the entered username and password; a good
 * login closes this activity and opens the tab navigation screen. The birthday field is filled
 * from a wheel date picker that converts between two date formats.
 */
package com.vl.coaching.login;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.datalayer.network.requests.RegistrationRequest;
import com.vl.coaching.models.Language;
import com.vl.coaching.models.login.LoginResponse;
import com.vl.coaching.models.registration.RegistrationResponse;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.provant.WheelDatePicker;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.TenantSettings;
import com.vl.coaching.util.Util;
import com.vl.coaching.util.Utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Fragment container to show the MDT registration form.
 */
public class RegistrationMDTFragment extends BaseRegistrationFragment implements View.OnClickListener {
    /**
     * Form fields bound in onActivityCreated; the first-name field and mPhoneNumber used below are
     * inherited from the base class rather than declared here.
     */
    private EditText mLastNameEditText;
    private EditText mPreferredNameEditText;
    private EditText mUserNameEditText;
    private EditText mPasswordEditText;
    private EditText mConfirmPwdEditText;
    private EditText inputEmail;
    private EditText mLocationEditText;
    private EditText mBirthdayEditText;
    private EditText mNoteEditText;
    /**
     * Set to null in onDestroyView, so nothing may touch the button after the view is destroyed.
     */
    private Button buttonRegister;
    private AlertDialog mRegistrationDialog;

    /**
     * Factory that just calls the no-argument constructor; no arguments bundle is attached.
     */
    public static RegistrationMDTFragment create() {
        RegistrationMDTFragment registrationMDTFragment = new RegistrationMDTFragment();
        return registrationMDTFragment;
    }

    private Boolean isEmailExists = null;
    private Boolean isUsernameExists = null;

    /**
     * Text last written to the birthday field by the picker; reset to null before each conversion,
     * so a failed parse leaves it null.
     */
    private String formatDate;
    private Date mDate;
    /**
     * Format the picker result is first assembled in: two-digit month and day, four-digit year,
     * for example 03/07/1980.
     */
    private SimpleDateFormat originalFormatForDatePicker = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
    /**
     * Format shown in and sent from the birthday field; showDatePicker also uses it to parse the
     * field back when the picker is reopened.
     */
    private SimpleDateFormat targetFormat = new SimpleDateFormat(Constants.DATE_FORMAT, Locale.ENGLISH);

    /**
     * Spinner index of the chosen gender; validation treats index 0 as no choice, and the raw
     * index is what doRegister sends.
     */
    private int mGenderPosition;

    /**
     * Captured once when the fragment object is created, so birthdays are compared with that
     * moment rather than with the time the picker is confirmed.
     */
    private Date _currentDate = Calendar.getInstance().getTime();

    public RegistrationMDTFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.registration_mdt, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Non-null here because onCreateView has already returned the inflated registration
        // layout.
        View view = getView();
        mFirstNameEditText = (EditText) view.findViewById(R.id.firstNameEditText);
        mLastNameEditText = (EditText) view.findViewById(R.id.lastNameEditText);
        mPreferredNameEditText = (EditText) view.findViewById(R.id.preferredNameEditText);
        mUserNameEditText = (EditText) view.findViewById(R.id.userNameEditText);
        mPasswordEditText = (EditText) view.findViewById(R.id.passwordEditText);

        mPasswordEditText.setInputType(129);
        mConfirmPwdEditText = (EditText) view.findViewById(R.id.confirmPwdEditText);
        mConfirmPwdEditText.setInputType(129);

        inputEmail = (EditText) view.findViewById(R.id.emailEditText);
        mLocationEditText = (EditText) view.findViewById(R.id.locationEditText);
        mBirthdayEditText = (EditText) view.findViewById(R.id.birthdayEditText);
        mNoteEditText = (EditText) view.findViewById(R.id.noteEditText);

        buttonRegister = (Button) view.findViewById(R.id.joinNowButton);
        TextView signInTextView = (TextView) view.findViewById(R.id.signInTextView);
        TextView privacyTermsTextView = (TextView) view.findViewById(R.id.privacyPolicy);

        // The privacy text is set whenever a policy exists, but the view is made visible only when
        // the policy reports links; LinkMovementMethod makes those links tappable.
        Language languagePrivacyPolicy = TenantSettings.getLanguagePrivacyPolicy();
        if (languagePrivacyPolicy != null) {
            if (languagePrivacyPolicy.linksExist()) {
                privacyTermsTextView.setVisibility(View.VISIBLE);
            }
            privacyTermsTextView.setMovementMethod(LinkMovementMethod.getInstance());
            privacyTermsTextView.setText(
                    TenantSettings.setupPrivacyText(getActivity(), languagePrivacyPolicy, this));
        }

        // All four listeners point at onClick, which passes each click to the base class first and
        // handles only the birthday field itself.
        view.findViewById(R.id.iv_reg_close).setOnClickListener(this);
        mBirthdayEditText.setOnClickListener(this);
        buttonRegister.setOnClickListener(this);
        signInTextView.setOnClickListener(this);
        Spinner genderSpinner = (Spinner) view.findViewById(R.id.genderSpinner);
        // Gender choices come from the gender_list string array, and the spinner index is kept in
        // mGenderPosition.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.tenant_spinner_item, R.id.tenantItemTextView,
                getResources().getStringArray(R.array.gender_list));
        genderSpinner.setAdapter(adapter);

        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                mGenderPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // These filters act on each edit as it is typed or pasted, before isValidRegistration ever
        // runs.
        setAlphaNumericFilter(mUserNameEditText);
        setPasswordFilter(mPasswordEditText);
        setPasswordFilter(mConfirmPwdEditText);

        Util.changeUserFieldsBackground(R.color.white, mFirstNameEditText, mLastNameEditText, mPreferredNameEditText,
                mUserNameEditText, mPasswordEditText, mConfirmPwdEditText, inputEmail, mLocationEditText, mBirthdayEditText, mNoteEditText);

        View emailTextInputLayout = view.findViewById(R.id.input_layout_emailEditText);

        // Limited registration hides both the wrapping input layouts and the fields themselves,
        // and makes confirm-password the last field so the keyboard shows Done.
        if (Constants.LIMITED_REGISTRATION) {
            view.findViewById(R.id.input_layout_preferred_name).setVisibility(View.GONE);
            emailTextInputLayout.setVisibility(View.GONE);
            view.findViewById(R.id.input_layout_locationEditText).setVisibility(View.GONE);
            view.findViewById(R.id.input_layout_birthdayEditText).setVisibility(View.GONE);
            view.findViewById(R.id.input_layout_noteEditText).setVisibility(View.GONE);
            mPreferredNameEditText.setVisibility(View.GONE);
            inputEmail.setVisibility(View.GONE);
            mLocationEditText.setVisibility(View.GONE);
            mBirthdayEditText.setVisibility(View.GONE);
            mNoteEditText.setVisibility(View.GONE);
            view.findViewById(R.id.genderLayout).setVisibility(View.GONE);
            mConfirmPwdEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        // Runs after the limited block so a required email wins: the email field reappears,
        // confirm-password moves to Next and email becomes the Done field.
        if (TenantSettings.isRegistrationEmailRequired()) {
            emailTextInputLayout.setVisibility(View.VISIBLE);
            inputEmail.setVisibility(View.VISIBLE);
            mConfirmPwdEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            inputEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        // When the tenant has no privacy or terms links, the form is disabled through
        // handleMissingLinks.
        if (TenantSettings.isPrivacyAndTermsMissing()) {
            handleMissingLinks();
        }
    }

    @Override
    protected void handleMissingLinks() {
        // Disables every field declared here plus the register button; the base call then handles
        // its own parts.
        disableView(mLastNameEditText);
        disableView(mUserNameEditText);
        disableView(mPreferredNameEditText);
        disableView(mPasswordEditText);
        disableView(mConfirmPwdEditText);
        disableView(inputEmail);
        disableView(mLocationEditText);
        disableView(mBirthdayEditText);
        disableView(mNoteEditText);
        disableView(buttonRegister);
        super.handleMissingLinks();
        // Set after the base call so the gray text is the last change made to the button here.
        buttonRegister.setTextColor(Color.GRAY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the button reference is dropped; the other field references stay until the fragment
        // is re-created.
        buttonRegister = null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the birthday id is handled here; other ids are left to the base class.
        switch (v.getId()) {
            case R.id.birthdayEditText:
                showDatePicker();
                break;
        }
    }

    @Override
    protected void resetInputFields() {
        // Clears error markers on every field before a new validation pass.
        mFirstNameEditText.setError(null);
        mLastNameEditText.setError(null);
        mPreferredNameEditText.setError(null);
        mUserNameEditText.setError(null);
        mPasswordEditText.setError(null);
        mConfirmPwdEditText.setError(null);
        inputEmail.setError(null);
        mLocationEditText.setError(null);
        mBirthdayEditText.setError(null);
        mNoteEditText.setError(null);
    }

    @Override
    protected boolean isValidRegistration() {
        String input;
        /*FirstName*/
        input = mFirstNameEditText.getText().toString().trim();
        // The first-name checks are split around the phone check: an empty first name is reported
        // before a phone problem, but a too-long name or one with tags is reported after it.
        if (input.length() < 1) {
            mFirstNameEditText.setError(getActivity().getString(R.string.first_name_field_is_required_));
            mFirstNameEditText.requestFocus();
            return false;
        }

        if (!phoneNumberIsValid()) return false;

        // Accepts any text without angle brackets; with the 20-character limit on the trimmed
        // value, "Ann" passes while "Ann<b>" or a 21-character name fails.
        String firstNameRegex = "[^<>]*";
        if (input.length() > 20 || !input.matches(firstNameRegex)) {
            mFirstNameEditText.setError(getActivity().getString(R.string.first_name_no_tags));
            mFirstNameEditText.requestFocus();
            return false;
        }
        /*LastName*/
        input = mLastNameEditText.getText().toString().trim();
        if (input.length() < 1) {
            mLastNameEditText.setError(getActivity().getString(R.string.last_name_field_is_required_));
            mLastNameEditText.requestFocus();
            return false;
        }
        String lastNameRegex = "[^<>]*";
        if (input.length() > 20 || !input.matches(lastNameRegex)) {
            mLastNameEditText.setError(getActivity().getString(R.string.last_name_no_tags));
            mLastNameEditText.requestFocus();
            return false;
        }
        /*Preferred name*/

        input = mPreferredNameEditText.getText().toString().trim();
        // Preferred name, location, birthday, gender and note are required only when limited
        // registration is off, matching the fields hidden in onActivityCreated.
        if (input.length() < 1 && !Constants.LIMITED_REGISTRATION) {
            mPreferredNameEditText.setError(getActivity().getString(R.string.preferred_name_field_is_required_));
            mPreferredNameEditText.requestFocus();
            return false;
        }
        String preferredNameRegex = "[^<>]*";
        if ((input.length() > 20 || !input.matches(preferredNameRegex)) && !Constants.LIMITED_REGISTRATION) {
            mPreferredNameEditText.setError(getActivity().getString(R.string.preferred_name_no_tags));
            mPreferredNameEditText.requestFocus();
            return false;
        }
        /*Validate User name*/
        input = mUserNameEditText.getText().toString().trim();
        if (input.length() < 1) {
            mUserNameEditText.setError(getActivity().getString(R.string.username_field_is_required_));
            mUserNameEditText.requestFocus();
            return false;
        }

        // Trimmed length must be 5 to 12, so "abcd" (4) and a 13-character name both fail.
        if (input.length() < 5 || input.length() > 12) {
            mUserNameEditText.setError(getActivity().getString(R.string.username_5_12_chars));
            mUserNameEditText.requestFocus();
            return false;
        }

        String usernameRegex = "[^<>]*";
        if (!input.matches(usernameRegex)) {
            mUserNameEditText.setError(getActivity().getString(R.string.user_name_no_tags));
            mUserNameEditText.requestFocus();
            return false;
        }
        /*Validate password*/
        input = mPasswordEditText.getText().toString().trim();

        String reConfirmPwd;
        reConfirmPwd = mConfirmPwdEditText.getText().toString().trim();

        // isValidPassword sets its own error text, so only focus is moved here.
        if (!isValidPassword(input)) {
            mPasswordEditText.requestFocus();
            return false;
        }

        // Both values are trimmed before comparing, so "Secret12" and "Secret12 " count as a
        // match.
        if (!input.equals(reConfirmPwd)) {
            mConfirmPwdEditText.setError(getActivity().getString(R.string.pwd_cfmpwd_not_matched));
            mConfirmPwdEditText.requestFocus();
            return false;
        }
        String email = inputEmail.getText().toString().trim();
        // Email is checked only when the tenant requires it; otherwise any text, including none,
        // is accepted.
        if (TenantSettings.isRegistrationEmailRequired() && (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
            inputEmail.setError(getActivity().getString(R.string.message_enter_valid_email));
            inputEmail.requestFocus();
            return false;
        }
        /*Validate location*/
        input = mLocationEditText.getText().toString().trim();
        if (input.length() < 1 && !Constants.LIMITED_REGISTRATION) {
            mLocationEditText.setError(getActivity().getString(R.string.location_field_is_required_));
            mLocationEditText.requestFocus();
            return false;
        }
        /*Validate Birthday*/
        input = mBirthdayEditText.getText().toString().trim();
        if (input.length() < 1 && !Constants.LIMITED_REGISTRATION) {
            mBirthdayEditText.setError(getActivity().getString(R.string.dob_name_field_is_required_));
            mBirthdayEditText.requestFocus();
            // The birthday error is also shown as a toast because the field is filled by the
            // picker rather than typed.
            Toast.makeText(getActivity(), getActivity().getString(R.string.dob_name_field_is_required_), Toast.LENGTH_SHORT).show();
            return false;
        }
        /*Validate gender*/
        if (mGenderPosition == 0 && !Constants.LIMITED_REGISTRATION) {
            // Gender has no text field to mark, so a toast is the only feedback.
            Toast.makeText(getActivity(), getActivity().getString(R.string.gender_field_is_required_), Toast.LENGTH_SHORT).show();
            return false;
        }

        input = mNoteEditText.getText().toString().trim();
        if (input.length() < 1 && !Constants.LIMITED_REGISTRATION) {
            mNoteEditText.setError(getActivity().getString(R.string.notes_field_is_required_));
            mNoteEditText.requestFocus();
            return false;
        }

        // The last check, on preferred language, is delegated to the base class and its result
        // becomes the method's result.
        return isPreferredLanguageValid();
    }

    @Override
    protected void doRegister() {
        // Returns without any message when there is no connection, before the progress dialog is
        // created.
        if (!Utils.hasInternetConnection()) {
            return;
        }

        // The dialog is dismissed in both callbacks, but only while the fragment is still
        // attached.
        final AlertDialog dialog = Dialogs.progressDialog(getContext(), getString(R.string.please_wait_));
        dialog.show();

        // Gender is sent as the spinner index and the birthday as the text in targetFormat.
        RegistrationRequest.Builder builder = RegistrationRequest.getAccountRegistration()
                .withPhoneNumber(mPhoneNumber.getText().toString().trim())
                .withFirstName(mFirstNameEditText.getText().toString().trim())
                .withLastName(mLastNameEditText.getText().toString().trim())
                .withUserName(mUserNameEditText.getText().toString().trim())
                .withPassword(mPasswordEditText.getText().toString().trim())
                .withPasswordConfirm(mPasswordEditText.getText().toString().trim())
                .withEmail(inputEmail.getText().toString().trim())
                .withLocation(mLocationEditText.getText().toString().trim())
                .withDateOfBirth(mBirthdayEditText.getText().toString().trim())
                .withGender(mGenderPosition)
                .withNote(mNoteEditText.getText().toString().trim())
                .withRegistrationToken()
                .withTenantId(com.vl.coaching.provant.Util.getTenantId(getActivity()));

        App.getDataLoaderManager().executeRegistrationRequest(builder, new DataLoadingCallback<RegistrationResponse>() {
            public void onDataResponse(RegistrationResponse response) {
                // The response is stored before the attachment check, so it is kept even if the
                // fragment has gone.
                Prefs.putRegistrationResponse(response);

                if (isAdded()) {
                    dialog.dismiss();

                    // The dialog button logs in with the credentials just registered.
                    showRegistrationDialog((dialogInterface, i) -> requestLogin());
                }
            }
        }, new DataErrorCallback() {
            public void onErrorResponse(Exception ex) {
                // onError runs even when the fragment is detached; dismissal and the error display
                // only run while it is attached.
                onError(ex.getLocalizedMessage());

                if (isAdded()) {
                    dialog.dismiss();
                    onRegistrationError(ex, null);
                }
            }
        });
    }

    /*
    * Alphnumeric filter for user name
    */
    private void setAlphaNumericFilter(final EditText etAlphaNumeric) {
        // InputFilter contract: returning null keeps the edit and returning "" drops the whole
        // inserted chunk, so pasting "ab-c" inserts nothing and shows the alphanumeric error.
        etAlphaNumeric.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // Deletions have an empty source range, so they skip the loop and are always kept.
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i))) {
                        etAlphaNumeric.setError(getActivity().getString(R.string.only_alphanumeric_characters));
                        return "";
                    }
                }
                return null;
            }
        }});
    }

    /*
    * Filter for Password.
    */
    private void setPasswordFilter(final EditText etPassword) {
        etPassword.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // The text that the edit would leave is checked, on the field being edited. Any
                // character that would make three identical characters in a row rejects the whole
                // inserted chunk.
                String result = new StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString();
                // The end > start test skips deletions. The whole resulting text is scanned, so if
                // the field already holds a triple, any insertion is refused; with "aa" in the
                // field, typing "a" gives "aaa", which fails at index 2.
                for (int i = 0; end > start && i < result.length(); i++) {
                    char currentChar = result.charAt(i);
                    if (!isValidConsequentChars(result.substring(0, i), currentChar)) {
                        etPassword.setError(getActivity().getString(R.string.must_only_have_two_repeating_characters));
                        return "";
                    }
                }
                return null;
            }
        }});
    }

    /**
     * method account for the third consecutive letter
     *
     * @param str         current text
     * @param currentChar character being added
     * @return false if currentChar equals the last two chars of str, true otherwise
     */
    private boolean isValidConsequentChars(CharSequence str, char currentChar) {
        // Clears the error on mPasswordEditText on every call, including calls made while
        // filtering the confirm field, so a password error disappears on the next keystroke.
        mPasswordEditText.setError(null);
        if (str.length() >= 2) {
            char secondLast = str.charAt(str.length() - 2);
            char lastSecond = str.charAt(str.length() - 1);
            // For example, str "xaa" and currentChar 'a' returns false; "xab" and 'a' returns
            // true.
            if (currentChar == lastSecond && currentChar == secondLast) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check out password
     *
     * @param pwd password to check
     * @return true if valid, false otherwise
     */
    private boolean isValidPassword(String pwd) {
        // check pwd length checking for 8 to 16 characters
        if (pwd.length() < 8 || pwd.length() > 16) {
            // Length is counted on the trimmed value, so 8 to 16 characters are accepted.
            mPasswordEditText.setError(getActivity().getString(R.string.must_8_16_characters_long));
            return false;
        }

        if (!isHaveNumericAndCapitalAndSpec(pwd)) return false;
        return true;
    }

    /**
     * Method to check whether pwd contains a capital letter and a number and only
     * letters, digits or allowed special chars
     *
     * @param pwd string pwd
     * @return true if valid, false otherwise
     */
    private boolean isHaveNumericAndCapitalAndSpec(String pwd) {
        boolean hasUpper = false;
        boolean hasNumber = false;

        // Each character must be upper case, a digit, one of the special characters from
        // isValidSpecialChars or lower case; the first other character, such as a space or '-',
        // sets the error and stops the scan.
        for (int i = pwd.length() - 1; i >= 0; i--) {
            if (Character.isUpperCase(pwd.charAt(i))) {
                hasUpper = true;
            } else if (Character.isDigit(pwd.charAt(i))) {
                hasNumber = true;
            } else if (isValidSpecialChars(pwd.charAt(i))) {

            } else if (Character.isLowerCase(pwd.charAt(i))) {

            } else {
                mPasswordEditText.setError(getActivity().getString(R.string.must_be_spec));
                return false;
            }
        }
        if (!hasUpper) {
            mPasswordEditText.setError(getActivity().getString(R.string.must_required_upper_character_));
        }
        // When both an upper-case letter and a digit are missing, this later call replaces the
        // upper-case message, so only the number message shows. For example "Passw0rd!" passes,
        // "password1" fails on upper case.
        if (!hasNumber) {
            mPasswordEditText.setError(getActivity().getString(R.string.must_required_number_));
        }

        if (!hasUpper || !hasNumber) {
            return false;
        }
        return true;
    }

    private void requestLogin() {
        // Unlike doRegister, a missing connection here shows an alert.
        if (!Utils.hasInternetConnection()) {
            Dialogs.alert(getContext(), getString(R.string.check_network));
            return;
        }

        String userName = mUserNameEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString().trim();

        App.getDataLoaderManager().executeLoginRequest(userName, password, null, new LoginCallback() {
            public void updateLangFinished(LoginResponse loginResponse, boolean success) {
                // Both callbacks check attachment before touching the activity or showing alerts.
                if (isAdded()) { // Is the Fragment still attached to the Activity?
                    if (success) {
                        onLoginSuccessful(loginResponse);
                    } else {
                        // A login that completes without success shows the generic login error
                        // alert.
                        onError("");
                        Util.showAlert(getActivity(), "", getString(R.string.error_login), false);
                    }
                }
            }
        }, error -> {
            if (isAdded()) { // Is the Fragment still attached to the Activity?
                onError(error.getLocalizedMessage());
                Util.showAlert(getActivity(), "", getString(R.string.error_login), false);
            }
        });
    }

    private void onLoginSuccessful(LoginResponse loginResponse) {
        // Runs before the response check, so it is called even when the response lacks user or
        // tokens.
        onRegistrationSuccess();

        // Validation login response
        if (loginResponse.User != null && loginResponse.Tokens != null) {
            inputEmail.setOnFocusChangeListener(null);
            // finish only schedules the close, so getActivity still returns the activity used for
            // the launch below.
            getActivity().finish();
            Bundle bundle = new Bundle();
            bundle.putParcelable("login bean", loginResponse);

            // The session timeout and last-interaction time are stored only when the base URL
            // equals this one fixed value.
            if (Constants.getBaseUrl().equals("https://dev-api.coaching.example/API/")) {
                Constants.LOGOUT_IDLE_TIME = loginResponse.AppSettings.getSessionTimeOut();
                Prefs.putInt("timeout_limit", loginResponse.AppSettings.getSessionTimeOut());
                Prefs.putString("user_last_interaction_time", String.valueOf(System.currentTimeMillis()));
            }

            BaseTabNavigationActivity.launch(getActivity(), bundle);
        }
    }

    private void showDatePicker() {
        final WheelDatePicker datePicker = new WheelDatePicker(getActivity());
        String strBirthdayString = mBirthdayEditText.getText().toString().trim();
        // An empty field opens the picker on 1975; otherwise the picker starts at the stored date.
        if (strBirthdayString.equalsIgnoreCase("")) {
            datePicker.setPickerYear(1975);
        } else {
            Calendar calendar1 = Calendar.getInstance();
            try {
                Log.d("AddMoodLogActivity", "showDatePicker(): " + strBirthdayString);
                // If parsing fails, the calendar keeps the current date, so the picker opens on
                // today.
                Date date = targetFormat.parse(strBirthdayString);
                calendar1.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Arguments are day, month and year, with the month as the zero-based Calendar value.
            datePicker.setPickerDate(calendar1.get(Calendar.DAY_OF_MONTH),
                    calendar1.get(Calendar.MONTH), calendar1.get(Calendar.YEAR));
        }
        datePicker.setListenerForPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // One is added to both the selected month and day before padding to two digits; a
                // selected month 2, day 6, year 1980 becomes "03/07/1980".
                DecimalFormat formatter = new DecimalFormat("#00");
                String formattedDate = formatter.format((datePicker.getSelectedMonth() + 1))
                        + "/" + formatter.format((datePicker.getSelectedDay() + 1)) + "/"
                        + String.valueOf(datePicker.getSelectedYear());


                Date formattedDate1 = Util.getDateObject(formattedDate);

                Log.d("formattedDate : " + formattedDate1.toString(), "_currentDate.toString() : " + _currentDate.toString());

                // A date after _currentDate only raises a toast and leaves the field unchanged.
                if (formattedDate1 != null && formattedDate1.after(_currentDate)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.please_enter_date_of_birth_before_current_date), Toast.LENGTH_LONG).show();
                } else {

                    formatDate = null;
                    try {
                        // The MM/dd/yyyy text is parsed and re-rendered in targetFormat, which is
                        // the form validation and the request read back.
                        mDate = originalFormatForDatePicker.parse(formattedDate);
                        formatDate = targetFormat.format(mDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    mBirthdayEditText.setText(formatDate);
                }
            }
        });
    }

    /**
     * The special characters accepted in passwords: ! @ # $ % & * ^; anything that is not one of
     * these, a letter or a digit makes the password invalid.
     */
    private boolean isValidSpecialChars(char c) {
        if (c == '!')
            return true;
        if (c == '@')
            return true;
        if (c == '#')
            return true;
        if (c == '$')
            return true;
        if (c == '%')
            return true;
        if (c == '&')
            return true;
        if (c == '*')
            return true;
        if (c == '^')
            return true;
        return false;

    }
}
