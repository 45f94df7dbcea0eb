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

    /** The gender the results start from, until detection has a result of its own. */
    public abstract void setInitGender(boolean female);

    // The renderers' names for the calls above.

    public void startGenderDetection(String filePath, EffectConfig config) {
        load(filePath, config);
    }

    public void setGenderSwitch(boolean on) {
        setActive(on);
    }

    public void feedFrame(ByteBuffer image, LandmarkSet landmarks, int width, int height) {
        processFrame(image, landmarks, width, height);
    }

    public boolean[] getGenderResults() {
        return getDetectResult();
    }

    /** Whether the first face is female; with no result yet, true. */
    public boolean isFemale() {
        boolean[] results = getDetectResult();
        return results == null || results.length == 0 || results[0];
    }

    public void startDetection(String filePath, EffectConfig config) {
        load(filePath, config);
    }

    public boolean getGenderState() {
        return isFemale();
    }
}
