package com.zaltatro.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers for pictures taken or picked by the user.
 */
public class BitmapUtils2 {

    /** The part of the bitmap at (x, y) of the size, kept inside the bitmap; null when none is. */
    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        return BitmapUtils.cropBitmap(bitmap, x, y, width, height);
    }

    /** A new mutable bitmap of the size and config; null when memory runs out. */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            KgLog.ignoreThrowable(e);
            return null;
        }
    }

    /** The picture file decoded; null when it is missing or cannot be decoded. */
    public static Bitmap decodeFile(String path) {
        if (path == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            KgLog.ignoreThrowable(e);
            return null;
        }
    }
}
