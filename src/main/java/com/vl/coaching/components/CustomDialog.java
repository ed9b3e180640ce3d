package com.vl.coaching.components;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * The progress wheel shown while a request runs; it can't be cancelled by the user.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Activity activity) {
        super(activity);
        setContentView(new ProgressBar(activity));
        setCancelable(false);
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
