/*
 * Holds the tenant's default colour strings as Gson fills them from the server's DefaultColors
 * object. A field stays null when its key is missing from the JSON.
 */
package com.vl.coaching.remote.resources.defaultResourcesModels;

import com.google.gson.annotations.SerializedName;

/**
 * The tenant's default header and background colours ("#RRGGBB" or "RRGGBB").
 */
public class DefaultColors {

    /**
     * The SerializedName, not the Java field name, must match the server's key.
     */
    @SerializedName("HeaderBackground")
    private String headerBackground;
    @SerializedName("HeaderTextColor")
    private String headerTextColor;
    @SerializedName("BackgroundPrimaryColor")
    private String backgroundPrimaryColor;

    public String getHeaderBackground() {
        return headerBackground;
    }

    public String getHeaderTextColor() {
        return headerTextColor;
    }

    public String getBackgroundPrimaryColor() {
        return backgroundPrimaryColor;
    }
}
