package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaltatro.common.utils.BitmapUtils;

/**
 * Bitmap scaling and copying for the live room pages.
 */
public class BitmapUtil {

    /** The bitmap scaled to width x height; the bitmap itself when it has that size already. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return BitmapUtils.scaleBitmap(bitmap, width, height);
    }

    /** As scaleBitmap(bitmap, width, height); the context is the caller's page. */
    public static Bitmap scaleBitmap(Context context, Bitmap bitmap, int width, int height) {
        return scaleBitmap(bitmap, width, height);
    }

    /**
     * A mutable ARGB_8888 copy that stays valid after the original is recycled; null for a null or
     * recycled bitmap.
     */
    public static Bitmap copy(Bitmap bitmap) {
        if (!BitmapUtils.isValid(bitmap)) {
            return null;
        }
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        return bitmap.copy(config, true);
    }

    public static Bitmap copyBitmap(Bitmap bitmap) {
        return copy(bitmap);
    }
}
