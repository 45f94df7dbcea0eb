package com.zaltatro.dorvatia.core.widget.crop;

import android.graphics.Bitmap;

/**
 * Makes the bitmaps a crop writes into, and cuts a region out of a bitmap.
 */
public final class BitmapCropUtil {

    private BitmapCropUtil() {
    }

    /** An empty bitmap of the given size; null when memory runs out. */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The region (x, y, width, height) of source, cut to the part that lies inside it. The source
     * itself comes back when the region covers it whole; null when the region lies outside it or
     * memory runs out.
     */
    public static Bitmap crop(Bitmap source, int x, int y, int width, int height) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int left = Math.max(0, x);
        int top = Math.max(0, y);
        int right = Math.min(source.getWidth(), x + width);
        int bottom = Math.min(source.getHeight(), y + height);
        if (right <= left || bottom <= top) {
            return null;
        }
        try {
            return Bitmap.createBitmap(source, left, top, right - left, bottom - top);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
