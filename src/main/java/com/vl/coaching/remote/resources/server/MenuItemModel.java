package com.vl.coaching.remote.resources.server;

import com.google.gson.annotations.SerializedName;

/**
 * An item of the tenant's app menu: which item it is and, for an external portal, its page.
 */
public class MenuItemModel {

    @SerializedName("Identifier")
    private String identifier;
    @SerializedName("ExternalUrl")
    private String externalUrl;

    public String getIdentifier() {
        return identifier;
    }

    public String getExternalUrl() {
        return externalUrl;
    }
}
