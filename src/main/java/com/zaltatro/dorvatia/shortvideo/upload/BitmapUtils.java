package com.zaltatro.dorvatia.shortvideo.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap work for the short video covers: decoding, scaling, laying a layer over a picture and
 * compressing to JPEG within a size.
 */
public class BitmapUtils {

    public static Bitmap decodeFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap decodeByteArray(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * JPEG of the bitmap, starting at the given quality and lowering it by 10 until the result is
     * at most maxBytes or the quality reaches 10. Null for a null bitmap.
     */
    public static ByteArrayOutputStream compress(Bitmap bitmap, int maxBytes, int quality) {
        if (bitmap == null) {
            return null;
        }
        int q = Math.max(10, Math.min(100, quality));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
        while (out.size() > maxBytes && q > 10) {
            q = Math.max(10, q - 10);
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
        }
        return out;
    }

    /** The bitmap scaled to the given width, keeping its proportions. */
    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0 || bitmap.getWidth() <= 0) {
            return bitmap;
        }
        if (bitmap.getWidth() == width) {
            return bitmap;
        }
        int height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A copy of base with layer drawn over it from the top left corner. Without a layer the base
     * is returned as it is.
     */
    public static Bitmap combine(Bitmap base, Bitmap layer) {
        if (base == null) {
            return null;
        }
        if (layer == null) {
            return base;
        }
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        if (result == null) {
            return null;
        }
        Canvas canvas = new Canvas(result);
        Rect area = new Rect(0, 0, Math.min(layer.getWidth(), result.getWidth()),
                Math.min(layer.getHeight(), result.getHeight()));
        canvas.drawBitmap(layer, area, area, null);
        return result;
    }
}
