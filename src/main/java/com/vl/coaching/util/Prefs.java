/*
 * Keeps the app's session, user profile, tenant configuration and UI flags in one private
 * SharedPreferences file, behind static getters and setters. Server models such as the login
 * response, the registration response, app settings and the tenant bean are flattened into many
 * single keys by the put methods. The matching get methods rebuild model objects from those keys
 * and fill in fixed defaults for anything missing. Tokens, the session id, chat endpoint settings
 * and about info pass through Cryptographer with one shared key before they are stored. Lists and
 * nested objects are stored as Gson JSON strings. Every write commits at once, and
 * clearUserPreferences drops a chosen set of per-user keys, including every key under the
 * content-task-link prefix.
 */
package com.vl.coaching.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.common.base.Strings;
import com.google.gson.reflect.TypeToken;
import com.quickblox.core.helper.CollectionUtils;
import com.ellator.community.config.CommunityConfig;
import com.ellator.community.model.CommunityUser;
import com.ellator.core.models.ChatParticipant;
import com.ellator.core.models.ChatSettings;
import com.ellator.core.models.DialogRefreshIntervals;
import com.ellator.core.resources.server.RemoteResourceModel;
import com.vl.coaching.App;
import com.vl.coaching.caregiver.repository.Caregiver;
import com.vl.coaching.login.bean.RegistrationMDTBean;
import com.vl.coaching.models.AboutInfo;
import com.vl.coaching.models.AppSettings;
import com.vl.coaching.models.BrandPageDetails;
import com.vl.coaching.models.ChatData;
import com.vl.coaching.models.FirstLoginSettings;
import com.vl.coaching.models.FitbitSettings;
import com.vl.coaching.models.HealthDataIntegration;
import com.vl.coaching.models.PhoneNumberFormatSettings;
import com.vl.coaching.models.Task;
import com.vl.coaching.models.TenantBean;
import com.vl.coaching.models.TimeZoneInfo;
import com.vl.coaching.models.Tour;
import com.vl.coaching.models.TrackerSettings;
import com.vl.coaching.models.WorkHours;
import com.vl.coaching.models.WorkHoursBlock;
import com.vl.coaching.models.global.ContactAdminEmail;
import com.vl.coaching.models.login.Labels;
import com.vl.coaching.models.login.LoginExternalLink;
import com.vl.coaching.models.login.LoginResponse;
import com.vl.coaching.models.registration.RegistrationResponse;
import com.vl.coaching.models.responses.NotificationSettings;
import com.vl.coaching.remote.resources.defaultResourcesModels.DefaultColors;
import com.vl.coaching.remote.resources.server.DisplayResources;
import com.vl.coaching.remote.resources.server.MenuItemModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.vl.coaching.util.Prefs.Key.*;

/**
 * A static-only holder with a private constructor; every call fetches the preferences file again
 * through get(), so no state is cached in this class itself.
 */
public final class Prefs {
    /**
     * The file name shared by get() and get(Context); both must use the same name or reads through
     * a passed Context would see different data.
     */
    private static final String NAME = "Coaching";
    /**
     * The key passed to every Cryptographer.encrypt and decrypt call here; changing it makes
     * values already stored fail to decrypt, which the readers turn into null.
     */
    private static final String TOKEN_ENCRYPTION_KEY = "TOKEN_ENCRYPTION_KEY_PLACEHOLDER";

    /**
     * These values are the stored preference names, so changing one orphans data already saved
     * under the old name; the class static-imports this interface so bare names work below.
     */
    public interface Key {
        // ============================ USER SESSION AND LOGIN/REGISTRATION =============================================
        String USER_ID = "userid";
        String USER_FIRST_NAME = "First Name";
        String USER_NAME = "user name";
        String USER_LAST_NAME = "Last Name";
        String USER_EMAIL = "USER_EMAIL";
        String PHONE_NUMBER = "PHONE_NUMBER";
        String USER_TYPE = "USER_TYPE_KEY";
        // access token
        String AUTH_TOKEN = "AUTH_TOKEN_KEY";
        /**
         * Encrypted like AUTH_TOKEN; written by putSessionToken, decrypted by getSessionToken.
         */
        String SESSION_TOKEN = "SESSION_TOKEN";
        /**
         * Encrypted the same way; written by putSessionId and read by getSessionId.
         */
        String SESSION_ID = "SESSION_ID";
        String SESSION_LENGTH_KEY = "SESSION_LENGTH_KEY";
        /**
         * Set from the login response and cleared to false by resetFirstLoginFlag; isNewUser and
         * getFirstLoginSettings both read it with a false default.
         */
        String IS_FIRST_LOGIN = "IS_FIRST_LOGIN";
        String TENANT_ID = "TenantID";
        String USER_LAST_INTERACTION_TIME = "user_last_interaction_time";


        String LANGUAGE = "language";
        String LANGUAGE_TO_USE = "LANGUAGE_TO_USE";

        // ==== REMOTE RESOURCES ====
        // app tour
        String APP_TOUR = "APP_TOUR";
        String APP_TOUR_SHOWN = "APP_TOUR_SHOWN";


        /**
         * These three are used as file names rather than preference keys; nothing in this class
         * stores a value under them.
         */
        String FILE_NAME_FOOD = "IMG_food.jpg";
        String FILE_NAME_AVATAR = "avatar.jpg";
        String FILE_NAME_CROPPED_AVATAR = "crop_avatar.jpg";

        //Keys for HomePage resources
        String DR_HOME_PAGE_COLOR_NAV_BAR = "home_page_navigation_bar";
        String DR_HOME_PAGE_COLOR_NAV_BAR_TEXT = "home_page_navigation_bar_text";
        String DR_HOME_PAGE_BOTTOM_NAV_COLOR = "home_page_bttm_nav_color";

        String DR_HOME_PAGE_BOTTOM_NAV_TEXT_TASKS = "home_page_bttm_nav_text_tasks";
        String DR_HOME_PAGE_BOTTOM_NAV_TEXT_LIBRARY = "home_page_bttm_nav_text_library";
        String DR_HOME_PAGE_BOTTOM_NAV_TEXT_CHAT = "home_page_bttm_nav_text_chat";
        String DR_HOME_PAGE_BOTTOM_NAV_TEXT_PROGRESS = "home_page_bttm_nav_text_progress";
        String DR_HOME_PAGE_BOTTOM_NAV_TEXT_GROUP = "home_page_bttm_nav_text_group";

        String DR_HOME_PAGE_TEXT_TASKS_LIST = "home_page_text_tasks";
        String DR_HOME_PAGE_TEXT_APPOINTMENT = "home_page_text_appointment";
        String DR_HOME_PAGE_TEXT_COMPLETED_TASKS = "home_page_text_completed";


        /**
         * Holds a JSON array of MenuItemModel written by putDisplayResources, and is only
         * rewritten when the new list is non-empty.
         */
        String DR_HOME_MENU_ITEMS = "home_page_menu_items";
        String DISPLAY_CHANGE_AVATAR_OVERLAY = "CHANGE_AVATAR_OVERLAY";
        String APP_BACKGROUND = "app_background";

        // photo
        String PHOTO_ID = "Photo ID";
        /**
         * Read by getUserData and putCommunityID as the avatar address, with null when absent.
         */
        String PHOTO_URL = "photourl key";

        // messages count (chat)
        String MSG_COUNT = "message_count";
        String CHAT_MESSAGE_DRAFT = "chat_message_draft";

        // user group id
        String GROUP_ID = "group id";
        String LOGIN_LOCKOUT_DURATION = "LoginLockoutDuration";
        String LOGIN_ALLOW_ATTEMPTS = "AllowedLoginAttempts";

        // user plan phase id
        String PHASE_ID = "planid key";

        // user preferred coach
        String PREFERRED_COACH_USER_ID = "PreferredCoachUserID";

        // user group plan id
        String PLAN_ID = "phaseid key";

        // ============================== COMMUNITY SETTINGS ============================================================
        String COMMUNITY_ID = "COMMUNITY_ID";


        // ============================= Bluetooth Settings =============================================================
        String SELECTED_BLUETOOTH_DEVICE = "SELECTED_DEVICE";

        // ===========================  Notifications Settings ==========================================================
        String NOTIFICATIONS_DIALOG_SHOWN = "notification_dialog_shown";
        String SETTING_NOTIFICATIONS_MEDICATIONS = "push_medications";
        String SETTING_NOTIFICATIONS_APPOINTMENTS = "push_appointments";
        String SETTING_NOTIFICATIONS_TASKS = "push_tasks";
        String SETTING_NOTIFICATIONS_MESSAGES = "push_messages";
        String SETTING_NOTIFICATIONS_GROUP = "push_group";


        // ===========================  PREFS ADDED ON APP STARTUP ================================================

        String TIME_ZONE_OFFSET = "TIME_ZONE_OFFSET";

        String GENDER_LUT_LIST = "GENDER_LUT_LIST";

        /**
         * Seeded by setDefaults only when absent, so a value already present is never replaced
         * there.
         */
        String RECENT_EXERCISES_1 = "RECENT_EXERCISES_1";
        String RECENT_EXERCISES_2 = "RECENT_EXERCISES_2";
        String RECENT_EXERCISES_3 = "RECENT_EXERCISES_3";

        String RACE_LUT_LIST = "RACE_LUT_LIST";

        String APP_FIRST_OPEN = "APP_FIRST_OPEN";

        //Menu Order & Visibility
        String MENU_ORDER = "MENU_ORDER";

        String MED_ONBOARDING_POPUP_SHOWN = "MED_ONBOARDING_POPUP_SHOWN";

        //============================= CAREGIVER ================================================
        String USER_ROLE = "UserRole";
        /**
         * Holds a Gson JSON copy of a Caregiver; an empty or absent value makes getCaregiver
         * return null.
         */
        String CAREGIVER = "Caregiver";
        String CAREGIVER_WELCOME_SHOW = "ShowCaregiverWelcomeScreen";

        /**
         * Counts calls to incrementAppInForeground, starting from 0.
         */
        String APP_IN_FOREGROUND_COUNTER = "APP_IN_FOREGROUND_COUNTER";

        /**
         * Used as a prefix: each task link is stored under this text followed by task.Link, and
         * removeAllContentTaskLinks deletes every key that starts with it.
         */
        String CONTENT_TASK_LINK = "CONTENT_TASK_LINK";
        /**
         * This key and the next three hold ARGB colour ints written by putDisplayResources, not
         * strings.
         */
        String HEADER_DEFAULT_BACKGROUND_COLOR = "HEADER_DEFAULT_BACKGROUND_COLOR";
        String HEADER_DEFAULT_TEXT_COLOR = "HEADER_DEFAULT_TEXT_COLOR";
        String BACKGROUND_PRIMARY_COLOR = "BACKGROUND_PRIMARY_COLOR";
        String DEFAULT_CHAT_BACKGROUND_COLOR = "DEFAULT_CHAT_BACKGROUND_COLOR";
        String IS_FIRST_TIME_IN_ADD_LOG_SPLASH = "IS_FIRST_TIME_IN_ADD_LOG_SPLASH";
        String FCM_REGISTRATION_ID = "FCM_REGISTRATION_ID";


