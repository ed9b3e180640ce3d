package com.vl.coaching.util;

import androidx.annotation.DrawableRes;

import com.vl.coaching.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class MedicationUtils {

    private MedicationUtils() {
    }

    /** The icon of a medication form (pill, liquid, ...); one generic icon stands for every form. */
    @DrawableRes
    public static int getFormIcon(int form) {
        return R.drawable.ic_med_form;
    }

    /**
     * Whether a dose's time of day ("HH:mm:ss") is still to come today; no time or one that can't be
     * read is not.
     */
    public static boolean isFutureMedication(String intakeTime) {
        SimpleDateFormat formatter = DateUtils.getFormatter("HH:mm:ss");
        Date time = intakeTime == null ? null : DateUtils.parseDate(formatter, intakeTime);
        return time != null && formatter.format(time).compareTo(formatter.format(new Date())) > 0;
    }
}
