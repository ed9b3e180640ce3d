package com.vl.coaching.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.StringRes;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.ellator.core.CoreActivity;
import com.ellator.core.utils.permissions.AlertExplanator;
import com.squareup.picasso.Request;
import com.vl.coaching.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera app or picks one from the gallery, for a fragment: the result
 * (onActivityResult) is scaled as the request asks, written as a JPEG file in the album folder and
 * handed to the listener.
 */
public final class TakePhoto {

    public interface OnPhotoTakenListener {
        void onPhotoTaken(File photo);

        void onPhotoError();
    }

    private static final int REQUEST_CAMERA = 4201;
    private static final int REQUEST_GALLERY = 4202;
    private static final int REQUEST_AVATAR_CAMERA = 142;
    private static final int REQUEST_AVATAR_GALLERY = 143;
    private static final String MIME_TYPE = "image/jpeg";
    private static final TakePhoto INSTANCE = new TakePhoto();

    private final StringBuilder report = new StringBuilder();
    private OnPhotoTakenListener listener;
    private File cameraFile;
    private Request request;

    private TakePhoto() {
    }

    public static TakePhoto getInstance() {
        return INSTANCE;
    }

    /** The screen that gets a photo when onActivityResult is given none; null forgets it. */
    public void setPhotoTakenListenerIfNeeded(OnPhotoTakenListener listener) {
        this.listener = listener;
    }

    /** The type of the files that this class writes. */
    public String getPhotoMimeType() {
        return MIME_TYPE;
    }

    /** What the screens that take photos noted about the last ones (for the crash log). */
    public StringBuilder getReport() {
        return report;
    }

    /** Shows the camera once the user allows it (explained first, when the system wants a reason). */
    public void showCamera(Fragment fragment, Request request, @StringRes int explanation) {
        withPermission(fragment, Manifest.permission.CAMERA, explanation, () -> showCamera(fragment, request));
    }

    /** Shows the gallery once the user allows the app to keep the photo (explained first, when the system wants a reason). */
    public void showGallery(Fragment fragment, Request request, @StringRes int explanation) {
        withPermission(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE, explanation, () -> showGallery(fragment, request));
    }

    private static void withPermission(Fragment fragment, String permission, @StringRes int explanation, Runnable then) {
        CoreActivity activity = (CoreActivity) fragment.requireActivity();
        activity.requestRuntimePermission(permission, granted -> {
            if (granted && fragment.isAdded()) then.run();
        }, new AlertExplanator(activity, explanation), null);
    }

    public void showCamera(Fragment fragment, Request request) {
        this.request = request;
        Context context = fragment.requireContext();
        cameraFile = newFile();
        Uri uri = FileProvider.getUriForFile(context, "com.wellness.aha.provider", cameraFile);
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA);
    }

    /** The avatar's camera: the photo goes to the file of that name in the external cache (request 142, no scaling). */
    public void showCamera(Fragment fragment, Request request, String fileName) {
        this.request = request;
        Uri uri = FileProvider.getUriForFile(fragment.requireContext(), "com.wellness.aha.provider",
                new File(App.get().getExternalCacheDir(), fileName));
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_AVATAR_CAMERA);
    }

    public void showGallery(Fragment fragment) {
        showGallery(fragment, null);
    }

    /** The avatar's pick from the pictures on the device (request 143; the caller reads the picked Uri). */
    public void showGalleryExternalContent(Fragment fragment) {
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_AVATAR_GALLERY);
    }

    public void showGallery(Fragment fragment, Request request) {
        this.request = request;
        fragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }

    public boolean isPhotoRequestOk(int requestCode, int resultCode) {
        return (requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY) && resultCode == Activity.RESULT_OK;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, OnPhotoTakenListener listener) {
        onActivityResult(requestCode, resultCode, data, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, OnPhotoTakenListener listener) {
        OnPhotoTakenListener target = listener != null ? listener : this.listener;
        if (target == null || !isPhotoRequestOk(requestCode, resultCode)) {
            return;
        }
        File photo = newFile();
        try (InputStream in = requestCode == REQUEST_CAMERA ? new FileInputStream(cameraFile)
                : App.get().getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(photo)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            scale(bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            L.e("TakePhoto: " + e);
            photo.delete();
            target.onPhotoError();
            return;
        } finally {
            if (requestCode == REQUEST_CAMERA && cameraFile != null) {
                cameraFile.delete();
            }
        }
        target.onPhotoTaken(photo);
    }

    /** Deletes the album's photos older than the days given. */
    public void clearAlbumDirRemainDays(int days) {
        File dir = Utils.getAlbumDir();
        File[] files = dir == null ? null : dir.listFiles();
        long oldest = System.currentTimeMillis() - days * 24L * 3600 * 1000;
        if (files != null) {
            for (File file : files) {
                if (file.lastModified() < oldest) {
                    file.delete();
                }
            }
        }
    }

    /** To the request's width (a height of 0 keeps the aspect ratio); with onlyScaleDown smaller photos stay. */
    private Bitmap scale(Bitmap bitmap) {
        if (request == null || !request.hasSize()) {
            return bitmap;
        }
        int width = request.targetWidth > 0 ? request.targetWidth
                : bitmap.getWidth() * request.targetHeight / bitmap.getHeight();
        int height = request.targetHeight > 0 ? request.targetHeight
                : bitmap.getHeight() * width / bitmap.getWidth();
        if (request.onlyScaleDown && width >= bitmap.getWidth()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private static File newFile() {
        File dir = Utils.getAlbumDir();
        return new File(dir != null ? dir : App.get().getCacheDir(), "photo_" + System.nanoTime() + ".jpg");
    }
}
