package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline;

/**
 * Given with a detection effect (gender detection) to hear its result: whether a female face is
 * in the frame.
 */
public interface EffectConfig {
    void onIsFemale(boolean isFemale);
}