        // ======== By TRACKERS ===================
        String BG_ADD_ONBOARDING_POPUP_SHOWN = "BG_ADD_ONBOARDING_POPUP_SHOWN";
        String BLOOD_OXYGENATION_ADD_ONBOARDING_POPUP_SHOWN = "BLOOD_OXYGENATION_ADD_ONBOARDING_POPUP_SHOWN";
        String BP_ADD_ONBOARDING_POPUP_SHOWN = "BP_ADD_ONBOARDING_POPUP_SHOWN";
        String EXERCISE_ADD_ONBOARDING_POPUP_SHOWN = "EXERCISE_ADD_ONBOARDING_POPUP_SHOWN";
        String FOOD_ADD_ONBOARDING_POPUP_SHOWN = "FOOD_ADD_ONBOARDING_POPUP_SHOWN";
        String MOOD_ADD_ONBOARDING_POPUP_SHOWN = "MOOD_ADD_ONBOARDING_POPUP_SHOWN";
        String SLEEP_ADD_ONBOARDING_POPUP_SHOWN = "SLEEP_ADD_ONBOARDING_POPUP_SHOWN";
        String STEP_ADD_ONBOARDING_POPUP_SHOWN = "STEP_ADD_ONBOARDING_POPUP_SHOWN";
        String TEMPERATURE_ADD_ONBOARDING_POPUP_SHOWN = "TEMPERATURE_ADD_ONBOARDING_POPUP_SHOWN";
        String WEIGHT_ADD_ONBOARDING_POPUP_SHOWN = "WEIGHT_ADD_ONBOARDING_POPUP_SHOWN";
        String MEASUREMENT_ADD_ONBOARDING_POPUP_SHOWN = "MEASUREMENT_ADD_ONBOARDING_POPUP_SHOWN";
        String HEART_RATE_ADD_ONBOARDING_POPUP_SHOWN = "HEART_RATE_ADD_ONBOARDING_POPUP_SHOWN";

        /**
         * Written by putTenantSettings only when the tenant supplies a non-empty key, and removed
         * by clearUserPreferences.
         */
        String REGISTRATION_HASH_KEY = "REGISTRATION_KEY";

        // ==== APP SETTINGS ====
        String ENABLED_TASKS_LUTS = "EnabledTasksLUTS";
        String ENABLED_TRACKERS_LUTS = "EnabledTrackerLUTS";
        String BG_SYNC_TYPES = "BG_SYNC_TYPES";
        String IS_CHAT_ENABLED = "IS_CHAT_ENABLED";

        String ALLOW_VIDEO = "ALLOW_VIDEO";
        String ALLOW_AUDIO = "ALLOW_AUDIO";
        String SHOW_DISCUSSION_WALL = "SHOW_DISCUSSION_WALL";
        String ON_HOLD_STATUS = "ON_HOLD_STATUS";

        //Chat related settings
        String CHAT_SYSTEM_MESSAGE_COLOR = "CHAT_SYSTEM_MESSAGE_COLOR";
        String CHAT_PATIENT_MESSAGE_COLOR = "CHAT_PATIENT_MESSAGE_COLOR";
        String CHAT_COACH_MESSAGE_COLOR = "CHAT_COACH_MESSAGE_COLOR";

        String CHAT_SYSTEM_MESSAGE_TEXT_COLOR = "CHAT_SYSTEM_MESSAGE_TEXT_COLOR";
        String CHAT_PATIENT_MESSAGE_TEXT_COLOR = "CHAT_PATIENT_MESSAGE_TEXT_COLOR";
        String CHAT_COACH_MESSAGE_TEXT_COLOR = "CHAT_COACH_MESSAGE_TEXT_COLOR";

        String CHAT_BOT_ID = "CHAT_BOT_ID";

        String SHOW_BRAND_PAGE = "SHOW_BRAND_PAGE";
        String BRAND_PAGE_TITLE = "BRAND_PAGE_TITLE";
        String BRAND_PAGE_URL = "BRAND_PAGE_URL";
        //QBChat Colors
        String PATIENT_MESSAGE_TEXT = "PatientMessageText";
        String PATIENT_MESSAGE_BACKGROUND = "PatientMessageBackground";
        String COACH_MESSAGE_TEXT = "CoachMessageText";
        String COACH_MESSAGE_BACKGROUND = "CoachMessageBackground";
        String SYSTEM_MESSAGE_BACKGROUND = "SystemMessageBackground";
        String SYSTEM_MESSAGE_TEXT = "SystemMessageText";
        String CHAT_HEADER_TEXT = "HeaderTextFont";
        String CHAT_HEADER_BACKGROUND = "HeaderBackground";
        String CHAT_HEADER_BUTTONS_COLOR = "HeaderButtons";
        /**
         * Compared case-sensitively with each app screen identifier in putDisplayResources to find
         * the chat colours.
         */
        String PATIENT_CHAT = "PatientChat";

        //ABOUT INFO
        String APP_ABOUT_INFO = "APP_ABOUT_INFO";

        //First login settings
        String FIRST_LOGIN_AUTO_OPEN_TASK_ID = "AUTO_OPEN_TASK_ID";
        String FIRST_LOGIN_MARK_AS_COMPLETED_WHEN_OPENED = "MARK_AS_COMPLETED_WHEN_OPENED";
        String FIRST_LOGIN_CAN_BE_OPENED_ONCE_COMPLETED = "CAN_BE_OPENED_ONCE_COMPLETED";
        String FIRST_LOGIN_SHOULD_APPEAR_IN_MEDIA_LIBRARY = "SHOULD_APPEAR_IN_MEDIA_LIBRARY";

        // Google fit
        String GOOGLE_FIT_SYNCED = "GOOGLE_FIT_SYNCED";
        String ASK_TO_CONNECT_TO_GOOGLE_FIT = "ask_to_connect_to_google_fit";
        String CONNECT_TO_GOOGLE_FIT = "CONNECT_TO_GOOGLE_FIT";

        String IS_CONNECT_FITBIT = "IS_CONNECT_FITBIT";

        //Phone number format
        String COUNTRY_CODE = "COUNTRY_CODE";
        String PHONE_NUMBER_TEMPLATE = "PHONE_NUMBER_TEMPLATE";
        String IS_COUNTRY_CODE_HIDDEN = "IS_COUNTRY_CODE_HIDDEN";
        String IS_COUNTRY_CODE_EDITABLE = "IS_COUNTRY_CODE_EDITABLE";

        String NUTRITION_VALUE_TYPE = "NUTRITION_VALUE_TYPE";

        // API VERSION
        String API_VERSION_MANDATORY = "API_VERSION_MANDATORY";
        String API_VERSION_NUMBER = "API_VERSION_NUMBER";
        String API_VERSION_STRING = "API_VERSION_STRING";
        String IS_PHONE_NUMBER_VISIBLE = "IS_PHONE_NUMBER_VISIBLE";
        String DISABLE_NOTES_TRACKERS = "DISABLE_NOTES_TRACKERS";

        String HELP_PHONE_NUMBER_TO_CALL = "HELP_PHONE_NUMBER_TO_CALL";

        String HELP_EMAIL = "HELP_EMAIL";
        String HELP_EMAIL_SUBJECT = "HELP_EMAIL_SUBJECT";

        //Health data integration
        String ALLOW_APPLE_HEALTH = "ALLOW_APPLE_HEALTH";
        String ALLOW_GOOGLE_FIT = "ALLOW_GOOGLE_FIT";
        String ALLOW_STEPS = "ALLOW_STEPS";
        String ALLOW_EXERCISE = "ALLOW_EXERCISE";
        String ALLOW_BLOOD_GLUCOSE = "ALLOW_BLOOD_GLUCOSE";
        String ALLOW_SLEEP = "ALLOW_SLEEP";
        String ALLOW_WEIGHT = "ALLOW_WEIGHT";

        String ARTICLE_AUTO_REPORT = "ARTICLE_AUTO_REPORT";

        /**
         * This key and the three after it are prefixes; the stored key is the prefix followed by
         * the current USER_ID, which keeps the counts and times separate for each user.
         */
        String GROUP_CHAT_TOTAL_POSTS = "GROUP_CHAT_TOTAL_POSTS";
        String GROUP_CHAT_TOTAL_POSTS_INCLUDE_DELETED = "GROUP_CHAT_TOTAL_POSTS_INCLUDE_DELETED";

        String GROUP_CHAT_LAST_VISIT = "GROUP_CHAT_LAST_VISIT";
        String GROUP_CHAT_CURRENT_VISIT = "GROUP_CHAT_CURRENT_VISIT";

        String SEND_FOOD_TO_CHAT = "SEND_FOOD_TO_CHAT";
        String SEND_WEIGHT_TO_CHAT = "SEND_WEIGHT_TO_CHAT";
        String SEND_WEIGHT_CHART_TO_CHAT = "SEND_WEIGHT_CHART_TO_CHAT";
        String ALLOW_BRAND_PAGE = "ALLOW_BRAND_PAGE";
        String SCHEDULING_PROVIDER = "SCHEDULING_PROVIDER";
        String ENABLE_CAREGIVER = "ENABLE_CAREGIVER";
        String DISPLAY_PROGRESS_GRAPHS = "DISPLAY_PROGRESS_GRAPHS";
        String IS_COMBINED_GRAPH_ENABLED = "IS_COMBINED_GRAPH_ENABLED";
        String SHOW_PERSONAL_SETTINGS = "SHOW_PERSONAL_SETTINGS";
        String SEND_CONGRATULATION_TO_CHAT = "SEND_CONGRATULATION_TO_CHAT";
        String ALLOW_PHONE_NUMBER = "ALLOW_PHONE_NUMBER";
        String ALLOW_RESET_PASSWORD_FOR_APP = "ALLOW_RESET_PASSWORD_FOR_APP";
        String ALLOW_RESET_PASSWORD_FOR_WEB = "ALLOW_RESET_PASSWORD_FOR_WEB";
        String ALLOW_MEDIA_LIBRARY = "ALLOW_MEDIA_LIBRARY";
        String ALLOW_LANGUAGE_SELECTION = "ALLOW_LANGUAGE_SELECTION";
        String ALLOW_MOBILE = "ALLOW_MOBILE";
        String COMMUNITY_ENABLED = "COMMUNITY_ENABLED";
        String TYPE_REGISTRATION = "TYPE_REGISTRATION";
        String TYPE_LOGIN = "TYPE_LOGIN";
        String API_DOMAIN_KEY = "API_DOMAIN_KEY";
        String PREFERRED_LANGUAGE_LUT = "PREFERRED_LANGUAGE_LUT";
        String APP_ABOUT_ENGAGE_SYSTEM = "APP_ABOUT_ENGAGE_SYSTEM";
        String APP_ABOUT_ENGAGE_MOBILE = "APP_ABOUT_ENGAGE_MOBILE";

