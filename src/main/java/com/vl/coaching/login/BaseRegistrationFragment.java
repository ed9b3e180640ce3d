/*
 * Shared base for sign-up screens. It sets up the preferred-language picker and the phone number
 * fields from tenant settings and stored format settings, validates them, routes the sign-in, join
 * and close taps, and logs analytics events. Subclasses supply doRegister and override
 * isValidRegistration, which onClick checks before calling doRegister; the base check returns
 * false, so registration never starts without an override. Phone validation depends on
 * numberOfInputDigits, which applyPhoneNumberSettings computes once and the text watcher and
 * validatePhoneNumber then read.
 */
package com.vl.coaching.login;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.vl.coaching.R;
import com.vl.coaching.app.analytic.loginAndRegistration.GenericLoginAnalytics;
import com.vl.coaching.datalayer.network.ResponseUtils;
import com.vl.coaching.login.smsLogin.SmsLoginActivity;
import com.vl.coaching.models.Language;
import com.vl.coaching.models.PhoneNumberFormatSettings;
import com.vl.coaching.ui.fragment.BaseFragment;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.TenantSettings;
import com.vl.coaching.util.Utils;

import java.util.List;
import java.util.Locale;

public abstract class BaseRegistrationFragment extends BaseFragment implements View.OnClickListener, TenantSettings.OnTextLinkListener
{
    protected EditText mFirstNameEditText;

    protected EditText mPhoneNumber;
    private EditText mCountryCode;

    private EditText mPreferredLanguageEditText;
    private View mPreferredLanguageLayout;
    private Language mPreferredLanguage;
    private View phoneLayout;
    private View plusView;
    /**
     * Both values are read once, when the fragment instance is constructed, not on each view
     * creation, so a later settings change is not seen by this instance.
     */
    private final boolean isPhoneVisible = TenantSettings.isPhoneFieldVisible();
    private final PhoneNumberFormatSettings phoneNumberFormatSettings = Prefs.getPhoneNumberSettings();

    protected GenericLoginAnalytics genericAnalytics;

    /**
     * The expected length of a valid entry: the number of 'X' slots in the template, plus the
     * country code and its '+' when the code is shown but fixed, because in that case the whole
     * formatted number is measured.
     */
    private int numberOfInputDigits;

