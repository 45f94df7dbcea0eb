// Stand-in for the platform's EGL context handle (com.google.android.gles_jni.EGLContextImpl) on the JVM: the real one
// makes the GL binding (GLImpl), which binds a native library at class init; EGL10's constants (EGL_NO_CONTEXT) are
// made of this class. It keeps the handle; it has no GL (see EGLImpl: no context is ever made on the JVM).
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EGLContextImpl && mEGLContext == ((EGLContextImpl) o).mEGLContext;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mEGLContext);
    }
}
