/*
 * Gson-mapped, Serializable holder of the two texts under the server's "AndroidEngageSystem" and
 * "AndroidEngageMobileApp" keys. The getters and setters read and write the fields with no checks,
 * so a key missing from the JSON leaves its field null.
 */
package com.vl.coaching.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The About screen's texts for this system and this app.
 */
public class AboutInfo implements Serializable {
    @SerializedName("AndroidEngageSystem")
    private String androidEngageSystem;
    @SerializedName("AndroidEngageMobileApp")
    private String androidEngageMobileApp;

    public String getAndroidEngageSystem() {
        return androidEngageSystem;
    }

    public void setAndroidEngageSystem(String androidEngageSystem) {
        this.androidEngageSystem = androidEngageSystem;
    }

    public String getAndroidEngageMobileApp() {
        return androidEngageMobileApp;
    }

    public void setAndroidEngageMobileApp(String androidEngageMobileApp) {
        this.androidEngageMobileApp = androidEngageMobileApp;
    }
}
