/*
 * Grabs a single frame from a video URL as a Bitmap, given the video's width and height.
 */
package com.zaltatro.dorvatia.allinone.adapter.player;

import android.graphics.Bitmap;

/** 截取视频 */
public interface FrameGrabber {
    Bitmap captureFrame(final String url, int videoWidth, int videoHeight);
}
