package com.vl.coaching.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Request;
import com.vl.coaching.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the gallery for a fragment: the result comes to
 * the fragment's onActivityResult, which hands it here; the picture is scaled down as the request
 * asks (to its width) and saved as a JPEG in the app's album folder, and the listener gets the file.
 */
public final class TakePhoto {

    public interface OnPhotoTakenListener {
        void onPhotoTaken(File photo);

        void onPhotoError();
    }

    private static final int REQUEST_CAMERA = 4701;
    private static final int REQUEST_GALLERY = 4702;
    private static final String AUTHORITY = "com.wellness.aha.provider";
    private static final TakePhoto INSTANCE = new TakePhoto();

    private OnPhotoTakenListener listener;
    private File cameraFile;
    private Request request;

    public static TakePhoto getInstance() {
        return INSTANCE;
    }

    public void setPhotoTakenListenerIfNeeded(OnPhotoTakenListener listener) {
        this.listener = listener;
    }

    public void showCamera(Fragment fragment, Request request) {
        this.request = request;
        cameraFile = newFile(fragment.requireContext());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(fragment.requireContext(), AUTHORITY, cameraFile))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void showGallery(Fragment fragment, Request request) {
        this.request = request;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public boolean isPhotoRequestOk(int requestCode, int resultCode) {
        return (requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY) && resultCode == Activity.RESULT_OK;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, OnPhotoTakenListener listener) {
        OnPhotoTakenListener target = listener != null ? listener : this.listener;
        Context context = App.get();
        try {
            File photo;
            if (requestCode == REQUEST_CAMERA) {
                photo = cameraFile;
            } else {
                photo = newFile(context);
                try (InputStream in = context.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(photo)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            scaleDown(photo);
            target.onPhotoTaken(photo);
        } catch (IOException | RuntimeException e) {
            L.e(e);
            target.onPhotoError();
        }
    }

    /** Deletes the album's photos older than the days given. */
    public void clearAlbumDirRemainDays(int days) {
        File[] files = albumDir(App.get()).listFiles();
        long oldest = System.currentTimeMillis() - days * 24L * 3600 * 1000;
        if (files != null) {
            for (File file : files) {
                if (file.lastModified() < oldest) {
                    file.delete();
                }
            }
        }
    }

    /** Re-encodes the picture as a JPEG no wider than the request's width (narrower ones keep theirs). */
    private void scaleDown(File photo) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath());
        if (bitmap == null) {
            throw new IOException("Not a picture: " + photo);
        }
        int width = request == null || request.targetWidth == 0 ? bitmap.getWidth() : Math.min(request.targetWidth, bitmap.getWidth());
        if (width != bitmap.getWidth()) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), true);
        }
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static File newFile(Context context) {
        return new File(albumDir(context), "photo_" + System.currentTimeMillis() + ".jpg");
    }

    private static File albumDir(Context context) {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "album");
        dir.mkdirs();
        return dir;
    }
}
