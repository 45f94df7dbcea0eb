package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.frame;

import android.graphics.Bitmap;

/**
 * Receives the frame cut from the render pipeline for a request.
 */
public interface FrameCallback {
    void onFrame(Bitmap frame);
}
