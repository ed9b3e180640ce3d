/*
 * Write-only request body: callers fill it through setters, and Gson serialises the fields under
 * the server's key names; there are no getters. The class does no encoding or hashing itself, so
 * each setter stores exactly what the caller passes. An unset preferredLanguageLUT is sent as 0,
 * because an int field cannot be absent.
 */
package com.vl.coaching.models;

import com.google.gson.annotations.SerializedName;
import com.vl.coaching.models.registration.RegistrationTokens;

/**
 * The generic registration form's request body (LoginViewModel.registerMdt). The form sends the
 * names URL-encoded and the password as an MD5 hash.
 */
public class RegistrationArguments {

    /**
     * The setter's name is spelled differently from the field, and only the annotation decides
     * which key is sent.
     */
    @SerializedName("MDTUniquePhoneCode")
    private String mdtUniquePhoneCode;
    @SerializedName("FirstName")
    private String firstName;
    @SerializedName("LastName")
    private String lastName;
    @SerializedName("UserName")
    private String userName;
    /**
     * No hashing happens here, so the value must already be in the form the server expects.
     */
    @SerializedName("Password")
    private String password;
    @SerializedName("PreferredLanguageLUT")
    private int preferredLanguageLUT;
    @SerializedName("TenantID")
    private String tenantID;
    @SerializedName("UserPhoneNumber")
    private String userPhoneNumber;
    @SerializedName("Email")
    private String email;
    /**
     * Nested object, serialised as a JSON object under RegistrationTokenKeys.
     */
    @SerializedName("RegistrationTokenKeys")
    private RegistrationTokens registrationTokenKeys;

    public void setMDTUniquePhoneCode(String mdtUniquePhoneCode) {
        this.mdtUniquePhoneCode = mdtUniquePhoneCode;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPreferredLanguageLUT(int preferredLanguageLUT) {
        this.preferredLanguageLUT = preferredLanguageLUT;
    }

    public void setTenantID(String tenantID) {
        this.tenantID = tenantID;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRegistrationTokenKeys(RegistrationTokens registrationTokenKeys) {
        this.registrationTokenKeys = registrationTokenKeys;
    }
}
