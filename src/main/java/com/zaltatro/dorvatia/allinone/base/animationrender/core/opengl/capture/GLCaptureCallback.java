package com.zaltatro.dorvatia.allinone.base.animationrender.core.opengl.capture;

import android.graphics.Bitmap;

/**
 * Gets the frame captured from a GL gift view; null when there is no frame.
 */
public interface GLCaptureCallback {

    void onCapture(Bitmap bitmap);
}
