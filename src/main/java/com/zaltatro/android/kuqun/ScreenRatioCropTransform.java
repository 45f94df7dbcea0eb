/*
 * Reshapes a bitmap to the device screen's aspect ratio, both as a Glide BitmapTransformation and
 * as a FaTransformation, with the same steps in each transform. The constructor measures the
 * screen once and stores its width, usable height and their ratio. Each transform call then
 * compares that ratio with the bitmap's height/width ratio. equals, hashCode and
 * updateDiskCacheKey depend only on the class, not on the measured screen.
 */
package com.zaltatro.android.kuqun;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.utils.BitmapDrawableUtil;
import com.zaltatro.common.utils.BitmapUtils2;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.FaBitmapPool;
import com.zaltatro.dorvatia.allinone.base.faimage.FaTransformation;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class ScreenRatioCropTransform extends ImageTransformation implements FaTransformation {

    /**
     * UTF-8 bytes of a fixed string; they are the only input that updateDiskCacheKey writes into
     * the cache key.
     */
    private static final byte[] CROP_KEY_BYTES = "com.zaltatro.android.kuqun.GlideCropTransform".getBytes(Charset.forName("UTF-8"));
    private float screenRatio;
    private int screenHeight;
    private int screenWidth;

    public ScreenRatioCropTransform(DelegateFragment delegateFragment) {
        int[] screenSize = SystemUtils.getRealScreenSize(delegateFragment.getHostActivity());
        this.screenWidth = screenSize[0];
        // The part of the real screen the app does not get (the navigation bar) is subtracted
        // before the ratio is taken, e.g. 1080x2340 with offset 100 gives 2240/1080 ≈ 2.07.
        this.screenHeight = screenSize[1] - SystemUtils.getNavigationBarHeight(delegateFragment.getHostActivity());
        // Height over width, the same orientation as bitmapRatio in transform; because the
        // division is in float, a zero width gives infinity or NaN rather than an exception.
        this.screenRatio = (1.0f * this.screenHeight) / this.screenWidth;
    }

    // Scales or center-crops the bitmap so its aspect ratio matches the screen's.
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null || toTransform.isRecycled()) {
            return null;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        float bitmapRatio = (1.0f * height) / width;
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("jdoe_skin", "mScreenRatio = " + this.screenRatio + ", bitmapRatio = " + bitmapRatio + ", width = " + width + ", height = " + height);
        }
        // Ratios within a tiny tolerance count as equal, and the same bitmap object is returned
        // without any scaling or cropping.
        if (Math.abs(this.screenRatio - bitmapRatio) < 0.000001f) {
            return toTransform;
        }
        // The bitmap is taller than the screen, so the first factor passed is
        // screenRatio/bitmapRatio, below 1 here; for example, a screen ratio of 2.0 against a
        // bitmap ratio of 2.5 gives 0.8.
        if (this.screenRatio < bitmapRatio) {
            return BitmapDrawableUtil.scale(toTransform, this.screenRatio / bitmapRatio, 1.0f, 1.0f);
        }
        // Otherwise the bitmap is wider, so the full height is kept and a centered strip is cut
        // out; for example, 1000x1000 on a 1080x2160 screen gives cropWidth 500 starting at x 250,
        // with integer division truncating.
        int cropWidth = (this.screenWidth * height) / this.screenHeight;
        return BitmapUtils2.cropBitmap(toTransform, (width - cropWidth) / 2, 0, cropWidth, height);
    }

    /**
     * Any two instances are equal whatever screen they measured, which matches the constant
     * hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ScreenRatioCropTransform;
    }

    @Override
    public int hashCode() {
        return 1722697756;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(CROP_KEY_BYTES);
    }

    /**
     * Repeats the BitmapPool override step for step, so any change to the crop logic must be made
     * in both.
     */
    @Override // FaTransformation
    public Bitmap transform(FaBitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null || toTransform.isRecycled()) {
            return null;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        float bitmapRatio = (1.0f * height) / width;
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("jdoe_skin", "mScreenRatio = " + this.screenRatio + ", bitmapRatio = " + bitmapRatio + ", width = " + width + ", height = " + height);
        }
        if (Math.abs(this.screenRatio - bitmapRatio) < 0.000001f) {
            return toTransform;
        }
        if (this.screenRatio < bitmapRatio) {
            return BitmapDrawableUtil.scale(toTransform, this.screenRatio / bitmapRatio, 1.0f, 1.0f);
        }
        int cropWidth = (this.screenWidth * height) / this.screenHeight;
        return BitmapUtils2.cropBitmap(toTransform, (width - cropWidth) / 2, 0, cropWidth, height);
    }
}
