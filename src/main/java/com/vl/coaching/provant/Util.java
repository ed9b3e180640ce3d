package com.vl.coaching.provant;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chosen tenant and a few values kept in the app's preferences store ("Coaching", as Prefs).
 * The tenant id has its own key, which logout (Prefs.clearUserPreferences) leaves in place.
 */
public final class Util {

    private static final String PREFS_NAME = "Coaching";
    private static final String TENANT_ID = "tenant_id";

    private Util() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setTenantId(Context context, int tenantId) {
        prefs(context).edit().putInt(TENANT_ID, tenantId).apply();
    }

    public static boolean haveTenantId(Context context) {
        return prefs(context).contains(TENANT_ID);
    }

    /** 0 when no tenant was chosen. */
    public static int getTenantId(Context context) {
        return prefs(context).getInt(TENANT_ID, 0);
    }

    /** A formatter of the pattern in the device's time zone (DateUtils.getFormatter). */
    public static java.text.SimpleDateFormat getDateFormate(String pattern) {
        return com.vl.coaching.util.DateUtils.getFormatter(pattern);
    }

    public static void saveStringInSP(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * @param showDialog true: an alert dialog; false: a toast
     */
    public static void showAlert(Activity activity, String title, String msg, boolean isActivityFinish, boolean showDialog) {
        com.vl.coaching.util.Util.showAlert(activity, title, msg, isActivityFinish, showDialog);
    }
}
