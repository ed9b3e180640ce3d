/*
 * Holds one tenant's configuration as returned by the server: Gson fills the fields from the JSON
 * keys named in the SerializedName annotations, and the Parcelable code carries the object between
 * Android components. Most members are plain accessors. A few derive values: a language-selection
 * check that combines a flag with the language list, comma-joined strings of the menu order and
 * app tour, and display resources parsed on demand from a raw JSON object. The Parcel constructor
 * and writeToParcel share one wire format. Both start with the superclass and then handle the same
 * fields in the same order and types. Three nested objects go through that format as JSON text
 * produced by the shared Gson from AbsRequest.
 */
package com.vl.coaching.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ellator.core.models.ChatSettings;
import com.vl.coaching.datalayer.network.requests.AbsRequest;
import com.vl.coaching.models.global.ContactAdminEmail;
import com.vl.coaching.models.login.LoginExternalLink;
import com.vl.coaching.models.responses.BaseResponse;
import com.vl.coaching.remote.resources.server.DisplayResources;

import java.util.ArrayList;
import java.util.List;

public class TenantBean extends BaseResponse implements Parcelable {
    /**
     * No code in this class assigns this field, and it has no SerializedName annotation.
     * getDisplayResources checks it first and, while it is null, parses displayResourcesjsonObject
     * instead.
     */
    private DisplayResources displayResources;
    /**
     * Plays the same role for getDisplayResourcesNew as displayResources does for
     * getDisplayResources: it is returned only when set, and otherwise the raw JSON is parsed.
     */
    private DisplayResourcesNew displayResourcesNew;

    /**
     * A primitive, so a response without this key leaves it false. The accessors box and unbox it,
     * so setAllowMobile(null) throws NullPointerException when unboxing.
     */
    @Expose
    @SerializedName("AllowMobile")
    private boolean AllowMobile;

    @Expose
    @SerializedName("ShowPhoneNumber")
    private boolean isPhoneNumberVisible;
    @SerializedName("EnableCaregiverLogin")
    @Expose
    private boolean enableCaregiver;

    @SerializedName("EnableProgressGraphsCombinedView")
    private boolean enableCombinedGraphs;
    @Expose
    @SerializedName("AllowLanguageSelection")
    private boolean AllowLanguageSelection;

    @Expose
    @SerializedName("APIDomain")
    private String apiDomain;

    @Expose
    @SerializedName("TypeRegistration")
    private int TypeRegistration;
    @Expose
    @SerializedName("LoginType")
    private int LoginType;
    @Expose
    @SerializedName("SchedulingProvider")
    private int schedulingProvider;

    /**
     * Null when the key is absent. An empty list is also possible, which is why
     * isAllowPreferredLanguageSelection checks for both.
     */
    @Expose
    @SerializedName("Languages")
    private ArrayList<Language> languages;

    @Expose
    @SerializedName("APIVersionNumber")
    private float APIVersionNumber;

    @Expose
    @SerializedName("AppVersionString")
    private String AppVersionString;

    @Expose
    @SerializedName("APIVersionMandatory")
    private boolean APIVersionMandatory;

    /**
     * The class has a public no-arg constructor, which Gson uses, so this initializer runs first.
     * A response that omits AllowPhoneNumber therefore leaves the value true rather than false.
     */
    @Expose
    @SerializedName("AllowPhoneNumber")
    private boolean AllowPhoneNumber = true;

    @Expose
    @SerializedName("HelpPhoneNumberToCall")
    private String HelpPhoneNumberToCall;

    @Expose
    @SerializedName("HelpEmail")
    private String HelpEmail;

    @Expose
    @SerializedName("HelpEmailSubject")
    private String HelpEmailSubject;

    @Expose
    @SerializedName("ForgotPasswordAppEnabled")
    private boolean ForgotPasswordAppEnabled;

    @Expose
    @SerializedName("ForgotPasswordWebEnabled")
    private boolean ForgotPasswordWebEnabled;

