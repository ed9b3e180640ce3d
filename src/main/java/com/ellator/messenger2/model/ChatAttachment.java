package com.ellator.messenger2.model;

import com.google.gson.annotations.SerializedName;

/**
 * A file sent with a chat message: its id and type ("photo", "file", ...) and where it can be read.
 * A file's download state (0 not loaded, 1 loading, 2 loaded) is kept while the chat shows it.
 */
public class ChatAttachment {
    @SerializedName("ID")
    private final String id;
    @SerializedName("Type")
    private final String type;
    @SerializedName("Url")
    private final String url;
    @SerializedName("Name")
    private final String name;
    private transient int fileStatus;

    public ChatAttachment(String id, String type, String url, String name) {
        this.id = id;
        this.type = type;
        this.url = url;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    /** The name without the folders of a path. */
    public String getShortName() {
        return name == null ? null : name.substring(name.lastIndexOf('/') + 1);
    }

    public int getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }
}
