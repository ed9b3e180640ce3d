/*
 * Runs a sign-up form. It binds the form's views, gathers dates of birth and diagnosis and gender
 * and race choices through dialogs, validates the entries, sends a registration request and then
 * logs the new user in. The base registration class supplies the first-name and phone fields, the
 * phone check and the error hooks, and this class overrides its reset, validation and register
 * methods. State is shared across callbacks through fields: view references that exist only
 * between onCreateView and onDestroyView, the chosen lookup codes and the picked dates in
 * milliseconds. After registration succeeds, a confirmation dialog starts requestLogin, which on
 * success opens the main tab screen.
 */
package com.vl.coaching.ui.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.ellator.core.utils.Fragments;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.datalayer.network.requests.RegistrationRequest;
import com.vl.coaching.login.BaseRegistrationFragment;
import com.vl.coaching.login.LoginCallback;
import com.vl.coaching.models.CodeValuePair;
import com.vl.coaching.models.Language;
import com.vl.coaching.models.login.LoginResponse;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.provant.Util;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Strings;
import com.vl.coaching.util.TenantSettings;
import com.vl.coaching.util.UI;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RegistrationAHAFragment extends BaseRegistrationFragment implements View.OnClickListener {

    private TextInputLayout inputLayoutFirstName;
    private TextInputLayout inputLayoutLastName;
    private TextInputLayout inputLayoutUserName;
    private TextInputLayout inputLayoutEmail;
    private TextInputLayout inputLayoutPassword;
    private TextInputLayout inputLayoutConfirmPassword;
    private TextInputLayout inputLayoutDateOfBirth;
    private TextInputLayout inputLayoutGender;

    private EditText inputLastName;
    private EditText inputUserName;
    private EditText inputEmail;
    private EditText inputPassword;
    private EditText inputConfirmPassword;
    private EditText inputDateOfDiagnosis;
    private EditText inputDateOfBirth;
    private EditText inputGender;
    private EditText inputRace;
    private EditText inputReferralCode;

    private Button buttonRegister;

    /**
     * Lookup lists of code and label pairs, loaded in onCreate. Either may be null, and then its
     * picker shows nothing.
     */
    private List<CodeValuePair> genders;
    private List<CodeValuePair> races;

    /**
     * Hold the chosen entry's code, not its list index. -1 means nothing was chosen, which fails
     * validation for gender but is sent unchanged for race.
     */
    private int genderSelected = -1;
    private int raceSelected = -1;

    /**
     * Picked dates as epoch milliseconds, including the time of day the picker was opened with. -1
     * means not picked and makes the picker start from the current time.
     */
    private long dateOfDiagnosisMillis = -1;
    private long dateOfBirthMillis = -1;
    private String privacyUrl;

    private Boolean isEmailExists = null;


    public static RegistrationAHAFragment create() {
        return new RegistrationAHAFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded once per fragment instance rather than once per view, so they persist when the
        // view is destroyed and recreated.
        genders = TenantSettings.getGenderLUTList();
        races = TenantSettings.getRacesLUTList();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_registration_aha, container, false);
        bindViews(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every bound view reference. Code that runs later, such as the login callback, must
        // therefore null-check the views before using them.
        unbindViews();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // The base class handles the click first. This switch reacts only to the ids below, so the
        // register and login buttons, which also use this listener, get no handling here.
        super.onClick(view);

        switch (view.getId()) {

            case R.id.button_close:
                // Hides the soft keyboard, found through the first-name field's window token,
                // before this form is popped off the back stack.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mFirstNameEditText.getWindowToken(), 0);

                Fragments.popBackStack(getFragmentManager());
                break;

            case R.id.input_date_of_diagnosis:
                showDiagnosisDatePicker();
                break;

            case R.id.input_date_of_birth:
                showBirthDatePicker();
                break;

            case R.id.input_gender:
                showGenderListPicker();
                break;

            case R.id.input_race:
                showRaceListPicker();
                break;

            default:
                // do nothing...
                break;
        }
    }

    /**
     * Only the eight layouts bound below carry error text. Race, diagnosis date and referral code
     * have no layout reference, so there is nothing to clear for them.
     */
    @Override
    protected void resetInputFields() {
        // reset error messages
        inputLayoutFirstName.setError(null);
        inputLayoutLastName.setError(null);
        inputLayoutUserName.setError(null);
        inputLayoutEmail.setError(null);
        inputLayoutPassword.setError(null);
        inputLayoutConfirmPassword.setError(null);
        inputLayoutDateOfBirth.setError(null);
        inputLayoutGender.setError(null);
    }

    private void bindViews(View view) {

        inputLayoutFirstName = view.findViewById(R.id.input_layout_first_name);
        inputLayoutLastName = view.findViewById(R.id.input_layout_last_name);
        inputLayoutUserName = view.findViewById(R.id.input_layout_user_name);
        inputLayoutEmail = view.findViewById(R.id.input_layout_email);
        inputLayoutPassword = view.findViewById(R.id.input_layout_password);
        inputLayoutConfirmPassword = view.findViewById(R.id.input_layout_confirm_password);
        inputLayoutDateOfBirth = view.findViewById(R.id.input_layout_date_of_birth);
        inputLayoutGender = view.findViewById(R.id.input_layout_gender);

        // mFirstNameEditText is inherited from the base class. Validation, registration and
        // keyboard hiding all read it.
        mFirstNameEditText = view.findViewById(R.id.input_first_name);
        inputLastName = view.findViewById(R.id.input_last_name);
        inputUserName = view.findViewById(R.id.input_user_name);
        inputEmail = view.findViewById(R.id.input_email);
        inputPassword = view.findViewById(R.id.input_password);
        inputConfirmPassword = view.findViewById(R.id.input_confirm_password);
        inputDateOfDiagnosis = view.findViewById(R.id.input_date_of_diagnosis);
        inputDateOfBirth = view.findViewById(R.id.input_date_of_birth);
        inputGender = view.findViewById(R.id.input_gender);
        inputRace = view.findViewById(R.id.input_race);
        inputReferralCode = view.findViewById(R.id.input_referral_code);
        buttonRegister = view.findViewById(R.id.button_register);

        // The date, gender and race fields are tapped rather than typed into, and onClick routes
        // those taps to the pickers.
        inputDateOfDiagnosis.setOnClickListener(this);
        inputDateOfBirth.setOnClickListener(this);
        inputGender.setOnClickListener(this);
        inputRace.setOnClickListener(this);
        buttonRegister.setOnClickListener(this);
        view.findViewById(R.id.button_close).setOnClickListener(this);
        view.findViewById(R.id.button_login).setOnClickListener(this);

        TextView labelPrivacyPolicy = view.findViewById(R.id.label_privacy_policy);

        Language privacy = TenantSettings.getLanguagePrivacyPolicy();
        if (privacy != null) {
            // Makes links in the label clickable. The text and visibility are set only when the
            // policy has links; otherwise the label keeps the state it has in the layout.
            labelPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

            if (privacy.linksExist()) {
                labelPrivacyPolicy.setText(TenantSettings.setupPrivacyText(getActivity(), privacy, this));
                labelPrivacyPolicy.setVisibility(View.VISIBLE);
            }
        }

        // When the tenant lacks privacy and terms links, the whole form is disabled, so
        // registration cannot start.
        if (TenantSettings.isPrivacyAndTermsMissing()) {
            handleMissingLinks(view);
        }
    }

    /**
     * Disables the phone fields, which are looked up by id because they are not stored here, then
     * every stored layout, input and the register button. The grey text marks the button as
     * inactive.
     */
    private void handleMissingLinks(View view) {

        disableView(view.findViewById(R.id.phoneNumberEditText));
        disableView(view.findViewById(R.id.input_layout_phone_country_code));

        disableView(inputLayoutFirstName);
        disableView(inputLayoutLastName);
        disableView(inputLayoutUserName);
        disableView(inputLayoutEmail);
        disableView(inputLayoutPassword);
        disableView(inputLayoutConfirmPassword);
        disableView(inputLayoutDateOfBirth);
        disableView(inputLayoutGender);

        disableView(inputLastName);
        disableView(inputUserName);
        disableView(inputEmail);
        disableView(inputPassword);
        disableView(inputConfirmPassword);
        disableView(inputDateOfDiagnosis);
        disableView(inputDateOfBirth);
        disableView(inputGender);
        disableView(inputRace);
        disableView(inputReferralCode);

        disableView(buttonRegister);

        buttonRegister.setTextColor(Color.GRAY);
    }

    /**
     * The privacy label and the close and login buttons were never stored in fields, so only these
     * references need clearing.
     */
    private void unbindViews() {
        inputLayoutFirstName = null;
        inputLayoutLastName = null;
        inputLayoutUserName = null;
        inputLayoutEmail = null;
        inputLayoutPassword = null;
        inputLayoutConfirmPassword = null;
        inputLayoutDateOfBirth = null;
        inputLayoutGender = null;

        mFirstNameEditText = null;
        inputLastName = null;
        inputUserName = null;
        inputEmail = null;
        inputPassword = null;
        inputConfirmPassword = null;
        inputDateOfDiagnosis = null;
        inputDateOfBirth = null;
        inputGender = null;
        inputRace = null;
        inputReferralCode = null;
        buttonRegister = null;

    }

    private void showDiagnosisDatePicker() {

        // Opens on the stored diagnosis date, or on now if none is stored. For example, a stored
        // 2020-05-10 opens the picker on that day and sets the minimum to 1920-05-10.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateOfDiagnosisMillis == -1 ? System.currentTimeMillis() : dateOfDiagnosisMillis);

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        DatePickerDialog dialogDate = Dialogs.datePicker(getContext(), day, month, year, false, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The listener reuses this calendar, which by then has been moved back 100 years.
                // Setting year, month and day overwrites that shift and keeps only the time of
                // day, so the stored millis carry the time the picker opened with.
                calendar.set(Calendar.DAY_OF_MONTH, day);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.YEAR, year);
                dateOfDiagnosisMillis = calendar.getTimeInMillis();
                inputDateOfDiagnosis.setText(DateUtils.getDateFormatter().format(calendar.getTime()));
            }
        });

        // Shifts the shared calendar after the listener is created but before it can fire. The
        // minimum becomes 100 years before the opening day.
        calendar.add(Calendar.YEAR, -100);
        dialogDate.getDatePicker().setMinDate(calendar.getTimeInMillis());

        dialogDate.show();
    }

    private void showBirthDatePicker() {

        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateOfBirthMillis == -1 ? System.currentTimeMillis() : dateOfBirthMillis);
        // The picker opens on the day before today when nothing is chosen, or on the stored birth
        // date when reopened.
        if (dateOfBirthMillis == -1) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        DatePickerDialog dialogDate = Dialogs.datePicker(getContext(), day, month, year, false, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // As in the diagnosis picker, setting all three fields undoes the 100-year shift
                // applied below, and the stored millis keep the time of day.
                calendar.set(Calendar.DAY_OF_MONTH, day);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.YEAR, year);
                dateOfBirthMillis = calendar.getTimeInMillis();
                inputDateOfBirth.setText(DateUtils.getDateFormatter().format(calendar.getTime()));
            }
        });

        // The minimum is 100 years before that opening day.
        calendar.add(Calendar.YEAR, -100);
        dialogDate.getDatePicker().setMinDate(calendar.getTimeInMillis());

        dialogDate.show();
    }

    /**
     * Builds the labels in list order and finds the index whose code matches the current choice,
     * so the dialog opens with that entry checked; -1 leaves nothing checked. For example, codes
     * 1, 2, 3 with genderSelected 2 give selection 1. If two entries share a code, the later one
     * is checked.
     */
    private void showGenderListPicker() {
        int selection = -1;

        if (genders != null) {
            String[] genderChoices = new String[genders.size()];
            for (int i = 0; i < genders.size(); i++) {
                CodeValuePair gender = genders.get(i);
                if (gender.code == genderSelected) {
                    selection = i;
                }
                genderChoices[i] = gender.value;
            }

            Dialogs.singleChoiceList(getContext(), 0, genderChoices, selection, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int position) {
                    // Maps the tapped position back to its code. The label shown comes from the
                    // same array, so the stored code and the visible text stay in step.
                    genderSelected = genders.get(position).code;
                    inputGender.setText(genderChoices[position]);
                    dialogInterface.dismiss();
                }
            }).show();
        }
    }

    /**
     * Works like the gender picker, over the race list and raceSelected.
     */
    private void showRaceListPicker() {
        int selection = -1;

        if (races != null) {
            String[] raceChoices = new String[races.size()];
            for (int i = 0; i < races.size(); i++) {
                CodeValuePair race = races.get(i);
                if (race.code == raceSelected) {
                    selection = i;
                }
                raceChoices[i] = race.value;
            }

            Dialogs.singleChoiceList(getContext(), 0, raceChoices, selection, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int position) {
                    raceSelected = races.get(position).code;
                    inputRace.setText(raceChoices[position]);
                    dialogInterface.dismiss();
                }
            }).show();
        }
    }

    /**
     * Checks the fields in form order and stops at the first failure, setting that field's error.
     * Most failures also move focus to the field; the password, date-of-birth and gender failures
     * do not. Clearing earlier errors is left to resetInputFields.
     */
    @Override
    protected boolean isValidRegistration() {

        // Unlike the other text fields, the first name is not trimmed, so surrounding spaces count
        // toward its length checks.
        final String firstNameText = mFirstNameEditText.getText().toString();

        if (firstNameText.length() < 1) {
            inputLayoutFirstName.setError(getString(R.string.first_name_field_is_required_));
            mFirstNameEditText.requestFocus();
            return false;
        }

        // The base class's phone check sits between the first-name emptiness check and its length
        // check, so an empty first name is reported before any phone error.
        if (!phoneNumberIsValid()) {
            return false;
        }

        // Allows at most 20 characters and no angle brackets. "Ann <b>" fails on the brackets.
        if (firstNameText.length() > 20 || !firstNameText.matches("[^<>]*")) {
            inputLayoutFirstName.setError(getString(R.string.first_name_no_tags));
            mFirstNameEditText.requestFocus();
            return false;
        }

        String lastNameText = inputLastName.getText().toString().trim();
        if (lastNameText.length() < 1) {
            inputLayoutLastName.setError(getString(R.string.last_name_field_is_required_));
            inputLastName.requestFocus();
            return false;
        }
        if (lastNameText.length() > 20 || !lastNameText.matches("[^<>]*")) {
            inputLayoutLastName.setError(getString(R.string.last_name_no_tags));
            inputLastName.requestFocus();
            return false;
        }

        String userNameText = inputUserName.getText().toString().trim();
        if (userNameText.length() < 1) {
            inputLayoutUserName.setError(getString(R.string.username_field_is_required_));
            inputUserName.requestFocus();
            return false;
        }
        // The username must be 5 to 12 ASCII letters or digits. "bob" fails on length, and
        // "bob_smith" fails on the underscore.
        if (userNameText.length() < 5 || userNameText.length() > 12) {
            inputLayoutUserName.setError(getString(R.string.username_5_12_chars));
            inputUserName.requestFocus();
            return false;
        }
        if (!userNameText.matches("^[a-zA-Z0-9]+$")) {
            inputLayoutUserName.setError(getString(R.string.user_name_no_tags));
            inputUserName.requestFocus();
            return false;
        }

        String emailText = inputEmail.getText().toString().trim();
        // Email is checked only when the tenant requires it. Otherwise any text, including none,
        // is accepted.
        if (TenantSettings.isRegistrationEmailRequired() && (TextUtils.isEmpty(emailText) || !Patterns.EMAIL_ADDRESS.matcher(emailText).matches())) {
            inputLayoutEmail.setError(getString(R.string.message_enter_valid_email));
            inputEmail.requestFocus();
            return false;
        }

        String passwordText = inputPassword.getText().toString().trim();
        // The password checks run in sequence: length of 8 to 16, an uppercase letter, a digit,
        // the repeat check, the allowed-character check, and then the combined pattern.
        if (passwordText.length() < 8 || passwordText.length() > 16) {
            inputLayoutPassword.setError(getString(R.string.must_8_16_characters_long));
            return false;
        }

        if (!Strings.containsCapitalLetter(passwordText)) {
            inputLayoutPassword.setError(getString(R.string.must_required_upper_character_));
            return false;
        }

        if (!Strings.containsDigit(passwordText)) {
            inputLayoutPassword.setError(getString(R.string.must_required_number_));
            return false;
        }

        // Check for repeating symbols

        if (Strings.hasRepeatingSymbols(passwordText)) {
            inputLayoutPassword.setError(getString(R.string.must_only_have_two_repeating_characters));
            return false;
        }

        // Check for the allowed symbols and characters

        if (!Strings.matchesPasswordAllowedCharacters(passwordText)) {
            inputLayoutPassword.setError(getString(R.string.must_be_spec));
            return false;
        }

        // The pattern also needs a lowercase letter, forbids any character three times in a row,
        // and allows only letters, digits and !@#$%^&*. Its lower bound of 6 is already covered by
        // the check for 8. "Passw0rd" matches; "PASSW0RD" has no lowercase letter, so the pattern
        // rejects it.
        if (!passwordText.matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?!.*(.)\\1\\1)[a-zA-Z0-9!@#$%^&*]{6,16}$")) {
            inputLayoutPassword.setError(getString(R.string.must_be_spec));
            return false;
        }

        String confirmPasswordText = inputConfirmPassword.getText().toString().trim();
        // Both sides are trimmed, so trailing spaces in either field do not cause a mismatch.
        if (!passwordText.equals(confirmPasswordText)) {
            inputLayoutConfirmPassword.setError(getString(R.string.pwd_cfmpwd_not_matched));
            inputConfirmPassword.requestFocus();
            return false;
        }

        String dateOfBirthText = inputDateOfBirth.getText().toString();
        // Only the displayed text is checked here; the millisecond value is read later in
        // doRegister.
        if (TextUtils.isEmpty(dateOfBirthText)) {
            inputLayoutDateOfBirth.setError(getString(R.string.required));
            return false;
        }

        if (genderSelected < 0) {
            inputLayoutGender.setError(getString(R.string.required));
            return false;
        }

        return true;
    }

    @Override
    protected void doRegister() {

        // The button stays disabled and the progress dialog stays open for the duration of the
        // request. Both callbacks close the dialog and re-enable the button.
        UI.setViewEnableWithAlpha(buttonRegister, false);
        final AlertDialog dialogProgress = Dialogs.progressDialog(getContext(), getString(R.string.please_wait_));
        dialogProgress.show();

        // A date is sent in the full date format, built from the stored millis, only if its field
        // shows text. An empty field is sent as an empty string.
        String dateOfBirthText = inputDateOfBirth.getText().toString().trim();
        if (!TextUtils.isEmpty(dateOfBirthText)) {
            Date dateOfBirth = new Date(dateOfBirthMillis);
            dateOfBirthText = DateUtils.getFullDateFormatter().format(dateOfBirth);
        }

        String dateOfDiagnosisText = inputDateOfDiagnosis.getText().toString().trim();
        if (!TextUtils.isEmpty(dateOfDiagnosisText)) {
            Date dateOfDiagnosis = new Date(dateOfDiagnosisMillis);
            dateOfDiagnosisText = DateUtils.getFullDateFormatter().format(dateOfDiagnosis);
        }

        // Race is sent as -1 when none was picked. The text fields, including the referral code,
        // are sent trimmed.
        RegistrationRequest.Builder builder = RegistrationRequest.getAccountHFRegistration()
                .withTenantId(Util.getTenantId(getContext()))
                .withPhoneNumber(mPhoneNumber.getText().toString().trim())
                .withFirstName(mFirstNameEditText.getText().toString().trim())
                .withLastName(inputLastName.getText().toString().trim())
                .withUserName(inputUserName.getText().toString().trim())
                .withEmail(inputEmail.getText().toString().trim())
                .withPassword(inputPassword.getText().toString().trim())
                .withPasswordConfirm(inputConfirmPassword.getText().toString().trim())
                .withDateOfBirth(dateOfBirthText)
                .withDateOfDiagnosis(dateOfDiagnosisText)
                .withGender(genderSelected)
                .withRace(raceSelected)
                .withReferralCode(inputReferralCode.getText().toString().trim())
                .withRegistrationToken();

        App.getDataLoaderManager().executeRegistrationRequest(
                builder,
                registrationResponse -> {
                    UI.setViewEnableWithAlpha(buttonRegister, true);
                    // Saves the response before showing the confirmation dialog, whose button
                    // starts the follow-up login.
                    Prefs.putRegistrationResponse(registrationResponse);
                    dialogProgress.dismiss();
                    showRegistrationDialog((dialog, which) -> requestLogin());
                },
                error -> {
                    dialogProgress.dismiss();
                    // Shows the error message, then passes the error to the base class's
                    // registration-error handler with no extra data.
                    onError(error.getLocalizedMessage());
                    onRegistrationError(error, null);
                    UI.setViewEnableWithAlpha(buttonRegister, true);
                });
    }

    /**
     * Logs in with the username and password just registered, read again from the fields, so the
     * view must still be bound when the dialog button is pressed.
     */
    private void requestLogin() {

        final AlertDialog dialogProgress = Dialogs.progressDialog(getContext(), getString(R.string.please_wait_));
        dialogProgress.show();

        String username = inputUserName.getText().toString().trim();
        String password = inputPassword.getText().toString().trim();


        App.getDataLoaderManager().executeLoginRequest(username, password, null, new LoginCallback() {
            @Override
            public void updateLangFinished(LoginResponse loginResponse, boolean loginSuccessful) {
                dialogProgress.dismiss();

                // On success: marks registration done, removes the email field's focus listener if
                // the view still exists, stores the session timeout from the response in both the
                // constant and the preferences, records the current time under the
                // last-interaction key, and then replaces this activity with the tab screen.
                if (loginSuccessful) {
                    onRegistrationSuccess();
                    if (inputEmail != null) {
                        inputEmail.setOnFocusChangeListener(null);
                    }
                    Constants.LOGOUT_IDLE_TIME = loginResponse.AppSettings.getSessionTimeOut();
                    Constants.LOGOUT_IDLE_TIME = loginResponse.AppSettings.getSessionTimeOut();
                    Prefs.putInt("timeout_limit", loginResponse.AppSettings.getSessionTimeOut());
                    Prefs.putString("user_last_interaction_time",String.valueOf(System.currentTimeMillis()));
                    if (getActivity() != null) {
                        getActivity().finish();
                        BaseTabNavigationActivity.launch(getActivity());
                    }
                } else {
                    // A completed call with loginSuccessful false and a failed call show the same
                    // alert.
                    Dialogs.alert(getContext(), getString(R.string.unable_to_get_response));
                }
            }
        }, error -> {
            dialogProgress.dismiss();
            Dialogs.alert(getContext(), getString(R.string.unable_to_get_response));
        });
    }

}
