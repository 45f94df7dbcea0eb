package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * A decoded frame of one file: its data and the index of the MediaCodec output buffer that holds
 * it, which goes back to the codec when the frame is released. Frames not taken from a codec
 * buffer carry index -1. Frames travel between the decoder threads in a Bundle within the process;
 * the data buffer is not serialized.
 */
public class MediaFrame implements Serializable {
    private final String path;
    private final transient ByteBuffer buffer;
    private final int index;

    public MediaFrame(String path, ByteBuffer buffer, int index) {
        this.path = path;
        this.buffer = buffer;
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getIndex() {
        return index;
    }
}
