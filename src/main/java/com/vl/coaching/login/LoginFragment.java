/*
 * Runs the username-and-password login screen. initViews wires the form and adjusts it to the
 * build config and tenant settings, onClick routes each tappable view, and the login button runs
 * validateFields before requestLogin. requestLogin sends the credentials with an optional tenant
 * ID through the app's data loader manager. A response carrying a user and tokens leads to
 * onLoginSuccessful, which saves the session timeout and opens the tab navigation activity, while
 * failures reach an alert through onLoginError. When the tenant lacks privacy and terms links the
 * form is disabled.
 */
package com.vl.coaching.login;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.ClientError;
import com.android.volley.VolleyError;
import com.ellator.core.utils.Fragments;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.app.analytic.loginAndRegistration.GenericLoginAnalytics;
import com.vl.coaching.components.CustomDialog;
import com.vl.coaching.datalayer.network.ResponseUtils;
import com.vl.coaching.login.smsLogin.SmsLoginActivity;
import com.vl.coaching.models.Language;
import com.vl.coaching.models.login.LoginResponse;
import com.vl.coaching.projectconfigs.Config;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.ui.fragment.BaseFragment;
import com.vl.coaching.ui.fragment.ForgotPasswordFragment;
import com.vl.coaching.ui.fragment.RegistrationAHAFragment;
import com.vl.coaching.util.ApiUtils;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.TenantSettings;
import com.vl.coaching.util.UI;
import com.vl.coaching.util.Util;
import com.vl.coaching.util.Utils;

import java.util.Calendar;

public class LoginFragment extends BaseFragment implements View.OnClickListener
{

	public static final String TAG = LoginFragment.class.getSimpleName();
	private EditText mUserEditText;
	private EditText mPasswordEditText;

	private EditText mTenantEditText;
	private Button mLoginbutton;
    private TextView mForgotPwdTextView;
	/**
	 * Set by validateFields to the message of the first failing check and shown by onClick right
	 * after validateFields returns false.
	 */
	private String mErrorMessage;
	private CustomDialog mDialog;
	private TextView mPrivacyTextView;
	private TextView mLoginAsCaregiver;

