package com.vl.coaching.caregiver.repository;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's caregiver, who signs in with a code sent to this phone number; Prefs keeps it as JSON.
 */
public class Caregiver implements Serializable {

    @SerializedName("CaregiverID")
    public int CaregiverID;
    @SerializedName("FirstName")
    public String FirstName;
    @SerializedName("LastName")
    public String LastName;
    @SerializedName("PhoneNumber")
    public String PhoneNumber;
}