    @Expose
    @SerializedName("ChatSettings")
    private ChatSettings ChatSettings;

    @Expose
    @SerializedName("PhoneNumberFormat")
    private PhoneNumberFormatSettings phoneNumberFormatSettings;
    /**
     * Defaults to true when the JSON omits the key, for the same reason as AllowPhoneNumber. The
     * Parcel constructor overwrites it with whatever was written.
     */
    @Expose
    @SerializedName("ShowPersonalSettings")
    private boolean ShowPersonalSettings = true;

    @Expose
    @SerializedName("GenderLUTList")
    private List<CodeValuePair> GenderLUTList;

    @Expose
    @SerializedName("LoginExternalLink")
    LoginExternalLink loginExternalLink;
    @Expose
    @SerializedName("RaceLUTList")
    private List<CodeValuePair> RaceLUTList;

    @Expose
    @SerializedName("NutritionValueType")
    private int NutritionValueType;

    @Expose
    @SerializedName("SendFoodToChat")
    private boolean SendFoodToChat;

    @Expose
    @SerializedName("SendWeightToChat")
    private boolean SendWeightToChat;

    @Expose
    @SerializedName("SendWeightChartToChat")
    private boolean SendWeightChartToChat;

    @Expose
    @SerializedName("ArticleAutoReport")
    private boolean ArticleAutoReport;

    /**
     * The server's ordering of menu entries, kept as given. menuOrderToString flattens it for
     * places that need a single string.
     */
    @Expose
    @SerializedName("MenuOrder")
    private List<String> MenuOrder;

    @Expose
    @SerializedName("DisplayProgressGraphs")
    private boolean DisplayProgressGraphs;

    @Expose
    @SerializedName("AppTour")
    private List<String> AppTour;

    @Expose
    @SerializedName("AllowAppRating")
    private boolean AllowAppRating;

    /**
     * Another field that defaults to true when the key is missing from the JSON.
     */
    @Expose
    @SerializedName("SendCongratulationToChat")
    private boolean SendCongratulationToChat = true;

    @Expose
    @SerializedName("EnableMedicationNameSearch")
    private boolean EnableMedicationNameSearch;

    @Expose
    @SerializedName("AllowVerifyInfo")
    private boolean AllowVerifyInfo;

    @SerializedName("ShowDiscussionWall")
    private boolean showDiscussionWall;

    @Expose
    @SerializedName("AllowVerifyInfoMaxAttempts")
    private int AllowVerifyInfoMaxAttempts;

    @SerializedName("ContactAdminEmail")
    private ContactAdminEmail contactAdminEmail;

    @SerializedName("ContactUsEmail")
    private ContactAdminEmail contactUsEmail;

    @Expose
    @SerializedName("HealthDataIntegration")
    private HealthDataIntegration HealthDataIntegration;

    @SerializedName("PatientCanManageMedications")
    private boolean patientCanManageMedications;

    /**
     * Like every int field here, this is 0 when the response lacks the key, because Gson leaves
     * primitives at their default.
     */
    @SerializedName("AllowedLoginAttempts")
    private int allowedLoginAttempts;

    @SerializedName("LoginLockoutDuration")
    private int loginLockoutDuration;

    @SerializedName("SupportPhoneNumber")
    @Expose
    private String SupportPhoneNumber;

    @Expose
    @SerializedName("WorkHours")
    private WorkHours workHours;

    @SerializedName("IsAcuityEnabled")
    private boolean IsAcuityEnabled;
    @SerializedName("RegistrationKey")
    @Expose
    private String RegistrationKey;

    /**
     * Boxed so that a missing key stays null, unlike the primitive flags. That null only survives
     * until the object is parcelled, because writeToParcel stores null as 0 and the Parcel
     * constructor reads it back as false.
     */
    @Expose
    @SerializedName("DisabledNotesTrackers")
    private Boolean DisabledNotesTrackers;

    @SerializedName("IsCommunityEnabled")
    private boolean isCommunityEnabled;

