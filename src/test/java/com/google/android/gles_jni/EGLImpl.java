// Stand-in for the platform's EGL 1.0 binding (com.google.android.gles_jni.EGLImpl) on the JVM: the real class
// binds a native library at class init, which the JVM does not have; EGLContext.getEGL (javax.microedition.khronos,
// loaded outside Robolectric's sandbox) creates this one instead. There is no display: every call answers as EGL
// does without one (no display, no config, no surface, no context; EGL_NOT_INITIALIZED), so a GL thread takes its
// failed-to-start path.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
    /**
     * The one error code reported, since eglInitialize here never succeeds.
     */
    private static final int EGL_NOT_INITIALIZED = 0x3001;

    @Override
    public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
        // Writes nothing into configs or numConfig, so a caller that reads numConfig[0] finds only
        // the value it stored there itself.
        return false;
    }

    @Override
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
        return false;
    }

    @Override
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
        // Returns the shared EGL_NO_CONTEXT object rather than a new one, so a caller comparing
        // against that constant matches with either == or equals.
        return EGL_NO_CONTEXT;
    }

    @Override
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
        return EGL_NO_SURFACE;
    }

    @Override
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) {
        return EGL_NO_SURFACE;
    }

    @Override
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) {
        // Every surface creator returns the same no-surface constant, so a caller cannot get a
        // drawable surface by any of them.
        return EGL_NO_SURFACE;
    }

    @Override
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        // Nothing can be destroyed, since no create call here returns a real context or surface.
        return false;
    }

    @Override
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return false;
    }

    @Override
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        return false;
    }

    @Override
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
        return false;
    }

    @Override
    public EGLContext eglGetCurrentContext() {
        // No context is ever made current, so the current context, display and surface are always
        // the no-object constants.
        return EGL_NO_CONTEXT;
    }

    @Override
    public EGLDisplay eglGetCurrentDisplay() {
        return EGL_NO_DISPLAY;
    }

    @Override
    public EGLSurface eglGetCurrentSurface(int readdraw) {
        return EGL_NO_SURFACE;
    }

    @Override
    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        // Answers EGL_NO_DISPLAY for any argument, including the default display.
        return EGL_NO_DISPLAY;
    }

    @Override
    public int eglGetError() {
        // The value never changes, so repeated reads after any call keep reporting the same error.
        return EGL_NOT_INITIALIZED;
    }

    @Override
    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        // Fails without writing majorMinor, so the caller's version array keeps its own values.
        return false;
    }

    @Override
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        return false;
    }

    @Override
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        return false;
    }

    @Override
    public String eglQueryString(EGLDisplay display, int name) {
        // Returns null, not an empty string, for every name, so callers that read vendor or
        // version text get null.
        return null;
    }

    @Override
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        return false;
    }

    @Override
    public boolean eglReleaseThread() {
        // The only boolean method here that answers true, so teardown code that checks this call
        // sees success.
        return true;
    }

    @Override
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return false;
    }

    @Override
    public boolean eglTerminate(EGLDisplay display) {
        return false;
    }

    @Override
    public boolean eglWaitGL() {
        return false;
    }

    @Override
    public boolean eglWaitNative(int engine, Object bindTarget) {
        return false;
    }
}
