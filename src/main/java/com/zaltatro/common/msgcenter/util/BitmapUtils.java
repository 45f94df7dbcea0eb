package com.zaltatro.common.msgcenter.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the message centre.
 */
public class BitmapUtils {

    /**
     * The bitmap scaled to width x height; null stays null, and a bitmap of that size already is
     * returned as it is.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