    /**
     * Raw JSON from the DisplayResourcesNew key, kept unparsed. The same object is later read as
     * two different classes, DisplayResources and DisplayResourcesNew. It is not written to the
     * parcel.
     */
    @SerializedName("DisplayResourcesNew")
    @Expose
    private JsonObject displayResourcesjsonObject;

    public TenantBean() {
    }

    /**
     * Returns the primitive field autoboxed, so the result is never null.
     */
    public Boolean getAllowMobile() {
        return AllowMobile;
    }

    public Boolean getPhoneNumberVisibility() {
        return isPhoneNumberVisible;
    }

    public boolean isEnableCaregiver() {
        return enableCaregiver;
    }

    public void setAllowMobile(Boolean allowMobile) {
        AllowMobile = allowMobile;
    }

    public boolean isAllowLanguageSelection() {
        return AllowLanguageSelection;
    }

    public void setAllowLanguageSelection(boolean allowLanguageSelection) {
        AllowLanguageSelection = allowLanguageSelection;
    }

    public String getApiDomain() {
        return apiDomain;
    }

    /**
     * The int field is boxed on return. The setter below unboxes its argument, so passing null
     * throws NullPointerException.
     */
    public Integer getTypeRegistration() {
        return TypeRegistration;
    }

    public void setTypeRegistration(Integer typeRegistration) {
        TypeRegistration = typeRegistration;
    }

    public int getLoginType() {
        return LoginType;
    }

    public int getSchedulingProvider() {
        return schedulingProvider;
    }

    public void setLoginType(int loginType) {
        LoginType = loginType;
    }

    public ArrayList<Language> getLanguages() {
        return languages;
    }

    public void setLanguages(ArrayList<Language> languages) {
        this.languages = languages;
    }

    /**
     * True only when the flag is set and at least one language is present. For example, a flag of
     * true with an empty list gives false, and a flag of true with a null list also gives false
     * without touching the list.
     */
    public boolean isAllowPreferredLanguageSelection() {
        return AllowLanguageSelection && languages != null && !languages.isEmpty();
    }

    public float getAPIVersionNumber() {
        return APIVersionNumber;
    }

    public void setAPIVersionNumber(float APIVersionNumber) {
        this.APIVersionNumber = APIVersionNumber;
    }

    public boolean isAPIVersionMandatory() {
        return APIVersionMandatory;
    }

    public void setAPIVersionMandatory(boolean APIVersionMandatory) {
        this.APIVersionMandatory = APIVersionMandatory;
    }

    public boolean isAllowPhoneNumber() {
        return AllowPhoneNumber;
    }

    public void setAllowPhoneNumber(boolean allowPhoneNumber) {
        AllowPhoneNumber = allowPhoneNumber;
    }

    public String getAppVersionString() {
        return AppVersionString;
    }

    public void setAppVersionString(String appVersionString) {
        AppVersionString = appVersionString;
    }

    public String getHelpPhoneNumberToCall() {
        return HelpPhoneNumberToCall;
    }

    public void setHelpPhoneNumberToCall(String helpPhoneNumberToCall) {
        HelpPhoneNumberToCall = helpPhoneNumberToCall;
    }

    public String getHelpEmail() {
        return HelpEmail;
    }

    public void setHelpEmail(String helpEmail) {
        HelpEmail = helpEmail;
    }

    public String getHelpEmailSubject() {
        return HelpEmailSubject;
    }

    public void setHelpEmailSubject(String helpEmailSubject) {
        HelpEmailSubject = helpEmailSubject;
    }

    public boolean isForgotPasswordAppEnabled() {
        return ForgotPasswordAppEnabled;
    }

    public void setForgotPasswordAppEnabled(boolean forgotPasswordAppEnabled) {
        ForgotPasswordAppEnabled = forgotPasswordAppEnabled;
    }

    public boolean isForgotPasswordWebEnabled() {
        return ForgotPasswordWebEnabled;
    }

