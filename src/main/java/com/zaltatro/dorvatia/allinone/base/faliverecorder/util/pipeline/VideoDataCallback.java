package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline;

/**
 * Receives each rendered video frame: its texture transform matrix and the texture id.
 */
public interface VideoDataCallback {
    void out(float[] matrix, int textureId);
}
