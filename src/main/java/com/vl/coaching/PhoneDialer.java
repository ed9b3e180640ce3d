package com.vl.coaching;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Calls a number; the caller holds the CALL_PHONE permission.
 */
public class PhoneDialer {

    public void openDialer(Activity activity, String phoneNumber) {
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
    }
}
