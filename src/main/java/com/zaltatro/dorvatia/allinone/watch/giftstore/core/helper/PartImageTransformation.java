/*
 * A Glide transformation that resizes a bitmap by a fixed factor.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Scales the picture of a DIY gift part by a display factor (the density passed to
 * DiyDressUp.getPartImage); a factor of 0 or less, or 1, leaves the picture as it is.
 */
public class PartImageTransformation extends ImageTransformation {
    /**
     * The class name's bytes start the disk cache key, so these cached results never share a key
     * with another transformation's.
     */
    private static final byte[] KEY = "com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.PartImageTransformation"
            .getBytes(Charset.forName("UTF-8"));

    private final float scale;

    public PartImageTransformation(float scale) {
        this.scale = scale;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (scale <= 0f || scale == 1f) {
            return toTransform;
        }
        // Each side keeps at least one pixel: a 3-pixel width at factor 0.1 rounds to 0 and is
        // raised to 1.
        int width = Math.max(1, Math.round(toTransform.getWidth() * scale));
        int height = Math.max(1, Math.round(toTransform.getHeight() * scale));
        return Bitmap.createScaledBitmap(toTransform, width, height, true);
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode depend only on the factor, so two instances with the same factor
        // share memory cache entries.
        return o instanceof PartImageTransformation && ((PartImageTransformation) o).scale == scale;
    }

    @Override
    public int hashCode() {
        return PartImageTransformation.class.getName().hashCode() * 31 + Float.floatToIntBits(scale);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(KEY);
        // The factor's four bytes follow the key, so factors 1.5 and 2 produce different disk
        // cache entries.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(scale).array());
    }
}
