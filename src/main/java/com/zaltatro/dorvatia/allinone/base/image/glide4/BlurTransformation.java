/*
 * transform draws the input, scaled, into a bitmap taken from Glide's pool. It then blurs that
 * bitmap's pixel array by alternating horizontal and vertical boxBlur passes through a scratch
 * buffer, and finally paints the mask over the result. The output size comes from the param and
 * the input, not from outWidth and outHeight. updateDiskCacheKey, equals and hashCode are all
 * built from the param's fields, so Glide treats two instances with equal params as the same
 * transformation when it caches.
 */
package com.zaltatro.dorvatia.allinone.base.image.glide4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.dorvatia.allinone.base.faimage.BlurParam;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Blurs a bitmap as a {@link BlurParam} asks: scaled to the param's size (the bitmap's own size
 * when it names none) divided by the sampling step, box-blurred
 * (three passes, close to a Gaussian) with the radius, then covered with the mask colour.
 */
class BlurTransformation extends BitmapTransformation {
    /**
     * The class-name prefix keeps this transformation's cache keys apart from those of other
     * transformations.
     */
    private static final String ID = "com.zaltatro.dorvatia.allinone.base.image.glide4.BlurTransformation";

    private final BlurParam param;

    BlurTransformation(BlurParam param) {
        this.param = param;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A sampling of zero or less counts as 1, which keeps the divisions below from dividing by
        // zero.
        int sampling = Math.max(1, param.sampling);
        int baseWidth = param.width > 0 ? param.width : toTransform.getWidth();
        int baseHeight = param.height > 0 ? param.height : toTransform.getHeight();
        // Example: with a param width and height of 0, a 400x300 bitmap and sampling 4, the result
        // is 100x75. Math.max keeps each side at least one pixel.
        int width = Math.max(1, baseWidth / sampling);
        int height = Math.max(1, baseHeight / sampling);
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The scale maps the whole source onto the result. Going from 400 to 100 wide gives a
        // factor of 0.25.
        canvas.scale((float) width / toTransform.getWidth(), (float) height / toTransform.getHeight());
        canvas.drawBitmap(toTransform, 0, 0, null);

        // The radius shrinks with the image. For example, radius 10 with sampling 4 is 2.5, which
        // rounds to 3. A negative radius becomes 0 and skips the blur.
        int radius = Math.round(Math.max(0f, param.radius) / sampling);
        if (radius > 0) {
            int[] pixels = new int[width * height];
            result.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] buffer = new int[pixels.length];
            // Each pass blurs rows from pixels into buffer, then columns from buffer back into
            // pixels, so after the loop the blurred image is in pixels again.
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, buffer, width, height, radius, true);
                boxBlur(buffer, pixels, width, height, radius, false);
            }
            result.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        if (param.maskAlpha > 0) {
            canvas = new Canvas(result);
            canvas.drawColor(Color.argb(param.maskAlpha, param.maskRed, param.maskGreen, param.maskBlue));
        }
        return result;
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // The window is the number of samples in each average. For radius 3, each output pixel is
        // the mean of 7 samples.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // Fills the running sums for the window centred on position 0. Positions before the
            // start are clamped, so the first pixel is counted radius+1 times.
            for (int i = -radius; i <= radius; i++) {
                int p = src[index(line, clamp(i, length), width, horizontal)];
                // The unsigned shift keeps alpha in 0..255. A signed shift would make an alpha of
                // 128 or more negative.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates each channel's average. The window then slides one
                // step by dropping the sample at i-radius and adding the one at i+radius+1, so
                // each output costs constant work whatever the radius.
                dst[index(line, i, width, horizontal)] = ((a / window) << 24) | ((r / window) << 16)
                        | ((g / window) << 8) | (b / window);
                int out = src[index(line, clamp(i - radius, length), width, horizontal)];
                int in = src[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        // Clamping repeats the edge pixel for positions outside the line, so the borders are not
        // darkened by missing samples.
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        // Pixels are stored row-major. A horizontal line is a row, and a vertical line is a column
        // in which the position picks the row.
        return horizontal ? line * width + i : i * width + line;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Every param field goes into the key, so blurs that differ in any of them never share a
        // cached result on disk.
        String key = ID + param.width + "x" + param.height + "r" + param.radius + "s" + param.sampling + "m"
                + param.maskAlpha + "," + param.maskRed + "," + param.maskGreen + "," + param.maskBlue;
        messageDigest.update(key.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BlurTransformation)) {
            return false;
        }
        BlurParam other = ((BlurTransformation) o).param;
        return other.width == param.width && other.height == param.height && other.radius == param.radius
                && other.sampling == param.sampling && other.maskAlpha == param.maskAlpha
                && other.maskRed == param.maskRed && other.maskGreen == param.maskGreen
                && other.maskBlue == param.maskBlue;
    }

    @Override
    public int hashCode() {
        // The hash uses only fields that equals also compares, so equal transformations always
        // hash alike.
        return (ID + param.width + param.height + param.radius + param.sampling + param.maskAlpha).hashCode();
    }
}
