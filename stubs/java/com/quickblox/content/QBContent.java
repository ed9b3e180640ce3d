// Replacement of the QuickBlox content service (the SDK and its server are not served): an upload
// keeps a copy of the file in this machine's temporary folder, which its public URL points at.
package com.quickblox.content;

import com.quickblox.content.model.QBFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

public final class QBContent {
    private QBContent() {
    }

    public static QBFile uploadFile(File file, String contentType) throws IOException {
        String id = UUID.randomUUID().toString().replace("-", "");
        File folder = new File(System.getProperty("java.io.tmpdir"), "qb-content/" + id);
        if (!folder.mkdirs()) throw new IOException("Can't store " + file);
        File stored = new File(folder, file.getName());
        Files.copy(file.toPath(), stored.toPath());
        return new QBFile(id, stored, contentType);
    }
}
