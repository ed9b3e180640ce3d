package com.vl.coaching.util.transformation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.vl.coaching.App;
import com.vl.coaching.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops a picture to a centred square (an avatar) into a file of the app's external cache, and hands the result
 * to the fragment as the crop screen's result would come (request 144, RESULT_OK, the file's Uri).
 */
public class TransformImage {

    public static final int REQUEST_CROP = 144;

    /** False when the picture can't be read: the caller then uses it uncropped. */
    public boolean crop(Fragment fragment, File picture, String outputName) {
        return crop(fragment, Uri.fromFile(picture), outputName);
    }

    public boolean crop(Fragment fragment, Uri picture, String outputName) {
        File output = new File(App.get().getExternalCacheDir(), outputName);
        try (InputStream in = App.get().getContentResolver().openInputStream(picture);
             OutputStream out = new FileOutputStream(output)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) return false;
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            L.e(e);
            return false;
        }
        fragment.onActivityResult(REQUEST_CROP, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(output)));
        return true;
    }
}
