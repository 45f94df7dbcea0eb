package com.zaltatro.dorvatia.allinone.base.faavatar.core.entity;

import java.nio.ByteBuffer;

/**
 * One camera frame handed to face detection: the NV21 bytes, the frame size, how far the frame
 * is turned, whether it is mirrored, and the index of the pool buffer that holds it (-1 when it
 * belongs to no pool).
 */
public class DetectBuffer {
    private final ByteBuffer data;
    private final int width;
    private final int height;
    public final int rotation;
    public final boolean mirror;
    public final int bufferIndex;

    public DetectBuffer(ByteBuffer data, int width, int height, int rotation) {
        this(data, width, height, rotation, false, -1);
    }

    public DetectBuffer(ByteBuffer data, int width, int height, int rotation, boolean mirror, int bufferIndex) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.mirror = mirror;
        this.bufferIndex = bufferIndex;
    }

    public ByteBuffer getData() {
        return data;
    }

    public ByteBuffer getBuffer() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
