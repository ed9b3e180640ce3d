/*
 * Runs the registration screen: it validates the form, builds a registration request and shows the
 * server's answer. A click on the join button reaches inherited code, which uses
 * isValidRegistration and then doRegister; doRegister shows mCustomDialog and hands a
 * RegistrationArguments to the fragment's LoginViewModel. The LoginResponse observer set up in
 * onActivityCreated dismisses that dialog and either reports the error or opens the tab navigation
 * screen. Input filters block non-alphanumeric codes and user names, and block any password with
 * three identical characters in a row.
 */
package com.vl.coaching.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ellator.core.CoreActivity;
import com.ellator.core.utils.permissions.AlertExplanator;
import com.vl.coaching.PhoneDialer;
import com.vl.coaching.R;
import com.vl.coaching.components.CustomDialog;
import com.vl.coaching.datalayer.network.ResponseUtils;
import com.vl.coaching.datalayer.network.requests.RegistrationTokenGenerator;
import com.vl.coaching.models.Language;
import com.vl.coaching.models.RegistrationArguments;
import com.vl.coaching.models.login.LoginResponse;
import com.vl.coaching.models.registration.RegistrationTokens;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.util.Cryptographer;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.TenantSettings;
import com.vl.coaching.util.Util;

import java.net.URLEncoder;
import java.util.regex.Pattern;

public class RegistrationFragment extends BaseRegistrationFragment implements View.OnClickListener {
    private EditText mMdtEditText;
    private Button buttonRegister;
    private TextView mSignInTextView, mPrivacyTextView;
    private EditText mUserNameEditText, mPasswordEditText, mConfirmPwdEditText, inputEmail;
    private View inputEmailContainer;
    /**
     * Tracks the last MDT value that failed validation and how many times in a row it failed, so
     * invalidMdt can escalate on repeats; mPrevMdt starts as null, so the first failure always
     * resets the count.
     */
    private Boolean isEmailExists = null;
    private String mPrevMdt;
    private int mPrevMdtCount;
    private EditText mLastNameEditText;
    /**
     * Dialog that stays on screen from the moment doRegister sends the request until the observer
     * receives a response.
     */
    private CustomDialog mCustomDialog;
    private AlertDialog mRegistrationDialog;

