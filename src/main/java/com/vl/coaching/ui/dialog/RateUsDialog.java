package com.vl.coaching.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.vl.coaching.App;
import com.vl.coaching.R;

/**
 * Asks the user to rate the app: "Rate now" opens the app's page in the app store.
 */
public class RateUsDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.rate_us_title)
                .setMessage(R.string.rate_us_message)
                .setPositiveButton(R.string.rate_us_now, (dialog, which) -> App.openApplicationGooglePlayPage(requireActivity()))
                .setNegativeButton(R.string.rate_us_later, null)
                .create();
    }
}
