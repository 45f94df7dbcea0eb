package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.FrameTag;

import java.nio.ByteBuffer;

/**
 * A face detection engine of the render pipeline: it loads its model once, then finds the faces
 * (with their key points) in each camera frame. Whether the 240-point set is wanted and whether
 * detection is on are kept here for the engine to read.
 */
public abstract class FaceDetector {

    private volatile boolean use240Points;
    private volatile boolean enabled = true;

    /** Loads the model; true once the engine is ready. */
    public abstract boolean initialize(Context context, FrameTag modelTag);

    public boolean init(Context context, FrameTag modelTag) {
        return initialize(context, modelTag);
    }

    /** The faces in one frame, or null when there are none (or the engine is not ready). */
    public abstract LandmarkSet detect(ByteBuffer frame, int format, int width, int height, int rotation);

    public abstract void setMirrored(boolean mirrored);

    public abstract void release();

    public void setUse240Points(boolean use240Points) {
        this.use240Points = use240Points;
    }

    public boolean isUse240Points() {
        return use240Points;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
