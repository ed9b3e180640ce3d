/*
 * Gives static access to tenant configuration and builds help and legal-link UI from it.
 * setTenantSettings keeps the tenant's language list in memory and saves the whole TenantBean
 * through Prefs; most getters then read one Prefs key, with a fixed fallback, on each call.
 * Comma-separated and JSON values are parsed into lists on every read. The contact and
 * forgot-password helpers either send an email or, once CALL_PHONE is granted, open the dialer,
 * and those phone paths need the Activity to be a BaseActivity. The span builders make bold,
 * clickable privacy, terms and HIPAA links, plus a medication disclaimer link, using the language
 * entry chosen for the current locale.
 */
package com.vl.coaching.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.ellator.core.CoreActivity;
import com.ellator.core.models.ChatSettings;
import com.ellator.core.models.DialogRefreshIntervals;
import com.ellator.core.utils.permissions.AlertExplanator;
import com.vl.coaching.App;
import com.vl.coaching.PhoneDialer;
import com.vl.coaching.R;
import com.vl.coaching.app.analytic.loginAndRegistration.GenericLoginAnalytics;
import com.vl.coaching.models.AboutInfo;
import com.vl.coaching.models.CodeValuePair;
import com.vl.coaching.models.HealthDataIntegration;
import com.vl.coaching.models.Language;
import com.vl.coaching.models.TenantBean;
import com.vl.coaching.models.Tour;
import com.vl.coaching.models.global.ContactAdminEmail;
import com.vl.coaching.models.login.LoginExternalLink;
import com.vl.coaching.projectconfigs.Config;
import com.vl.coaching.remote.resources.server.MenuItemModel;
import com.vl.coaching.ui.activity.BaseActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public final class TenantSettings {

    /**
     * Private so the class is used only through its static members.
     */
    private TenantSettings() {
    }

    /**
     * In-memory copy of the tenant's languages, assigned only in setTenantSettings; it stays null
     * until that runs in the current process, so getLanguages and getLanguagePrivacyPolicy see
     * nothing before then.
     */
    private static List<Language> languages;

    /**
     * Caches the language list, then persists the whole bean through Prefs, and only then
     * refreshes the app locale, so the locale update runs after the new settings are stored; the
     * bean itself is not kept, and later getters read from Prefs.
     */
    public static void setTenantSettings(TenantBean tenantBean) {
        languages = tenantBean.getLanguages();
        Prefs.putTenantSettings(tenantBean);
        LanguageUtil.updateAppLocale(App.get());
    }

    /**
     * Each flag getter reads its Prefs key on every call; the second argument is the fallback used
     * when no value is stored.
     */
    public static boolean allowLanguageSelection() {
        return Prefs.getBoolean("ALLOW_LANGUAGE_SELECTION", false);
    }

    public static boolean allowMobile() {
        return Prefs.getBoolean("ALLOW_MOBILE", false);
    }

    public static boolean isPhoneFieldVisible() {
        return Prefs.getBoolean("IS_PHONE_NUMBER_VISIBLE", false);
    }

    /**
     * Unlike the neighbouring flags, this one falls back to true.
     */
    public static boolean allowPhoneNumber() {
        return Prefs.getBoolean("ALLOW_PHONE_NUMBER", true);
    }

    /**
     * Falls back to 1.0 when no version number is stored.
     */
    public static float getApiVersionNumber() {
        return Prefs.getFloat("API_VERSION_NUMBER", 1.0f);
    }

    public static String getApiVersionString() {
        return Prefs.getString("API_VERSION_STRING", "");
    }

    /**
     * Falls back to null rather than an empty string, so callers must handle null.
     */
    public static String getApiDomain() {
        return Prefs.getString("API_DOMAIN_KEY", null);
    }

    public static ChatSettings getChatSettings() {
        return Prefs.getChatSettings();
    }

    public static String getHelpPhoneNumber() {
        return Prefs.getString("HELP_PHONE_NUMBER_TO_CALL", "");
    }

    public static String getHelpEmail() {
        return Prefs.getString("HELP_EMAIL", "");
    }

    public static List<Language> getLanguages() {
        return languages;
    }

    /**
     * Falls back to RegistrationType.GENERIC (0); the value is meant to be one of the
     * RegistrationType constants.
     */
    public static int getTypeRegistration() {
        return Prefs.getInt("TYPE_REGISTRATION", RegistrationType.GENERIC);
    }

    /**
     * Splits the saved comma-separated order as stored, without trimming; with no saved value the
     * result is a one-element list holding an empty string, not an empty list, because splitting
     * "" gives [""]. Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException.
     */
    public static List<String> getMenuOrder() {
        return Arrays.asList(Prefs.getString("MENU_ORDER", "").split(","));
    }

    /**
     * Falls back to LoginType.GENERIC (0).
     */
    public static int getLoginType() {
        return Prefs.getInt("TYPE_LOGIN", LoginType.GENERIC);
    }

    public static boolean shouldEnableCaregiver() {
        return Prefs.getBoolean("ENABLE_CAREGIVER", false);
    }

    public static boolean isApiVersionMandatory() {
        return Prefs.getBoolean("API_VERSION_MANDATORY", false);
    }

    public static boolean isForgotPasswordForAppEnabled() {
        return Prefs.getBoolean("ALLOW_RESET_PASSWORD_FOR_APP", false);
    }

    /**
     * Private because only isRegistrationEmailRequired combines it with the app flag.
     */
    private static boolean isForgotPasswordForWebEnabled() {
        return Prefs.getBoolean("ALLOW_RESET_PASSWORD_FOR_WEB", false);
    }

    /**
     * True when either reset flag is set; false only when both are false or unset.
     */
    public static boolean isRegistrationEmailRequired() {
        return isForgotPasswordForAppEnabled() || isForgotPasswordForWebEnabled();
    }

    /**
     * Falls back to true, as do DISPLAY_PROGRESS_GRAPHS and SEND_CONGRATULATION_TO_CHAT below.
     */
    public static boolean isShowPersonalSettings() {
        return Prefs.getBoolean("SHOW_PERSONAL_SETTINGS", true);
    }

    public static boolean isDisplayProgressGraphs() {
        return Prefs.getBoolean("DISPLAY_PROGRESS_GRAPHS", true);
    }

    public static boolean isSendCongratulationToChat() {
        return Prefs.getBoolean("SEND_CONGRATULATION_TO_CHAT", true);
    }

    public static boolean isEnableMedicationNameSearch() {
        return Prefs.getBoolean("ENABLE_MEDICATION_NAME_SEARCH", false);
    }

    public static boolean isAllowManageMedications() {
        return Prefs.getBoolean("can_manage_medications", false);
    }

    /**
     * Both lookup lists are stored as JSON and decoded again on every call through
     * getLUTListFromPrefs.
     */
    public static List<CodeValuePair> getGenderLUTList() {
        return getLUTListFromPrefs("GENDER_LUT_LIST");
    }

    public static List<CodeValuePair> getRacesLUTList() {
        return getLUTListFromPrefs("RACE_LUT_LIST");
    }

    /**
     * Returns null, not an empty list, when the key has no value; otherwise Gson decodes the JSON
     * array into an ArrayList of CodeValuePair. The anonymous TypeToken subclass keeps the generic
     * element type that erasure would drop from a plain class literal. A stored JSON null also
     * decodes to null.
     */
    private static List<CodeValuePair> getLUTListFromPrefs(String key) {
        List<CodeValuePair> lutList = null;
        String savedGenderLUTEntities = Prefs.getString(key, null);
        if (savedGenderLUTEntities != null) {
            lutList = App.getGson().fromJson(savedGenderLUTEntities, new TypeToken<ArrayList<CodeValuePair>>() {
            }.getType());
        }
        return lutList;
    }

    /**
     * Falls back to 0 when unset.
     */
    public static int getNutritionValueType() {
        return Prefs.getInt("NUTRITION_VALUE_TYPE", 0);
    }

    public static boolean isSendFoodToChat() {
        return Prefs.getBoolean("SEND_FOOD_TO_CHAT", false);
    }

    public static HealthDataIntegration getHealthDataIntegration() {
        return Prefs.getHealthDataIntegration();
    }

    public static boolean isSendWeightToChat() {
        return Prefs.getBoolean("SEND_WEIGHT_TO_CHAT", false);
    }

    public static boolean isSendWeightChartToChat() {
        return Prefs.getBoolean("SEND_WEIGHT_CHART_TO_CHAT", false);
    }

    /**
     * Falls back to true.
     */
    public static boolean isArticleAutoReport() {
        return Prefs.getBoolean("ARTICLE_AUTO_REPORT", true);
    }

    /**
     * Fixed to false; no Prefs key is read.
     */
    public static boolean isSendTemperatureToChat() {
        return false;
    }

    public static String getFitbitClientId() {
        return Prefs.getString("FITBIT_CLIENT_ID", "");
    }

    public static String getFitbitRedirectUrl() {
        return Prefs.getString("FITBIT_REDICRECT_URL", "");
    }

    public static List<Tour> getAppTour() {
        return Prefs.getAppTour();
    }

    public static boolean isAllowVerifyInfo() {
        return Prefs.getBoolean("ALLOW_VERIFY_INFO", false);
    }

    /**
     * Falls back to 0 when unset.
     */
    public static int getAllowVerifyInfoMaxAttempts() {
        return Prefs.getInt("ALLOW_VERIFY_iNFO_MAX_ATTEMPTS", 0);
    }

    public static AboutInfo getAboutInfo() {
        return Prefs.getAboutInfo();
    }

    public static String getSupportPhoneNumber() {
        return Prefs.getString("SUPPORT_PHONE_NUMBER", "");
    }

    public static DialogRefreshIntervals getDialogRefreshIntervals() {
        return Prefs.getRefreshSettings();
    }

    public static String getMedicationDisclaimer() {
        return Prefs.getString("add_medication_terms", "");
    }

    public static String getMedicationTermsOfUseLink() {
        return Prefs.getString("add_medication_terms_of_use_link", "");
    }

    public static ContactAdminEmail getContactAdminEmail() {
        return Prefs.getContactAdminEmail();
    }

    public static ContactAdminEmail getContactUsEmail() {
        return Prefs.getContactUsEmail();
    }

    /**
     * Falls back to 3 attempts when the tenant sets none.
     */
    public static int getAllowedLoginAttempts() {
        return Prefs.getInt("AllowedLoginAttempts", 3);
    }

    /**
     * Falls back to 1 when unset; the unit is decided by the callers.
     */
    public static int getLoginLockoutDuration() {
        return Prefs.getInt("LoginLockoutDuration", 1);
    }

    public static boolean isAcuityEnabled() {
        return Prefs.getBoolean("ACUITY_ENABLED", false);
    }

    public static boolean isDisableNotesTrackers() {
        return Prefs.getBoolean("DISABLE_NOTES_TRACKERS", false);
    }

    /**
     * Returns -1 when no tenant id has been stored.
     */
    public static int getTenantId() {
        return Prefs.getInt("TenantID", -1);
    }

    public static String getRegistrationHashKey() {
        return Prefs.getString("REGISTRATION_KEY", "");
    }

    /**
     * Get all the menu items configured for the tenant.
     *
     * @return List of the menu items configured for the tenant.
     */
    public static List<MenuItemModel> getAppMenuItems() {
        return Prefs.getAppMenuItems();
    }

    /**
     * Get the external Portal link if Key exist in @getAppMenuItems, null otherwise
     */
    public static String getPortalLink() {
        // Scans every menu item without stopping, so when several items carry the EXTERNAL_PORTAL
        // identifier the last one's URL is returned.
        String portalLinkUrl = null;

        for (MenuItemModel menuItem : getAppMenuItems()) {
            // equals is called on the identifier, so each menu item needs a non-null identifier.
            if (menuItem.getIdentifier().equals("EXTERNAL_PORTAL")) {
                portalLinkUrl = menuItem.getExternalUrl();
            }
        }

        return portalLinkUrl;
    }


    public static LoginExternalLink getLoginExternalLink() {
        return Prefs.getLoginExternalLink();
    }

    /**
     * Parses the comma-separated EnabledTrackerLUTS value into ints in stored order, keeping
     * duplicates. Example: "3,,x,7" gives [3, 7]; the empty piece is skipped by the isEmpty check,
     * and "x" throws NumberFormatException, which is caught so the loop goes on. Pieces are not
     * trimmed, so " 7" also fails to parse and is dropped. An unset key gives an empty list.
     */
    public static List<Integer> getEnabledTrackersLUTs() {
        List<Integer> enabledTrackers = new ArrayList<>();
        String enabledTrackerLUTs = Prefs.getString("EnabledTrackerLUTS", "");

        if (!TextUtils.isEmpty(enabledTrackerLUTs)) {
            String[] luts = enabledTrackerLUTs.split(",");

            for (String lut : luts) {
                if (!TextUtils.isEmpty(lut)) {
                    try {
                        int tracker = Integer.parseInt(lut);
                        enabledTrackers.add(tracker);
                    }
                    catch (NumberFormatException e) {
                        L.e(e);
                    }
                }
            }
        }

        return enabledTrackers;
    }

    /**
     * Re-reads and re-parses the preference on each call, then scans the list in order. The
     * Integer is unboxed for ==, so values are compared, not references.
     */
    public static boolean isTrackerEnabled(int lutTrackerId) {
        for (Integer lut : getEnabledTrackersLUTs()) {
            if (lut == lutTrackerId)
                return true;
        }

        return false;
    }

    /**
     * Email comes first. With an admin address set, it opens a mail app if one handles mailto;
     * otherwise it shows the address message in a dialog with no click action. Only when no
     * address is set does it fall back to the help phone number. With neither set, it does
     * nothing.
     */
    public static void contactAdmin(final Activity activity) {
        final String helpPhoneNumber = getHelpPhoneNumber();
        ContactAdminEmail contactAdminEmail = getContactAdminEmail();
        String message = null;
        if (!TextUtils.isEmpty(contactAdminEmail.getAdminEmail())) {
            message = activity.getString(R.string.contact_admin_email_for_help, contactAdminEmail.getAdminEmail());
            final String subject = contactAdminEmail.getEmailSubject();
            // Older admin email models get a fixed placeholder body instead of the stored one; a
            // null subject is sent as an empty string.
            final String body = contactAdminEmail.isNewModel() ? contactAdminEmail.getEmailBody() : "Here is your default body";
            if (isMailClientPresent(activity)) {
                App.sendEmail(activity, contactAdminEmail.getAdminEmail(),
                        subject != null ? subject : "",
                        body
                );
            } else {
                //Show popup with email
                Dialogs.showContactAdminDialog(activity, message, Res.getString(R.string.action_ok_got_it), null);
            }
        } else if (!TextUtils.isEmpty(helpPhoneNumber)) {
            // The call starts only after the user confirms this dialog and CALL_PHONE is granted;
            // if permission is denied, the dialer is not opened.
            Dialogs.showContactAdminDialog(activity, activity.getString(R.string.contact_admin_phone_dialog_message, helpPhoneNumber),
                    Res.getString(R.string.call),
                    (dialog, which) -> {
                        if (!TextUtils.isEmpty(helpPhoneNumber)) {
                            // The runtime permission request lives on BaseActivity, so any other
                            // Activity makes the click throw AssertionError.
                            if (activity instanceof BaseActivity) {
                                BaseActivity baseActivity = (BaseActivity) activity;
                                // The callback runs when the permission result arrives, not right
                                // away, so the dialer opens only on a grant.
                                baseActivity.requestRuntimePermission(Manifest.permission.CALL_PHONE, granted -> {
                                            if (granted) {
                                                new PhoneDialer().openDialer(activity, helpPhoneNumber);
                                            }
                                        },
                                        new AlertExplanator(activity, R.string.permission_contact_admin_access_explanation),
                                        null
                                );
                            } else {
                                throw new AssertionError("Error! Activity should extend BaseActivity");
                            }
                        }
                    });
        }
    }

    /**
     * Uses the same two channels as contactAdmin in reverse order: a non-empty help number always
     * wins, so email is used only when no number is set.
     */
    public static void contactAdminWithPhonePriority(final Activity activity) {

        final String helpPhoneNumber = getHelpPhoneNumber();
        ContactAdminEmail contactAdminEmail = getContactAdminEmail();
        String message = null;
        if (!TextUtils.isEmpty(helpPhoneNumber)) {

            Dialogs.showContactAdminDialog(activity, activity.getString(R.string.contact_admin_phone_dialog_message, helpPhoneNumber),
                    Res.getString(R.string.call),
                    (dialog, which) -> {
                        if (!TextUtils.isEmpty(helpPhoneNumber)) {
                            if (activity instanceof BaseActivity) {
                                BaseActivity baseActivity = (BaseActivity) activity;
                                baseActivity.requestRuntimePermission(Manifest.permission.CALL_PHONE, granted -> {
                                            if (granted) {
                                                new PhoneDialer().openDialer(activity, helpPhoneNumber);
                                            }
                                        },
                                        new AlertExplanator(activity, R.string.permission_contact_admin_access_explanation),
                                        null
                                );
                            } else {
                                throw new AssertionError("Error! Activity should extend BaseActivity");
                            }
                        }
                    });

            // Returning here stops the email branch from also running when both contacts exist.
            return;
        }

        // With neither a phone number nor an admin address, nothing is shown.
        if (!TextUtils.isEmpty(contactAdminEmail.getAdminEmail())) {
            message = activity.getString(R.string.contact_admin_email_for_help, contactAdminEmail.getAdminEmail());
            final String subject = contactAdminEmail.getEmailSubject();
            final String body = contactAdminEmail.isNewModel() ? contactAdminEmail.getEmailBody() : "Here is your default body";
            if (isMailClientPresent(activity)) {
                App.sendEmail(activity, contactAdminEmail.getAdminEmail(),
                        subject != null ? subject : "",
                        body
                );
            } else {
                //Show popup with email
                Dialogs.showContactAdminDialog(activity, message, Res.getString(R.string.action_ok_got_it), null);
            }

        }
    }

    /**
     * Asks the PackageManager for activities that resolve an ACTION_SENDTO intent with a bare
     * mailto: URI; an empty result is treated as no mail client.
     */
    private static boolean isMailClientPresent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        final PackageManager manager = context.getPackageManager();
        List<ResolveInfo> resInfos = manager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        Timber.i("isMailClientPresent size = " + resInfos.size());
        return resInfos.size() != 0;
    }

    /**
     * Chooses the message and contact route from the build's product flavor. Some cases set an
     * email address and build the message from the email template; others set a phone number.
     * Flavors not listed leave all three values null, so the popup gets a null message and tapping
     * does nothing.
     */
    public static void showForgotPasswordDialog(final Activity activity) {
        String contactInfo = null;
        String forgotPasswordMessage = null;
        String email = null;
        switch (Config.getProductFlavor()) {
            case 1:
                forgotPasswordMessage = Res.getString(R.string.reset_password_email_template, Res.getString(R.string.reset_password_email_ferro));
                email = Res.getString(R.string.reset_password_email_ferro);
                break;
            case 5:
                forgotPasswordMessage = Res.getString(R.string.reset_password_email_template, Res.getString(R.string.reset_password_email_tvg));
                email = Res.getString(R.string.reset_password_email_tvg);
                break;
            case 0:
                forgotPasswordMessage = Res.getString(R.string.please_call_to_reset_password);
                contactInfo = Res.getString(R.string.mdt_coach_phone_number);
                break;
            case 2:
                forgotPasswordMessage = Res.getString(R.string.sales_reset_password_string);
                contactInfo = getHelpPhoneNumber();
                break;
            // This case sets both a phone number and an email; the tap handler tries email first,
            // so email is used while the number is still passed to the popup.
            case 10:
                forgotPasswordMessage = Res.getString(R.string.sales_reset_password_string);
                contactInfo = getHelpPhoneNumber();
                email = Res.getString(R.string.reset_password_email_horesh);
                break;
            case 8:
                forgotPasswordMessage = Res.getString(R.string.reset_password_email_template, Res.getString(R.string.reset_password_email_provant));
                email = Res.getString(R.string.reset_password_email_provant);
                break;
            case 7:
                forgotPasswordMessage = Res.getString(R.string.reset_password_email_template, Res.getString(R.string.reset_password_email_startright));
                email = Res.getString(R.string.reset_password_email_startright);
                break;
            case 6:
                forgotPasswordMessage = Res.getString(R.string.reset_password_email_template, Res.getString(R.string.reset_password_email_aha));
                email = Res.getString(R.string.reset_password_email_aha);
                break;
            // Cases 9 and 12 share this branch; the message is joined by concatenation around the
            // help number instead of a format string.
            case 9:
            case 12:
                forgotPasswordMessage = Res.getString(R.string.please_call) + " " + getHelpPhoneNumber() + " " + Res.getString(R.string.to_reset_your_password);
                contactInfo = getHelpPhoneNumber();
                break;
        }

        // Copied into finals so the anonymous listener can capture them.
        final String contact = contactInfo;
        final String emailFinal = email;
        // The last argument is true when any of the listed Config checks holds for this build.
        Dialogs.showForgotPasswordPopup(activity, contactInfo, forgotPasswordMessage,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Email takes priority over the phone number when both are set.
                        if (emailFinal != null) {
                            App.sendEmail(activity, emailFinal, Res.getString(R.string.label_forgot_password), null);
                        } else if (contact != null) {
                            if (activity instanceof BaseActivity) {
                                BaseActivity baseActivity = (BaseActivity) activity;
                                baseActivity.requestRuntimePermission(Manifest.permission.CALL_PHONE, new CoreActivity.PermissionListener() {
                                            @Override
                                            public void onPermissionGranted(boolean isGranted) {
                                                if (isGranted) {
                                                    new PhoneDialer().openDialer(activity, contact);
                                                }
                                            }
                                        },
                                        new AlertExplanator(activity, R.string.permission_contact_admin_access_explanation),
                                        null
                                );
                            } else {
                                throw new AssertionError("Error! Activity should extend BaseActivity");
                            }
                        }
                    }
                }, Config.isFerro() || Config.isTVG() || Config.isProvant() || Config.isStartRight() || Config.isHoresh() || Config.isAHA() || Config.isKosher());
    }

    /**
     * Starts from the base login_privacy_policy string and appends, in fixed order, bold clickable
     * links for privacy policy, terms of use and HIPAA notice, each only when the Language has it.
     * The first link is preceded by a space and later ones by ", "; for example, terms and HIPAA
     * without a privacy policy give base + " " + terms + ", " + hipaa. Each wrapper calls the
     * caller's listener, which may be null, and then records the matching analytics tap. language
     * must not be null.
     */
    public static SpannableStringBuilder setupPrivacyText(final Activity activity, Language language, final OnTextLinkListener listener) {

        SpannableStringBuilder privacyText = new SpannableStringBuilder(Res.getString(R.string.login_privacy_policy));

        if (language.existPrivacyPolicy()) {
            privacyText.append(" ").append(getPrivacyLink(activity, Res.getString(R.string.privacy_policy),
                    language.getPrivacyUrl(), new OnTextLinkListener() {
                        @Override
                        public void onTextLinkClick(String link) {
                            if (listener != null)
                                listener.onTextLinkClick(link);
                            GenericLoginAnalytics.INSTANCE.privacyTapped(activity);
                        }
                    }));
        }
        if (language.existTermOfUse()) {
            if (language.existPrivacyPolicy()) {
                privacyText.append(", ");
            } else {
                privacyText.append(" ");
            }
            privacyText.append(
                    getPrivacyLink(activity, Res.getString(R.string.terms_of_use), language.getTermsOfUseUrl(), new OnTextLinkListener() {
                        @Override
                        public void onTextLinkClick(String link) {
                            if (listener != null)
                                listener.onTextLinkClick(link);
                            GenericLoginAnalytics.INSTANCE.termsTapped(activity);
                        }
                    }));
        }
        if (language.existHipaaNotice()) {
            if (language.existPrivacyPolicy() || language.existTermOfUse()) {
                privacyText.append(", ");
            } else {
                privacyText.append(" ");
            }
            privacyText.append(
                    getPrivacyLink(activity, Res.getString(R.string.hipaa_notice), language.getHIPAANoticeURL(), new OnTextLinkListener() {
                        @Override
                        public void onTextLinkClick(String link) {
                            if (listener != null)
                                listener.onTextLinkClick(link);
                            GenericLoginAnalytics.INSTANCE.hipaaTapped(activity);
                        }
                    }));
        }

        return privacyText;
    }

    /**
     * Returns the first Language whose culture matches the current locale. Otherwise it keeps the
     * last entry whose culture parses to "en", since the loop does not break there, and failing
     * that returns entry 0. Example: entries [A, B] where neither is current and only B parses to
     * "en" give B. Returns null only when the list is null or empty.
     */
    public static Language getLanguagePrivacyPolicy() {

        if (languages == null || languages.isEmpty())
            return null;

        Language policy = null;
        for (Language language : languages) {
            if (LanguageUtil.isCurrent(LanguageUtil.parseLanguage(language.getCulture()))) {
                policy = language;
                break;
            } else if (LanguageUtil.parseLanguage(language.getCulture()).equalsIgnoreCase("en")) {
                policy = language;
            }
        }
        return policy == null ? languages.get(0) : policy;
    }

    /**
     * Only privacy policy and terms of use count; a language with just a HIPAA notice still counts
     * as missing, as does having no cached languages.
     */
    public static boolean isPrivacyAndTermsMissing() {
        Language language = getLanguagePrivacyPolicy();
        return language == null || !(language.existPrivacyPolicy() || language.existTermOfUse());
    }

    /**
     * Adds a bold span over the same full range as the clickable span, so the whole label is both
     * tappable and bold.
     */
    private static SpannableString getPrivacyLink(final Activity activity, String privacyText, String privacyUrl, OnTextLinkListener listener) {

        SpannableString privacyLink = getClickableLink(activity, privacyText, privacyUrl, listener);
        privacyLink.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, privacyText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return privacyLink;
    }

    /**
     * Listener-free overload, used only for the medication disclaimer link.
     */
    private static SpannableString getClickableLink(final Activity activity, final String privacyText, final String link) {
        return getClickableLink(activity, privacyText, link, null);
    }

    /**
     * On tap, the listener, if any, gets the visible label text rather than the URL, and then an
     * ACTION_VIEW intent opens the URL. SPAN_EXCLUSIVE_EXCLUSIVE over 0 to length keeps text
     * inserted at either edge out of the link.
     */
    private static SpannableString getClickableLink(final Activity activity, final String privacyText, final String privacyUrl, final OnTextLinkListener linkListener) {
        SpannableString privacySpannableString = new SpannableString(privacyText);
        privacySpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (linkListener != null)
                    linkListener.onTextLinkClick(privacyText);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl));
                activity.startActivity(browserIntent);
            }
        }, 0, privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return privacySpannableString;
    }

    /**
     * Returns the stored disclaimer as a builder, left unchanged when the disclaimer is empty,
     * when no Language is cached, or when that Language has no terms of use. Otherwise the value
     * from getMedicationTermsOfUseLink is the phrase to look for in the text, and the link's
     * target URL comes from the language's terms of use.
     */
    public static SpannableStringBuilder getClickableMedDisclaimer(final Activity activity) {
        String tos = TenantSettings.getMedicationDisclaimer();
        String link = TenantSettings.getMedicationTermsOfUseLink();
        SpannableStringBuilder linksString = new SpannableStringBuilder(tos);
        if (!TextUtils.isEmpty(tos)) {
            String url = null;
            Language language = TenantSettings.getLanguagePrivacyPolicy();
            if (language != null) {
                if (language.existTermOfUse()) {
                    url = language.getTermsOfUseUrl();
                } else {
                    // Returning early leaves the plain disclaimer with no link.
                    return linksString;
                }

                // The search ignores case, so the link phrase may be stored in a different case
                // than the disclaimer text. The span text is cut from the disclaimer itself, so
                // the disclaimer's own casing is kept. Example: tos "Read the Terms of Use here"
                // and link "terms of use" give index 9, and characters 9 to 21 ("Terms of Use")
                // are replaced. An empty link is rejected by the check below, so no link is
                // added.
                int linkStartIndex = tos.toLowerCase().indexOf(link.toLowerCase());
                if (!TextUtils.isEmpty(link) && linkStartIndex >= 0) {
                    SpannableString clickableLink = getClickableLink(activity, tos.substring(linkStartIndex, linkStartIndex + link.length()), url);
                    // The replacement is as long as the matched slice, so later indexes don't
                    // shift; indexOf finds only the first occurrence, so only that one is linked.
                    linksString.replace(linkStartIndex, linkStartIndex + clickableLink.length(), clickableLink);
                }
            }
        }
        return linksString;
    }

    /**
     * Gets the visible label of the tapped link, not its URL.
     */
    public interface OnTextLinkListener {
        void onTextLinkClick(String privacyText);
    }

    /**
     * Int constants grouped in source-only annotations; GENERIC is the fallback returned by
     * getTypeRegistration.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RegistrationType {
        int GENERIC = 0;
        int MDT = 1;
    }

    /**
     * Source-only login constants; GENERIC is the fallback returned by getLoginType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginType {
        int GENERIC = 0;
        int SMS = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SchedulingType {
        int INTERNAL = 0;
        int ACUITY = 1;
        int TIME_TRADE = 2;
    }
}
