package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Blurred backgrounds from a picture: the picture is drawn scaled down by the downsample factor
 * (which also widens the blur), blurred with three box passes of the given radius (close to a
 * Gaussian blur), optionally covered with a mask colour, and handed back at width x height.
 */
public final class BitmapBlurUtils {

    private static final int DEFAULT_DOWNSAMPLE = 4;
    private static final int DEFAULT_RADIUS = 8;

    private BitmapBlurUtils() {
    }

    public static Bitmap blur(Context context, Bitmap source, int width, int height) {
        return blur(context, 0, source, width, height, DEFAULT_DOWNSAMPLE, DEFAULT_RADIUS);
    }

    public static Bitmap blur(Context context, Bitmap source, int width, int height, int downsample, int radius) {
        return blur(context, 0, source, width, height, downsample, radius);
    }

    /**
     * The blurred picture at width x height, covered with maskColor (0: no mask); null when the
     * source or the size is unusable.
     */
    public static Bitmap blur(Context context, int maskColor, Bitmap source, int width, int height,
                              int downsample, int radius) {
        if (source == null || source.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        int factor = Math.max(1, downsample);
        int smallW = Math.max(1, width / factor);
        int smallH = Math.max(1, height / factor);
        Bitmap small = Bitmap.createBitmap(smallW, smallH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, null, new Rect(0, 0, smallW, smallH), paint);
        boxBlur(small, radius);
        if (maskColor != 0) {
            canvas.drawColor(maskColor);
        }
        Bitmap result = Bitmap.createScaledBitmap(small, width, height, true);
        if (result != small) {
            small.recycle();
        }
        return result;
    }

    public static Bitmap createBlurBitmap(Context context, Bitmap source, int width, int height) {
        return blur(context, source, width, height);
    }

    public static Bitmap createBlurBitmap(Context context, int maskColor, Bitmap source, int width, int height,
                                          int downsample, int radius) {
        return blur(context, maskColor, source, width, height, downsample, radius);
    }

    /** The picture scaled to width x height (filtered); null when it cannot be. */
    public static Bitmap resize(Context context, Bitmap source, int width, int height) {
        if (source == null || source.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /**
     * The picture scaled to width x height and blurred with radiusX along rows and radiusY along
     * columns (0: no blur that way); null when the source or the size is unusable.
     */
    public static Bitmap blur(Bitmap source, int width, int height, int radiusX, int radiusY) {
        Bitmap result = resize(null, source, width, height);
        if (result == null) {
            return null;
        }
        if (result == source || !result.isMutable()) {
            result = result.copy(Bitmap.Config.ARGB_8888, true);
        }
        boxBlur(result, radiusX, radiusY);
        return result;
    }

    /** Three passes of a horizontal and a vertical box blur of the radius, in place. */
    static void boxBlur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return;
        }
        boxBlur(bitmap, radius, radius);
    }

    private static void boxBlur(Bitmap bitmap, int radiusX, int radiusY) {
        if (radiusX < 1 && radiusY < 1) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            blurLine(pixels, buffer, w, h, Math.max(radiusX, 0), true);
            blurLine(buffer, pixels, w, h, Math.max(radiusY, 0), false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** One box pass along rows (horizontal) or columns, from in to out, edges clamped. */
    private static void blurLine(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, clamp(i, length), w, horizontal)];
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, w, horizontal)] = (int) ((a / window) << 24 | (r / window) << 16
                        | (g / window) << 8 | (b / window));
                int pOut = in[index(line, clamp(i - radius, length), w, horizontal)];
                int pIn = in[index(line, clamp(i + radius + 1, length), w, horizontal)];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xFF) - ((pOut >> 16) & 0xFF);
                g += ((pIn >> 8) & 0xFF) - ((pOut >> 8) & 0xFF);
                b += (pIn & 0xFF) - (pOut & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
