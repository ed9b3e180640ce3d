/*
 * Reports whether external storage is mounted with read and write access.
 */
package com.vl.coaching.util;

import android.os.Environment;

public final class IO {

    private IO() {
    }

    public static boolean isMediaStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
