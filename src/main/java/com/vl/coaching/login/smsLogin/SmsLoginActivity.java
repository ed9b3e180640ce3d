/*
 * Signs a user in with a phone number and a code sent by SMS. Both buttons go through onClick,
 * which first checks the network and that the phone number holds at least one digit. The send
 * button asks the server for a code and then reveals the code field, and the login button sends
 * the phone and the code; both requests carry the mode taken from the intent. A login whose
 * language update succeeded and whose answer has a user and tokens sets the idle timeout, opens
 * the tab navigation with the answer and closes this screen.
 */
package com.vl.coaching.login.smsLogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.login.LoginCallback;
import com.vl.coaching.models.login.LoginResponse;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.ui.activity.BaseActivity;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Util;
import com.vl.coaching.util.Utils;

/**
 * Sign-in by a code sent in an SMS: the user gives a phone number, the server texts a code to it,
 * and the code signs the user in. Mode 1 signs in a caregiver, by the caregiver's phone number.
 */
public class SmsLoginActivity extends BaseActivity implements View.OnClickListener
{
    public static final String MODE = "mode";
    public static final int MODE_PATIENT = 0;
    public static final int MODE_CAREGIVER = 1;

    private EditText phoneEditText;
    private EditText codeEditText;
    private View codeLayout;
    private int mode;

    public static void open(Activity activity)
    {
        open(activity, MODE_PATIENT);
    }

    public static void open(Activity activity, int mode)
    {
        Intent intent = new Intent(activity, SmsLoginActivity.class);
        intent.putExtra(MODE, mode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_login);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_login));
        // An intent without the extra opens patient sign-in.
        mode = getIntent().getIntExtra(MODE, MODE_PATIENT);

        ((TextView) findViewById(R.id.label_sms_title)).setText(mode == MODE_CAREGIVER ? R.string.caregiver_login_title : R.string.sms_login_title);
        phoneEditText = findViewById(R.id.input_sms_phone);
        codeEditText = findViewById(R.id.input_sms_code);
        codeLayout = findViewById(R.id.layout_sms_code);
        findViewById(R.id.button_send_code).setOnClickListener(this);
        findViewById(R.id.button_sms_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        if (!Utils.hasInternetConnection()) {
            Dialogs.alert(this, getString(R.string.check_network));
            return;
        }
        Utils.hideKeyboard(this);
        String phone = phoneEditText.getText().toString().trim();
        // Only digits count toward the check: "+ ( )" alone is rejected, while "+1 (555) 010"
        // passes and is sent with its formatting as typed.
        if (phone.replaceAll("[^0-9]", "").isEmpty()) {
            phoneEditText.setError(getString(R.string.phoneNumber_field_is_required_));
            return;
        }
        switch (view.getId())
        {
            case R.id.button_send_code:
                requestCode(phone);
                break;
            case R.id.button_sms_login:
                String code = codeEditText.getText().toString().trim();
                // The code is checked only for the login button; sending a code needs just the
                // phone number.
                if (TextUtils.isEmpty(code)) {
                    codeEditText.setError(getString(R.string.sms_code_required));
                } else {
                    requestLogin(phone, code);
                }
                break;
        }
    }

    private void requestCode(String phone)
    {
        final AlertDialog dialog = Dialogs.progressDialog(this, getString(R.string.please_wait_));
        dialog.show();
        // The code field stays hidden until a code request succeeds.
        App.getDataLoaderManager().executeSmsCodeRequest(phone, mode, response -> {
            dialog.dismiss();
            codeLayout.setVisibility(View.VISIBLE);
            codeEditText.requestFocus();
        }, error -> {
            dialog.dismiss();
            // Every failed code request is reported as a phone number that was not found.
            Util.showAlert(this, "", getString(R.string.sms_phone_not_found), false);
        });
    }

    private void requestLogin(String phone, String code)
    {
        final AlertDialog dialog = Dialogs.progressDialog(this, getString(R.string.please_wait_));
        dialog.show();
        App.getDataLoaderManager().executeSmsLoginRequest(phone, code, mode, new LoginCallback() {
            @Override
            public void updateLangFinished(LoginResponse loginResponse, boolean updated)
            {
                dialog.dismiss();
                // A login with no user or no tokens is treated like a failed language update and
                // shows the generic error.
                if (updated && loginResponse.User != null && loginResponse.Tokens != null) {
                    // the session starts as after a sign-in with username and password
                    Constants.LOGOUT_IDLE_TIME = loginResponse.AppSettings.getSessionTimeOut();
                    // The session timeout is kept both in the static Constants field and in prefs
                    // under "timeout_limit".
                    Prefs.putInt("timeout_limit", loginResponse.AppSettings.getSessionTimeOut());
                    // Marks the start of the idle count, stored as a string of milliseconds.
                    Prefs.putString("user_last_interaction_time", String.valueOf(System.currentTimeMillis()));
                    Bundle bundle = new Bundle();
                    // The next screen reads the login answer under the key "login bean".
                    bundle.putParcelable("login bean", loginResponse);
                    BaseTabNavigationActivity.launch(SmsLoginActivity.this, bundle);
                    // Finishing keeps Back from returning to the sign-in screen after a successful
                    // login.
                    finish();
                } else {
                    Util.showAlert(SmsLoginActivity.this, "", getString(R.string.error_login), false);
                }
            }
        }, error -> {
            dialog.dismiss();
            // Every failed login request is reported as a wrong code.
            Util.showAlert(this, "", getString(R.string.sms_code_wrong), false);
        });
    }
}
