package com.vl.coaching.datalayer.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.vl.coaching.App;
import com.vl.coaching.ui.activity.BaseActivity;
import com.vl.coaching.util.L;
import com.vl.coaching.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file (with the session's headers, through the app's HTTP client) into the app's
 * download folder under the given name (Utils.getPath), and tells the listener, if one is set, on
 * the main thread.
 */
public class FileLoaderManager {

    public interface FileDownloadListener {
        void onFileDownloadSuccess(File file);

        void onFileDownloadFailed();
    }

    private static FileLoaderManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FileDownloadListener listener;

    private FileLoaderManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FileLoaderManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FileLoaderManager(context);
        }
        return instance;
    }

    public void setListener(FileDownloadListener listener) {
        this.listener = listener;
    }

    /** The title and description name the download in the log. */
    public void startDownload(BaseActivity activity, String title, String description, String url, String fileName) {
        L.i("download " + title + " (" + description + "): " + url);
        File file = Utils.getPath(context, fileName);
        // the listener set when this download starts (not a later one) hears of it, while it stays set, when it is the
        // screen that starts it (the home's pictures fetched ahead are no document of an open web content screen)
        FileDownloadListener target = listener == activity ? listener : null;
        Request request = new Request.Builder().url(url).build();
        App.get().getWebServiceProvider().httpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                L.e(e);
                finished(target, null);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try (Response answer = response; InputStream in = answer.body().byteStream();
                     OutputStream out = answer.isSuccessful() ? new FileOutputStream(file) : null) {
                    if (out == null) {
                        finished(target, null);
                        return;
                    }
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    L.e(e);
                    finished(target, null);
                    return;
                }
                finished(target, file);
            }
        });
    }

    private void finished(FileDownloadListener target, File file) {
        mainHandler.post(() -> {
            if (listener == null || listener != target) {
                return;
            }
            if (file != null) {
                listener.onFileDownloadSuccess(file);
            } else {
                listener.onFileDownloadFailed();
            }
        });
    }
}
