// Replacement of the QuickBlox SDK message attachment (the SDK is not served).
package com.quickblox.chat.model;

/**
 * An attachment's fields: the type comes only from the constructor, all others from setters.
 */
public class QBAttachment {
    private String id;
    private String type;
    private String url;
    private String name;
    private long size;
    private String contentType;

    public QBAttachment(String type) {
        this.type = type;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getType() { return type; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
}