	private GenericLoginAnalytics genericAnalytics;
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		genericAnalytics = GenericLoginAnalytics.INSTANCE;
		mView = inflater.inflate(R.layout.login, null);
		mDialog = new CustomDialog(getActivity());
		getActivity().getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_login));
		initViews();
		// Must run after initViews, which assigns mLoginbutton and mForgotPwdTextView used here.
		initListeners();
		return mView;
	}

	private void initListeners()
	{
		mLoginbutton.setOnClickListener(this);
		mForgotPwdTextView.setOnClickListener(this);
	}

	private void initViews()
	{
		mUserEditText = (EditText) mView.findViewById(R.id.usernameEditText);
		mPasswordEditText = (EditText) mView.findViewById(R.id.passwordEditText);
        mPasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

		mLoginbutton = (Button) mView.findViewById(R.id.loginButton);
		mTenantEditText = (EditText) mView.findViewById(R.id.tenantEditText);

		// The tenant field is shown only in the Sales config; validateFields and requestLogin
		// check the same condition, so a hidden field is never read.
		if (mTenantEditText != null && !isTenantFieldVisible()) {
		    mTenantEditText.setVisibility(View.GONE);
        }


		// The register button may be absent from the inflated layout, so it is only wired when
		// found; its null state also gates the AHA tint below.
		TextView registerButton = mView.findViewById(R.id.button_register);
		if (registerButton != null) {
			registerButton.setOnClickListener(this);
		}
		mView.findViewById(R.id.iv_reg_close).setOnClickListener(this);
		mForgotPwdTextView = mView.findViewById(R.id.forgotTextView);
		mPrivacyTextView = mView.findViewById(R.id.privacyPolicy);


		// The privacy text is filled whenever a policy language entry exists, but made visible
		// only when it has links; otherwise it keeps the layout's visibility.
		Language link = TenantSettings.getLanguagePrivacyPolicy();
		if (link != null) {
			if (link.linksExist()) {
				mPrivacyTextView.setVisibility(View.VISIBLE);
			}
			mPrivacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
			mPrivacyTextView.setText(TenantSettings.setupPrivacyText(getActivity(), link, null));
		}

		Util.changeUserFieldsBackground(R.color.white, mUserEditText, mPasswordEditText);

		if (mTenantEditText != null) {
			Util.changeUserFieldsBackground(R.color.white, mTenantEditText);
		}

		// AHA hides the privacy text even if it was made visible above, so this check must stay
		// after that block.
		if (Config.isAHA()) {
			mPrivacyTextView.setVisibility(View.GONE);
		}

		if (Config.isAHA() && registerButton != null && mForgotPwdTextView != null) {
			int colorPrimary = Res.getColor(R.color.colorPrimary);
			UI.colorTextTail(mForgotPwdTextView, R.string.forgot_password, colorPrimary);
			UI.colorTextTail(registerButton, R.string.dont_have_an_account, colorPrimary);
		}

		mLoginAsCaregiver = mView.findViewById(R.id.loginAsCaregiver);

		// The caregiver entry is shown and given its click listener only when the tenant enables
		// it.
		if (TenantSettings.shouldEnableCaregiver()) {
			mLoginAsCaregiver.setVisibility(View.VISIBLE);
			mLoginAsCaregiver.setOnClickListener(this);
		}


		if (TenantSettings.isPrivacyAndTermsMissing()) {
			handleMissingLinks();
		}


	}

    @Override
	public void onResume()
	{
		super.onResume();
		mView.setFocusableInTouchMode(true);
		mView.setClickable(true);
		genericAnalytics.arriveAtLoginPage();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
            case R.id.button_register:
            {
                // Registration type 0 opens the MDT form and 3 the AHA form; any other value, for
                // example 1, falls through to the generic RegistrationFragment.
                int type = TenantSettings.getTypeRegistration();
                BaseRegistrationFragment registration;
				if (type == 0) {
					registration = RegistrationMDTFragment.create();
				} else if (type == 3) {
						registration = RegistrationAHAFragment.create();
				} else {
					registration = RegistrationFragment.create();
				}

                Fragments.replace(getFragmentManager(), R.id.fragment, registration, null, true);
            }
                break;

            case R.id.forgotTextView:
            {
                if (TenantSettings.isForgotPasswordForAppEnabled()) {
                    Fragments.replace(getFragmentManager(), R.id.fragment, ForgotPasswordFragment.create(), null, true);
                } else {
                    TenantSettings.showForgotPasswordDialog(getActivity());
                }
            }
                break;

            case R.id.iv_reg_close:
            {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                EditText editText = mUserEditText.isFocused() ? mUserEditText : mPasswordEditText;
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                getActivity().onBackPressed();
            }
                break;

                case R.id.loginAsCaregiver:
                {
                    SmsLoginActivity.open(requireActivity(), 1);
                }
                break;

            case R.id.loginButton:
            {
                genericAnalytics.loginButtonTapped();
                // The keyboard is hidden and the request sent only after every check passes; on
                // failure the message stored by validateFields is shown.
                if (validateFields())
                {
                    Utils.hideKeyboard(getActivity());
                    requestLogin();
                }
                else
                {
                    Util.showAlert(getActivity(), "", mErrorMessage, false);
                }
            }
                break;

		default:
			break;
		}
	}

	private boolean validateFields()
	{
		// Checks run in order and the first failure sets mErrorMessage. Emptiness is tested on raw
		// text but length on trimmed text, so a two-letter name padded with spaces passes this
		// check and then fails the 5 to 12 rule.
		if (TextUtils.isEmpty(mUserEditText.getText().toString()))
		{
			mErrorMessage = getResources().getString(R.string.please_enter_username);
			return false;
		}
		else if (mUserEditText.getText().toString().trim().length() < 5 || mUserEditText.getText().toString().trim().length() > 12)
		{
			mErrorMessage = getResources().getString(R.string.username_5_12_chars);
			return false;
		}
		else if (TextUtils.isEmpty(mPasswordEditText.getText().toString()))
		{
			mErrorMessage = getResources().getString(R.string.please_enter_password);
			return false;
		}
        else if (isTenantFieldVisible() && TextUtils.isEmpty(mTenantEditText.getText().toString()))
        {
            mErrorMessage = getString(R.string.please_enter_tenant);
            return false;
        }

        else if (isTenantFieldVisible()) {

            // Non-numeric or out-of-range text is rejected, as are the values 0, 1 and 2.
            final int tenantId;
            try {
                // Parsed after trimming, so a number with surrounding spaces is accepted.
                tenantId = Integer.parseInt(mTenantEditText.getText().toString().trim());
            } catch (NumberFormatException e) {
                mErrorMessage = getString(R.string.please_enter_tenant_invalid);
                return false;
            }
            if (tenantId == 0 || tenantId == 1 || tenantId == 2) {
                mErrorMessage = getString(R.string.please_enter_tenant_invalid);
                return false;
            }
        }

		return true;
	}

    private void requestLogin() {
        if (Utils.hasInternetConnection()) {

            // The tenant ID stays null unless the Sales field is shown or the TVG config supplies
            // one; the TVG value is assigned last, so it wins if both apply.
            Integer tenantId = null;
            if (mTenantEditText != null && isTenantFieldVisible()) {
                // Parses the same trimmed text that validateFields accepted, which onClick checks
                // before calling requestLogin, so the parse does not throw here.
                tenantId = Integer.parseInt(mTenantEditText.getText().toString().trim());
            }
            if (Config.isTVG()) {
                tenantId = com.vl.coaching.provant.Util.getTenantId(getContext());
            }
            String userName = mUserEditText.getText().toString();
            String password = mPasswordEditText.getText().toString();
            // The progress dialog is dismissed in both the success and error callbacks, so each
            // path must keep its dismiss call.
            final AlertDialog dialog = Dialogs.progressDialog(getContext(), getString(R.string.please_wait_));
            dialog.show();

            App.getDataLoaderManager().executeLoginRequest(userName, password, tenantId, new LoginCallback() {

                        @Override
                        public void updateLangFinished(LoginResponse loginResponse, boolean updated) {
                            dialog.dismiss();
                            // updated is false both when the language update reports failure and
                            // when it errors; either way the generic error is shown, although
                            // LoginCallback has already saved the response.
                            if (updated) {
                                onLoginSuccessful(loginResponse);
                            } else {
                                onLoginError(getString(R.string.error_login));
                            }
                        }
                    }, error -> {
                        dialog.dismiss();
                        // Starts from the generic message; status 406 switches to the
                        // account-locked text and 402 to the message parsed from the body, while
                        // other codes and non-Volley errors keep the generic one.
                        String errorMessage = getString(R.string.error_login);
                        if (error instanceof VolleyError) {
                            int code = ResponseUtils.parseErrorStatus((VolleyError) error);
                            switch (code) {
                                case 406:
                                    errorMessage = ApiUtils.getAccountLockedError(getContext());
                                    break;
                                case 402:
                                    // The body is read only for a ClientError with a network
                                    // response; a 402 without either keeps the generic message.
                                    if (error instanceof ClientError) {
                                        final ClientError clientError = (ClientError) error;
                                        if (clientError.networkResponse != null) {
                                            final String body = new String(clientError.networkResponse.data);
                                            errorMessage = ResponseUtils.parseErrorMessage(body);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        onLoginError(errorMessage);
                    });


        } else {
            Dialogs.alert(getContext(), getString(R.string.check_network));
        }
    }

    /**
     * Ties the tenant field to the Sales build config; initViews, validateFields and requestLogin
     * all call it so they agree on whether the field is used.
     */
    private boolean isTenantFieldVisible() {
        return Config.isSales();
    }

    private void onLoginError(String error) {
		genericAnalytics.failedToLogin();
		Util.showAlert(getActivity(), "", error, false);
    }

    private void onLoginSuccessful(LoginResponse loginBean) {
		genericAnalytics.userLoginSuccessfully();

		// Navigation needs both User and Tokens; if either is null only the analytics event above
		// is recorded and the screen stays as it is.
		if (loginBean.User != null && loginBean.Tokens != null) {
			// finish() only schedules the activity to close, so getActivity() below still returns
			// it for launching the next screen.
			requireActivity().finish();
			Bundle bdl = new Bundle();
			bdl.putParcelable("login bean", loginBean);
			// The session timeout is kept both in a static constant and in preferences, and the
			// current time in milliseconds is saved as the last interaction time.
			Constants.LOGOUT_IDLE_TIME = loginBean.AppSettings.getSessionTimeOut();
			Prefs.putInt("timeout_limit", loginBean.AppSettings.getSessionTimeOut());
			Prefs.putString("user_last_interaction_time", String.valueOf(System.currentTimeMillis()));

			BaseTabNavigationActivity.launch(getActivity(), bdl);
			Log.d(TAG, "onGsonParseCompleted(): " + loginBean.AppSettings.getSessionTimeOut());
		}
	}

	private DatePickerDialog dialogDate(final DatePickerDialog.OnDateSetListener listener, int year, int month, int day)
	{
		DatePickerDialog datePicker = new DatePickerDialog(getActivity(), listener, year, month, day);
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 100);
		Calendar cal1 = Calendar.getInstance();
		cal1.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 18);
		datePicker.getDatePicker().setMinDate(cal.getTimeInMillis());
		datePicker.getDatePicker().setMaxDate(cal1.getTimeInMillis());
		return datePicker;
	}

	/**
	 * Disables the form when privacy or terms links are missing; the tenant field is disabled but
	 * not faded, and the login button is grayed by text color instead of alpha.
	 */
	private void handleMissingLinks() {
		disableView(mUserEditText);
		disableView(mPasswordEditText);
		disableView(mTenantEditText);
		disableView(mLoginbutton);
		disableView(mForgotPwdTextView);
		disableView(mLoginAsCaregiver);

		mUserEditText.setTransitionAlpha(0.3f);
		mPasswordEditText.setTransitionAlpha(0.3f);
		mLoginbutton.setTextColor(Color.GRAY);
		mForgotPwdTextView.setTransitionAlpha(0.3f);
		mLoginAsCaregiver.setTransitionAlpha(0.3f);
	}

	/**
	 * Tolerates null because the tenant field may be absent from the layout.
	 */
	private void disableView(View view) {
		if (view != null) {
			view.setEnabled(false);
		}
	}
}
