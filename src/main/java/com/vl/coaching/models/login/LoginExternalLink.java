/*
 * Holds a link's target URL, a label key and its Labels. They are set once, by the constructor or
 * by Gson from the keys Url, DictionaryLabel and Labels, and are read back only through getters.
 */
package com.vl.coaching.models.login;

import com.google.gson.annotations.SerializedName;

/**
 * A link that the login screen may offer to an outside page.
 */
public class LoginExternalLink {

    @SerializedName("Url")
    private String url;
    @SerializedName("DictionaryLabel")
    private String dictionaryLabel;
    @SerializedName("Labels")
    private Labels labels;

    public LoginExternalLink(String url, String dictionaryLabel, Labels labels) {
        this.url = url;
        this.dictionaryLabel = dictionaryLabel;
        this.labels = labels;
    }

    public String getUrl() {
        return url;
    }

    public String getDictionaryLabel() {
        return dictionaryLabel;
    }

    public Labels getLabels() {
        return labels;
    }
}
