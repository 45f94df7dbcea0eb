package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline;

/**
 * Told once a render engine (avatar, animoji) has initialised: 0 for success, a negative code
 * for failure.
 */
public interface InitCallback {
    void onInitialized(int result);
}
