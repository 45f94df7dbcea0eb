package com.taobao.power_image.loader;

import android.graphics.Bitmap;

/**
 * Stand-in for the power_image Flutter plugin: the outcome of an image request, a single bitmap,
 * a multi-frame image or a failure message.
 */
public class PowerImageResult {
    public final boolean success;
    public final Bitmap bitmap;
    public final FlutterMultiFrameImage multiFrameImage;
    public final String errMsg;

    private PowerImageResult(boolean success, Bitmap bitmap, FlutterMultiFrameImage multiFrameImage, String errMsg) {
        this.success = success;
        this.bitmap = bitmap;
        this.multiFrameImage = multiFrameImage;
        this.errMsg = errMsg;
    }

    public static PowerImageResult genSucRet(Bitmap bitmap) {
        return new PowerImageResult(true, bitmap, null, null);
    }

    public static PowerImageResult genSucRet(FlutterMultiFrameImage image) {
        return new PowerImageResult(true, null, image, null);
    }

    public static PowerImageResult genFailRet(String errMsg) {
        return new PowerImageResult(false, null, null, errMsg);
    }
}
