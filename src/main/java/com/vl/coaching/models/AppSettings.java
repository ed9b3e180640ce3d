/*
 * Read-only view of the user's settings as Gson fills them from the server's JSON. Each field is
 * bound to its JSON key by @SerializedName and has a getter but no setter, so the app cannot
 * change a value after parsing. The fields cover the session timeout, the enabled task and tracker
 * lists as raw strings, and the chat (QuickBlox) switches and message colour codes. They also
 * cover the media library and brand page flags, the unit system and the chat-on-first-login
 * options. Primitive fields fall back to 0 or false when their key is absent, and String and
 * object fields stay null.
 */
package com.vl.coaching.models;

import com.google.gson.annotations.SerializedName;

/**
 * The user's app settings that come with a login or a registration (Prefs.putSettingsData).
 */
public class AppSettings {

    /**
     * Kept as the server sends it, with no unit applied in this class; a missing key leaves 0.
     */
    @SerializedName("SessionTimeOut")
    private int sessionTimeOut;
    /**
     * Both LUTS lists stay raw strings, and any splitting into codes is left to the callers.
     */
    @SerializedName("EnabledTasksLUTS")
    private String enabledTasksLUTS;
    @SerializedName("EnabledTrackersLUTS")
    private String enabledTrackersLUTS;
    /**
     * Boxed, unlike the other flags, so a missing or null key yields null rather than false. A
     * caller that unboxes the result of isDisabledNotesTrackers then gets a NullPointerException.
     */
    @SerializedName("DisabledNotesTrackers")
    private Boolean disabledNotesTrackers;
    @SerializedName("IsQuickBloxEnabled")
    private boolean quickBloxEnabled;
    @SerializedName("AllowVideoPatient")
    private boolean allowVideoPatient;
    @SerializedName("AllowAudioPatient")
    private boolean allowAudioPatient;
    @SerializedName("ShowDiscussionWall")
    private boolean showDiscussionWall;
    @SerializedName("BGSyncTypesAndroid")
    private String bgSyncTypesAndroid;
    /**
     * The six colour codes are plain strings, with no parsing or validation here.
     */
    @SerializedName("QBSysMessageColorCode")
    private String qbSysMessageColorCode;
    @SerializedName("QBCoachMessageColorCode")
    private String qbCoachMessageColorCode;
    @SerializedName("QBPatientMessageColorCode")
    private String qbPatientMessageColorCode;
    @SerializedName("QBSysTextMessageColorCode")
    private String qbSysTextMessageColorCode;
    @SerializedName("QBCoachTextMessageColorCode")
    private String qbCoachTextMessageColorCode;
    @SerializedName("QBPatientTextMessageColorCode")
    private String qbPatientTextMessageColorCode;
    /**
     * 0 when the key is absent.
     */
    @SerializedName("QBChatBotId")
    private int qbChatBotId;
    @SerializedName("AllowMediaLibrary")
    private boolean allowMediaLibrary;
    @SerializedName("AllowBrandPage")
    private boolean allowBrandPage;
    /**
     * Nested object that Gson builds from the same JSON. It is null when the key is missing, so
     * callers of getBrandPageDetails must check it before reading its fields.
     */
    @SerializedName("BrandPageDetails")
    private BrandPageDetails brandPageDetails;
    @SerializedName("HumanAPIClientID")
    private String humanAPIClientID;
    @SerializedName("UnitSystemType")
    private int unitSystemType;
    @SerializedName("OpenChatOnFirstLogin")
    private boolean openChatOnFirstLogin;
    /**
     * Stays 0 when the key is absent, as the flag above stays false.
     */
    @SerializedName("OpenChatTimeoutSeconds")
    private int openChatTimeoutSeconds;

    public int getSessionTimeOut() {
        return sessionTimeOut;
    }

    public String getEnabledTasksLUTS() {
        return enabledTasksLUTS;
    }

    public String getEnabledTrackersLUTS() {
        return enabledTrackersLUTS;
    }

    public Boolean isDisabledNotesTrackers() {
        return disabledNotesTrackers;
    }

    public boolean isQuickBloxEnabled() {
        return quickBloxEnabled;
    }

    public boolean isAllowVideoPatient() {
        return allowVideoPatient;
    }

    public boolean isAllowAudioPatient() {
        return allowAudioPatient;
    }

    public boolean isShowDiscussionWall() {
        return showDiscussionWall;
    }

    public String getBGSyncTypesAndroid() {
        return bgSyncTypesAndroid;
    }

    public String getQBSysMessageColorCode() {
        return qbSysMessageColorCode;
    }

    public String getQBCoachMessageColorCode() {
        return qbCoachMessageColorCode;
    }

    public String getQBPatientMessageColorCode() {
        return qbPatientMessageColorCode;
    }

    public String getQBSysTextMessageColorCode() {
        return qbSysTextMessageColorCode;
    }

    public String getQBCoachTextMessageColorCode() {
        return qbCoachTextMessageColorCode;
    }

    public String getQBPatientTextMessageColorCode() {
        return qbPatientTextMessageColorCode;
    }

    public int getQBChatBotId() {
        return qbChatBotId;
    }

    public boolean isAllowMediaLibrary() {
        return allowMediaLibrary;
    }

    public boolean isAllowBrandPage() {
        return allowBrandPage;
    }

    public BrandPageDetails getBrandPageDetails() {
        return brandPageDetails;
    }

    public String getHumanAPIClientID() {
        return humanAPIClientID;
    }

    public int getUnitSystemType() {
        return unitSystemType;
    }

    public boolean shouldOpenChatOnFirstLogin() {
        return openChatOnFirstLogin;
    }

    public int getOpenChatTimeoutSeconds() {
        return openChatTimeoutSeconds;
    }
}
