/*
 * Composites the ordered video elements into a caller-supplied texture on a dedicated GL thread
 * whose EGL context shares with the caller's. renderFrame posts the work and blocks the calling
 * thread until it completes, lazily creating a framebuffer and two frame processors on first use.
 * Each frame the target texture is attached to the framebuffer, cleared to transparent and then
 * drawn over with each element's current frame in list order. release marks the renderer inactive
 * and frees GL objects and the thread on the GL thread.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.render;

import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.egl.EglConfig;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.egl.EglCore2;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.element.ElementItem;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.element.ElementListProvider;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.processor.DualTrackProcessor;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.processor.FrameProcessor;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

public class MP4Renderer {
    // 存放有序的动图引用
    private final ElementListProvider elementProvider;

    private boolean active = true;
    private int framebuffer = -1;
    private int width;
    private int height;
    private FrameProcessor surfaceRender;
    private FrameProcessor textureRender;
    private boolean ready;
    // Gl 环境运行
    private HandlerThread glThread;
    private Handler glHandler;
    private EglCore2 eglCore;

    /**
     * The calling thread's current EGL context is captured here to share with the GL thread's
     * context, so the texture later passed to renderFrame is reachable from there.
     */
    public MP4Renderer(final ElementListProvider provider, int width, int height) {
        this.elementProvider = provider;
        this.width = width;
        this.height = height;
        glThread = new HandlerThread("MultiMP4Render-GLThread");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        // 获取调用线程当前的GL Context，作为共享Context
        EGLContext eglContext = ((EGL10) EGLContext.getEGL()).eglGetCurrentContext();

        glHandler.post(new Runnable() {
            @Override
            public void run() {
                eglCore = EglCore2.create(new EglConfig.ContextConfig(eglContext),
                        EglCore2.FLAG_DEFAULT);
                // A trial makeCurrent and detach checks that the context works; on failure eglCore
                // is nulled, and every later renderFrame then returns at once.
                try {
                    eglCore.makeCurrent();
                    eglCore.detachCurrent();
                } catch (RuntimeException e) {
                    // 异常特殊处理
                    eglCore.destroy();
                    eglCore = null;
                    Logger.error("MultiMP4Render", "egl init error:" + Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Runs on the GL thread with the context current. If either processor is not done, ready stays
     * false and the next frame retries, building new processors while keeping the framebuffer.
     */
    private void setup() {
        if (ready) {
            return;
        }
        if (framebuffer < 0) {
            createFramebuffer();
        }
        if (framebuffer < 0) {
            return;
        }
        if (!createRenderers()) {
            return;
        }
        ready = true;
    }

    private boolean createRenderers() {
        surfaceRender = new DualTrackProcessor(true, width, height);
        textureRender = new DualTrackProcessor(false, width, height);
        return surfaceRender.isDone() && textureRender.isDone();
    }

    private void createFramebuffer() {
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        framebuffer = framebuffers[0];
    }

    public void renderFrame(final int textureId) {

        if (!isActive()) {
            return;
        }
        // The latch makes renderFrame synchronous: every exit of the posted task counts down,
        // otherwise the caller would block forever.
        final CountDownLatch latch = new CountDownLatch(1);
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eglCore == null) {
                    latch.countDown();
                    return;
                }
                try {
                    eglCore.makeCurrent();
                } catch (RuntimeException e) {
                    Logger.error("MultiMP4Render", "egl makeCurrent error:" + Log.getStackTraceString(e));
                    latch.countDown();
                    return;
                }
                setup();
                if (!ready) {
                    latch.countDown();
                    return;
                }

                GLES20.glDisable(GLES20.GL_DEPTH_TEST);

                //开启混合模式进行纹理着色
                GLES20.glEnable(GLES20.GL_BLEND);
                // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is the blend for premultiplied-alpha sources,
                // so later elements composite over earlier ones.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
                // Attaching the caller's texture as the colour target makes all element drawing
                // land in that texture.
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);

                GLES20.glViewport(0, 0, width, height);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                // Cleared to transparent black, so when no element has a frame the texture is left
                // empty.
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                List<ElementItem> elementList = elementProvider.getElementList();
                if (elementList == null || elementList.isEmpty()) {
                    latch.countDown();
                    return;
                }
                for (ElementItem item : elementList) {
                    ElementItem.RenderFrame videoFrame = item.getVideoFrame();
                    if (videoFrame == null) {
                        continue;
                    }
                    renderElement(videoFrame);
                }
                // glFinish waits for the GPU to complete the drawing before the latch releases the
                // caller, which then uses the texture from its own context.
                GLES20.glFinish();

                GLES20.glDisable(GLES20.GL_BLEND);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                latch.countDown();

            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

    }

    private void renderElement(ElementItem.RenderFrame videoFrame) {
        if (videoFrame == null) {
            return;
        }
        if (videoFrame.frame == null) {
            return;
        }
        // Frames output to a surface and frames delivered as textures go to different processors,
        // selected by the boolean each was built with.
        if (videoFrame.frame.isOutputToSurface()) {
            if (surfaceRender == null) {
                return;
            }
            surfaceRender.process(videoFrame);
        } else {
            if (textureRender == null) {
                return;
            }
            textureRender.process(videoFrame);
        }
    }

    /**
     * Runs only once. Queued frame tasks finish first, then GL objects are freed on the GL thread
     * where the context lives, and the thread quits.
     */
    public void release() {
        if (!active) {
            return;
        }
        // active is cleared before posting, so renderFrame calls made afterwards return without
        // queuing work.
        active = false;
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                deleteFramebuffer();

                releaseRenderers();

                if (eglCore != null) {
                    eglCore.release();
                    eglCore = null;
                }
                try {
                    final HandlerThread thread = glThread;
                    // quitSafely ends the looper once this task returns; anything posted to
                    // glHandler later is not run.
                    thread.quitSafely();
                    glThread = null;
                } catch (Exception e) {
                    Logger.error("MultiMP4Render", "release error:" + Log.getStackTraceString(e));
                }
            }
        });

    }

    private void releaseRenderers() {
        if (surfaceRender != null) {
            surfaceRender.reset();
            surfaceRender = null;
        }

        if (textureRender != null) {
            textureRender.reset();
            textureRender = null;
        }
    }

    private void deleteFramebuffer() {
        // A value of -1 marks no framebuffer, so deletion happens at most once.
        if (framebuffer >= 0) {
            int[] framebuffers = new int[1];
            framebuffers[0] = framebuffer;
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);
            framebuffer = -1;
        }
    }

    private boolean isActive() {
        return active;
    }

}
