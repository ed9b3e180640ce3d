package com.ellator.core.filemanager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.ellator.core.CoreActivity;
import com.ellator.core.R;
import com.ellator.core.utils.Dialogs;

import java.io.File;

/**
 * Opens a downloaded file in an app that shows its type. Subclasses give the file's content URI.
 */
public abstract class FileManager {

    public abstract Uri getUri(Context context, File fileItem);

    /**
     * The explanation is shown when storage access must be asked for first (Android 9 and older).
     */
    public void openFile(CoreActivity activity, File file, int permissionExplanationRes) {
        FileLoadManager.withStorage(activity, permissionExplanationRes, () -> {
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(getUri(activity, file), type == null ? "*/*" : type)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Dialogs.alert(activity, activity.getString(R.string.no_app_to_open_file));
            }
        });
    }
}
