/*
 * Binds a GLSurfaceView so its render context shares objects with the GlThread singleton's
 * context, which lets the view draw textures made on that thread. The view's renderer is wrapped
 * and set to redraw only on request.
 */
package com.zaltatro.dorvatia.allinone.base.faavatar.core.utils;

import android.opengl.GLSurfaceView;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.api.FALiveRecorder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class GlViewSetup {

    private static class SingletonHolder { static private GlViewSetup instance = new GlViewSetup(); }
    private GlViewSetup() { }
    public static GlViewSetup getInstance() {
        return GlViewSetup.SingletonHolder.instance;
    }

    public void bindView(GLSurfaceView glsurfaceView, final GLSurfaceView.Renderer renderer) {
        if (glsurfaceView == null || renderer == null) {
            return;
        }
        // The context factory and client version must be set before setRenderer, since
        // GLSurfaceView throws if they are set afterwards.
        glsurfaceView.setEGLContextFactory(new GLSurfaceView.EGLContextFactory() {
            @Override
            public javax.microedition.khronos.egl.EGLContext createContext(EGL10 egl10, EGLDisplay eglDisplay, EGLConfig eglConfig) {
                // Runs on GLSurfaceView's render thread rather than the main thread, so this call
                // starts GlThread if needed and waits for its context.
                EGLContext eglContext = GlThread.getInstance().getEglContext();
                // Only debug builds reject a missing shared context.
                if (FALiveRecorder.RecorderContext.isDebug() && (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT)) {
                    throw new RuntimeException("shareEglContext is invalid");
                }
                return egl10.eglCreateContext(eglDisplay, eglConfig, eglContext, new int[]{
                        0x3098,
                        2,
                        EGL10.EGL_NONE});
            }

            @Override
            public void destroyContext(EGL10 egl10, EGLDisplay eglDisplay, EGLContext eglContext) {
                // A failed destroy throws with the EGL error code.
                if (!egl10.eglDestroyContext(eglDisplay, eglContext)) {
                    String errorMsg = "eglDestroyContext failed: errorCode=" + egl10.eglGetError() + "\t" + "please refer to EGL10&EGL11";
                    throw new RuntimeException(errorMsg);
                }
            }
        });
        glsurfaceView.setEGLContextClientVersion(2);
        // Forwards each callback unchanged to the given renderer.
        glsurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
                renderer.onSurfaceCreated(gl10, eglConfig);
            }

            @Override
            public void onSurfaceChanged(GL10 gl10, int w, int h) {
                renderer.onSurfaceChanged(gl10, w, h);
            }

            @Override
            public void onDrawFrame(GL10 gl10) {
                renderer.onDrawFrame(gl10);
            }
        });
        // Must come after setRenderer; frames are drawn on surface creation or changes, and after
        // requestRender.
        glsurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }
}
