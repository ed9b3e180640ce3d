/*
 * Lets the user request a password-reset link by email. initViews binds the views, wires the
 * clicks and the keyboard Done action, and creates the progress dialog and icons; resetViews
 * dismisses the dialog and nulls every view in onDestroyView. Typing toggles a verified icon, and
 * the button or Done key hides the keyboard and either shows the invalid-email state or sends the
 * reset request. The response callbacks dismiss the dialog and, if the views still exist, switch
 * the screen to the link-sent or address-not-found state.
 */
package com.vl.coaching.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ellator.core.utils.Fragments;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.responses.ResetPasswordResponse;
import com.vl.coaching.ui.TextWatcherAdapter;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.TenantSettings;
import com.vl.coaching.util.Utils;

public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener {
    private TextView labelTitle;
    private TextView labelDescription;
    private TextView labelInvalidEmail;
    private EditText inputEmail;
    private Button buttonResetPassword;
    private View labelBackToLogin;

    /**
     * The email icon is always shown at the start of the input, and the verified icon is added at
     * the end only while the text is valid.
     */
    private Drawable drawableEmail;
    private Drawable drawableEmailValid;

    private AlertDialog progressDialog;

    public static ForgotPasswordFragment create() {
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        initViews(view);
        return view;
    }

    @Override
    protected String pageNameForAnalytics() {
        return "Forgot password";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetViews();
    }

    /*
     * Button Click Listener Implementation
     */

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The description only reacts while it is enabled, which only the not-found state
            // does; it then opens the tenant's forgot-password dialog.
            case R.id.label_description:
                TenantSettings.showForgotPasswordDialog(getActivity());
                break;
            case R.id.button_reset_password:
                checkInputAndRequestResetPassword();
                break;
            case R.id.label_back_to_login:
                Utils.hideKeyboard(inputEmail);
                // The keyboard is hidden before the fragment is popped so it does not stay open
                // over the previous screen.
                Fragments.popBackStack(getFragmentManager());
                break;
        }
    }

    /*
     * Views Initialization
     */

    private void initViews(View view) {
        labelTitle = (TextView) view.findViewById(R.id.label_title);
        labelDescription = (TextView) view.findViewById(R.id.label_description);
        labelInvalidEmail = (TextView) view.findViewById(R.id.label_invalid_email);
        inputEmail = (EditText) view.findViewById(R.id.input_email);
        buttonResetPassword = (Button) view.findViewById(R.id.button_reset_password);
        labelBackToLogin = view.findViewById(R.id.label_back_to_login);

        // Starts disabled so a tap on the description does nothing until an address is rejected by
        // the server.
        labelDescription.setEnabled(false);

        labelDescription.setOnClickListener(this);
        buttonResetPassword.setOnClickListener(this);
        labelBackToLogin.setOnClickListener(this);

        inputEmail.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onEmailInputChanged();
            }
        });
        inputEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The Done key acts like the reset button and consumes the event; any other editor
                // action falls through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkInputAndRequestResetPassword();
                    return true;
                }
                return false;
            }
        });

        progressDialog = Dialogs.progressDialog(getContext(), getString(R.string.please_wait_));
        drawableEmail = Res.getDrawable(R.drawable.ic_forgot_password_email);
        drawableEmailValid = Res.getDrawable(R.drawable.ic_forgot_password_email_verified);
    }

    private void resetViews() {
        // The dialog is dismissed before its reference is dropped so it does not stay on screen
        // after the views are gone.
        if (progressDialog != null) progressDialog.dismiss();
        labelTitle = null;
        labelDescription = null;
        labelInvalidEmail = null;
        inputEmail = null;
        buttonResetPassword = null;
        labelBackToLogin = null;
        drawableEmail = null;
        drawableEmailValid = null;
        progressDialog = null;
    }

    /*
     * Forgot password
     */

    private boolean isEmailValid(CharSequence email) {
        // Empty or null text fails before the regex. Otherwise the whole text must match Android's
        // EMAIL_ADDRESS pattern, so a valid address inside other text is rejected.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void onEmailInputChanged() {
        // Runs on every text change, so the verified icon appears and disappears as the user
        // types.
        if (isEmailValid(inputEmail.getText()))
            Utils.setCompoundDrawablesRelativeWithIntrinsicBounds(inputEmail, drawableEmail, null, drawableEmailValid, null);
        else
            Utils.setCompoundDrawablesRelativeWithIntrinsicBounds(inputEmail, drawableEmail, null, null, null);
    }

    private void checkInputAndRequestResetPassword() {
        Utils.hideKeyboard(inputEmail);
        // The keyboard is hidden in both cases so the resulting message is visible.
        if (isEmailValid(inputEmail.getText())) {
            requestResetPassword();
        } else {
            showInvalidEmailMessage();
        }
    }

    private void requestResetPassword() {
        // The dialog is shown before the request and dismissed in whichever callback runs.
        progressDialog.show();

        String email = inputEmail.getText().toString();

        App.getDataLoaderManager().executeResetPasswordRequest(email, new DataLoadingCallback<ResetPasswordResponse>() {
            @Override
            public void onDataResponse(ResetPasswordResponse response) {
                // Checked because resetViews may already have dismissed the dialog and set it to
                // null.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A null labelTitle means resetViews has run, so the response is dropped without
                // touching the UI.
                if (labelTitle == null) return;
                // A null response or a failed one both show the not-found state.
                if (response != null && response.wasSuccessful()) {
                    showResetLinkSentMessage();
                } else {
                    showEmailNotFoundMessage();
                }
            }
        }, new DataErrorCallback() {
            @Override
            public void onErrorResponse(Exception exception) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (labelTitle == null) return;
                // Any request error is shown the same way as an unregistered address.
                showEmailNotFoundMessage();
            }
        });
    }

    private void showInvalidEmailMessage() {
        // The three result states differ in texts, whether the description is clickable and
        // whether the invalid-email label is visible.
        labelTitle.setText(R.string.label_oops);
        labelDescription.setText(R.string.message_invalid_email);
        buttonResetPassword.setText(R.string.action_try_again);
        labelDescription.setEnabled(false);
        labelInvalidEmail.setVisibility(View.VISIBLE);
    }

    private void showResetLinkSentMessage() {
        labelTitle.setText(R.string.label_reset_link_sent);
        labelDescription.setText(R.string.message_reset_link_sent);
        buttonResetPassword.setText(R.string.action_send_link_again);
        labelDescription.setEnabled(false);
        labelInvalidEmail.setVisibility(View.GONE);
    }

    private void showEmailNotFoundMessage() {
        labelTitle.setText(R.string.label_invalid_address);
        labelDescription.setText(R.string.message_email_not_registered_contact_admin);
        buttonResetPassword.setText(R.string.action_try_again);
        // The only state that enables the description, turning it into a link to the tenant's help
        // dialog.
        labelDescription.setEnabled(true);
        labelInvalidEmail.setVisibility(View.VISIBLE);
    }
}
