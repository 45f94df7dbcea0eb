package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline;

import android.graphics.Bitmap;

/**
 * Receives a frame captured from the render pipeline.
 */
public interface CaptureCallback {
    void onResult(Bitmap bitmap);
}
