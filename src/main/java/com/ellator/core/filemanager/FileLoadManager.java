/*
 * Downloads files through the system's DownloadManager and reports how each one ended.
 * startDownload goes through withStorage, which on older Android first asks for storage
 * permission, then enqueues the request and stores its id with the file name.
 * receiveDownloadComplete is fed the completion broadcast; it takes that entry out, asks the
 * manager for the final status and tells the listener.
 */
package com.ellator.core.filemanager;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.ellator.core.CoreActivity;
import com.ellator.core.utils.permissions.AlertExplanator;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloads files with the system's DownloadManager into the app's download folder
 * (FileUtils.getPath). The screen that starts a download hands the ACTION_DOWNLOAD_COMPLETE
 * broadcast to receiveDownloadComplete, and the listener hears how it ended.
 */
public abstract class FileLoadManager {

    public interface FileDownloadListener {
        void onFileDownloadComplete(String fileName, boolean isSuccess);
    }

    private final Context context;
    /**
     * Download id to file name: filled on enqueue, emptied when the completion arrives, and never
     * filled for a download whose permission was refused.
     */
    private final Map<Long, String> downloads = new HashMap<>();
    private FileDownloadListener listener;

    protected FileLoadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(FileDownloadListener listener) {
        this.listener = listener;
    }

    public void startDownload(CoreActivity activity, String title, String description, String url, String fileName,
                              int permissionExplanationRes) {
        withStorage(activity, permissionExplanationRes, () -> {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setTitle(title)
                    .setDescription(description)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
            // enqueue returns the id that the completion broadcast carries as EXTRA_DOWNLOAD_ID.
            downloads.put(manager().enqueue(request), fileName);
        });
    }

    /**
     * Downloads that this manager didn't start are ignored.
     */
    public void receiveDownloadComplete(Intent intent) {
        // The entry is removed at once, so a second broadcast for the same id finds nothing and is
        // not reported twice.
        String fileName = downloads.remove(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
        if (fileName == null) {
            return;
        }
        boolean success = false;
        // Success needs a row whose status is STATUS_SUCCESSFUL; a null cursor, an empty one, or a
        // failed or unfinished status all report false.
        Cursor cursor = manager().query(new DownloadManager.Query().setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                success = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
            }
            cursor.close();
        }
        if (listener != null) {
            listener.onFileDownloadComplete(fileName, success);
        }
    }

    private DownloadManager manager() {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Android 9 and older ask for storage access before a file is written or opened; newer ones
     * need none for the app's own folder.
     */
    static void withStorage(CoreActivity activity, int explanationRes, Runnable action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            action.run();
            return;
        }
        activity.requestRuntimePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, granted -> {
            // A refusal drops the action without telling the caller, and the null not-granted
            // state keeps showUserDenyPermissionOnResult from being called.
            if (granted) action.run();
        }, new AlertExplanator(activity, explanationRes), null);
    }
}
