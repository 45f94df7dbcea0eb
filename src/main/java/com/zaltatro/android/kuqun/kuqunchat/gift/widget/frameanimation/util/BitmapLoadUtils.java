/*
 * Decodes a bitmap from a file path or an app resource into a BitmapDrawable, shrinking it by a
 * power-of-two sample size toward a requested size and optionally caching it in an ImageCache.
 * Each load reads only the image bounds first, derives inSampleSize from them, then checks the
 * memory cache and decodes fully only on a miss. The full decode may reuse a bitmap from the
 * cache's reusable set, and the name of each reused bitmap is recorded so the cache can tell when
 * a stored drawable's pixels were overwritten.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.zaltatro.common.utils.KgLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap加载工具
 */

public class BitmapLoadUtils {
    /**
     * With memoryCache true, imageCache must be non-null and the file path is the cache key; with
     * false it may be null, which only skips bitmap reuse. A width or height of 0 disables
     * downsampling.
     */
    public static BitmapDrawable loadFile(String filePath, int width, int height, ImageCache imageCache, boolean memoryCache) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calcSampleSize(options, width, height);

        BitmapDrawable drawable;
        // The bounds decode above runs even when the cache then hits, because the options are
        // filled before the lookup.
        if (memoryCache) {
            drawable = imageCache.getDrawable(filePath);
            if (drawable == null) {
                drawable = decodeFile(filePath, imageCache, options);
                imageCache.putDrawable(filePath, drawable);
            }
        } else {
            drawable = decodeFile(filePath, imageCache, options);
        }
        return drawable;
    }

    private static BitmapDrawable decodeFile(String filePath, ImageCache imageCache, BitmapFactory.Options options) {
        // Must run while outWidth, outHeight and inSampleSize from the bounds pass are set,
        // because the reuse check sizes the candidate bitmap from them.
        applyReusableBitmap(options, imageCache, filePath);
        options.inJustDecodeBounds = false;
        return new BitmapDrawable(BitmapFactory.decodeFile(filePath, options));
    }

    public static BitmapDrawable loadResource(Resources res, int resId, int reqWidth, int reqHeight, ImageCache imageCache, boolean memoryCache) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds pass gets its own stream, closed in finally, because decoding consumes it;
        // decodeResource opens a fresh one.
        InputStream boundsStream = res.openRawResource(resId);
        try {
            BitmapFactory.decodeStream(boundsStream, null, options);
        } finally {
            closeQuietly(boundsStream);
        }

        // Calculate inSampleSize
        options.inSampleSize = calcSampleSize(options, reqWidth, reqHeight);
        BitmapDrawable drawable;
        if (memoryCache) {
            String resourceName = res.getResourceName(resId);
            drawable = imageCache.getDrawable(resourceName);
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("BitmapLoadUtils", "bitmapFromCache =  " + drawable + ", resourceName = " + resourceName);
            }
            if (drawable == null) {
                drawable = decodeResource(res, resId, imageCache, options);
                imageCache.putDrawable(resourceName, drawable);
            }
        } else {
            drawable = decodeResource(res, resId, imageCache, options);
        }
        return drawable;
    }

    private static BitmapDrawable decodeResource(Resources res, int resId, ImageCache imageCache, BitmapFactory.Options options) {
        // Records the resource name, the same key loadResource caches under, so the key map and
        // the cache agree.
        applyReusableBitmap(options, imageCache, res.getResourceName(resId) + "");
        options.inJustDecodeBounds = false;
        InputStream stream = res.openRawResource(resId);
        try {
            return new BitmapDrawable(res, BitmapFactory.decodeStream(stream, null, options));
        } finally {
            closeQuietly(stream);
        }
    }

    private static void closeQuietly(InputStream stream) {
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Doubles the sample size while both halved dimensions divided by it stay above the request,
     * e.g. 1000x800 with a 200x200 request: 500/1 and 400/1 pass, giving 2, then 400/2 is not
     * above 200, so 2 is returned and the decode is 500x400. An image already within the request
     * gives 1.
     */
    private static int calcSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth != 0 && reqHeight != 0) {
            int bitmapHeight = options.outHeight;
            int bitmapWidth = options.outWidth;
            if (bitmapHeight > reqHeight || bitmapWidth > reqWidth) {
                int halfHeight = bitmapHeight / 2;
                int halfWidth = bitmapWidth / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight
                        && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }
        }
        return inSampleSize;
    }

    /**
     * @param options Options which will passed to {@link BitmapFactory} later to
     *                decoding bitmap
     * @param cache   {@link ImageCache} used to find candidate bitmap to use for
     *                inBitmap
     */
    private static void applyReusableBitmap(BitmapFactory.Options options, ImageCache cache, String name) {
        // inBitmap only works with mutable bitmaps
        options.inMutable = true;
        if (cache != null) {
            // Try to find a bitmap to use for inBitmap
            Bitmap inBitmap = cache.getReusableBitmap(options);
            if (inBitmap != null) {
                options.inBitmap = inBitmap;
                // 记录复用位图的hashCode对应的名称
                String tmpHashCode = String.valueOf(inBitmap.hashCode());
                // ImageCache.getDrawable compares this entry with a cached drawable's key, so a
                // bitmap reused for another name makes the older cached entry miss and be evicted.
                cache.getBitmapKeyMap().put(tmpHashCode, name);
            }
        }
    }
}
