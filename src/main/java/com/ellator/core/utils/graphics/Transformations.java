/*
 * Picasso transformations that clip a bitmap, either to a circle cut from its centred square or to
 * a rectangle with rounded corners of a fixed pixel radius. Every factory builds one Clip, and the
 * sign of its radius picks the shape: a negative radius means a circle.
 */
package com.ellator.core.utils.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformations for avatars (a circle) and pictures (rounded corners).
 */
public final class Transformations {
    private Transformations() {
    }

    public static Transformation intoCircle() {
        return new Clip(-1);
    }

    /** Corners of 8 dp. */
    public static Transformation roundCorners(Resources resources) {
        // The 8 dp become pixels through the screen density, so density 2.0 gives a 16 px radius.
        return new Clip(8 * resources.getDisplayMetrics().density);
    }

    public static Transformation roundCorners(int radiusPx) {
        return new Clip(radiusPx);
    }

    /** Clips the bitmap to a rounded rectangle; a negative radius clips the centred square to a circle. */
    private static final class Clip implements Transformation {
        private final float radius;

        Clip(float radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap square = source;
            if (radius < 0) {
                int size = Math.min(source.getWidth(), source.getHeight());
                // Crops the centred square: a 300×200 source gives size 200 and an offset of (50,
                // 0).
                square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
            }
            Bitmap result = Bitmap.createBitmap(square.getWidth(), square.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // Half the square's side as the corner radius turns the rounded rectangle into a
            // circle.
            float r = radius < 0 ? square.getWidth() / 2f : radius;
            new Canvas(result).drawRoundRect(new RectF(0, 0, square.getWidth(), square.getHeight()), r, r, paint);
            // Picasso expects the source to be recycled when a new bitmap is returned, and the
            // separate cropped square is no longer needed either.
            if (square != source) square.recycle();
            source.recycle();
            return result;
        }

        @Override
        public String key() {
            // Picasso caches results under this key, so each radius gets its own entry and every
            // circle shares "clip(-1.0)".
            return "clip(" + radius + ")";
        }
    }
}
