package com.zaltatro.dorvatia.core.widget.crop;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads pictures picked or taken for cropping: decoded at a reduced size that fits the limits,
 * then turned upright.
 */
public final class CropUtil {

    /** A limit of -1 means no limit. */
    public static final int UNCONSTRAINED = -1;

    private CropUtil() {
    }

    /**
     * Decodes the picture at uri, sampled down so that its short side stays at least
     * minSideLength and it holds at most maxNumOfPixels pixels (either limit may be -1). Returns
     * null when the picture cannot be read. useNative asks for memory outside the Java heap, which
     * the platform now always uses for pixels, so it changes nothing.
     */
    public static Bitmap decodeBitmap(int minSideLength, int maxNumOfPixels, Uri uri, ContentResolver resolver,
                                      boolean useNative) {
        if (uri == null || resolver == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(resolver, uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, minSideLength, maxNumOfPixels);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return decode(resolver, uri, options);
    }

    /** The bitmap turned by degrees (clockwise); 0 returns it as it is. */
    public static Bitmap transformBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (turned != bitmap) {
            bitmap.recycle();
        }
        return turned;
    }

    /**
     * The sample size for the limits: the smallest that keeps the pixel count within
     * maxNumOfPixels, but not so large that the short side falls below minSideLength. Sizes up to 8
     * are rounded up to a power of two (what the decoder uses exactly), larger ones to a multiple
     * of 8.
     */
    static int computeSampleSize(int width, int height, int minSideLength, int maxNumOfPixels) {
        int initial = computeInitialSampleSize(width, height, minSideLength, maxNumOfPixels);
        if (initial <= 8) {
            int size = 1;
            while (size < initial) {
                size <<= 1;
            }
            return size;
        }
        return (initial + 7) / 8 * 8;
    }

    private static int computeInitialSampleSize(int width, int height, int minSideLength, int maxNumOfPixels) {
        double w = width;
        double h = height;
        int lowerBound = maxNumOfPixels == UNCONSTRAINED ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = minSideLength == UNCONSTRAINED ? 128
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if (maxNumOfPixels == UNCONSTRAINED && minSideLength == UNCONSTRAINED) {
            return 1;
        }
        return maxNumOfPixels == UNCONSTRAINED ? upperBound : lowerBound;
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = resolver.openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
