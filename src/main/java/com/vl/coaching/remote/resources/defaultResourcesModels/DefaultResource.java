/*
 * Gson wrapper whose only content is the object under the key DefaultColors, which is null when
 * absent.
 */
package com.vl.coaching.remote.resources.defaultResourcesModels;

import com.google.gson.annotations.SerializedName;

/**
 * The tenant's defaults for every screen.
 */
public class DefaultResource {

    @SerializedName("DefaultColors")
    private DefaultColors defaultColors;

    public DefaultColors getDefaultColors() {
        return defaultColors;
    }
}