        // ================================ QuickBlox settings =========================================================
        String CHAT_SESSION_TOKEN = "CHAT_SESSION_TOKEN";
        String CHAT_USER_ID = "CHAT_USER_ID";
        String CHAT_ROOM_ID = "CHAT_ROOM_ID";
        String CHAT_SESSION_EXP_DATE = "CHAT_SESSION_EXP_DATE";
        String CHAT_ROOM_JID = "CHAT_ROOM_JID";
        // QuickBlox
        String CHAT_APP_ID = "CHAT_APP_ID";
        String CHAT_API_URL = "CHAT_API_URL";
        String CHAT_AUTH_KEY = "CHAT_AUTH_KEY";
        String CHAT_URL = "CHAT_URL";
        String CHAT_AUTH_SECRET = "CHAT_AUTH_SECRET";

        // Human API
        String HUMAN_API_CLIENT_ID = "HUMAN_API_CLIENT_ID";

        // Fitbit api
        String FITBIT_CLIENT_ID = "FITBIT_CLIENT_ID";
        String FITBIT_REDICRECT_URL = "FITBIT_REDICRECT_URL";

       //Group chat colors
        String GROUP_CHAT_INCOMING_MESSAGE_COLOR = "GROUP_CHAT_INCOMING_MESSAGE_COLOR";
        String GROUP_CHAT_OUTGOING_MESSAGE_COLOR = "GROUP_CHAT_OUTGOING_MESSAGE_COLOR";

        String GROUP_CHAT_INCOMING_MESSAGE_TEXT_COLOR = "GROUP_CHAT_INCOMING_MESSAGE_TEXT_COLOR";
        String GROUP_CHAT_OUTGOING_MESSAGE_TEXT_COLOR = "GROUP_CHAT_OUTGOING_MESSAGE_TEXT_COLOR";

        //End group chat colors

        String LOGIN_EXT_LINK_URL = "LoginExternalLinkUrl";
        String LOGIN_EXT_DICTIONARY_LABEL = "LoginExternalLinkLabel";
        String LOGIN_EXT_LINK_LABELS = "LoginExternalLinkLabels";

        String ENABLE_MEDICATION_NAME_SEARCH = "ENABLE_MEDICATION_NAME_SEARCH";

        String MEDICATION_ALLOW_TO_MANAGE = "can_manage_medications";

        String ALLOW_APP_RATING = "ALLOW_APP_RATING";

        String ALLOW_VERIFY_iNFO = "ALLOW_VERIFY_INFO";
        String ALLOW_VERIFY_iNFO_MAX_ATTEMPTS = "ALLOW_VERIFY_iNFO_MAX_ATTEMPTS";

        String SUPPORT_PHONE_NUMBER = "SUPPORT_PHONE_NUMBER";

        /**
         * The working-hours list and time-zone info under these keys are stored as JSON; the
         * templates, zone name and enabled flag are stored as plain values.
         */
        String OFFLINE_HOURS_TEMPLATE = "offline_hours_template";
        String OFFLINE_HOURS_TEMPLATE_ALL_DAY = "offline_hours_template_day";
        String OFFLINE_HOURS_LIST_BLOCK = "offline_hours_list";
        String OFFLINE_HOURS_TIMEZONE = "offline_hours_time_zone";
        String OFFLINE_HOURS_TIMEZONE_NAME = "offline_hours_time_zone_name";
        String OFFLINE_HOURS_ENABLED = "offline_hours_enabled";

        String MEDICATION_DISCLAIMER = "add_medication_terms";
        String MEDICATION_TERMS_OF_USE_LINK = "add_medication_terms_of_use_link";

        String TIMEOUT_LIMIT_MINUTES = "timeout_limit";

        /**
         * Written by putRefreshSettings and read back together by getRefreshSettings with a
         * default of 0 for each.
         */
        String CHAT_REFRESH_INTERVAL_STEP = "refresh_step";
        String CHAT_REFRESH_INTERVAL_MIN_INTERVAL = "min_interval";
        String CHAT_REFRESH_INTERVAL_MAX_INTERVAL = "max_interval";

        String CHAT_PROVIDER = "chat_provider";

        String CONTACT_ADMIN_EMAIL = "contact_admin_email";
        String CONTACT_ADMIN_EMAIL_SUBJECT = "contact_admin_email_subject";
        String CONTACT_ADMIN_EMAIL_BODY = "contact_admin_email_body";

        String CONTACT_US_EMAIL = "contact_us_email";
        String CONTACT_US_EMAIL_SUBJECT = "contact_us_email_subject";
        String CONTACT_US_EMAIL_BODY = "contact_us_email_body";

        /**
         * Stored in seconds; getOpeningChatScreenTimeout converts it to milliseconds.
         */
        String OPEN_CHAT_TIMEOUT_SECONDS = "OPEN_CHAT_TIMEOUT_SECONDS";
        String SHOULD_OPEN_CHAT_SCREEN = "SHOULD_OPEN_CHAT_SCREEN";

        String UNIT_SYSTEM_TYPE = "UNIT_SYSTEM_TYPE";

        String ACUITY_ENABLED = "ACUITY_ENABLED";
    }

