package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.mic.micegl;

/**
 * An EGL context of its own, shared with another, for GL work off the render thread; it is made
 * current on a 1x1 pbuffer when there is no window.
 */
public abstract class EglBase {

    /** The context to share textures with. */
    public interface Context {
    }

    public static final int EGL_OPENGL_ES2_BIT = 4;

    /** RGB888 with a pbuffer surface. */
    public static final int[] CONFIG_PIXEL_BUFFER = {
            0x3024 /* EGL_RED_SIZE */, 8,
            0x3023 /* EGL_GREEN_SIZE */, 8,
            0x3022 /* EGL_BLUE_SIZE */, 8,
            0x3040 /* EGL_RENDERABLE_TYPE */, EGL_OPENGL_ES2_BIT,
            0x3033 /* EGL_SURFACE_TYPE */, 0x0001 /* EGL_PBUFFER_BIT */,
            0x3038 /* EGL_NONE */
    };

    public static EglBase create(Context sharedContext, int[] configAttributes) {
        return new EglBase10((EglBase10.Context) sharedContext, configAttributes);
    }

    public abstract void createDummyPbufferSurface();

    public abstract void makeCurrent();

    public abstract void detachCurrent();

    public abstract void releaseSurface();

    public abstract void release();
}
