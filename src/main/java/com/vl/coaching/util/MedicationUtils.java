package com.vl.coaching.util;

import androidx.annotation.DrawableRes;

import com.vl.coaching.R;

public final class MedicationUtils {

    private MedicationUtils() {
    }

    /** The icon of a medication form (pill, liquid, ...); one generic icon stands for every form. */
    @DrawableRes
    public static int getFormIcon(int form) {
        return R.drawable.ic_med_form;
    }
}