    public void setForgotPasswordWebEnabled(boolean forgotPasswordWebEnabled) {
        ForgotPasswordWebEnabled = forgotPasswordWebEnabled;
    }

    /**
     * The getter and setter name the type with its full package because the field itself is called
     * ChatSettings.
     */
    public com.ellator.core.models.ChatSettings getChatSettings() {
        return ChatSettings;
    }

    public void setChatSettings(com.ellator.core.models.ChatSettings chatSettings) {
        ChatSettings = chatSettings;
    }

    public PhoneNumberFormatSettings getPhoneNumberFormatSettings() {
        return phoneNumberFormatSettings;
    }

    public void setPhoneNumberFormatSettings(PhoneNumberFormatSettings phoneNumberFormatSettings) {
        this.phoneNumberFormatSettings = phoneNumberFormatSettings;
    }

    public boolean isShowPersonalSettings() {
        return ShowPersonalSettings;
    }

    public List<CodeValuePair> getGenderLUTList() {
        return GenderLUTList;
    }

    public void setGenderLUTList(List<CodeValuePair> genderLUTList) {
        GenderLUTList = genderLUTList;
    }

    public List<CodeValuePair> getRaceLUTList() {
        return RaceLUTList;
    }

    public void setRaceLUTList(List<CodeValuePair> raceLUTList) {
        RaceLUTList = raceLUTList;
    }

    public int getNutritionValueType() {
        return NutritionValueType;
    }

    public void setNutritionValueType(int nutritionValueType) {
        NutritionValueType = nutritionValueType;
    }

    public boolean isSendFoodToChat() {
        return SendFoodToChat;
    }

    public void setSendFoodToChat(boolean sendFoodToChat) {
        SendFoodToChat = sendFoodToChat;
    }

    public HealthDataIntegration getHealthDataIntegration() {
        return HealthDataIntegration;
    }

    public void setHealthDataIntegration(HealthDataIntegration healthDataIntegration) {
        HealthDataIntegration = healthDataIntegration;
    }

    public boolean isSendWeightToChat() {
        return SendWeightToChat;
    }

    public void setSendWeightToChat(boolean sendWeightToChat) {
        SendWeightToChat = sendWeightToChat;
    }

    public boolean isSendWeightChartToChat() {
        return SendWeightChartToChat;
    }

    public void setSendWeightChartToChat(boolean sendWeightChartToChat) {
        SendWeightChartToChat = sendWeightChartToChat;
    }

    public boolean isArticleAutoReport() {
        return ArticleAutoReport;
    }

    public void setArticleAutoReport(boolean articleAutoReport) {
        ArticleAutoReport = articleAutoReport;
    }

    public List<String> getMenuOrder() {
        return MenuOrder;
    }

    public void setMenuOrder(List<String> menuOrder) {
        MenuOrder = menuOrder;
    }

    public boolean isDisplayProgressGraphs() {
        return DisplayProgressGraphs;
    }

    public void setDisplayProgressGraphs(boolean displayProgressGraphs) {
        DisplayProgressGraphs = displayProgressGraphs;
    }

    public List<String> getAppTour() {
        return AppTour;
    }

    public void setAppTour(List<String> appTour) {
        AppTour = appTour;
    }

    public boolean isAllowAppRating() {
        return AllowAppRating;
    }

    public void setAllowAppRating(boolean allowAppRating) {
        AllowAppRating = allowAppRating;
    }


