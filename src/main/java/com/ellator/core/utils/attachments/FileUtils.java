package com.ellator.core.utils.attachments;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** Where a downloaded file of this name is kept: the app's download folder. */
    public static File getPath(Context context, String fileName) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
    }
}
