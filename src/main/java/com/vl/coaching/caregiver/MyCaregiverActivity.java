/*
 * Shows the caregiver passed in the intent extra and, once the user confirms, asks the server to
 * remove them. On success, the stored caregiver is cleared from Prefs and the screen closes. On
 * failure, the progress dialog closes and the screen stays open.
 */
package com.vl.coaching.caregiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.caregiver.repository.Caregiver;
import com.vl.coaching.components.CustomDialog;
import com.vl.coaching.ui.activity.BaseActivity;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Prefs;

/**
 * The user's caregiver (the drawer's caregiver item): the name and the phone number to which their sign-in
 * codes go. Removing the caregiver, once confirmed, tells the server and forgets them here.
 */
public class MyCaregiverActivity extends BaseActivity {

    /**
     * The caregiver travels as a Serializable extra; start is how this screen gets it.
     */
    private static final String EXTRA_CAREGIVER = "caregiver";

    public static void start(Activity activity, Caregiver caregiver) {
        activity.startActivity(new Intent(activity, MyCaregiverActivity.class).putExtra(EXTRA_CAREGIVER, caregiver));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_caregiver);
        setToolbar(findViewById(com.wellness.aha.R.id.toolbar), getString(R.string.caregiver_title), true);
        // Needs the caregiver that start puts in the extra; the lines below read its fields
        // directly.
        Caregiver caregiver = (Caregiver) getIntent().getSerializableExtra(EXTRA_CAREGIVER);
        ((TextView) findViewById(R.id.caregiver_name)).setText(getString(R.string.caregiver_name, caregiver.FirstName, caregiver.LastName));
        ((TextView) findViewById(R.id.caregiver_phone)).setText(caregiver.PhoneNumber);
        // remove runs from the listener given to the confirmation dialog, so nothing is sent
        // before the user answers it.
        findViewById(R.id.button_remove_caregiver).setOnClickListener(v ->
                Dialogs.confirmDelete(this, getString(R.string.caregiver_remove_question), (dialog, which) -> remove()));
    }

    private void remove() {
        CustomDialog progress = new CustomDialog(this);
        progress.show();
        App.getDataLoaderManager().removeCaregiver(response -> {
            progress.dismiss();
            // Prefs is cleared only after the server answers with success, so a failed request
            // leaves the stored caregiver in place.
            Prefs.removeCaregiver();
            finish();
        }, error -> {
            progress.dismiss();
            if (!handleNetworkException(error)) onErrorResponse(error);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen without removing anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
