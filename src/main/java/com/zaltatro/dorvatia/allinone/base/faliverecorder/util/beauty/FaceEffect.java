package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.GestureListener;

/**
 * An effect driven by camera frames that renders on its own (such as the hand gesture effect):
 * started with its model and a listener, fed the frames, and told how the frames are oriented,
 * mirrored and rendered.
 */
public abstract class FaceEffect {

    public abstract void start(String modelPath, GestureListener listener);

    public abstract void stop();

    public abstract void resume();

    public abstract void setParam(int label, String arg);

    public abstract boolean isRunning();

    public abstract void feedData(byte[] data, int width, int height);

    public abstract void setOrientation(int rotationMode);

    public abstract void setMirrorMode(int mode);

    public abstract void setRenderMode(int renderMode);

    // The renderers' names for the calls above.

    public void init(String modelPath, GestureListener listener) {
        start(modelPath, listener);
    }

    public void start() {
        resume();
    }

    public void release() {
        stop();
    }

    public void setAnimationResources(int type, String resourcePath) {
        setParam(type, resourcePath);
    }

    public boolean isInitialized() {
        return isRunning();
    }

    public void detect(byte[] data, int width, int height) {
        feedData(data, width, height);
    }

    /** The gesture animation of this type (1 or 2) has started rendering. */
    public void onRenderStart(int type) {
        setOrientation(type);
    }

    /** The gesture animation of this type has finished. */
    public void onRenderFinish(int type) {
        setMirrorMode(type);
    }

    /** The gesture animation of this type failed to render. */
    public void onRenderError(int type) {
        setRenderMode(type);
    }

    public void onGestureStart(int type) {
        onRenderStart(type);
    }

    public void onGestureEnd(int type) {
        onRenderFinish(type);
    }

    public void onGestureError(int type) {
        onRenderError(type);
    }

    public boolean isInitSuccess() {
        return isRunning();
    }
}
