/*
 * Creates an OpenGL ES 2 context on the default EGL display in the constructor, optionally sharing
 * objects with another context, then lets the caller attach a 1x1 pbuffer surface, make it
 * current, detach it and tear everything down. The display, config, context and surface fields are
 * the shared state: createDummyPbufferSurface must run before makeCurrent, and release destroys
 * the surface, the context and the display connection in that order. Each checked EGL failure
 * becomes a RuntimeException carrying the EGL error code in hex.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.mic.micegl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * EglBase on the EGL10 API.
 */
public class EglBase10 extends EglBase {

    /**
     * Paired with 2 in the eglCreateContext attributes, this asks for an OpenGL ES 2 context.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    /**
     * A null eglContext here means the new context shares with nothing.
     */
    public static class Context implements EglBase.Context {
        private final EGLContext eglContext;

        public Context(EGLContext eglContext) {
            this.eglContext = eglContext;
        }
    }

    private final EGL10 egl;
    private EGLDisplay display;
    private EGLConfig config;
    private EGLContext context;
    /**
     * EGL_NO_SURFACE marks that no surface exists, for createDummyPbufferSurface, makeCurrent and
     * releaseSurface alike.
     */
    private EGLSurface surface = EGL10.EGL_NO_SURFACE;

    public EglBase10(Context sharedContext, int[] configAttributes) {
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (display == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(display, new int[2])) {
            throw new RuntimeException("eglInitialize failed: 0x" + Integer.toHexString(egl.eglGetError()));
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only one config is asked for and kept; a count of 0 means none matched, which also
        // throws.
        if (!egl.eglChooseConfig(display, configAttributes, configs, 1, count) || count[0] <= 0) {
            throw new RuntimeException("eglChooseConfig failed: 0x" + Integer.toHexString(egl.eglGetError()));
        }
        config = configs[0];
        // A null Context, or one wrapping null, falls back to EGL_NO_CONTEXT.
        EGLContext shared = sharedContext == null || sharedContext.eglContext == null
                ? EGL10.EGL_NO_CONTEXT : sharedContext.eglContext;
        context = egl.eglCreateContext(display, config, shared, new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        if (context == EGL10.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed: 0x" + Integer.toHexString(egl.eglGetError()));
        }
    }

    @Override
    public void createDummyPbufferSurface() {
        // A second call without releaseSurface in between throws, so one instance holds at most
        // one surface.
        if (surface != EGL10.EGL_NO_SURFACE) {
            throw new RuntimeException("Already has an EGLSurface");
        }
        surface = egl.eglCreatePbufferSurface(display, config, new int[]{EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE});
        if (surface == EGL10.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreatePbufferSurface failed: 0x" + Integer.toHexString(egl.eglGetError()));
        }
    }

    @Override
    public void makeCurrent() {
        if (surface == EGL10.EGL_NO_SURFACE) {
            throw new RuntimeException("No EGLSurface - can't make current");
        }
        // The pbuffer serves as both the draw and the read surface.
        if (!egl.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException("eglMakeCurrent failed: 0x" + Integer.toHexString(egl.eglGetError()));
        }
    }

    @Override
    public void detachCurrent() {
        // The result is not checked, so this never throws.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
    }

    @Override
    public void releaseSurface() {
        if (surface != EGL10.EGL_NO_SURFACE) {
            egl.eglDestroySurface(display, surface);
            surface = EGL10.EGL_NO_SURFACE;
        }
    }

    @Override
    public void release() {
        // After release the fields hold no display and no context, and makeCurrent throws because
        // the surface is gone.
        releaseSurface();
        detachCurrent();
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);
        context = EGL10.EGL_NO_CONTEXT;
        display = EGL10.EGL_NO_DISPLAY;
        config = null;
    }
}
