/*
 * Holds one selectable language entry from JSON: its display text, a numeric value, a culture
 * string and three optional document URLs. toString gives the display text. The exist methods
 * report which URLs are present, so callers can decide whether to offer each link. Objects pass
 * between components as a Parcel, written and read in the order described on writeToParcel.
 */
package com.vl.coaching.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Class responsible for getting culture object strongly typed
 */

public class Language implements Parcelable {
    @Expose
    @SerializedName("TermsOfUseURL")
    private String termsOfUseUrl;

    @Expose
    @SerializedName("Text")
    private String text;

    @Expose
    @SerializedName("Value")
    private int value;

    @Expose
    @SerializedName("Culture")
    private String culture;

    @Expose
    @SerializedName("PrivacyURL")
    private String privacyUrl;

    @Expose
    @SerializedName("HIPAANoticeURL")
    private String hipaaNoticeUrl;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCulture() {
        return culture;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    /**
     * Only the privacy URL has a setter. The HIPAA notice and terms-of-use URLs are filled only by
     * JSON parsing or by the Parcel constructor.
     */
    public String getHIPAANoticeURL() {
        return hipaaNoticeUrl;
    }

    public String getTermsOfUseUrl() {
        return termsOfUseUrl;
    }

    /**
     * Returns the raw text field, which is null when no text was set.
     */
    @Override
    public String toString() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes text, value, culture, privacyUrl, termsOfUseUrl and hipaaNoticeUrl in that order.
     * The Parcel constructor must read the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeInt(this.value);
        dest.writeString(this.culture);
        dest.writeString(this.privacyUrl);
        dest.writeString(this.termsOfUseUrl);
        dest.writeString(this.hipaaNoticeUrl);
    }

    public Language() {
    }

    protected Language(Parcel in) {
        this.text = in.readString();
        this.value = in.readInt();
        this.culture = in.readString();
        this.privacyUrl = in.readString();
        this.termsOfUseUrl = in.readString();
        this.hipaaNoticeUrl = in.readString();
    }

    public static final Creator<Language> CREATOR = new Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel source) {
            return new Language(source);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };

    /**
     * True when at least one of the three URLs is non-empty. For example, a privacy URL alone
     * gives true, while all three null or empty gives false.
     */
    public boolean linksExist() {
        return existPrivacyPolicy() || existTermOfUse() || existHipaaNotice();
    }

    /**
     * TextUtils.isEmpty treats null and an empty string the same, so either one counts as a
     * missing link.
     */
    public boolean existPrivacyPolicy() {
        return !TextUtils.isEmpty(privacyUrl);
    }

    public boolean existTermOfUse() {
        return !TextUtils.isEmpty(termsOfUseUrl);
    }

    public boolean existHipaaNotice() {
        return !TextUtils.isEmpty(hipaaNoticeUrl);
    }
}
