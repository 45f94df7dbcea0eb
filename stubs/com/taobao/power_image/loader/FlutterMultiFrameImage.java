package com.taobao.power_image.loader;

import android.graphics.Bitmap;

/**
 * Stand-in for the power_image Flutter plugin: an animated image handed to Flutter frame by frame.
 */
public abstract class FlutterMultiFrameImage {

    public abstract int getFrameCount();

    /** How long the frame stays on screen, in milliseconds. */
    public abstract int getFrameDuration(int index);

    public abstract Bitmap getFrameBitmap(int index);
}
