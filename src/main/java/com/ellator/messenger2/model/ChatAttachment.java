package com.ellator.messenger2.model;

/**
 * A file sent with a chat message: its id and type ("photo", ...) and where it can be read.
 */
public class ChatAttachment {
    private final String id;
    private final String type;
    private final String url;
    private final String name;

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
}
