package com.vl.coaching.projectconfigs;

import com.platform.tenant.TenantConfiguration;

public final class Constants {

    public static final String LOGOUT_KEY = "logout key";
    public static final String FIREBASE_DYNAMIC_LINK_DATA = "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA";
    public static final String DATE_FORMAT = "MM/dd/yyyy";

    /** Appointments: the server's dates, the tracker's day, its label, the picker's text, the times. */
    public static final String ACTIVITY_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String TRACKER_DATE_FORMAT = "yyyy-MM-dd";
    public static final String MEDICATION_TRACKER_DATE = "EEE, MMM dd, yyyy";
    public static final String SELECTED_DATE_PICKER_FORMAT = "dd-MMM-yyyy";
    public static final String INTAKE_TRACKER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_24_FORMAT = "HH:mm";
    public static final String TIME_FORMAT = "hh:mm a";
    /** A glucose meter's readings: the date that they are read and sent with. */
    public static final String FULL_TRACKER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /** Appointments: the id argument of the details screen. */
    public static final String EDIT_CAMPIGN_ID_KEY = "edit_campign_id_key";
    /** Medication: the arguments of the add/edit screen (with EDIT_CAMPIGN_ID_KEY). */
    public static final String IS_EDIT_MEDICATION_KEY = "is_edit_medication_key";
    public static final String IS_APPROVE_MEDICATION_KEY = "is_approve_medication_key";
    public static final String CABINET_IS_EDIT_MEDICATION_KEY = "cabinet_is_edit_medication_key";
    /** The avatar tool: the extra that holds its page's URL. */
    public static final String WEBVIEW_URL_KEY = "webview_url_key";
    /** Tasks: the date of a to-do task's report, the extra of the task opened in the video player, the
     *  plan task that a content screen reports (-1 while the home list shows). */
    public static final String T_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String HOME_BEAN = "home_bean";
    public static int PHASE_TASK_ID = -1;

    public static final String client_aha_prod = "aha-prod-client";
    public static final String clientID_dev = "dev-client";

    public static final int TIMEOUT_MINUTE_DEFAULT = 30;
    /** Session timeout in minutes, replaced by the server's AppSettings at login. */
    public static int LOGOUT_IDLE_TIME = TIMEOUT_MINUTE_DEFAULT;
    public static boolean LIMITED_REGISTRATION = false;

    /** Set to a URL ending in "/", it points the app at another server (the stand-in server's start sets it). */
    public static final String BASE_URL_PROPERTY = "coaching.baseUrl";

    private Constants() {
    }

    /** The tenant configuration's URL for this build type, unless the setting above points elsewhere. */
    public static String getBaseUrl() {
        String override = System.getProperty(BASE_URL_PROPERTY);
        return override != null ? override : new TenantConfiguration().getBaseUrl(Config.getBuildType());
    }
}
