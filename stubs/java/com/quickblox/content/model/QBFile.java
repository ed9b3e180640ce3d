// Replacement of the QuickBlox SDK content file (the SDK and its server are not served).
package com.quickblox.content.model;

import java.io.File;

public class QBFile {
    private final String id;
    private final File stored;
    private final String contentType;

    public QBFile(String id, File stored, String contentType) {
        this.id = id;
        this.stored = stored;
        this.contentType = contentType;
    }

    public String getId() { return id; }
    public String getName() { return stored.getName(); }
    public long getSize() { return stored.length(); }
    public String getContentType() { return contentType; }

    /** Where the stored copy can be read from. */
    public String getPublicUrl() {
        return stored.toURI().toString();
    }
}
