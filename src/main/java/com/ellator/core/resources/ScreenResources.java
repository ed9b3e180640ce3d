package com.ellator.core.resources;

import androidx.annotation.Nullable;

import com.ellator.core.resources.server.RemoteResourceModel;

/**
 * The tenant's colours of one screen (RemoteResourceProvider.loadScreenResource).
 */
public class ScreenResources {

    private final RemoteResourceModel model;

    ScreenResources(RemoteResourceModel model) {
        this.model = model;
    }

    /** The colour of the header's text and icons, or null when the tenant gives none. */
    @Nullable
    public Integer headerFont() {
        return RemoteResourceProvider.parseColor(model.getColors().get("HeaderTextFont"));
    }
}
