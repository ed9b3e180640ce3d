package com.vl.coaching.remote.resources.server;

import com.ellator.core.resources.server.RemoteResourceModel;
import com.google.gson.annotations.SerializedName;
import com.vl.coaching.remote.resources.defaultResourcesModels.DefaultResource;

import java.util.List;

/**
 * The tenant's display resources: texts and colours per screen and per tracker, the app menu and
 * the defaults, the labels of the home's bottom tabs (the "DisplayResourcesNew" part of the tenant settings).
 */
public class DisplayResources {

    @SerializedName("AppScreens")
    private List<RemoteResourceModel> appScreens;
    @SerializedName("Trackers")
    private List<RemoteResourceModel> trackers;
    @SerializedName("AppMenuItems")
    private List<MenuItemModel> appMenuItems;
    @SerializedName("DefaultResource")
    private DefaultResource defaultResource;
    @SerializedName("BottomNavigation")
    private RemoteResourceModel bottomNavigation;

    public List<RemoteResourceModel> getAppScreens() {
        return appScreens;
    }

    public List<RemoteResourceModel> getTrackers() {
        return trackers;
    }

    public List<MenuItemModel> getAppMenuItems() {
        return appMenuItems;
    }

    public DefaultResource getDefaultResource() {
        return defaultResource;
    }

    public RemoteResourceModel getBottomNavigation() {
        return bottomNavigation;
    }
}
