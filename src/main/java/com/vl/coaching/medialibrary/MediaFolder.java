package com.vl.coaching.medialibrary;

import com.google.gson.annotations.SerializedName;

/**
 * A folder of the tenant's media library, with the number of items it holds.
 */
public class MediaFolder {

    @SerializedName("FolderID")
    public int FolderID;
    @SerializedName("Title")
    public String Title;
    @SerializedName("ItemsCount")
    public int ItemsCount;
}
