package com.vl.coaching.ui.uimodel;

import com.google.gson.annotations.SerializedName;

/**
 * The user's profile as the server sends it: the member id and the end date of the coverage
 * (yyyy-MM-dd...).
 */
public class UserProfileUiModel {

    @SerializedName("ExternalUserID")
    private String externalUserID;

    @SerializedName("CoverageEndDate")
    private String coverageEndDate;

    public String getExternalUserID() {
        return externalUserID;
    }

    public String getCoverageEndDate() {
        return coverageEndDate;
    }
}
