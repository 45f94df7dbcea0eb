/*
 * Blurs a bitmap for two image pipelines: Glide's BitmapPool path through ImageTransformation and
 * the FaBitmapPool path through FaTransformation. Both paths shrink the target width to one sixth
 * of the source, capped at 100 px, and keep the aspect ratio. They then hand the source, target
 * size, and offsets to BitmapBlurUtils.blur. The cache key, equals, and hashCode are all built
 * only from offsetX and offsetY.
 */
package com.zaltatro.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapBlurUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.FaBitmapPool;
import com.zaltatro.dorvatia.allinone.base.faimage.FaTransformation;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class BlurTransform extends ImageTransformation implements FaTransformation {
    /**
     * These fixed identifier bytes lead the disk cache key, so cached output from this transform
     * cannot collide with another transform that uses the same offsets.
     */
    private static final byte[] ID_BYTES = "com.zaltatro.glide.GlideBlurTransform2".getBytes(Charset.forName("UTF-8"));
    private int offsetX = 0;
    private int offsetY = 0;
    private int sampleDivisor = 6;
    private boolean stretch = false;

    public BlurTransform(Context context, int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.stretch = true;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public BlurTransform setStretch(boolean stretch) {
        this.stretch = stretch;
        return this;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, and the output size is whatever BitmapBlurUtils
        // produces.
        Bitmap source = toTransform;
        return blur(pool, source);
    }

    private Bitmap blur(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        // For example, a 1200x900 source gives 1200/6 = 200, which is capped to 100, and height
        // 900*100/1200 = 75. A 480x360 source gives 80x60.
        int scaledWidth = source.getWidth() / sampleDivisor > 100 ? 100 : source.getWidth() / sampleDivisor;
        int scaledHeight = source.getHeight() * scaledWidth / source.getWidth();

        return BitmapBlurUtils.blur(source, scaledWidth, scaledHeight, offsetX, offsetY);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The 8 bytes are the two offsets as big-endian ints, ByteBuffer's default order.
        byte[] radiusData = ByteBuffer.allocate(8).putInt(offsetX).putInt(offsetY).array();

        messageDigest.update(radiusData);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BlurTransform that = (BlurTransform) o;

        if (offsetX != that.offsetX) {
            return false;
        }
        return offsetY == that.offsetY;
    }

    @Override
    public int hashCode() {
        int result = offsetX;
        result = 31 * result + offsetY;
        return result;
    }

    @Override
    public Bitmap transform(FaBitmapPool oPool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = toTransform;
        if (source == null) {
            return null;
        }
        int scaledWidth = source.getWidth() / sampleDivisor > 100 ? 100 : source.getWidth() / sampleDivisor;
        int scaledHeight = source.getHeight() * scaledWidth / source.getWidth();
        return BitmapBlurUtils.blur(source, scaledWidth, scaledHeight, offsetX, offsetY);
    }
}
