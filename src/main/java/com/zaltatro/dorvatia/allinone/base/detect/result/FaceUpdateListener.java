package com.zaltatro.dorvatia.allinone.base.detect.result;

/**
 * Hears each new face detection result; registered with FaceUpdateRegistry.
 */
public interface FaceUpdateListener {
    void onFaceUpdate(DetectResult result);
}
