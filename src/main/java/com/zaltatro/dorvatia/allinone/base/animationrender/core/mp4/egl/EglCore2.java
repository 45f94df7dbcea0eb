/*
 * create runs the EGL setup in a fixed order: display, initialize, choose an RGBA 8-bit ES 2.0
 * pbuffer config, context, then a 1x1 pbuffer. It throws at the first step that fails. The
 * instance then holds the display, context and surface; makeCurrent binds them to the calling
 * thread and detachCurrent unbinds them. destroy frees them and nulls the fields, after which
 * makeCurrent throws IllegalStateException.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.egl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * 离屏的OpenGL ES 2.0 环境：一个（可与调用方共享资源的）GL上下文和一个 1x1 的 pbuffer 表面，
 * 在自己的线程上 makeCurrent 后即可渲染到纹理/帧缓冲。
 */
public class EglCore2 {

    public static final int FLAG_DEFAULT = 0;

    /**
     * EGL10 declares neither of these two constants, so they are defined here with the values
     * EGL14 uses.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final EGL10 egl;
    private EGLDisplay display;
    private EGLContext context;
    private EGLSurface surface;

    private EglCore2(EGL10 egl, EGLDisplay display, EGLContext context, EGLSurface surface) {
        this.egl = egl;
        this.display = display;
        this.context = context;
        this.surface = surface;
    }

    /** Creates the context and its pbuffer; throws RuntimeException when EGL refuses. */
    public static EglCore2 create(EglConfig.ContextConfig contextConfig, int flags) {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (display == EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed");
        }
        // The array receives the EGL major and minor version, which are not used.
        if (!egl.eglInitialize(display, new int[2])) {
            throw new RuntimeException("eglInitialize failed: " + egl.eglGetError());
        }
        int[] attribs = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only the first matching config is requested; a count of 0 means nothing matched, which
        // eglChooseConfig does not report as a failure.
        if (!egl.eglChooseConfig(display, attribs, configs, 1, count) || count[0] <= 0) {
            throw new RuntimeException("eglChooseConfig failed: " + egl.eglGetError());
        }
        EGLContext shared = contextConfig == null ? EGL10.EGL_NO_CONTEXT : contextConfig.sharedContext;
        EGLContext context = egl.eglCreateContext(display, configs[0], shared,
                new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        if (context == null || context == EGL10.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed: " + egl.eglGetError());
        }
        // eglMakeCurrent here binds a draw and a read surface, so even offscreen work needs this
        // one.
        EGLSurface surface = egl.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE});
        if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
            // The context made above is destroyed before throwing, so it is not lost when create
            // fails at this step.
            egl.eglDestroyContext(display, context);
            throw new RuntimeException("eglCreatePbufferSurface failed: " + egl.eglGetError());
        }
        return new EglCore2(egl, display, context, surface);
    }

    public EGLContext getContext() {
        return context;
    }

    /** Makes the context current on the calling thread. */
    public void makeCurrent() {
        // destroy nulls context, and that is how a released instance is detected.
        if (context == null) {
            throw new IllegalStateException("EglCore2 released");
        }
        if (!egl.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException("eglMakeCurrent failed: " + egl.eglGetError());
        }
    }

    /** Leaves no context current on the calling thread. */
    public void detachCurrent() {
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
    }

    /** Frees the surface and context; the object can't be used afterwards. */
    public void destroy() {
        // destroy nulls display last, so a second call returns here.
        if (display == null) {
            return;
        }
        // Unbinding first lets the context be destroyed at once, because EGL defers destroying a
        // context while it is still current.
        detachCurrent();
        if (surface != null) {
            egl.eglDestroySurface(display, surface);
        }
        if (context != null) {
            egl.eglDestroyContext(display, context);
        }
        surface = null;
        context = null;
        display = null;
    }

    /** Another name of destroy(), used when the renderer shuts down. */
    public void release() {
        destroy();
    }
}