    @Override
    public void onResume()
    {
        super.onResume();
        genericAnalytics.arriveAtSignUpPage();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        genericAnalytics = GenericLoginAnalytics.INSTANCE;

        // A subclass layout may omit either language view, so each use below checks for null
        // first.
        mPreferredLanguageEditText = (EditText) view.findViewById(R.id.preferred_language_input);
        mPreferredLanguageLayout = view.findViewById(R.id.input_layout_preferred_language);
        if (mPreferredLanguageLayout != null && !TenantSettings.allowLanguageSelection())
        {
            mPreferredLanguageLayout.setVisibility(View.GONE);
        }

        if (mPreferredLanguageEditText != null)
        {
            mPreferredLanguageEditText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showLanguageSelectionDialog();
                }
            });
            showDefaultLanguage();
        }
        initPhoneFieldBehavior(view);
    }

    private void initPhoneFieldBehavior(View view)
    {
        // No null checks follow. The layout needs phone_number_layout, and when the phone field is
        // visible it also needs the number, country code and plus views.
        phoneLayout = view.findViewById(R.id.phone_number_layout);
        mPhoneNumber = (EditText) view.findViewById(R.id.phoneNumberEditText);
        mCountryCode = (EditText) view.findViewById(R.id.country_code_input_field);
        plusView = view.findViewById(R.id.plus_sign);

        // A hidden phone section skips all format setup and leaves numberOfInputDigits at 0;
        // phoneNumberIsValid then passes without reading it.
        if (!isPhoneVisible)
        {
            phoneLayout.setVisibility(View.GONE);
            return;
        }
        applyPhoneNumberSettings();
    }

    private void applyPhoneNumberSettings()
    {
        mCountryCode.setText(phoneNumberFormatSettings.getCountryCode());
        mCountryCode.setVisibility(phoneNumberFormatSettings.isCountryCodeHidden() ? View.GONE : View.VISIBLE);
        plusView.setVisibility(phoneNumberFormatSettings.isCountryCodeHidden() ? View.GONE : View.VISIBLE);

        // A country code that is not editable is disabled and gets TYPE_NULL, so tapping it opens
        // no keyboard.
        mCountryCode.setFocusable(phoneNumberFormatSettings.isCountryCodeEditable());
        mCountryCode.setClickable(phoneNumberFormatSettings.isCountryCodeEditable());
        mCountryCode.setEnabled(phoneNumberFormatSettings.isCountryCodeEditable());
        mCountryCode.setInputType(phoneNumberFormatSettings.isCountryCodeEditable() ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_NULL);

        // Counts the 'X' slots in the template. For example, "XXX-XXX-XXXX" gives 10. This runs
        // once per view creation.
        numberOfInputDigits = 0;
        for (int i = 0; i < phoneNumberFormatSettings.getPhoneNumberTemplate().length(); i++)
        {
            if (phoneNumberFormatSettings.getPhoneNumberTemplate().charAt(i) == 'X') numberOfInputDigits++;
        }
        // Example: a template with 10 slots and a shown, fixed code "44" gives 10 + 2 + 1 = 13,
        // the length of "+44" followed by ten digits.
        if (!phoneNumberFormatSettings.isCountryCodeHidden() && !phoneNumberFormatSettings.isCountryCodeEditable())
        {
            numberOfInputDigits += phoneNumberFormatSettings.getCountryCode().length() + 1;
        }
        mPhoneNumber.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int i2) {}
            @Override
            public void afterTextChanged(Editable editable)
            {
                if (!validatePhoneNumber())
                {
                    // The message names only the digits the user types, so the code part added
                    // above is taken off again; in the example, 13 - 2 - 1 = 10.
                    int numberLength = numberOfInputDigits;
                    if (!phoneNumberFormatSettings.isCountryCodeHidden() && !phoneNumberFormatSettings.isCountryCodeEditable()) {
                        numberLength = numberOfInputDigits - phoneNumberFormatSettings.getCountryCode().length() - 1;
                    }
                    mPhoneNumber.setError(getString(R.string.error_input_phone_number_message, numberLength));
                } else {
                    mPhoneNumber.setError(null);
                }
            }
        });
    }

    /**
     * Returns "+", then the country code text as entered, then the number with every non-digit
     * removed. For code "1" and input "(555) 123-4567" this gives "+15551234567". The country code
     * text is not stripped.
     */
    protected String formatFullPhoneNumber()
    {
        return "+" + mCountryCode.getText().toString() + mPhoneNumber.getText().toString().replaceAll("[^0-9]", "");
    }

    private String formatPhoneNumber()
    {
        return mPhoneNumber.getText().toString().replaceAll("[^0-9]", "");
    }

    /**
     * Two checks must both pass: PhoneNumberUtils.isGlobalPhoneNumber on the full number, and an
     * exact length match. When the code is hidden or editable, only the typed digits are counted.
     * Otherwise the full string, including '+' and the code, is compared with numberOfInputDigits.
     */
    private boolean validatePhoneNumber()
    {
        String fullNumber = formatFullPhoneNumber();
        String numberWithoutCC = formatPhoneNumber();
        boolean lengthIsCorrect;

        if (phoneNumberFormatSettings.isCountryCodeHidden() || phoneNumberFormatSettings.isCountryCodeEditable())
        {
            lengthIsCorrect = numberWithoutCC.length() == numberOfInputDigits;
        }
        else
        {
            lengthIsCorrect = fullNumber.length() == numberOfInputDigits;
        }

        return PhoneNumberUtils.isGlobalPhoneNumber(fullNumber) && lengthIsCorrect;
    }

    /**
     * Used on submit. Hidden phone fields always pass. A blank or whitespace-only entry gets the
     * required-field error and a malformed one gets the invalid-number error; in both cases focus
     * moves to the field.
     */
    protected boolean phoneNumberIsValid()
    {
        if (!isPhoneVisible) return true;

        if (this.mPhoneNumber.getText().toString().trim().length() < 1)
        {
            this.mPhoneNumber.setError(getActivity().getString(R.string.phoneNumber_field_is_required_));
            this.mPhoneNumber.requestFocus();
            return false;
        }
        if (!validatePhoneNumber()) {
            this.mPhoneNumber.setError(getActivity().getString(R.string.invalid_phonenumber));
            this.mPhoneNumber.requestFocus();
            return false;
        }
        return true;
    }

    protected boolean isPreferredLanguageValid()
    {
        // Fails only when the tenant allows selection and no language was set, neither by
        // showDefaultLanguage nor by the picker; it then flags the field and reopens the picker.
        if (TenantSettings.allowLanguageSelection() && this.mPreferredLanguage == null)
        {
            this.mPreferredLanguageEditText.setError(getString(R.string.wrong_preferred_language_error_message));
            showLanguageSelectionDialog();
            return false;
        }
        return true;
    }

    protected Language getPreferredLanguage()
    {
        return this.mPreferredLanguage;
    }

    private void showDefaultLanguage() {
        // Matching is by substring: device language "en" picks the first tenant language whose
        // culture contains "en", such as "en-US". If nothing matches, mPreferredLanguage stays
        // null and the field stays empty.
        String locale = Locale.getDefault().getLanguage();
        for (Language lang : TenantSettings.getLanguages())
        {
            if (lang.getCulture().contains(locale))
            {
                this.mPreferredLanguage = lang;
                break;
            }
        }
        if (this.mPreferredLanguage != null) {
            this.mPreferredLanguageEditText.setText(this.mPreferredLanguage.toString());
        }
    }

    private void showLanguageSelectionDialog() {
        final List<Language> languages = TenantSettings.getLanguages();

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final CharSequence[] languagesArray = new CharSequence[languages.size()];

        for (int i = 0; i < languages.size(); i++)
        {
            languagesArray[i] = languages.get(i).toString();
        }
        builder.setTitle(R.string.preferred_language_hint).setItems(languagesArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                // The chosen index is applied to a fresh getLanguages() call, so that list must
                // keep the same order as the one the labels were built from.
                mPreferredLanguage = TenantSettings.getLanguages().get(which);
                mPreferredLanguageEditText.setText(mPreferredLanguage.toString());
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.button_login:
            case R.id.signInTextView:
                // Login type 1 opens the SMS login screen; any other type shows LoginFragment in
                // this activity's container.
                if(TenantSettings.getLoginType() == 1){
                    SmsLoginActivity.open(getActivity());
                    break;
                }
                getBaseActivity().replaceFragment(R.id.fragment, new LoginFragment(), true);
                break;

            case R.id.button_register:
            case R.id.joinNowButton:
                genericAnalytics.joinNowTapped();
                Utils.hideKeyboard(getActivity());
                // The base resetInputFields does nothing and the base isValidRegistration returns
                // false, so subclasses override them for doRegister to run.
                resetInputFields();
                if (isValidRegistration())
                {
                    doRegister();
                }
                break;
            case R.id.iv_reg_close:
                InputMethodManager inputmanager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the window token of mFirstNameEditText, which the base class never assigns,
                // so a subclass must set it before this button can be tapped.
                inputmanager.hideSoftInputFromWindow(mFirstNameEditText.getWindowToken(), 0);
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    protected void showRegistrationDialog(final DialogInterface.OnClickListener listener)
    {
        // When the button is pressed, the caller's listener runs first and the dismissal is logged
        // after it; the arrival event is logged as soon as the dialog is shown.
        Dialogs.alert(getContext()
                , getString(R.string.welcome_)
                , getString(R.string.tq_for_registering)
                , (dialog, which) -> {
                    listener.onClick(dialog, which);
                    genericAnalytics.welcomePopupDismissed();
                });
        genericAnalytics.arriveAtWelcomePopup();
    }

    protected boolean isValidRegistration()
    {
        return false;
    }

    protected void onRegistrationSuccess()
    {
        genericAnalytics.userJoinSuccessfully();
    }

    protected void onRegistrationError(Exception error, String errorMessage)
    {
        // The message is chosen in order: the caller's text, or else the generic fallback. For a
        // Volley error with a response body, the message parsed from that body replaces it, and if
        // that leaves it empty the fallback is used again.
        if (TextUtils.isEmpty(errorMessage)) errorMessage = getString(R.string.unable_to_get_response);
        if (error instanceof VolleyError) {
            NetworkResponse response = ((VolleyError) error).networkResponse;
            if (response != null)
            {
                byte[] errorData = response.data;
                // new String(byte[]) decodes the body with the platform default charset.
                if (errorData != null) errorMessage = ResponseUtils.parseErrorMessage(new String(errorData));
            }
        }
        if (TextUtils.isEmpty(errorMessage)) errorMessage = getString(R.string.unable_to_get_response);
        // Each of these exact server messages also logs its own analytics event before the alert
        // is shown.
        if (errorMessage.equals("UserName already in use by another user"))
        {
            genericAnalytics.notValidUsername();
        }
        if (errorMessage.equals("Phone number already in use by another user"))
        {
            genericAnalytics.notValidNumber();
        }
        if (errorMessage.equals("Email address already in use by other user"))
        {
            genericAnalytics.notValidEmail();
        }

        Dialogs.alert(getContext(), errorMessage);
    }

    /**
     * Does nothing here, so a tapped text link has no effect unless a subclass overrides this
     * method.
     */
    @Override
    public void onTextLinkClick(String link) {}

    protected void resetInputFields() {}

    protected abstract void doRegister();

    protected void onError(String errorMessage) {}

    protected void handleMissingLinks()
    {
        // Disables the language, first name and phone views; disableView skips any that are null.
        disableView(mPreferredLanguageLayout);
        disableView(mPreferredLanguageEditText);
        disableView(mFirstNameEditText);
        disableView(phoneLayout);
        disableView(plusView);
        disableView(mPhoneNumber);
        disableView(mCountryCode);
    }

    protected void disableView(View view) {
        if (null != view) {
            view.setEnabled(false);
        }
    }
}
