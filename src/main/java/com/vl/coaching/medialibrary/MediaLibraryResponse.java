package com.vl.coaching.medialibrary;

import com.google.gson.annotations.SerializedName;
import com.vl.coaching.models.Task;

import java.util.List;

/**
 * The server's answer about the media library: its folders and featured item (the banner), or the
 * items that a folder or a search holds. The items are plan-task content, opened as library items.
 */
public class MediaLibraryResponse {

    @SerializedName("Banner")
    public Task Banner;
    @SerializedName("Folders")
    public List<MediaFolder> Folders;
    @SerializedName("Items")
    public List<Task> Items;
}