    /**
     * Static factory; the fragment takes no arguments.
     */
    public static RegistrationFragment create() {
        return new RegistrationFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observing with the fragment as owner ties the subscription to its lifecycle;
        // onViewCreated runs before onActivityCreated, so mCustomDialog already exists when a
        // response arrives.
        getViewModel().getLoginResponseData().observe(this, new Observer<LoginResponse>() {
            @Override
            public void onChanged(@Nullable final LoginResponse loginResponse) {
                // The dialog is dismissed for every emission, including null, but a null response
                // triggers nothing else.
                mCustomDialog.dismiss();
                if (loginResponse != null) {
                    if (loginResponse.getStatusCode() != 200) {
                        // A non-200 status is parsed into a readable message, and both the generic
                        // onError and the registration-specific callback receive it.
                        String errMsg = ResponseUtils.parseErrorMessage(loginResponse.getErrorMessage());
                        onError(errMsg);
                        onRegistrationError(null, errMsg);
                    } else {
                        onRegistrationSuccess();
                        final Bundle loginBundle = new Bundle();
                        // The response is passed on to the next screen under the key "login bean".
                        loginBundle.putParcelable("login bean", loginResponse);

                        // Session timeout settings are stored only when the base URL equals this
                        // one fixed value; for any other base URL these three values are left
                        // untouched.
                        if (Constants.getBaseUrl().equals("https://dev.coaching.example/API/")) {
                            Constants.LOGOUT_IDLE_TIME = loginResponse.AppSettings.getSessionTimeOut();
                            Prefs.putInt("timeout_limit", loginResponse.AppSettings.getSessionTimeOut());
                            Prefs.putString("user_last_interaction_time", String.valueOf(System.currentTimeMillis()));
                        }

                        // The next screen opens and this activity finishes only when the user
                        // presses the registration dialog's button, not right after the success
                        // response.
                        showRegistrationDialog((dialog, which) -> {
                            BaseTabNavigationActivity.launch(getActivity(), loginBundle);
                            getActivity().finish();
                        });
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.registration, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMdtEditText = view.findViewById(R.id.mdtEditText);
        mFirstNameEditText = view.findViewById(R.id.firstNameEditText);
        mLastNameEditText = view.findViewById(R.id.lastNameEditText);
        mUserNameEditText = view.findViewById(R.id.userNameEditText);

        mPasswordEditText = view.findViewById(R.id.passwordEditText);
        mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mConfirmPwdEditText = view.findViewById(R.id.confirmPwdEditText);
        mConfirmPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);


        buttonRegister = view.findViewById(R.id.joinNowButton);

        inputEmail = view.findViewById(R.id.emailEditText);
        inputEmailContainer = view.findViewById(R.id.input_layout_emailEditText);
        // The email field is visible only for tenants that require an email at registration;
        // isValidRegistration and doRegister check the same setting.
        inputEmailContainer.setVisibility(TenantSettings.isRegistrationEmailRequired() ? View.VISIBLE : View.GONE);

        mSignInTextView = view.findViewById(R.id.signInTextView);
        mPrivacyTextView = view.findViewById(R.id.privacyPolicy);

        final Language privacyLanguage = TenantSettings.getLanguagePrivacyPolicy();
        if (privacyLanguage != null) {
            // The privacy text view becomes visible only when the language has links, but its text
            // and link handling are set whenever a privacy language exists.
            if (privacyLanguage.linksExist()) {
                mPrivacyTextView.setVisibility(View.VISIBLE);
            }

            mPrivacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mPrivacyTextView.setText(TenantSettings.setupPrivacyText(getActivity(), privacyLanguage, this));
        }

        Util.setImageLogos(getActivity(), view.findViewById(R.id.iv_reg_Title));
        (view.findViewById(R.id.iv_reg_close)).setOnClickListener(this);
        buttonRegister.setOnClickListener(this);
        mSignInTextView.setOnClickListener(this);
        // Filters replace any earlier filters on these fields; MDT and user name accept letters
        // and digits only, and both password fields reject triples of the same character.
        setAlphaNumericFilter(mMdtEditText);
        setAlphaNumericFilter(mUserNameEditText);
        setPasswordFilter(mPasswordEditText);
        setPasswordFilter(mConfirmPwdEditText);
        mCustomDialog = new CustomDialog(getActivity());
        Util.changeUserFieldsBackground(R.color.white, mMdtEditText, mFirstNameEditText, mLastNameEditText, mUserNameEditText,
                mPasswordEditText, mConfirmPwdEditText, inputEmail);

        // When the tenant lacks privacy and terms links, the form is disabled at once so
        // registration cannot start.
        if (TenantSettings.isPrivacyAndTermsMissing()) {
            handleMissingLinks(view);
        }
    }

    private void handleMissingLinks(View view) {
        disableView(mMdtEditText);
        disableView(mLastNameEditText);
        disableView(mUserNameEditText);
        disableView(mPasswordEditText);
        disableView(mConfirmPwdEditText);
        disableView(inputEmail);
        disableView(inputEmailContainer);
        disableView(buttonRegister);
        disableView(mSignInTextView);
        disableView(mPrivacyTextView);

        super.handleMissingLinks();
        // The grey text colour is set after the base handling runs, so it is the colour left on
        // the button.
        buttonRegister.setTextColor(Color.GRAY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        buttonRegister = null;
    }

    /**
     * Clears the error markers from all seven inputs, including the email field even when it is
     * hidden.
     */
    protected void resetInputFields() {
        mMdtEditText.setError(null);
        mFirstNameEditText.setError(null);
        mLastNameEditText.setError(null);
        mUserNameEditText.setError(null);
        mPasswordEditText.setError(null);
        mConfirmPwdEditText.setError(null);
        inputEmail.setError(null);
    }

    private LoginViewModel getViewModel() {
        // ViewModelProviders returns the same instance for this fragment on every call, so the
        // observer and registerMdt share one LiveData.
        return ViewModelProviders.of(this).get(LoginViewModel.class);
    }

    /**
     * Checks fields from top to bottom and stops at the first failure: that field gets the error
     * text and focus, and false is returned, so the user sees only one error at a time.
     */
    protected boolean isValidRegistration() {
        String mdtValue = mMdtEditText.getText().toString().trim();
        if (mdtValue.length() < 1) {
            // Counts repeated failures before the error is shown, so the fifth failure in a row
            // also opens the call-your-coach dialog.
            invalidMdt(mdtValue);
            mMdtEditText.setError(getActivity().getString(R.string.mdt_field_is_required_));
            mMdtEditText.requestFocus();
            return false;
        }

        if (!phoneNumberIsValid()) {
            return false;
        }

        // The first name is checked without trimming, so leading or trailing spaces count toward
        // the 20-character limit; the last name is trimmed first.
        String firstName = mFirstNameEditText.getText().toString();
        if (firstName.length() < 1) {
            mFirstNameEditText.setError(getActivity().getString(R.string.first_name_field_is_required_));
            mFirstNameEditText.requestFocus();
            return false;
        } else if (firstName.length() > 20 || !firstName.matches("[^<>]*")) {
            mFirstNameEditText.setError(getActivity().getString(R.string.first_name_no_tags));
            mFirstNameEditText.requestFocus();
            return false;
        }

        String lastName = mLastNameEditText.getText().toString().trim();
        if (lastName.length() < 1) {
            mLastNameEditText.setError(getActivity().getString(R.string.last_name_field_is_required_));
            mLastNameEditText.requestFocus();
            return false;
        } else if (lastName.length() > 20 || !lastName.matches("[^<>]*")) {
            mLastNameEditText.setError(getActivity().getString(R.string.last_name_no_tags));
            mLastNameEditText.requestFocus();
            return false;
        }

        String userNameValue = mUserNameEditText.getText().toString().trim();
        if (userNameValue.length() < 1) {
            mUserNameEditText.setError(getActivity().getString(R.string.username_field_is_required_));
            mUserNameEditText.requestFocus();
            return false;
        } else {
            // Length is taken after trimming, so "  abcd  " counts as 4 characters and is
            // rejected.
            if (userNameValue.length() < 5 || userNameValue.length() > 12) {
                mUserNameEditText.setError(getActivity().getString(R.string.username_5_12_chars));
                mUserNameEditText.requestFocus();
                return false;
            } else {
                if (!userNameValue.matches("[^<>]*")) {
                    mUserNameEditText.setError(getActivity().getString(R.string.user_name_no_tags));
                    mUserNameEditText.requestFocus();
                    return false;
                }
            }
        }

        final String password = mPasswordEditText.getText().toString().trim();
        // isValidPassword sets its own error text, so this branch only moves the focus.
        if (!isValidPassword(password)) {
            mPasswordEditText.requestFocus();
            return false;
        }

        String confirmPwdValue = mConfirmPwdEditText.getText().toString().trim();
        if (!password.equals(confirmPwdValue)) {
            mConfirmPwdEditText.setError(getActivity().getString(R.string.pwd_cfmpwd_not_matched));
            mConfirmPwdEditText.requestFocus();
            return false;
        }
        String email = inputEmail.getText().toString().trim();
        // The email is checked only when the tenant requires it; otherwise any content, or none,
        // passes.
        if (TenantSettings.isRegistrationEmailRequired() && (TextUtils.isEmpty(email)
                || !Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
            inputEmail.setError(getActivity().getString(R.string.message_enter_valid_email));
            inputEmail.requestFocus();
            return false;
        }

        if (!isPreferredLanguageValid()) {
            return false;
        }
        return true;
    }

    @Override
    protected void doRegister() {
        try {
            // The password is URL-encoded before Cryptographer.md5, so the request carries the
            // result for the encoded text, not for the raw one.
            String userPW = URLEncoder.encode(mPasswordEditText.getText().toString().trim(), "UTF-8");
            userPW = Cryptographer.md5(userPW);

            RegistrationArguments registerBean = new RegistrationArguments();

            final String mdt = mMdtEditText.getText().toString().trim();
            // The MDT code is omitted from the request when empty; the other text fields are
            // URL-encoded, the phone number is HTML-encoded, and the email goes in as typed.
            if (!mdt.isEmpty()) {
                registerBean.setMDTUniquePhoneCode(URLEncoder.encode(mdt, "UTF-8"));
            }

            registerBean.setFirstName(URLEncoder.encode(mFirstNameEditText.getText().toString().trim(), "UTF-8"));
            registerBean.setLastName(URLEncoder.encode(mLastNameEditText.getText().toString().trim(), "UTF-8"));
            registerBean.setUserName(URLEncoder.encode(mUserNameEditText.getText().toString().trim(), "UTF-8"));
            registerBean.setPassword(userPW);
            registerBean.setPreferredLanguageLUT(getPreferredLanguage().getValue());
            registerBean.setTenantID(String.valueOf(com.vl.coaching.provant.Util.getTenantId(getActivity())));
            registerBean.setUserPhoneNumber(TextUtils.htmlEncode(formatFullPhoneNumber()));

            if (TenantSettings.isRegistrationEmailRequired() && inputEmail != null) {
                registerBean.setEmail(inputEmail.getText().toString().trim());
            }

            // Registration tokens are attached only when the generator returns a non-null value.
            final RegistrationTokens tokens = RegistrationTokenGenerator.create();
            if (tokens != null) {
                registerBean.setRegistrationTokenKeys(tokens);
            }

            // Showing the dialog after all encoding steps means a failure while building the
            // request shows a toast and no dialog.
            mCustomDialog.show();
            getViewModel().registerMdt(registerBean);
        } catch (final Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_) + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets the count whenever the value differs from the previous one; with the same value,
     * calls one to four only count, and the fifth and every later call show the dialog.
     */
    private void invalidMdt(final String mdt) {
        if (!mdt.equals(mPrevMdt)) {
            mPrevMdt = mdt;
            mPrevMdtCount = 0;
        }
        if (++mPrevMdtCount >= 5) {
            // The "2|" prefix tells showErrorDialog to add the call-your-coach title and Call
            // button.
            String message = "2|" + getString(R.string.mdt_code_is_not_valid_please_call_your_health_coach);
            showErrorDialog(message);
        }
    }

    private void setAlphaNumericFilter(final EditText etAlphaNumeric) {
        etAlphaNumeric.setFilters(new InputFilter[]{new InputFilter() {
            // Returning "" drops the whole inserted text if any character in it is not a letter or
            // digit, so pasting "ab-c" inserts nothing; returning null accepts the input
            // unchanged.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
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

    private void setPasswordFilter(final EditText etPassword) {
        etPassword.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the text the field would hold after this edit, for example dest "aa" with
                // "a" typed at the end gives "aa" + "a" = "aaa".
                String result = new StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString();
                // The end > start condition skips the check for deletions, so removing characters
                // is never blocked.
                for (int i = 0; end > start && i < result.length(); i++) {
                    char c = result.charAt(i);
                    // Each character is compared with the two before it; in "aaa" the check at
                    // index 2 sees prefix "aa" and fails, so the typed "a" is dropped.
                    if (!isValidConsequentChars(result.substring(0, i), c)) {
                        etPassword.setError(getActivity().getString(R.string.must_only_have_two_repeating_characters));
                        return "";
                    }
                }
                return null;
            }
        }});
    }

    /**
     * Returns false only when c equals both of the last two characters in seq; shorter prefixes
     * always pass. The password field's error is cleared on every call.
     */
    private boolean isValidConsequentChars(CharSequence seq, char c) {
        mPasswordEditText.setError(null);
        int patternLen = 2;
        final int seqlen = seq.length() - 1;
        if (seq.length() < patternLen) {
            return true; // it doesn't make sense to check validity if seq.length < patternLen
        }
        final char seqlast = seq.charAt(seqlen);
        final char seqBelast = seq.charAt(seqlen - 1);
        if (c != seqlast) {
            return true;
        }
        if (c != seqBelast) {
            return true;
        }
        return false;
    }

    private boolean isValidPassword(String password) {
        // Length is checked on the trimmed password and must be from 8 to 16 characters inclusive.
        if (password.length() < 8 || password.length() > 16) {
            mPasswordEditText.setError(getActivity().getString(R.string.must_8_16_characters_long));
            return false;
        }
        if (!isHaveNumericAndCapitalAndSpec(password)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each character must be uppercase, a digit, lowercase, or one of the eight symbols accepted
     * by isValidSpecialChars; anything else, such as a space or '-', fails at once. The password
     * must also contain at least one uppercase letter and one digit, while a symbol is allowed but
     * not required, so "Passw0rd" passes and "password1" fails.
     */
    private boolean isHaveNumericAndCapitalAndSpec(String password) {
        Boolean isNumeric = false;
        Boolean isCapital = false;
        for (int i = password.length() - 1; i >= 0; i--) {
            if (Character.isUpperCase(password.charAt(i))) {
                isCapital = true;
            } else if (Character.isDigit(password.charAt(i))) {
                isNumeric = true;
            } else if (!isValidSpecialChars(password.charAt(i)) && !Character.isLowerCase(password.charAt(i))) {
                mPasswordEditText.setError(getActivity().getString(R.string.must_be_spec));
                return false;
            }
        }
        if (!isCapital) {
            mPasswordEditText.setError(getActivity().getString(R.string.must_required_upper_character_));
        }
        if (!isNumeric) {
            // When both the capital and the digit are missing, this message is set last and
            // replaces the uppercase one.
            mPasswordEditText.setError(getActivity().getString(R.string.must_required_number_));
        }
        if (isNumeric && isCapital) {
            return true;
        }
        return false;
    }

    /**
     * Expects messages of the form "code|text": code 2 or 3 gives a titled dialog with a Call
     * button, and only the text after the first "|" is shown.
     */
    public void showErrorDialog(String message) {
        boolean showCallCoach = false;
        if (!TextUtils.isEmpty(message) && message.contains("|")) {
            // split takes a regular expression, where a bare "|" is alternation, so Pattern.quote
            // makes it split on the literal bar.
            String array[] = message.split(Pattern.quote("|"));
            // For "2|" the trailing empty part is dropped, leaving one element, so the raw message
            // is shown with no Call button.
            if (array.length > 1) {
                if (array[0].equalsIgnoreCase("2") || array[0].equalsIgnoreCase("3")) {
                    showCallCoach = true;
                }
                message = array[1];
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setNeutralButton(R.string.action_cancel, null);
        if (showCallCoach) {
            builder.setTitle(R.string.call_your_health_coach).setIcon(R.drawable.application_icon).setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
                @SuppressWarnings("deprecation")
                public void onClick(DialogInterface dialog, int which) {
                    // The help number is dialled only if the CALL_PHONE runtime permission is
                    // granted; if it is refused, nothing more happens after the request.
                    requestRuntimePermission(Manifest.permission.CALL_PHONE, new CoreActivity.PermissionListener() {

                        @Override
                        public void onPermissionGranted(boolean granted) {
                            if (granted) {
                                String phoneNumber = TenantSettings.getHelpPhoneNumber();
                                PhoneDialer dialer = new PhoneDialer();
                                dialer.openDialer(getActivity(), phoneNumber);
                            }

                        }
                    }, new AlertExplanator(getActivity(), R.string.permission_contact_admin_access_explanation), null);
                }
            });
        } else {
            builder.setPositiveButton(R.string.action_ok, null);
        }
        builder.create().show();

    }

    /**
     * Only these eight symbols count as allowed password characters beyond letters and digits.
     */
    private boolean isValidSpecialChars(char c) {
        if (c == '!' || c == '@' || c == '#' || c == '$' || c == '%' || c == '^' || c == '&' || c == '*') {
            return true;
        } else {
            return false;
        }
    }
}