    /**
     * Joins the entries with commas and no trailing comma. For ["Home", "Chat"] the loop builds
     * "Home,Chat," and the last character is then removed, giving "Home,Chat". A null list returns
     * "", and a null entry is appended as the text "null".
     */
    public String menuOrderToString() {
        StringBuilder sb = new StringBuilder();
        if (MenuOrder != null) {
            for (String menuItem : MenuOrder) {
                sb.append(menuItem).append(",");
            }
            // The size check keeps deleteCharAt away from an empty builder: an empty list appends
            // nothing, and deleting index -1 would throw StringIndexOutOfBoundsException.
            if (MenuOrder.size() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    public boolean isSendCongratulationToChat() {
        return SendCongratulationToChat;
    }

    public void setSendCongratulationToChat(boolean sendCongratulationToChat) {
        SendCongratulationToChat = sendCongratulationToChat;
    }

    public boolean isEnableMedicationNameSearch() {
        return EnableMedicationNameSearch;
    }

    public boolean isAllowVerifyInfo() {
        return AllowVerifyInfo;
    }

    public int getAllowVerifyInfoMaxAttempts() {
        return AllowVerifyInfoMaxAttempts;
    }

    public String getSupportPhoneNumber() {
        return SupportPhoneNumber;
    }

    /**
     * Rebuilds an instance from a parcel. It must read exactly what writeToParcel wrote, in the
     * same order and with the same types, so adding, removing or reordering a field on one side
     * without the other shifts every later read. super(in) goes first because the superclass
     * writes its own data first.
     */
    protected TenantBean(Parcel in) {
        super(in);
        // Booleans travel as single bytes, where any non-zero value means true. This matches the
        // 1/0 bytes written by writeToParcel.
        AllowMobile = in.readByte() != 0;
        isPhoneNumberVisible = in.readByte() != 0;
        AllowLanguageSelection = in.readByte() != 0;
        TypeRegistration = in.readInt();
        LoginType = in.readInt();
        schedulingProvider = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given a null list, so a null
        // list stays null across the round trip.
        languages = in.createTypedArrayList(Language.CREATOR);
        APIVersionNumber = in.readFloat();
        AppVersionString = in.readString();
        APIVersionMandatory = in.readByte() != 0;
        AllowPhoneNumber = in.readByte() != 0;
        HelpPhoneNumberToCall = in.readString();
        HelpEmail = in.readString();
        HelpEmailSubject = in.readString();
        ForgotPasswordAppEnabled = in.readByte() != 0;
        ForgotPasswordWebEnabled = in.readByte() != 0;
        // The class loader is passed so the framework can find the concrete Parcelable class whose
        // name writeParcelable recorded.
        ChatSettings = in.readParcelable(com.ellator.core.models.ChatSettings.class.getClassLoader());
        phoneNumberFormatSettings = in.readParcelable(PhoneNumberFormatSettings.class.getClassLoader());
        ShowPersonalSettings = in.readByte() != 0;
        GenderLUTList = in.createTypedArrayList(CodeValuePair.CREATOR);
        RaceLUTList = in.createTypedArrayList(CodeValuePair.CREATOR);
        NutritionValueType = in.readInt();
        SendFoodToChat = in.readByte() != 0;
        SendWeightToChat = in.readByte() != 0;
        SendWeightChartToChat = in.readByte() != 0;
        ArticleAutoReport = in.readByte() != 0;
        SendCongratulationToChat = in.readByte() != 0;
        EnableMedicationNameSearch = in.readByte() != 0;
        AllowVerifyInfo = in.readByte() != 0;
        showDiscussionWall = in.readByte() != 0;
        AllowVerifyInfoMaxAttempts = in.readInt();
        contactAdminEmail = in.readParcelable(ContactAdminEmail.class.getClassLoader());
        contactUsEmail = in.readParcelable(ContactAdminEmail.class.getClassLoader());
        IsAcuityEnabled = in.readByte() != 0;
        // After this line the field is never null, even if it was null before parcelling.
        DisabledNotesTrackers = in.readByte() != 0;
        isCommunityEnabled = in.readByte() != 0;
        enableCaregiver = in.readByte() != 0;
        enableCombinedGraphs = in.readByte() != 0;
        apiDomain = in.readString();
        // Mirrors writeStringList. A null list written on one side comes back as null here.
        MenuOrder = in.createStringArrayList();
        DisplayProgressGraphs = in.readByte() != 0;
        AppTour = in.createStringArrayList();
        AllowAppRating = in.readByte() != 0;
        patientCanManageMedications = in.readByte() != 0;
        allowedLoginAttempts = in.readInt();
        loginLockoutDuration = in.readInt();
        SupportPhoneNumber = in.readString();
        RegistrationKey = in.readString();
        // These three fields are stored as JSON strings, not as Parcelables. When the written
        // object was null, Gson wrote the text "null", and parsing that text gives null again.
        loginExternalLink = AbsRequest.getGson().fromJson(in.readString(), LoginExternalLink.class);
        HealthDataIntegration = AbsRequest.getGson().fromJson(in.readString(), HealthDataIntegration.class);
        workHours = AbsRequest.getGson().fromJson(in.readString(), WorkHours.class);
    }

    /**
     * Works the same way as menuOrderToString, on the AppTour list. For example, ["a", "b"]
     * becomes "a,b", and a null or empty list becomes "".
     */
    public String appTourToString() {
        StringBuilder sb = new StringBuilder();
        if (AppTour != null) {
            for (String menuItem : AppTour) {
                sb.append(menuItem).append(",");
            }
            if (AppTour.size() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled data holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass state is written first, matching the super(in) call that starts the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
        // Each boolean is written as byte 1 or 0. The Parcel constructor reads them back with a
        // non-zero test.
        dest.writeByte(this.AllowMobile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPhoneNumberVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AllowLanguageSelection ? (byte) 1 : (byte) 0);
        dest.writeInt(this.TypeRegistration);
        dest.writeInt(this.LoginType);
        dest.writeInt(schedulingProvider);
        // writeTypedList writes the size and then each element, or a marker for null, which
        // createTypedArrayList understands.
        dest.writeTypedList(this.languages);
        dest.writeFloat(this.APIVersionNumber);
        dest.writeString(this.AppVersionString);
        dest.writeByte(this.APIVersionMandatory ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AllowPhoneNumber ? (byte) 1 : (byte) 0);
        dest.writeString(this.HelpPhoneNumberToCall);
        dest.writeString(this.HelpEmail);
        dest.writeString(this.HelpEmailSubject);
        dest.writeByte(this.ForgotPasswordAppEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ForgotPasswordWebEnabled ? (byte) 1 : (byte) 0);
        // writeParcelable records the object's class name before its contents, so the reader can
        // pick the right creator. A null value is written as a null marker.
        dest.writeParcelable(this.ChatSettings, flags);
        dest.writeParcelable(this.phoneNumberFormatSettings, flags);
        dest.writeByte(this.ShowPersonalSettings ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.GenderLUTList);
        dest.writeTypedList(this.RaceLUTList);
        dest.writeInt(this.NutritionValueType);
        dest.writeByte(this.SendFoodToChat ? (byte) 1 : (byte) 0);
        dest.writeByte(this.SendWeightToChat ? (byte) 1 : (byte) 0);
        dest.writeByte(this.SendWeightChartToChat ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ArticleAutoReport ? (byte) 1 : (byte) 0);
        dest.writeByte(this.SendCongratulationToChat ? (byte) 1 : (byte) 0);
        dest.writeByte(this.EnableMedicationNameSearch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AllowVerifyInfo ? (byte) 1 : (byte) 0);
        dest.writeByte(showDiscussionWall ? (byte) 1 : (byte) 0);
        dest.writeInt(AllowVerifyInfoMaxAttempts);
        dest.writeParcelable(contactAdminEmail, flags);
        dest.writeParcelable(contactUsEmail, flags);
        dest.writeByte(this.IsAcuityEnabled ? (byte) 1 : (byte) 0);
        // Boolean.TRUE.equals avoids unboxing null: null and false both become 0, and only true
        // becomes 1.
        dest.writeByte(Boolean.TRUE.equals(this.DisabledNotesTrackers) ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCommunityEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableCaregiver ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableCombinedGraphs ? (byte) 1 : (byte) 0);
        dest.writeString(this.apiDomain);
        // Written in the order MenuOrder, DisplayProgressGraphs, AppTour, which matches the reads
        // in the constructor.
        dest.writeStringList(this.MenuOrder);
        dest.writeByte(this.DisplayProgressGraphs ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.AppTour);
        dest.writeByte(this.AllowAppRating ? (byte) 1 : (byte) 0);
        dest.writeByte(this.patientCanManageMedications ? (byte) 1 : (byte) 0);
        dest.writeInt(this.allowedLoginAttempts);
        dest.writeInt(this.loginLockoutDuration);
        dest.writeString(this.SupportPhoneNumber);
        dest.writeString(this.RegistrationKey);
        // Serialised with the same Gson instance that the constructor uses to parse them back, so
        // their JSON shape stays consistent on both sides.
        dest.writeString(AbsRequest.getGson().toJson(this.loginExternalLink));
        dest.writeString(AbsRequest.getGson().toJson(this.HealthDataIntegration));
        dest.writeString(AbsRequest.getGson().toJson(this.workHours));
    }

    /**
     * Returns the stored object when present. Otherwise it parses displayResourcesjsonObject on
     * every call without keeping the result, so each call returns a fresh object. If the raw JSON
     * is null, as after unparcelling, Gson returns null.
     */
    public DisplayResources getDisplayResources() {
        return this.displayResources == null ?
                AbsRequest.getGson().fromJson(this.displayResourcesjsonObject, DisplayResources.class) :
                this.displayResources;
    }

    /**
     * Same lazy parse as getDisplayResources, but into DisplayResourcesNew from the same raw JSON.
     * As with that method, the result is not cached.
     */
    public DisplayResourcesNew getDisplayResourcesNew() {
        return this.displayResourcesNew ==
                null ? AbsRequest.getGson().fromJson(this.displayResourcesjsonObject, DisplayResourcesNew.class) :
                this.displayResourcesNew;
    }

    /**
     * The Android framework uses this creator to rebuild instances and arrays from a parcel.
     * createFromParcel delegates to the protected Parcel constructor, so that constructor defines
     * the read order.
     */
    public static final Creator<TenantBean> CREATOR = new Creator<TenantBean>() {
        @Override
        public TenantBean createFromParcel(Parcel source) {
            return new TenantBean(source);
        }

        @Override
        public TenantBean[] newArray(int size) {
            // Only allocates the array. Every slot starts as null.
            return new TenantBean[size];
        }
    };

    public ContactAdminEmail getContactAdminEmail() {
        return contactAdminEmail;
    }

    public ContactAdminEmail getContactUsEmail() {
        return contactUsEmail;
    }

    public boolean isPatientCanManageMedications() {
        return patientCanManageMedications;
    }

    public int getAllowedLoginAttempts() {
        return allowedLoginAttempts;
    }

    public int getLoginLockoutDuration() {
        return loginLockoutDuration;
    }

    public WorkHours getWorkHours() {
        return workHours;
    }

    public boolean isShowDiscussionWall() {
        return showDiscussionWall;
    }


    public boolean isAcuityEnabled() {
        return IsAcuityEnabled;
    }

    /**
     * Returns the boxed field directly, so callers must handle null when the object came straight
     * from JSON without this key. After a parcel round trip the value is never null.
     */
    public Boolean isDisabledNotesTrackers() {
        return DisabledNotesTrackers;
    }

    /**
     * Returns the primitive field boxed as Boolean, so the result is never null despite the
     * wrapper type.
     */
    public Boolean isCommunityEnabled() {
        return isCommunityEnabled;
    }

    public boolean isEnableCombinedGraphs() {
        return enableCombinedGraphs;
    }

    public String getRegistrationKey() {
        return RegistrationKey;
    }

    /**
     * Null when the response had no LoginExternalLink key. It also stays null across parcelling,
     * because null is carried as the JSON text "null".
     */
    public LoginExternalLink getLoginExternalLink() {
        return loginExternalLink;
    }
}