    /**
     * Each getter returns the given default when the key is absent; SharedPreferences throws
     * ClassCastException if the key holds another type, so each key must always be written with
     * one type.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return get().getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return get().getInt(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return get().getString(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return get().getLong(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return get().getFloat(key, defaultValue);
    }

    /**
     * commit() writes to disk synchronously on the calling thread; every put here is its own
     * commit, so multi-key writers perform one disk write per key.
     */
    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = get().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = get().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * SharedPreferences treats a null value here like remove(key), so writers that pass a null
     * getter result clear the key and later reads fall back to their defaults.
     */
    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = get().edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = get().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putFloat(String key, float value) {
        SharedPreferences.Editor editor = get().edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * Removing an absent key is harmless; the commit still runs.
     */
    public static void remove(String key) {
        SharedPreferences.Editor editor = get().edit();
        editor.remove(key);
        editor.commit();
    }

    public static void putLanguageToUse(String name) {
        putString(Key.LANGUAGE_TO_USE, name);
    }

    public static String getLanguageToUse(String defLanguage) {
        return getString(Key.LANGUAGE_TO_USE, defLanguage);
    }

    /**
     * Builds a ChatParticipant for the signed-in user from stored values; with no stored user the
     * id is 0 and the names and avatar are null.
     */
    public static ChatParticipant getUserData() {
        ChatParticipant chatParticipant = new ChatParticipant();
        chatParticipant.setId(getInt(Key.USER_ID, 0));
        // A missing first or last name is formatted as the text "null". For example, first name
        // "Ann" with no last name gives "Ann null".
        chatParticipant.setUserName(String.format("%s %s", getString(Key.USER_FIRST_NAME, null), getString(Key.USER_LAST_NAME, null)));
        chatParticipant.setFirstName(getString(Key.USER_FIRST_NAME, null));
        chatParticipant.setLastName(getString(Key.USER_LAST_NAME, null));
        chatParticipant.setAvatarUrl(getString(Key.PHOTO_URL, null));
        // The type and chat status are fixed at 1 for every participant built here.
        chatParticipant.setType(1);
        chatParticipant.setChatStatus(1);
        return chatParticipant;
    }

    private Prefs() {
    }

    public static boolean isGoogleFitSynced() {
        return getBoolean(Key.GOOGLE_FIT_SYNCED, false);
    }

    public static void updateGoogleSync(boolean isSynced) {
        putBoolean(Key.GOOGLE_FIT_SYNCED, isSynced);
    }

    /**
     * Each contains() check makes this fill only keys that are absent, so it can run at every
     * start without overwriting values already saved.
     */
    public static void setDefaults() {
        if (!get().contains(Key.RECENT_EXERCISES_1)) {
            putLong(Key.RECENT_EXERCISES_1, 10004L);
        }

        if (!get().contains(Key.RECENT_EXERCISES_2)) {
            putLong(Key.RECENT_EXERCISES_2, 1004L);
        }

        if (!get().contains(Key.RECENT_EXERCISES_3)) {
            putLong(Key.RECENT_EXERCISES_3, 16018L);
        }

    }

    /**
     * Returns null when nothing is stored, when the stored text is empty, or when decryption
     * throws; the exception is only printed.
     */
    public static String getAuthToken() {
        String encryptedToken = getString(Key.AUTH_TOKEN, null);
        String decryptedToken = null;
        if (!TextUtils.isEmpty(encryptedToken)) {
            try {
                decryptedToken = Cryptographer.decrypt(encryptedToken, TOKEN_ENCRYPTION_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return decryptedToken;
    }

    /**
     * Same decrypt pattern as getAuthToken, applied to the session token.
     */
    public static String getSessionToken() {
        String encryptedToken = getString(Key.SESSION_TOKEN, null);
        String decryptedToken = null;
        if (!TextUtils.isEmpty(encryptedToken)) {
            try {
                decryptedToken = Cryptographer.decrypt(encryptedToken, TOKEN_ENCRYPTION_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decryptedToken;
    }

    /**
     * Same decrypt pattern again, applied to the session id.
     */
    public static String getSessionId() {
        String encryptedToken = getString(Key.SESSION_ID, null);
        String decryptedToken = null;
        if (!TextUtils.isEmpty(encryptedToken)) {
            try {
                decryptedToken = Cryptographer.decrypt(encryptedToken, TOKEN_ENCRYPTION_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decryptedToken;
    }

    /**
     * Returns an empty string when no language was stored.
     */
    public static String getLanguage() {
        return getString(Key.LANGUAGE, "");
    }


    /**
     * Reads the same preferences file through the caller's Context instead of the App instance.
     */
    public static String getLanguage(Context context) {
        return get(context).getString(Key.LANGUAGE, "");
    }

    /**
     * If encryption throws, nothing is written, so the previously stored token stays in place.
     */
    public static void putAuthToken(String token) {
        try {
            String hashToken = Cryptographer.encrypt(token, TOKEN_ENCRYPTION_KEY);
            putString(Key.AUTH_TOKEN, hashToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Generic form of the token writers, used for chat settings and about info; on failure the old
     * value is kept.
     */
    private static void putEncryptedString(String key, String value) {
        try {
            String hashToken = Cryptographer.encrypt(value, TOKEN_ENCRYPTION_KEY);
            putString(key, hashToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whenever the stored value is empty or absent, or decryption throws, this returns null rather
     * than defValue; every caller passes null as the default.
     */
    private static String getDecryptedString(String key, String defValue) {
        String value = getString(key, defValue);
        String decryptedToken;
        if (!TextUtils.isEmpty(value)) {
            try {
                decryptedToken = Cryptographer.decrypt(value, TOKEN_ENCRYPTION_KEY);
                return decryptedToken;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * The try block also catches a NullPointerException when chatData is null; keys written before
     * a failure keep their new values while the later ones keep their old values, and the error is
     * sent to Crashlytics.
     */
    public static void putChatData(ChatData chatData) {
        try {
            putString(Key.CHAT_SESSION_TOKEN, chatData.getChatSessionToken());
            putString(Key.CHAT_USER_ID, chatData.getChatUserID());
            putString(Key.CHAT_ROOM_ID, chatData.getChatRoomID());
            putString(Key.CHAT_ROOM_JID, chatData.getChatRoomJID());
            putLong(Key.CHAT_SESSION_EXP_DATE, chatData.getChatSessionExpDate());
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Copies the app settings from a login or registration into single keys; settings must be
     * non-null because its getters are called directly.
     */
    public static void putSettingsData(AppSettings settings) {
        putString(ENABLED_TASKS_LUTS, settings.getEnabledTasksLUTS());
        putString(ENABLED_TRACKERS_LUTS, settings.getEnabledTrackersLUTS());
        // The notes flag is a nullable Boolean and is only written when present, so an earlier
        // value, possibly set by putTenantSettings, survives otherwise.
        if (settings.isDisabledNotesTrackers() != null) {
            putBoolean(DISABLE_NOTES_TRACKERS, settings.isDisabledNotesTrackers());
        }
        putBoolean(IS_CHAT_ENABLED, settings.isQuickBloxEnabled());
        putBoolean(ALLOW_VIDEO, settings.isAllowVideoPatient());
        putBoolean(ALLOW_AUDIO, settings.isAllowAudioPatient());
        // putTenantSettings writes the same key, so whichever of the two runs last decides the
        // stored value.
        putBoolean(SHOW_DISCUSSION_WALL, settings.isShowDiscussionWall());

        putString(BG_SYNC_TYPES, settings.getBGSyncTypesAndroid());

        // CHAT

        putString(CHAT_SYSTEM_MESSAGE_COLOR, settings.getQBSysMessageColorCode());
        putString(CHAT_COACH_MESSAGE_COLOR, settings.getQBCoachMessageColorCode());
        putString(CHAT_PATIENT_MESSAGE_COLOR, settings.getQBPatientMessageColorCode());

        putString(CHAT_SYSTEM_MESSAGE_TEXT_COLOR, settings.getQBSysTextMessageColorCode());
        putString(CHAT_COACH_MESSAGE_TEXT_COLOR, settings.getQBCoachTextMessageColorCode());
        putString(CHAT_PATIENT_MESSAGE_TEXT_COLOR, settings.getQBPatientTextMessageColorCode());

        putInt(CHAT_BOT_ID, settings.getQBChatBotId());

        putBoolean(Key.ALLOW_MEDIA_LIBRARY, settings.isAllowMediaLibrary());
        putBoolean(ALLOW_BRAND_PAGE, settings.isAllowBrandPage());

        // brand page
        BrandPageDetails brandPageDetails = settings.getBrandPageDetails();
        if (brandPageDetails != null) {
            putBoolean(Key.SHOW_BRAND_PAGE, brandPageDetails.ShowBrandPage);
            putString(Key.BRAND_PAGE_TITLE, brandPageDetails.Title);
            putString(Key.BRAND_PAGE_URL, brandPageDetails.BrandPageUrl);
        }

        putString(HUMAN_API_CLIENT_ID, settings.getHumanAPIClientID());

        putInt(Key.UNIT_SYSTEM_TYPE, settings.getUnitSystemType());

        // This flag is later cleared by setUserSentToChatScreenFlag, and the timeout is read
        // through getOpeningChatScreenTimeout.
        putBoolean(SHOULD_OPEN_CHAT_SCREEN, settings.shouldOpenChatOnFirstLogin());
        putInt(OPEN_CHAT_TIMEOUT_SECONDS, settings.getOpenChatTimeoutSeconds());
    }

    /**
     * Rebuilds ChatData from the plain keys; absent values come back as null, and the expiry date
     * as -1.
     */
    public static ChatData getChatData() {
        ChatData chatData = new ChatData();
        chatData.setChatSessionToken(getString(CHAT_SESSION_TOKEN, null));
        chatData.setChatUserID(getString(CHAT_USER_ID, null));
        chatData.setChatRoomID(getString(CHAT_ROOM_ID, null));
        chatData.setChatSessionExpDate(getLong(CHAT_SESSION_EXP_DATE, -1));
        chatData.setChatRoomJID(getString(CHAT_ROOM_JID, null));
        return chatData;
    }

    /**
     * Returns 0 when no user is stored; the per-user group chat keys below use this same default
     * as their suffix.
     */
    public static int getUserId() {
        return getInt(Key.USER_ID, 0);
    }

    /**
     * Replaces only the expiry date and leaves the other chat session keys as they are.
     */
    public static void updateChatTokenExpirationDate(long chatTokenExpDate) {
        putLong(CHAT_SESSION_EXP_DATE, chatTokenExpDate);
    }

    /**
     * On encryption failure nothing is written and the earlier token stays.
     */
    public static void putSessionToken(String token) {
        try {
            String hashToken = Cryptographer.encrypt(token, TOKEN_ENCRYPTION_KEY);
            putString(Key.SESSION_TOKEN, hashToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as putSessionToken but for the session id key.
     */
    public static void putSessionId(String sessionID) {
        try {
            String hashToken = Cryptographer.encrypt(sessionID, TOKEN_ENCRYPTION_KEY);
            putString(Key.SESSION_ID, hashToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Private; only the login and registration writers set the language, from the parsed Culture
     * value.
     */
    private static void putLanguage(String language) {
        putString(Key.LANGUAGE, language);
    }

    /**
     * Flattens the tenant configuration into keys. getDisplayResourcesNew, its trackers,
     * getWorkHours, getDisplayResources and getLoginExternalLink must all be non-null, because the
     * helpers that take them dereference them without checks; a failure midway leaves the earlier
     * keys written.
     */
    static void putTenantSettings(TenantBean tenantBean) {
        // The language to use is chosen by LanguageUtil from the tenant's language list before
        // anything else is stored.
        putLanguageToUse(LanguageUtil.getLanguageToUse(tenantBean.getLanguages()));
        putTrackersSettings(tenantBean.getDisplayResourcesNew().getTrackers());
        putChatSettings(tenantBean.getChatSettings());
        putOfflineWorkHours(tenantBean.getWorkHours());
        putPhoneNumberSettings(tenantBean.getPhoneNumberFormatSettings());
        putHealthDataIntegration(tenantBean.getHealthDataIntegration());
        putBoolean(Key.ALLOW_LANGUAGE_SELECTION, tenantBean.isAllowPreferredLanguageSelection());
        putBoolean(Key.ALLOW_MOBILE, tenantBean.getAllowMobile());
        putBoolean(Key.COMMUNITY_ENABLED, tenantBean.isCommunityEnabled());
        putBoolean(Key.IS_COMBINED_GRAPH_ENABLED, tenantBean.isEnableCombinedGraphs());
        putBoolean(IS_PHONE_NUMBER_VISIBLE, tenantBean.getPhoneNumberVisibility());
        putBoolean(Key.ALLOW_PHONE_NUMBER, tenantBean.isAllowPhoneNumber());
        putBoolean(Key.ALLOW_RESET_PASSWORD_FOR_APP, tenantBean.isForgotPasswordAppEnabled());
        putBoolean(Key.ALLOW_RESET_PASSWORD_FOR_WEB, tenantBean.isForgotPasswordWebEnabled());
        putBoolean(API_VERSION_MANDATORY, tenantBean.isAPIVersionMandatory());
        putInt(TYPE_REGISTRATION, tenantBean.getTypeRegistration());
        putInt(TYPE_LOGIN, tenantBean.getLoginType());
        putInt(SCHEDULING_PROVIDER, tenantBean.getSchedulingProvider());
        putFloat(API_VERSION_NUMBER, tenantBean.getAPIVersionNumber());
        putString(API_VERSION_STRING, tenantBean.getAppVersionString());
        putBoolean(SHOW_PERSONAL_SETTINGS, tenantBean.isShowPersonalSettings());

        // Gender and race lists are kept as Gson JSON strings for later parsing.
        putString(GENDER_LUT_LIST, App.getGson().toJson(tenantBean.getGenderLUTList()));
        putString(RACE_LUT_LIST, App.getGson().toJson(tenantBean.getRaceLUTList()));

        putInt(NUTRITION_VALUE_TYPE, tenantBean.getNutritionValueType());

        putBoolean(SEND_FOOD_TO_CHAT, tenantBean.isSendFoodToChat());
        putBoolean(SEND_WEIGHT_TO_CHAT, tenantBean.isSendWeightToChat());
        putBoolean(SEND_WEIGHT_CHART_TO_CHAT, tenantBean.isSendWeightChartToChat());
        putString(HELP_PHONE_NUMBER_TO_CALL, tenantBean.getHelpPhoneNumberToCall());
        putString(HELP_EMAIL, tenantBean.getHelpEmail());
        putString(HELP_EMAIL_SUBJECT, tenantBean.getHelpEmailSubject());
        putBoolean(ARTICLE_AUTO_REPORT, tenantBean.isArticleAutoReport());
        putBoolean(ENABLE_CAREGIVER, tenantBean.isEnableCaregiver());

        putString(Prefs.Key.MENU_ORDER, tenantBean.menuOrderToString());
        putBoolean(DISPLAY_PROGRESS_GRAPHS, tenantBean.isDisplayProgressGraphs());

        putBoolean(Key.SHOW_DISCUSSION_WALL, tenantBean.isShowDiscussionWall());

        putBoolean(SEND_CONGRATULATION_TO_CHAT, tenantBean.isSendCongratulationToChat());

        // getAppTour later splits this string on commas.
        String appTourStr = tenantBean.appTourToString();
        putString(APP_TOUR, appTourStr);
        putBoolean(ALLOW_APP_RATING, tenantBean.isAllowAppRating());
        putBoolean(ENABLE_MEDICATION_NAME_SEARCH, tenantBean.isEnableMedicationNameSearch());
        putBoolean(ALLOW_VERIFY_iNFO, tenantBean.isAllowVerifyInfo());
        putBoolean(MEDICATION_ALLOW_TO_MANAGE, tenantBean.isPatientCanManageMedications());
        putInt(ALLOW_VERIFY_iNFO_MAX_ATTEMPTS, tenantBean.getAllowVerifyInfoMaxAttempts());
        putString(SUPPORT_PHONE_NUMBER, tenantBean.getSupportPhoneNumber());

        // A blank registration key leaves any previously stored key in place.
        if (!TextUtils.isEmpty(tenantBean.getRegistrationKey())) {
            putString(REGISTRATION_HASH_KEY, tenantBean.getRegistrationKey());
        }
        putBoolean(ACUITY_ENABLED, tenantBean.isAcuityEnabled());

        if (tenantBean.isDisabledNotesTrackers() != null) {
            putBoolean(DISABLE_NOTES_TRACKERS, tenantBean.isDisabledNotesTrackers());
        }

        // The domain is stored with a trailing slash so that paths can be appended directly; for
        // example "api.host" is stored as "api.host/", while "api.host/" is stored unchanged. An
        // empty domain leaves the old value.
        String apiDomain = tenantBean.getApiDomain();
        if (!Strings.isNullOrEmpty(apiDomain)) {
            if (apiDomain.charAt(apiDomain.length() - 1) != '/') {
                apiDomain = apiDomain + "/";
            }
            putString(Key.API_DOMAIN_KEY, apiDomain);
        }

        // Display resources are stored near the end, so their colour and menu keys are written
        // after the plain tenant flags.
        putDisplayResources(tenantBean.getDisplayResources());
        /** {@link com.vl.coaching.models.global.ContactAdminEmail} */
        putContactAdminEmailInfo(tenantBean.getContactAdminEmail());
        putContactUsEmailInfo(tenantBean.getContactUsEmail());
        putLoginAttemptsInfo(tenantBean);

        /** {@link com.vl.coaching.models.login.LoginExternalLink} */
        putLoginExternalLink(tenantBean.getLoginExternalLink());
    }

    /**
     * Returns 0 when no provider was stored.
     */
    public static int getSchedulingProvider() {
        return getInt(SCHEDULING_PROVIDER, 0);
    }

    /**
     * loginExternalLink must be non-null; its labels are stored as JSON and parsed back by
     * getLoginExternalLink.
     */
    private static void putLoginExternalLink(LoginExternalLink loginExternalLink){
        putString(Key.LOGIN_EXT_LINK_URL, loginExternalLink.getUrl());
        putString(Key.LOGIN_EXT_DICTIONARY_LABEL, loginExternalLink.getDictionaryLabel());
        putString(Key.LOGIN_EXT_LINK_LABELS, App.getGson().toJson(loginExternalLink.getLabels()));
    }

    public static void putUserOnHoldStatus(boolean isOnHold) {
        putBoolean(Key.ON_HOLD_STATUS, isOnHold);
    }

    /**
     * This keeps the in-memory CommunityConfig in step with the stored id, passed as a string, and
     * with the signed-in user. For example, 12 becomes "12".
     */
    public static void putCommunityID(int communityID){
        putInt(Key.COMMUNITY_ID, communityID);
        CommunityConfig.INSTANCE.setCommunityId(String.valueOf(communityID));
        // The user id and photo are read at this moment, so calling this before the login data is
        // stored gives a CommunityUser with id 0 and a null photo.
        CommunityConfig.userData = new CommunityUser(getUserId(), getString(Key.PHOTO_URL, null));
    }

    /**
     * False until putTenantSettings has stored the tenant's community flag.
     */
    public static boolean shouldPresentCommunity() {
        return getBoolean(Key.COMMUNITY_ENABLED, false);
    }

    public static boolean isCombinedGraphProgressPage(){
        return getBoolean(IS_COMBINED_GRAPH_ENABLED, false);
    }

    /**
     * After removal isUserOnHold falls back to false.
     */
    public static void removeUserOnHoldStatus() {
        remove(Key.ON_HOLD_STATUS);
    }

    public static boolean isUserOnHold() {
        return getBoolean(ON_HOLD_STATUS, false);
    }

    /** {@link com.vl.coaching.models.login.LoginExternalLink} */
    public static LoginExternalLink getLoginExternalLink(){
        // When the labels key is absent, Gson parses the empty string to null, so the Labels part
        // is null while the URL and label are empty strings.
        return new LoginExternalLink(getString(Key.LOGIN_EXT_LINK_URL, ""),
                getString(Key.LOGIN_EXT_DICTIONARY_LABEL, ""),
                App.getGson().fromJson(getString(Key.LOGIN_EXT_LINK_LABELS, ""), Labels.class));
    }


    /**
     * Both values come from the tenant bean as ints and are stored as they are.
     */
    private static void putLoginAttemptsInfo(TenantBean tenantBean){
        putInt(Key.LOGIN_ALLOW_ATTEMPTS, tenantBean.getAllowedLoginAttempts());
        putInt(Key.LOGIN_LOCKOUT_DURATION, tenantBean.getLoginLockoutDuration());
    }

    /**
     * The first call stores 1, and each later call stores one more than the value read just
     * before.
     */
    public static void incrementAppInForeground() {
        putInt(APP_IN_FOREGROUND_COUNTER, getInt(APP_IN_FOREGROUND_COUNTER, 0) + 1);
    }

    public static int getAppInForegroundCount() {
        return getInt(APP_IN_FOREGROUND_COUNTER, 0);
    }

    public static void setFirstTimeLogSplash(boolean isFirstTime) {
        putBoolean(IS_FIRST_TIME_IN_ADD_LOG_SPLASH, isFirstTime);
    }

    /**
     * Defaults to true, so the splash counts as first-time until setFirstTimeLogSplash(false) is
     * called.
     */
    public static boolean isFirstTimeLogSplash() {
        return getBoolean(IS_FIRST_TIME_IN_ADD_LOG_SPLASH, true);
    }

    /**
     * Passes screens and trackers to the resource provider first, then extracts the medication
     * texts, the menu items, the chat colours and the default colours into separate keys.
     */
    private static void putDisplayResources(DisplayResources displayResources) {
        App.get().resourceProvider().saveResources(displayResources.getAppScreens(), displayResources.getTrackers());

        if (displayResources != null && displayResources.getTrackers() != null) {
            // Only the first tracker whose identifier matches "MedicationTracker", ignoring case,
            // is used, and the loop stops there.
            for (RemoteResourceModel resourceModel : displayResources.getTrackers()) {
                if ("MedicationTracker".equalsIgnoreCase(resourceModel.getIdentifier())) {
                    // A text missing from the map yields null, which removes the stored disclaimer
                    // or link.
                    Prefs.putString(MEDICATION_DISCLAIMER, resourceModel.getTexts().get("MedicationDisclaimer"));
                    Prefs.putString(MEDICATION_TERMS_OF_USE_LINK, resourceModel.getTexts().get("TermsOfUseLink"));
                    break;
                }
            }
        }

        // An empty or null menu list leaves the previously stored menu items in place.
        if (!CollectionUtils.isEmpty(displayResources.getAppMenuItems())) {
            Prefs.putString(Key.DR_HOME_MENU_ITEMS, App.getGson().toJson(displayResources.getAppMenuItems()));
        }


        // Unlike the tracker loop, this comparison is case-sensitive, and every screen identifier
        // must be non-null.
        for (RemoteResourceModel remoteResourceModel : displayResources.getAppScreens()) {
            if (remoteResourceModel.getIdentifier().equals(Key.PATIENT_CHAT)) {
                Prefs.putPersonalChatColors(remoteResourceModel.getColors());
                break;
            }
        }

        // Each colour goes through Utils.getColorCorrectlyFormatted with a fixed fallback and is
        // stored as an ARGB int.
        final DefaultColors defaultColors = displayResources.getDefaultResource().getDefaultColors();
        putInt(HEADER_DEFAULT_BACKGROUND_COLOR, Utils.getColorCorrectlyFormatted(defaultColors.getHeaderBackground(), Color.parseColor("#F5F5F5")));
        putInt(HEADER_DEFAULT_TEXT_COLOR, Utils.getColorCorrectlyFormatted(defaultColors.getHeaderTextColor(), Color.parseColor("#1F1F1F")));
        putInt(BACKGROUND_PRIMARY_COLOR, Utils.getColorCorrectlyFormatted(defaultColors.getBackgroundPrimaryColor(), Color.parseColor("#F5F5F5")));

        // This uses the same source colour as BACKGROUND_PRIMARY_COLOR but a different fallback,
        // so the two differ only where the helper falls back to its second argument.
        int defChatColor = Utils.getColorCorrectlyFormatted(defaultColors.getBackgroundPrimaryColor(), Color.parseColor("#FFFFFF"));
        putInt(DEFAULT_CHAT_BACKGROUND_COLOR, defChatColor);
    }

    /**
     * The fallback applies only when putDisplayResources never ran: opaque black for the header
     * background here, and opaque white for the header text, background and chat background below.
     */
    public static int getDefaultHeaderBackgroundColor() {
        return getInt(HEADER_DEFAULT_BACKGROUND_COLOR, 0xff000000);
    }

    public static int getDefaultHeaderTextColor() {
        return getInt(HEADER_DEFAULT_TEXT_COLOR, 0xffffffff);
    }

    public static int getDefaultBackgroundColor() {
        return getInt(BACKGROUND_PRIMARY_COLOR, 0xffffffff);
    }

    public static int getDefaultChatBackgroundColor() {
        return getInt(DEFAULT_CHAT_BACKGROUND_COLOR, 0xffffffff);
    }

    /**
     * The key constants double as map keys; a colour missing from the map stores null, which
     * removes the key so its getter returns the fallback.
     */
    private static void putPersonalChatColors(HashMap<String, String> colorsMap) {

        Prefs.putString(PATIENT_MESSAGE_BACKGROUND, colorsMap.get(PATIENT_MESSAGE_BACKGROUND));
        Prefs.putString(PATIENT_MESSAGE_TEXT, colorsMap.get(PATIENT_MESSAGE_TEXT));
        Prefs.putString(COACH_MESSAGE_BACKGROUND, colorsMap.get(COACH_MESSAGE_BACKGROUND));
        Prefs.putString(COACH_MESSAGE_TEXT, colorsMap.get(COACH_MESSAGE_TEXT));
        Prefs.putString(SYSTEM_MESSAGE_TEXT, colorsMap.get(SYSTEM_MESSAGE_TEXT));
        Prefs.putString(SYSTEM_MESSAGE_BACKGROUND, colorsMap.get(SYSTEM_MESSAGE_BACKGROUND));

        Prefs.putString(CHAT_HEADER_BACKGROUND, colorsMap.get(CHAT_HEADER_BACKGROUND));
        Prefs.putString(CHAT_HEADER_TEXT, colorsMap.get(CHAT_HEADER_TEXT));
        Prefs.putString(CHAT_HEADER_BUTTONS_COLOR, colorsMap.get(CHAT_HEADER_BUTTONS_COLOR));
    }

    /**
     * Each chat colour getter returns a hex string; all of them fall back to "#000000" except the
     * header buttons, which fall back to "#ffffff".
     */
    public static String getPatientMessageBackgroundColor() {
        return getString(PATIENT_MESSAGE_BACKGROUND, "#000000");
    }

    public static String getPatientMessageTextColor() {
        return getString(PATIENT_MESSAGE_TEXT, "#000000");
    }

    public static String getCoachMessageBackgroundColor() {
        return getString(COACH_MESSAGE_BACKGROUND, "#000000");
    }

    public static String getCoachMessageTextColor() {
        return getString(COACH_MESSAGE_TEXT, "#000000");
    }

    public static String getSystemMessageBackgroundColor() {
        return getString(SYSTEM_MESSAGE_BACKGROUND, "#000000");
    }

    public static String getSystemMessageTextColor() {
        return getString(SYSTEM_MESSAGE_TEXT, "#000000");
    }

    public static String getChatHeaderBackgroundColor() {
        return getString(CHAT_HEADER_BACKGROUND, "#000000");
    }

    public static String getChatHeaderTextColor() {
        return getString(CHAT_HEADER_TEXT, "#000000");
    }

    public static String getChatButtonsColorHeader() {
        return getString(CHAT_HEADER_BUTTONS_COLOR, "#ffffff");
    }

    /**
     * Returns the immutable Collections.emptyList() when nothing is stored, so callers must not
     * add to the result.
     */
    public static List<MenuItemModel> getAppMenuItems() {
        final String result = getString(Key.DR_HOME_MENU_ITEMS, "");
        if (!TextUtils.isEmpty(result)) {
            return App.getGson().fromJson(result, new TypeToken<ArrayList<MenuItemModel>>() {
            }.getType());
        }
        return Collections.emptyList();
    }

    /**
     * workHours must be non-null; the block list and time-zone info are stored as JSON and parsed
     * back by getOfflineWorkHours.
     */
    private static void putOfflineWorkHours(WorkHours workHours) {
        putString(Key.OFFLINE_HOURS_TEMPLATE, workHours.getOffHoursMessageTemplate());
        putString(Key.OFFLINE_HOURS_TEMPLATE_ALL_DAY, workHours.getOffHoursMessageTemplateAllDay());
        putBoolean(Key.OFFLINE_HOURS_ENABLED, workHours.getEnableWorkHours());
        putString(Key.OFFLINE_HOURS_LIST_BLOCK, App.getGson().toJson(workHours.getWorkingHours()));
        putString(Key.OFFLINE_HOURS_TIMEZONE_NAME, workHours.getTimeZoneName());
        putString(Key.OFFLINE_HOURS_TIMEZONE, App.getGson().toJson(workHours.getTimeZoneInfo()));
    }

    /**
     * The block list and time-zone info stay null when their keys are absent or empty, while the
     * strings default to "" and the enabled flag to false.
     */
    public static WorkHours getOfflineWorkHours() {
        String offlineHoursBlock = getString(Key.OFFLINE_HOURS_LIST_BLOCK, "");
        List<WorkHoursBlock> workHoursBlockList = null;
        if (!TextUtils.isEmpty(offlineHoursBlock)) {
            workHoursBlockList = App.getGson().fromJson(offlineHoursBlock, new TypeToken<ArrayList<WorkHoursBlock>>() {
            }.getType());
        }
        String timeZone = getString(Key.OFFLINE_HOURS_TIMEZONE, "");
        TimeZoneInfo timeZoneInfo = null;
        if (!TextUtils.isEmpty(timeZone)) {
            timeZoneInfo = App.getGson().fromJson(timeZone, TimeZoneInfo.class);
        }

        return new WorkHours(getString(Key.OFFLINE_HOURS_TEMPLATE, ""),
                getString(Key.OFFLINE_HOURS_TEMPLATE_ALL_DAY, ""),
                getBoolean(Key.OFFLINE_HOURS_ENABLED, false),
                workHoursBlockList,
                getString(Key.OFFLINE_HOURS_TIMEZONE_NAME, ""),
                timeZoneInfo);
    }

    /**
     * Stores false; getAppFirstOpen returns true only until this has been called once.
     */
    public static void setAppFirstOpen() {
        putBoolean(Key.APP_FIRST_OPEN, false);
    }

    public static boolean getAppFirstOpen() {
        return getBoolean(Key.APP_FIRST_OPEN, true);
    }

    /**
     * A null settings object changes nothing.
     */
    public static void putFirstLoginSettings(FirstLoginSettings firstLoginSettings) {
        if (firstLoginSettings == null) {
            return;
        }

        // A task id of 0 is stored as -1, which matches the read default, so "no task" has a
        // single value; for example 0 becomes -1 and 57 stays 57.
        putInt(Key.FIRST_LOGIN_AUTO_OPEN_TASK_ID, firstLoginSettings.getAutoOpenTaskId() == 0 ? -1 : firstLoginSettings.getAutoOpenTaskId());
        putBoolean(Key.FIRST_LOGIN_MARK_AS_COMPLETED_WHEN_OPENED, firstLoginSettings.getMarkAsCompletedWhenOpen());
        putBoolean(Key.FIRST_LOGIN_CAN_BE_OPENED_ONCE_COMPLETED, firstLoginSettings.getCanOpenAfterComplete());
        putBoolean(Key.FIRST_LOGIN_SHOULD_APPEAR_IN_MEDIA_LIBRARY, firstLoginSettings.getAppearInMediaLibrary());
    }

    /**
     * Also reads IS_FIRST_LOGIN, so the result reflects resetFirstLoginFlag.
     */
    public static FirstLoginSettings getFirstLoginSettings() {
        return new FirstLoginSettings(getInt(Key.FIRST_LOGIN_AUTO_OPEN_TASK_ID, -1),
                getBoolean(Key.FIRST_LOGIN_MARK_AS_COMPLETED_WHEN_OPENED, true),
                getBoolean(Key.FIRST_LOGIN_CAN_BE_OPENED_ONCE_COMPLETED, false),
                getBoolean(Key.FIRST_LOGIN_SHOULD_APPEAR_IN_MEDIA_LIBRARY, true),
                getBoolean(Key.IS_FIRST_LOGIN, false));
    }

    /**
     * A null settings object leaves the previous phone format keys unchanged.
     */
    private static void putPhoneNumberSettings(PhoneNumberFormatSettings phoneNumberFormatSettings) {
        if (phoneNumberFormatSettings != null) {
            putString(Key.COUNTRY_CODE, phoneNumberFormatSettings.getCountryCode());
            putString(Key.PHONE_NUMBER_TEMPLATE, phoneNumberFormatSettings.getPhoneNumberTemplate());
            putBoolean(Key.IS_COUNTRY_CODE_HIDDEN, phoneNumberFormatSettings.isCountryCodeHidden());
            putBoolean(Key.IS_COUNTRY_CODE_EDITABLE, phoneNumberFormatSettings.isCountryCodeEditable());
        }
    }

    /**
     * Absent values give an empty code and template, with both flags true.
     */
    public static PhoneNumberFormatSettings getPhoneNumberSettings() {
        PhoneNumberFormatSettings phoneNumberFormatSettings = new PhoneNumberFormatSettings();
        phoneNumberFormatSettings.setCountryCode(getString(Key.COUNTRY_CODE, ""));
        phoneNumberFormatSettings.setPhoneNumberTemplate(getString(Key.PHONE_NUMBER_TEMPLATE, ""));
        phoneNumberFormatSettings.setCountryCodeHidden(getBoolean(Key.IS_COUNTRY_CODE_HIDDEN, true));
        phoneNumberFormatSettings.setCountryCodeEditable(getBoolean(Key.IS_COUNTRY_CODE_EDITABLE, true));

        return phoneNumberFormatSettings;
    }

    /**
     * The endpoint, key and secret are encrypted, while the app id and provider are plain ints;
     * getRefreshIntervals must be non-null when settings are present.
     */
    private static void putChatSettings(ChatSettings chatSettings) {
        if (chatSettings != null) {
            putEncryptedString(CHAT_API_URL, chatSettings.getAPIUrl());
            putEncryptedString(CHAT_URL, chatSettings.getChatUrl());
            putEncryptedString(CHAT_AUTH_KEY, chatSettings.getAuthKey());
            putEncryptedString(CHAT_AUTH_SECRET, chatSettings.getAuthSec());
            putInt(CHAT_APP_ID, chatSettings.getAppID());
            putInt(CHAT_PROVIDER, chatSettings.getChatProvider());
            putRefreshSettings(chatSettings.getRefreshIntervals());
        }
    }

    /**
     * Both values are encrypted; a null about info changes nothing.
     */
    public static void putAboutInfo(AboutInfo aboutInfo) {
        if (aboutInfo != null) {
            putEncryptedString(APP_ABOUT_ENGAGE_SYSTEM, aboutInfo.getAndroidEngageSystem());
            putEncryptedString(APP_ABOUT_ENGAGE_MOBILE, aboutInfo.getAndroidEngageMobileApp());
        }
    }

    /**
     * Absent or undecryptable strings come back null, the app id defaults to -1 and the provider
     * to 0.
     */
    static ChatSettings getChatSettings() {
        ChatSettings chatSettings = new ChatSettings();
        chatSettings.setAPIUrl(getDecryptedString(CHAT_API_URL, null));
        chatSettings.setChatUrl(getDecryptedString(CHAT_URL, null));
        chatSettings.setAuthKey(getDecryptedString(CHAT_AUTH_KEY, null));
        chatSettings.setAuthSec(getDecryptedString(CHAT_AUTH_SECRET, null));
        chatSettings.setAppID(getInt(CHAT_APP_ID, -1));
        chatSettings.setChatProvider(getInt(Key.CHAT_PROVIDER, 0));
        return chatSettings;
    }

    static AboutInfo getAboutInfo() {
        AboutInfo aboutInfo = new AboutInfo();
        aboutInfo.setAndroidEngageSystem(getDecryptedString(APP_ABOUT_ENGAGE_SYSTEM, null));
        aboutInfo.setAndroidEngageMobileApp(getDecryptedString(APP_ABOUT_ENGAGE_MOBILE, null));
        return aboutInfo;
    }

    /**
     * A null object leaves the stored flags unchanged; getHealthDataIntegration reads each flag
     * with a false default.
     */
    static void putHealthDataIntegration(HealthDataIntegration healthDataIntegration) {
        if (healthDataIntegration != null) {
            putBoolean(Key.ALLOW_APPLE_HEALTH, healthDataIntegration.isAllowAppleHealth());
            putBoolean(Key.ALLOW_GOOGLE_FIT, healthDataIntegration.isAllowGoogleFit());
            putBoolean(Key.ALLOW_STEPS, healthDataIntegration.isAllowSteps());
            putBoolean(Key.ALLOW_EXERCISE, healthDataIntegration.isAllowExercise());
            putBoolean(Key.ALLOW_BLOOD_GLUCOSE, healthDataIntegration.isAllowBloodGlucose());
            putBoolean(Key.ALLOW_SLEEP, healthDataIntegration.isAllowSleep());
            putBoolean(Key.ALLOW_WEIGHT, healthDataIntegration.isAllowWeight());
        }
    }

    /**
     * fitbitSettings must be non-null because both getters are called directly.
     */
    public static void putFitbitSettings(FitbitSettings fitbitSettings){
        putString(FITBIT_CLIENT_ID, fitbitSettings.getClientId());
        putString(FITBIT_REDICRECT_URL, fitbitSettings.getCallbackUrl());
    }

    static HealthDataIntegration getHealthDataIntegration() {
        HealthDataIntegration healthDataIntegration = new HealthDataIntegration();
        healthDataIntegration.setAllowAppleHealth(getBoolean(Key.ALLOW_APPLE_HEALTH, false));
        healthDataIntegration.setAllowGoogleFit(getBoolean(Key.ALLOW_GOOGLE_FIT, false));
        healthDataIntegration.setAllowSteps(getBoolean(Key.ALLOW_STEPS, false));
        healthDataIntegration.setAllowExercise(getBoolean(Key.ALLOW_EXERCISE, false));
        healthDataIntegration.setAllowBloodGlucose(getBoolean(Key.ALLOW_BLOOD_GLUCOSE, false));
        healthDataIntegration.setAllowSleep(getBoolean(Key.ALLOW_SLEEP, false));
        healthDataIntegration.setAllowWeight(getBoolean(Key.ALLOW_WEIGHT, false));

        return healthDataIntegration;
    }

    /**
     * Opens the file through the App instance on every call; Android keeps one SharedPreferences
     * object per file name within the process, so repeated calls share state.
     */
    private static SharedPreferences get() {
        return App.get().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }


    /**
     * This getter and the next three return -1 when their key was never stored.
     */
    public static int getPlanID() {
        return getInt(Key.PLAN_ID, -1);
    }

    public static int getGroupID() {
        return getInt(Key.GROUP_ID, -1);
    }

    public static int getCommunityID(){
        return getInt(Key.COMMUNITY_ID, -1);
    }

    public static int getPreferedCoachUserID() {
        return getInt(Key.PREFERRED_COACH_USER_ID, -1);
    }

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reflects IS_FIRST_LOGIN, which is false when absent.
     */
    public static boolean isNewUser() {
        return getBoolean(IS_FIRST_LOGIN, false);
    }

    /**
     * Response.Tokens, User, Metrics and AppSettings must be non-null; the tokens go in first
     * through the encrypting writers, then the user fields, settings and chat data, and finally
     * the first-login flag and tenant id.
     */
    public static void putLoginResponse(LoginResponse response) {
        putAuthToken(response.Tokens.AuthToken);
        putSessionToken(response.Tokens.SessionToken);
        putSessionId(response.Tokens.SessionID);

        putInt(Prefs.Key.USER_ID, response.User.UserID);
        putString(Prefs.Key.USER_NAME, response.User.UserName);
        putInt(Prefs.Key.PREFERRED_COACH_USER_ID, response.User.PreferedCoachUserID);
        putInt(Prefs.Key.GROUP_ID, response.User.GroupID);
        putInt(Prefs.Key.PLAN_ID, response.User.GroupPlanID);
        putInt(Key.PHASE_ID, response.User.UserPlanPhaseID);
        putString(Prefs.Key.PHOTO_URL, response.User.UserAvatarUrl);
        putString(Prefs.Key.USER_TYPE, String.valueOf(response.User.UserType));
        putInt(Prefs.Key.PHOTO_ID, response.User.PhotoID);
        putString(Prefs.Key.USER_EMAIL, response.User.Email);
        putString(Prefs.Key.PHONE_NUMBER, response.User.primaryPhone);
        putString(Prefs.Key.USER_FIRST_NAME, response.User.FirstName);
        putString(Prefs.Key.USER_LAST_NAME, response.User.LastName);
        putInt(Key.MSG_COUNT, response.User.NewMessagesCounter);
        putInt(Key.PREFERRED_LANGUAGE_LUT, response.User.PreferredLanguageLUT);
        // The stored language is whatever LanguageUtil.parseLanguage returns for the user's
        // Culture.
        putLanguage(LanguageUtil.parseLanguage(response.User.Culture));
        putBoolean(IS_CONNECT_FITBIT, response.Metrics.isConnectFitbit);

        putSettingsData(response.AppSettings);
        // putChatData catches its own failures, so a missing chatData does not stop the writes
        // that follow.
        Prefs.putChatData(response.chatData);
        putBoolean(Prefs.Key.IS_FIRST_LOGIN, response.User.isFirstLogin);
        putInt(Key.TENANT_ID, response.User.TenantID);

        // Tags crash reports with the numeric user id as text.
        Crashlytics.setUserIdentifier(String.valueOf(response.User.UserID));
    }

    public static String getUserEmail() {
        return getString(Prefs.Key.USER_EMAIL, "");
    }

    public static String getUserPhoneNumber() {
        return getString(Prefs.Key.PHONE_NUMBER, "");
    }

    /**
     * dialogRefreshIntervals must be non-null.
     */
    public static void putRefreshSettings(DialogRefreshIntervals dialogRefreshIntervals) {
        putInt(Prefs.Key.CHAT_REFRESH_INTERVAL_STEP, dialogRefreshIntervals.getStepSeconds());
        putInt(Prefs.Key.CHAT_REFRESH_INTERVAL_MIN_INTERVAL, dialogRefreshIntervals.getMinSeconds());
        putInt(Prefs.Key.CHAT_REFRESH_INTERVAL_MAX_INTERVAL, dialogRefreshIntervals.getMaxSeconds());
    }

    /**
     * The constructor takes min, max and step, in a different order from the writes above; each
     * value defaults to 0.
     */
    public static DialogRefreshIntervals getRefreshSettings() {
        return new DialogRefreshIntervals(getInt(Prefs.Key.CHAT_REFRESH_INTERVAL_MIN_INTERVAL, 0),
                getInt(Prefs.Key.CHAT_REFRESH_INTERVAL_MAX_INTERVAL, 0),
                getInt(Prefs.Key.CHAT_REFRESH_INTERVAL_STEP, 0));
    }

    /** {@link com.vl.coaching.models.global.ContactAdminEmail} */
    private static void putContactAdminEmailInfo(ContactAdminEmail contactAdminEmail) {
        // A null argument keeps whatever admin email values were stored before.
        if (contactAdminEmail == null) {
            return;
        }

        putString(Key.CONTACT_ADMIN_EMAIL, contactAdminEmail.getAdminEmail());
        putString(Key.CONTACT_ADMIN_EMAIL_SUBJECT, contactAdminEmail.getEmailSubject());
        putString(Key.CONTACT_ADMIN_EMAIL_BODY, contactAdminEmail.getEmailBody());
    }


    /** {@link com.vl.coaching.models.global.ContactAdminEmail} */
    private static void putContactUsEmailInfo(ContactAdminEmail contactUsEmail) {
        // Same null rule as the admin variant; the values are taken from the same
        // ContactAdminEmail getters.
        if (contactUsEmail == null) {
            return;
        }

        putString(Key.CONTACT_US_EMAIL, contactUsEmail.getAdminEmail());
        putString(Key.CONTACT_US_EMAIL_SUBJECT, contactUsEmail.getEmailSubject());
        putString(Key.CONTACT_US_EMAIL_BODY, contactUsEmail.getEmailBody());
    }

    /** {@link com.vl.coaching.models.global.ContactAdminEmail} */
    public static ContactAdminEmail getContactAdminEmail() {
        // The flag stays true only while a custom admin email is stored.
        boolean isCustomEmailEnabled = true;

        String adminEmail = getString(Key.CONTACT_ADMIN_EMAIL, "");
        // With no admin email stored, the help email and help subject are used instead and the
        // flag turns false; the body still comes from the admin body key, so it is usually "" in
        // that case.
        if (TextUtils.isEmpty(adminEmail)) {
            isCustomEmailEnabled = false;
            adminEmail = getString(Key.HELP_EMAIL, "");
        }

        String emailSubject = isCustomEmailEnabled ?
                getString(Key.CONTACT_ADMIN_EMAIL_SUBJECT, "") :
                Prefs.getString(Prefs.Key.HELP_EMAIL_SUBJECT, "");
        String emailBody = getString(Key.CONTACT_ADMIN_EMAIL_BODY, "");

        return new ContactAdminEmail(emailBody, emailSubject, adminEmail, isCustomEmailEnabled);
    }


    /** {@link com.vl.coaching.models.global.ContactAdminEmail} */
    public static ContactAdminEmail getContactUsEmail() {
        // The flag passed to ContactAdminEmail is always true here, even when every field is
        // empty.
        String adminEmail = getString(Key.CONTACT_US_EMAIL, "");
        String emailSubject = getString(Key.CONTACT_US_EMAIL_SUBJECT, "");
        String emailBody = getString(Key.CONTACT_US_EMAIL_BODY, "");

        return new ContactAdminEmail(emailBody, emailSubject, adminEmail, true);
    }
    /**
     * Set from AppSettings at login and cleared through setUserSentToChatScreenFlag.
     */
    public static boolean shouldTheUserGoToChatScreen() {
        return getBoolean(Key.SHOULD_OPEN_CHAT_SCREEN, false);
    }

    public static int getOpeningChatScreenTimeout() {
        // Converts stored seconds to milliseconds; with nothing stored the default of 1 gives
        // 1000, and a stored 5 gives 5000.
        return getInt(Key.OPEN_CHAT_TIMEOUT_SECONDS, 1) * 1000;
    }

    public static void setUserSentToChatScreenFlag(boolean isSentToChat) {
        putBoolean(Key.SHOULD_OPEN_CHAT_SCREEN, isSentToChat);
    }

    @Deprecated
    public static void putRegistrationResponse(RegistrationMDTBean registrationBean) {
        putAuthToken(registrationBean.Tokens.AuthToken);
        putSessionToken(registrationBean.Tokens.SessionToken);
        putSessionId(registrationBean.Tokens.SessionID);

        putInt(Prefs.Key.USER_ID, registrationBean.User.UserID);
        putString(Prefs.Key.USER_NAME, registrationBean.User.UserName);
        putInt(Prefs.Key.GROUP_ID, registrationBean.User.GroupID);
        putInt(Prefs.Key.PLAN_ID, registrationBean.User.GroupPlanID);
        putInt(Key.PHASE_ID, registrationBean.User.UserPlanPhaseID);
        putString(Prefs.Key.PHOTO_URL, registrationBean.User.UserAvatarUrl);
        putString(Prefs.Key.USER_TYPE, String.valueOf(registrationBean.User.UserType));
        putInt(Prefs.Key.PHOTO_ID, registrationBean.User.PhotoID);
        putString(Prefs.Key.USER_FIRST_NAME, registrationBean.User.FirstName);
        putString(Prefs.Key.USER_LAST_NAME, registrationBean.User.LastName);
        putInt(Key.PREFERRED_LANGUAGE_LUT, registrationBean.User.PreferredLanguageLUT);
        putLanguage(LanguageUtil.parseLanguage(registrationBean.User.Culture));

        Prefs.putChatData(registrationBean.chatData);

        putSettingsData(registrationBean.AppSettings);

        Crashlytics.setUserIdentifier(String.valueOf(registrationBean.User.UserID));
    }

    /**
     * Writes the same fields in the same order as the deprecated overload, taken from the newer
     * response type.
     */
    public static void putRegistrationResponse(RegistrationResponse registrationBean) {
        putAuthToken(registrationBean.Tokens.AuthToken);
        putSessionToken(registrationBean.Tokens.SessionToken);
        putSessionId(registrationBean.Tokens.SessionID);

        putInt(Prefs.Key.USER_ID, registrationBean.User.UserID);
        putString(Prefs.Key.USER_NAME, registrationBean.User.UserName);
        putInt(Prefs.Key.GROUP_ID, registrationBean.User.GroupID);
        putInt(Prefs.Key.PLAN_ID, registrationBean.User.GroupPlanID);
        putInt(Key.PHASE_ID, registrationBean.User.UserPlanPhaseID);
        putString(Prefs.Key.PHOTO_URL, registrationBean.User.UserAvatarUrl);
        putString(Prefs.Key.USER_TYPE, String.valueOf(registrationBean.User.UserType));
        putInt(Prefs.Key.PHOTO_ID, registrationBean.User.PhotoID);
        putString(Prefs.Key.USER_FIRST_NAME, registrationBean.User.FirstName);
        putString(Prefs.Key.USER_LAST_NAME, registrationBean.User.LastName);
        putInt(Key.PREFERRED_LANGUAGE_LUT, registrationBean.User.PreferredLanguageLUT);
        putLanguage(LanguageUtil.parseLanguage(registrationBean.User.Culture));

        Prefs.putChatData(registrationBean.chatData);

        putSettingsData(registrationBean.AppSettings);

        Crashlytics.setUserIdentifier(String.valueOf(registrationBean.User.UserID));
    }

    public static void putContentTaskLinks(Task task) {
        // The key is the prefix plus the link text; for example a Link of "abc" is stored under
        // "CONTENT_TASK_LINKabc", and a null Link gives the suffix "null".
        putString(CONTENT_TASK_LINK + task.Link, task.ExternalLinkUrl);
    }

    public static String getContentTaskLinks(Task task) {
        // Returns an empty string when no link was stored for the task.
        return getString(CONTENT_TASK_LINK + task.Link, "");
    }

    public static void removeContentTaskLinks(Task task) {
        remove(CONTENT_TASK_LINK + task.Link);
    }

    /**
     * Scans every stored key and removes each one that starts with the prefix, with one commit per
     * removal.
     */
    public static void removeAllContentTaskLinks() {
        for (Map.Entry<String, ?> entry : get().getAll().entrySet()) {
            final String key = entry.getKey();
            if (key.startsWith(CONTENT_TASK_LINK)) {
                remove(key);
            }
        }
    }

    /**
     * Removes only the keys listed below; tenant settings, names, photo, group and plan ids, chat
     * session data and the per-user group chat counters are kept.
     */
    public static void clearUserPreferences() {
        // Top-level settings
        remove(SHOULD_OPEN_CHAT_SCREEN);
        remove(OPEN_CHAT_TIMEOUT_SECONDS);

        // user-related prefs
        remove(USER_ID);
        remove(USER_NAME);
        remove(SESSION_TOKEN);
        remove(AUTH_TOKEN);
        remove(CHAT_MESSAGE_DRAFT);
        remove(SESSION_ID);
        remove(SHOW_DISCUSSION_WALL);
        remove(SELECTED_BLUETOOTH_DEVICE);
        // Brand page
        remove(SHOW_BRAND_PAGE);
        remove(BRAND_PAGE_TITLE);
        remove(BRAND_PAGE_URL);
        // Chat colors
        remove(CHAT_SYSTEM_MESSAGE_COLOR);
        remove(CHAT_COACH_MESSAGE_COLOR);
        remove(CHAT_PATIENT_MESSAGE_COLOR);

        remove(CHAT_SYSTEM_MESSAGE_TEXT_COLOR);
        remove(CHAT_COACH_MESSAGE_TEXT_COLOR);
        remove(CHAT_PATIENT_MESSAGE_TEXT_COLOR);

        // Reset onbording popup flags
        remove(EXERCISE_ADD_ONBOARDING_POPUP_SHOWN);
        remove(BG_ADD_ONBOARDING_POPUP_SHOWN);
        remove(FOOD_ADD_ONBOARDING_POPUP_SHOWN);
        remove(WEIGHT_ADD_ONBOARDING_POPUP_SHOWN);
        remove(MOOD_ADD_ONBOARDING_POPUP_SHOWN);
        remove(BP_ADD_ONBOARDING_POPUP_SHOWN);
        remove(TEMPERATURE_ADD_ONBOARDING_POPUP_SHOWN);
        remove(HEART_RATE_ADD_ONBOARDING_POPUP_SHOWN);
        remove(BLOOD_OXYGENATION_ADD_ONBOARDING_POPUP_SHOWN);
        remove(SLEEP_ADD_ONBOARDING_POPUP_SHOWN);
        remove(STEP_ADD_ONBOARDING_POPUP_SHOWN);
        remove(MEASUREMENT_ADD_ONBOARDING_POPUP_SHOWN);
        remove(FCM_REGISTRATION_ID);

        remove(TENANT_ID);

        remove(CAREGIVER);
        remove(USER_ROLE);
        remove(CAREGIVER_WELCOME_SHOW);

        remove(REGISTRATION_HASH_KEY);

        // Content task links are removed last, by prefix, because their keys are built at run time
        // and cannot be listed.
        removeAllContentTaskLinks();
    }

    /**
     * notificationSettings must be non-null; each category is stored as its own boolean.
     */
    public static void putNotificationSettings(NotificationSettings notificationSettings) {
        putBoolean(SETTING_NOTIFICATIONS_MEDICATIONS, notificationSettings.isMedications());
        putBoolean(SETTING_NOTIFICATIONS_APPOINTMENTS, notificationSettings.isAppointments());
        putBoolean(SETTING_NOTIFICATIONS_TASKS, notificationSettings.isTasks());
        putBoolean(SETTING_NOTIFICATIONS_MESSAGES, notificationSettings.isMessages());
        putBoolean(SETTING_NOTIFICATIONS_GROUP, notificationSettings.isGroupChatMessages());
    }

    /**
     * A category never written defaults to enabled.
     */
    public static NotificationSettings getNotificationSettings() {
        NotificationSettings notificationSettings = new NotificationSettings();
        notificationSettings.setMedications(getBoolean(SETTING_NOTIFICATIONS_MEDICATIONS, true));
        notificationSettings.setAppointments(getBoolean(SETTING_NOTIFICATIONS_APPOINTMENTS, true));
        notificationSettings.setTasks(getBoolean(SETTING_NOTIFICATIONS_TASKS, true));
        notificationSettings.setMessages(getBoolean(SETTING_NOTIFICATIONS_MESSAGES, true));
        notificationSettings.setGroupChatMessages(getBoolean(SETTING_NOTIFICATIONS_GROUP, true));

        return notificationSettings;
    }

    public static int getTotalNumberPosts() {
        // The key carries the current user id; for example user 42 reads
        // "GROUP_CHAT_TOTAL_POSTS42", and with no stored user the suffix is 0.
        return getInt(GROUP_CHAT_TOTAL_POSTS + getInt(USER_ID, 0), 0);
    }

    public static void saveTotalNumberPosts(int totalNumberPosts) {
        // Writes under the same user-suffixed key that getTotalNumberPosts reads.
        putInt(GROUP_CHAT_TOTAL_POSTS + getInt(USER_ID, 0), totalNumberPosts);
    }

    public static int getTotalNumberPostsIncudeDeleted() {
        // Uses the include-deleted prefix with the same user-id suffix rule.
        return getInt(GROUP_CHAT_TOTAL_POSTS_INCLUDE_DELETED + getInt(USER_ID, 0), 0);
    }

    public static void saveTotalNumberPostsIncludeDeleted(int totalNumberPostsIncludeDeleted) {
        putInt(GROUP_CHAT_TOTAL_POSTS_INCLUDE_DELETED + getInt(USER_ID, 0), totalNumberPostsIncludeDeleted);
    }

    public static long getGroupChatLastVisit() {
        // Defaults to 0 when this user has no stored last visit.
        return getLong(GROUP_CHAT_LAST_VISIT + getInt(USER_ID, 0), 0);
    }

    public static void saveGroupChatLastVisit(long groupChatLastVisit) {
        putLong(GROUP_CHAT_LAST_VISIT + getInt(USER_ID, 0), groupChatLastVisit);
    }

    public static long getGroupChatCurrentVisit() {
        // Defaults to 0 when this user has no stored current visit.
        return getLong(GROUP_CHAT_CURRENT_VISIT + getInt(USER_ID, 0), 0);
    }

    public static void saveGroupChatCurrentVisit(long groupChatCurrentVisit) {
        putLong(GROUP_CHAT_CURRENT_VISIT + getInt(USER_ID, 0), groupChatCurrentVisit);
    }

    public static void resetFirstLoginFlag() {
        // After this, isNewUser and getFirstLoginSettings report false until a login response sets
        // the flag again.
        Prefs.putBoolean(Prefs.Key.IS_FIRST_LOGIN, false);
    }

    public static void putCaregiver(Caregiver caregiver) {
        // Stored as Gson JSON, so a null caregiver is written as the text "null".
        Prefs.putString(CAREGIVER, App.getGson().toJson(caregiver));
    }

    public static Caregiver getCaregiver() {
        String caregiverString = Prefs.getString(CAREGIVER, "");
        // An empty or absent value returns null without calling Gson.
        if (!caregiverString.isEmpty()) {
            return App.getGson().fromJson(caregiverString, Caregiver.class);
        } else {
            return null;
        }
    }

    /**
     * Same key that clearUserPreferences removes.
     */
    public static void removeCaregiver() {
        Prefs.remove(CAREGIVER);
    }

    public static int getChatProvider(){
        return 1;
    }

    static List<Tour> getAppTour() {
        // An empty stored string splits into a single empty token, which is kept only if Tour
        // accepts it.
        String prefTours = getString(APP_TOUR, "");
        List<Tour> result = new ArrayList<>();
        List<String> tourKeys = Arrays.asList(prefTours.split(","));
        // Tokens are tried in stored order, and any that Tour reports as not an existing type are
        // dropped.
        for (String tourKey : tourKeys) {
            Tour tour = new Tour(tourKey);
            if (tour.isExistedType()) {
                result.add(tour);
            }
        }
        return result;
    }

    private static void putTrackersSettings(List<TrackerSettings> trackersSettings) {
        // The list must be non-null; each entry is stored as JSON under its class simple name,
        // null entries are skipped, and a later entry of the same class overwrites an earlier one.
        for (TrackerSettings trackerSettings : trackersSettings) {
            if (trackerSettings != null) {
                putString(trackerSettings.getClass().getSimpleName(), App.getGson().toJson(trackerSettings));
            }
        }
    }

    /**
     * Reads the JSON stored under the class simple name and returns null when absent, so renaming
     * a TrackerSettings subclass orphans its stored settings.
     */
    public static <T extends TrackerSettings> T getTrackerSettings(Class<T> trackerClass) {
        String json = getString(trackerClass.getSimpleName(), "");
        if (!json.isEmpty()) {
            return App.getGson().fromJson(json, trackerClass);
        }
        return null;
    }
}
