/*
 * Carries the context that EglCore2.create shares its new GL context with.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.egl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

/**
 * 创建EGL环境时的配置
 */
public class EglConfig {

    /**
     * 新建的GL上下文与哪个上下文共享纹理等资源；EGL_NO_CONTEXT 为不共享
     */
    public static class ContextConfig {
        public final EGLContext sharedContext;

        public ContextConfig(EGLContext sharedContext) {
            // A null argument is mapped to EGL_NO_CONTEXT, so sharedContext is never null.
            this.sharedContext = sharedContext == null ? EGL10.EGL_NO_CONTEXT : sharedContext;
        }
    }
}
