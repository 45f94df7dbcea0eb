/*
 * Draws the source bitmap, through a clamped BitmapShader, into a pooled ARGB_8888 bitmap of the
 * same size, filling only a rounded rectangle so the cut-off corners stay transparent. Both radii
 * also go into the disk cache key, equals and hashCode, so two instances with equal radii count as
 * the same transformation.
 */
package com.zaltatro.dorvatia.allinone.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners of a bitmap with the horizontal radius radiusX and the vertical radius
 * radiusY (px).
 */
public class RoundTransformation extends ImageTransformation {
    private static final String ID = "com.zaltatro.dorvatia.allinone.common.utils.RoundTransformation";

    private final int radiusX;
    private final int radiusY;

    public RoundTransformation(int radiusX, int radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The input is returned untouched only when both radii are zero or negative; if just one
        // is positive, the round rect is still drawn.
        if (radiusX <= 0 && radiusY <= 0) {
            return toTransform;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result keeps the source's size and ignores outWidth and outHeight; ARGB_8888 is
        // needed so the corners can hold transparency.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radiusX, radiusY, paint);
        // Detaches the canvas from the result before the bitmap is returned.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Both radii go into the key, e.g. radii 8 and 4 append "8x4" to ID, so cached images with
        // different radii stay apart.
        messageDigest.update((ID + radiusX + "x" + radiusY).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundTransformation && ((RoundTransformation) o).radiusX == radiusX
                && ((RoundTransformation) o).radiusY == radiusY;
    }

    @Override
    public int hashCode() {
        return (ID + radiusX + "x" + radiusY).hashCode();
    }
}
