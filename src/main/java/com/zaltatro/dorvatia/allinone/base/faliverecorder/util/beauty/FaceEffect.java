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
}
