/*
 * transform fills an output the size of the source with the placeholder colour, then draws the
 * loaded bitmap over it. equals, hashCode and updateDiskCacheKey all depend only on
 * placeholderRes, so instances with the same resource count as the same transformation for
 * caching.
 */
package com.zaltatro.shortvideo.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * The placeholder step of ImageLoader: lays the loaded cover over the placeholder colour resource,
 * so that the transparent parts of a video cover show the placeholder instead of what lies behind.
 */
public class MakeCostarVideoCoverTask extends ImageTransformation {

    /**
     * Fixed id bytes written into every disk cache key, which keeps these results apart from those
     * of other transformations.
     */
    private static final byte[] ID_BYTES = "com.zaltatro.shortvideo.utils.MakeCostarVideoCoverTask".getBytes(Charset.forName("UTF-8"));

    private final int placeholderRes;

    public MakeCostarVideoCoverTask(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source's size and ignores outWidth and outHeight; a pooled
        // ARGB_8888 bitmap is reused when the pool has one.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Colour first, then the cover at 0,0 without scaling, so the colour shows only where the
        // cover's pixels are transparent.
        canvas.drawColor(AppFacade.getApplication().getResources().getColor(placeholderRes));
        canvas.drawBitmap(toTransform, 0, 0, null);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The resource id is added, so a different placeholder gives a different cache key.
        messageDigest.update(String.valueOf(placeholderRes).getBytes());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MakeCostarVideoCoverTask && ((MakeCostarVideoCoverTask) o).placeholderRes == placeholderRes;
    }

    @Override
    public int hashCode() {
        return placeholderRes;
    }
}
