package com.zaltatro.dorvatia.allinone.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decoding bitmaps from files at a bounded size, building them from raw pixels and saving them.
 */
public class BitmapUtils {

    /**
     * Decodes the file, subsampled by a power of two so that the result is not much larger than
     * maxWidth x maxHeight; null for a missing or unreadable file.
     */
    public static Bitmap decodeFile(File file, int maxWidth, int maxHeight) {
        if (file == null || !file.exists()) {
            return null;
        }
        return decodeSampled(file.getAbsolutePath(), maxWidth, maxHeight);
    }

    /**
     * Decodes the image at path with the largest power-of-two sample size that keeps both sides
     * at least reqWidth x reqHeight; null when it can't be decoded.
     */
    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * A width x height ARGB_8888 bitmap from raw RGBA pixel bytes, row by row; null when data
     * holds fewer than width * height pixels.
     */
    public static Bitmap createBitmap(int width, int height, byte[] data) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height * 4) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data, 0, width * height * 4));
        return bitmap;
    }

    /**
     * Writes the bitmap to path in the given format and quality, creating the parent folder;
     * true when it was written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || bitmap.isRecycled() || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean written = bitmap.compress(format, quality, out);
            out.flush();
            return written;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
