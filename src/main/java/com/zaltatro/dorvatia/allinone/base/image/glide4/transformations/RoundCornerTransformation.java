/*
 * A Glide bitmap transformation whose identity is its radius: equals, hashCode and the disk cache
 * key all come from the class ID plus the radius, so instances with the same radius share cached
 * results and differ from any other radius.
 */
package com.zaltatro.dorvatia.allinone.base.image.glide4.transformations;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the four corners of a bitmap with the given radius (px). Put after a crop, it rounds the
 * cropped picture.
 */
public class RoundCornerTransformation extends BitmapTransformation {
    /**
     * Prefix of the cache key and hash text.
     */
    private static final String ID = "com.zaltatro.dorvatia.allinone.base.image.glide4.transformations.RoundCornerTransformation";

    private final int radius;

    public RoundCornerTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A zero or negative radius hands back the input bitmap untouched.
        if (radius <= 0) {
            return toTransform;
        }
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Key bytes are ID followed by the radius in decimal, e.g. radius 12 appends "12".
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        // Also matches subclasses with the same radius.
        return o instanceof RoundCornerTransformation && ((RoundCornerTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return (ID + radius).hashCode();
    }
}
