package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;

import java.nio.ByteBuffer;

/**
 * A stage fed with the recorder's frames while it records: the frame size first, then each RGBA
 * frame with the faces found in it; the recorder tells it the output rotation and mute state, and
 * stops and releases it.
 */
public interface RecordPipeline {

    boolean isRecording();

    void setFrameSize(int width, int height);

    void processBuffer(ByteBuffer rgbaBuffer, LandmarkSet landmarkSet);

    void setRotation(int rotation, int frameWidth, int frameHeight);

    void setMuted(boolean muted);

    void stop();

    void release();
}
