/*
 * Tints a bitmap with one color for both the Glide and FaBitmapPool pipelines. The output bitmap
 * matches the source's size and config. It is taken from the pool captured at construction, or
 * newly allocated if the pool gives nothing. The source is drawn once with a PorterDuff SRC_ATOP
 * color filter, so the color covers only visible pixels and keeps the source alpha. The cache key,
 * equals, and hashCode depend on the color alone, and both transform methods run the same steps.
 */
package com.zaltatro.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation;
import com.zaltatro.dorvatia.allinone.base.faimage.FaBitmapPool;
import com.zaltatro.dorvatia.allinone.base.faimage.FaTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class ColorFilterTransform extends ImageTransformation implements FaTransformation {
    private static final byte[] ID_BYTES = "com.zaltatro.glide.ColorFilterTransformation".getBytes(Charset.forName("UTF-8"));
    /**
     * Set once by the constructors; the Context constructor takes Glide's shared pool for that
     * context.
     */
    private BitmapPool bitmapPool;
    private int color;

    public ColorFilterTransform(Context context, int colorFilter) {
        this(Glide.get(context).getBitmapPool(), colorFilter);
    }

    public ColorFilterTransform(BitmapPool pool, int colorFilter) {
        this.bitmapPool = pool;
        this.color = colorFilter;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Bitmap.getConfig can return null for configs outside the public set, so ARGB_8888 is the
        // fallback.
        Bitmap.Config config = toTransform.getConfig() != null
                ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        // A pooled bitmap of the exact width, height, and config is reused when one is available;
        // otherwise a fresh one is created below.
        Bitmap bitmap = bitmapPool.get(width, height, config);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, config);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        //抗锯齿
        paint.setAntiAlias(true);
        //滤镜
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        // The source is drawn 1:1 at the origin onto a canvas of the same size. With SRC_ATOP, a
        // color such as 0x80FF0000 lays 50% red over every visible pixel while transparent areas
        // stay transparent.
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The color is hashed as its decimal string before the identifier bytes, so -1 and
        // 16777215 give different keys.
        messageDigest.update(String.valueOf(color).getBytes());
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ColorFilterTransform that = (ColorFilterTransform) o;

        return color == that.color;
    }

    @Override
    public int hashCode() {
        // Using the color value as the hash agrees with equals, which compares only the color.
        return color;
    }

    @Override
    public Bitmap transform(FaBitmapPool oPool, Bitmap toTransform, int outWidth, int outWidth2) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap.Config config = toTransform.getConfig() != null
                ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = bitmapPool.get(width, height, config);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, config);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        //抗锯齿
        paint.setAntiAlias(true);
        //滤镜
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return bitmap;
    }
}
