package com.zaltatro.dorvatia.allinone.watch.capture.entity;

import android.graphics.Bitmap;

/**
 * The screen capture request that CaptureScreenShare sends with its event (built empty there), or
 * the video frame a recording captured and posts with its capture event.
 */
public class CaptureEntity {
    private Bitmap videoBitmap;

    public void setVideoBitmap(Bitmap videoBitmap) {
        this.videoBitmap = videoBitmap;
    }
}
