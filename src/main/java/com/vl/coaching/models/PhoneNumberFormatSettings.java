/*
 * Gson-filled phone format options that can travel as a Parcelable and be changed through setters.
 * The Parcel constructor and writeToParcel keep one order: the two strings, then the hidden and
 * editable flags. Each flag is a single byte, written as 1 for true and 0 for false, and any
 * non-zero byte is read back as true.
 */
package com.vl.coaching.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * How the tenant's registration forms take a phone number: the country code and the template of
 * the local part.
 */
public class PhoneNumberFormatSettings implements Parcelable {

    /**
     * A String rather than a number, so its text is kept exactly as the server sends it.
     */
    @SerializedName("CountryCode")
    private String countryCode;
    /**
     * This class neither reads nor checks the template's format.
     */
    @SerializedName("PhoneNumberTemplate")
    private String phoneNumberTemplate;
    /**
     * Both primitive flags default to false when their keys are missing.
     */
    @SerializedName("IsCountryCodeHidden")
    private boolean countryCodeHidden;
    @SerializedName("IsCountryCodeEditable")
    private boolean countryCodeEditable;

    /**
     * Used by Gson and by code that fills the object through setters; all fields start as null or
     * false.
     */
    public PhoneNumberFormatSettings() {
    }

    protected PhoneNumberFormatSettings(Parcel in) {
        countryCode = in.readString();
        phoneNumberTemplate = in.readString();
        countryCodeHidden = in.readByte() != 0;
        countryCodeEditable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryCode);
        dest.writeString(phoneNumberTemplate);
        dest.writeByte(countryCodeHidden ? (byte) 1 : (byte) 0);
        dest.writeByte(countryCodeEditable ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the object from a parcel through this CREATOR; newArray returns an array of
     * nulls.
     */
    public static final Creator<PhoneNumberFormatSettings> CREATOR = new Creator<PhoneNumberFormatSettings>() {
        @Override
        public PhoneNumberFormatSettings createFromParcel(Parcel in) {
            return new PhoneNumberFormatSettings(in);
        }

        @Override
        public PhoneNumberFormatSettings[] newArray(int size) {
            return new PhoneNumberFormatSettings[size];
        }
    };

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneNumberTemplate() {
        return phoneNumberTemplate;
    }

    public void setPhoneNumberTemplate(String phoneNumberTemplate) {
        this.phoneNumberTemplate = phoneNumberTemplate;
    }

    public boolean isCountryCodeHidden() {
        return countryCodeHidden;
    }

    public void setCountryCodeHidden(boolean countryCodeHidden) {
        this.countryCodeHidden = countryCodeHidden;
    }

    public boolean isCountryCodeEditable() {
        return countryCodeEditable;
    }

    public void setCountryCodeEditable(boolean countryCodeEditable) {
        this.countryCodeEditable = countryCodeEditable;
    }
}
