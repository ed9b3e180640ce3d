/*
 * Checks the caregiver form and sends the invitation through the data loader, showing a progress
 * dialog while it waits. On success, the caregiver that comes back is stored in Prefs and the
 * caregiver screen opens with it in place of this one. On failure, the base activity's network or
 * error handling runs and the form keeps its input.
 */
package com.vl.coaching.caregiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.caregiver.repository.Caregiver;
import com.vl.coaching.components.CustomDialog;
import com.vl.coaching.ui.activity.BaseActivity;
import com.vl.coaching.util.Prefs;

/**
 * Invites a caregiver (the drawer's caregiver item while the user has none): their name and phone number,
 * to which the server sends the sign-in codes of caregiver login. The one invited is kept and shown.
 */
public class InviteCaregiverActivity extends BaseActivity {

    private EditText firstName;
    private EditText lastName;
    private EditText phoneNumber;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, InviteCaregiverActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_caregiver);
        setToolbar(findViewById(com.wellness.aha.R.id.toolbar), getString(R.string.caregiver_invite_title), true);
        firstName = findViewById(R.id.input_first_name);
        lastName = findViewById(R.id.input_last_name);
        phoneNumber = findViewById(R.id.phoneNumberEditText);
        findViewById(R.id.button_invite_caregiver).setOnClickListener(v -> invite());
    }

    /** A first name and a phone number of at least 10 digits are needed. */
    private void invite() {
        // Only digits are kept: "(555) 123-4567" becomes "5551234567", which has ten digits and
        // passes. The number is sent in this form.
        String digits = phoneNumber.getText().toString().replaceAll("[^0-9]", "");
        // The first name is checked before the number, so when both are wrong only the name shows
        // an error.
        if (TextUtils.isEmpty(firstName.getText().toString().trim())) {
            firstName.setError(getString(R.string.caregiver_enter_name));
            return;
        }
        if (digits.length() < 10) {
            phoneNumber.setError(getString(R.string.caregiver_enter_phone));
            return;
        }
        Caregiver caregiver = new Caregiver();
        caregiver.FirstName = firstName.getText().toString().trim();
        // The last name may be empty; it is only trimmed.
        caregiver.LastName = lastName.getText().toString().trim();
        caregiver.PhoneNumber = digits;
        CustomDialog progress = new CustomDialog(this);
        progress.show();
        App.getDataLoaderManager().inviteCaregiver(caregiver, invited -> {
            progress.dismiss();
            // The caregiver returned in the response, not the one built above, is stored and
            // passed on.
            Prefs.putCaregiver(invited);
            MyCaregiverActivity.start(this, invited);
            finish();
        }, error -> {
            progress.dismiss();
            // When handleNetworkException returns false, the error goes to onErrorResponse.
            if (!handleNetworkException(error)) onErrorResponse(error);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen without sending anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
