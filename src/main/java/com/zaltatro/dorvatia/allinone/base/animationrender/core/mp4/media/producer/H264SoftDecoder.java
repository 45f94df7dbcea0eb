package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.producer;

import java.nio.ByteBuffer;

/**
 * Stand-in for the render engine's native H.264 software decoder: the native library is not part
 * of this build, so no decoder can be created (initFromColorFormat answers null and the caller
 * takes its "soft decoder failed to start" path). The instance members exist for the callers only.
 */
public class H264SoftDecoder {

    private H264SoftDecoder() {
    }

    /** The decoder for the given output colour format; null, as no native decoder is present. */
    public static H264SoftDecoder initFromColorFormat(int colorFormat, Object surface) {
        return null;
    }

    public void consumeNalUnitsFromDirectBuffer(ByteBuffer buffer, int size, long timeUs) {
        throw new IllegalStateException("no native H.264 decoder");
    }

    public int getOutputByteSize() {
        return 0;
    }

    public boolean isFrameReady() {
        return false;
    }

    public void decodeFrameToDirectBuffer(ByteBuffer y, ByteBuffer u, ByteBuffer v) {
        throw new IllegalStateException("no native H.264 decoder");
    }

    public void nativeDestroy() {
    }
}
