package com.zaltatro.dorvatia.mic.param;

import android.opengl.EGLContext;

/**
 * One video frame handed to the mic SDK for pushing: a GL texture (dataType 1) with its
 * transform matrix, the EGL context that owns it, its size and its capture time.
 */
public class VideoData {
    public int dataType;
    public int textureID;
    public float[] transform;
    public EGLContext eglContext;
    public int width;
    public int height;
    public long timeStamp;
}
