package com.zaltatro.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

/**
 * Bitmap helpers. A bitmap is valid when it exists and is not recycled.
 */
public class BitmapUtils {

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /** The resource decoded; null when it cannot be. */
    public static Bitmap decodeResource(Resources resources, int resId) {
        try {
            return BitmapFactory.decodeResource(resources, resId);
        } catch (OutOfMemoryError e) {
            KgLog.ignoreThrowable(e);
            return null;
        }
    }

    /** The part of the bitmap at (x, y) of the size, kept inside the bitmap; null when none is. */
    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        if (!isValid(bitmap)) {
            return null;
        }
        int left = Math.max(0, x);
        int top = Math.max(0, y);
        int w = Math.min(width, bitmap.getWidth() - left);
        int h = Math.min(height, bitmap.getHeight() - top);
        if (w <= 0 || h <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, w, h);
    }

    /** The bitmap scaled to the size; the bitmap itself when it has that size or the size is not positive. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (!isValid(bitmap) || width <= 0 || height <= 0
                || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A copy scaled to the size in which the pixels of fromColor (each channel within tolerance)
     * take toColor; their alpha stays.
     */
    public static Bitmap recolorBitmap(Bitmap bitmap, int width, int height, int fromColor, int toColor, int tolerance) {
        Bitmap scaled = scaleBitmap(bitmap, width, height);
        if (!isValid(scaled)) {
            return scaled;
        }
        Bitmap result = scaled.copy(Bitmap.Config.ARGB_8888, true);
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            if (Math.abs(Color.red(p) - Color.red(fromColor)) <= tolerance
                    && Math.abs(Color.green(p) - Color.green(fromColor)) <= tolerance
                    && Math.abs(Color.blue(p) - Color.blue(fromColor)) <= tolerance) {
                pixels[i] = Color.argb(Color.alpha(p), Color.red(toColor), Color.green(toColor), Color.blue(toColor));
            }
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }
}
