package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.EffectConfig;

import java.nio.ByteBuffer;

/**
 * A detection effect run on the camera frames with their face landmarks (such as gender
 * detection): it loads its model, is switched on and paused, processes frames, and tells its
 * latest result per face.
 */
public abstract class EffectBase {

    /** Loads the model at filePath; results are reported to config. */
    public abstract void load(String filePath, EffectConfig config);

    public abstract void setActive(boolean active);

    public abstract void setPaused(boolean paused);

    public abstract void processFrame(ByteBuffer image, LandmarkSet landmarks, int width, int height);

    /** The latest result for each face of the last frame processed. */
    public abstract boolean[] getDetectResult();

    public abstract boolean isReady();

    public abstract void release();
}
