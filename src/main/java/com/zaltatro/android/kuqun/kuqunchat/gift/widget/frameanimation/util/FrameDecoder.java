package com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.BaseFrameAnimation;

/**
 * Decodes one frame, from its file or resource, downsampled toward the requested size and into a
 * bitmap of the cache's reuse pool when one fits. One decoder serves one thread.
 */
public class FrameDecoder {

    private final Context context;

    public FrameDecoder(Context context) {
        this.context = context;
    }

    /**
     * The frame as a drawable, or null when it cannot be read. baseOptions gives the bitmap
     * config; a request side of 0 or less decodes at full size.
     */
    public BitmapDrawable decode(BaseFrameAnimation.PathData pathData, int reqWidth, int reqHeight,
                                 ImageCache cache, BitmapFactory.Options baseOptions) {
        if (pathData == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (baseOptions != null && baseOptions.inPreferredConfig != null) {
            options.inPreferredConfig = baseOptions.inPreferredConfig;
        }
        options.inJustDecodeBounds = true;
        decodeInto(pathData, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        if (cache != null) {
            Bitmap reusable = cache.getReusableBitmap(options);
            if (reusable != null) {
                options.inBitmap = reusable;
            }
        }
        Bitmap bitmap;
        try {
            bitmap = decodeInto(pathData, options);
        } catch (IllegalArgumentException e) {
            // The pooled bitmap did not fit after all; decode into a new one.
            options.inBitmap = null;
            bitmap = decodeInto(pathData, options);
        }
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private Bitmap decodeInto(BaseFrameAnimation.PathData pathData, BitmapFactory.Options options) {
        if (pathData.isResource()) {
            return BitmapFactory.decodeResource(context.getResources(), pathData.getResId(), options);
        }
        if (pathData.getPath() == null) {
            return null;
        }
        return BitmapFactory.decodeFile(pathData.getPath(), options);
    }

    /**
     * The largest power of two that keeps both decoded sides at least the requested ones, e.g.
     * 2000x1000 for 400x200 gives 4.
     */
    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sampleSize;
        }
        while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
