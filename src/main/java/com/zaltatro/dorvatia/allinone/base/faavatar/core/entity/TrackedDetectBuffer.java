package com.zaltatro.dorvatia.allinone.base.faavatar.core.entity;

import java.nio.ByteBuffer;

public  class TrackedDetectBuffer extends DetectBuffer {

    private int trackId;

    /**
     * Only adds trackId; every other argument is passed unchanged to DetectBuffer.
     */
    public TrackedDetectBuffer(ByteBuffer nv21Data, int frameWidth, int frameHeight, int rotationAngle, boolean mirror, int trackId, int bufferIndex) {
        super(nv21Data, frameWidth, frameHeight, rotationAngle, mirror, bufferIndex);
        this.trackId = trackId;
    }

    public Integer getTrackId() {
        return trackId;
    }

    /** The track id of a frame read back from the GPU: the id of the texture it was read from. */
    public int getTextureId() {
        return trackId;
    }

    /** How far the frame is turned (the rotation it was made with). */
    public int getOrientation() {
        return rotation;
    }
}
