package com.zaltatro.dorvatia.webp;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Encodes pictures as WebP.
 */
public class WebPFactory {

    /**
     * @param bitmap  the picture
     * @param quality 0..100, as Bitmap.compress takes it
     * @return the WebP bytes, or null when there is no picture or it cannot be encoded
     */
    public static byte[] nativeEncodeBitmap(Bitmap bitmap, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.WEBP, quality, out)) {
            return null;
        }
        return out.toByteArray();
    }
}
