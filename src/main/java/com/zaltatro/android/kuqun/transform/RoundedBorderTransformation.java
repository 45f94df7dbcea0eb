/*
 * Glide transformation that crops a bitmap to a circle and strokes a ring of borderColor,
 * borderWidth pixels wide, just inside its edge. equals, hashCode and updateDiskCacheKey all key
 * on the colour and width, so cached results are shared only by identical settings.
 */
package com.zaltatro.android.kuqun.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the image to a circle and draws a ring of the given colour and width (pixels) along its
 * edge, as KuqunUtilsCommon.loadRoundedImage asks for bordered avatars.
 */
public class RoundedBorderTransformation extends BitmapTransformation {

    /**
     * Fixed id, mixed into hashCode and written first into the disk cache key.
     */
    private static final String ID = "com.zaltatro.android.kuqun.transform.RoundedBorderTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int borderColor;
    private final float borderWidth;

    public RoundedBorderTransformation(Context context, int borderColor, float borderWidth) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        // A zero or negative width returns the plain circle crop with no ring.
        if (borderWidth <= 0) {
            return circle;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        // A stroke is centred on its path, so half the width is taken off to keep the ring inside
        // the bitmap; a 100x100 crop with width 4 gives radius 48, ring from 46 to 50.
        float radius = Math.min(circle.getWidth(), circle.getHeight()) / 2f - borderWidth / 2f;
        new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, radius, paint);
        return circle;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedBorderTransformation)) {
            return false;
        }
        RoundedBorderTransformation other = (RoundedBorderTransformation) o;
        return borderColor == other.borderColor && borderWidth == other.borderWidth;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 * 31 + borderColor * 31 + Float.floatToIntBits(borderWidth);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight big-endian bytes, the colour int then the width float, follow the id, so the disk
        // key changes with either value.
        messageDigest.update(ByteBuffer.allocate(8).putInt(borderColor).putFloat(borderWidth).array());
    }
}
