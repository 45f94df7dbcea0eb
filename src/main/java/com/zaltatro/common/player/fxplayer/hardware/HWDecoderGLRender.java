package com.zaltatro.common.player.fxplayer.hardware;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import com.zaltatro.common.player.fxplayer.RenderParam;
import com.zaltatro.common.player.fxplayer.gles.EglCore;
import com.zaltatro.common.player.fxplayer.gles.FullFrameRect;
import com.zaltatro.common.player.fxplayer.gles.Texture2dProgram;
import com.zaltatro.common.player.fxplayer.gles.WindowSurface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Draws the decoded frames with OpenGL on a thread of its own: the codec writes into an external
 * texture (the decode input surface); each renderFrame draws it onto the output surface, through
 * the extract filters when there are any. scaleMode 0 stretches the frame over the surface, 1 fits
 * it inside keeping its aspect, 2 fills the surface keeping its aspect (cropping). drawMode 1
 * mirrors the frame left to right.
 */
public class HWDecoderGLRender implements IHWDecoderRender {
    private static final String TAG = "FxPlayer/HWDecoderGLRender";

    private final HandlerThread thread;
    private final Handler handler;
    private final int videoWidth;
    private final int videoHeight;
    private volatile int drawMode;
    private final int scaleMode;
    private volatile int viewWidth;
    private volatile int viewHeight;
    private volatile boolean captureRequested;
    private volatile RenderListenr listener;
    private final List<HWGLRenderExtractFilter> filters = new CopyOnWriteArrayList<>();

    private EglCore eglCore;
    private WindowSurface windowSurface;
    private DecodeInputSurface inputSurface;
    private FullFrameRect oesRect;
    private FullFrameRect mirrorOesRect;
    private FullFrameRect textureRect;
    private FrameBuffer frameBuffer;
    private final float[] texMatrix = new float[16];

    public HWDecoderGLRender(final Surface output, int width, int height, int drawMode, int scaleMode) {
        this.videoWidth = width;
        this.videoHeight = height;
        this.drawMode = drawMode;
        this.scaleMode = scaleMode;
        thread = new HandlerThread("HWDecoderGLRender");
        thread.start();
        handler = new Handler(thread.getLooper());
        runAndWait(new Runnable() {
            @Override
            public void run() {
                eglCore = new EglCore(null, 0);
                windowSurface = new WindowSurface(eglCore, output, false);
                windowSurface.makeCurrent();
                Texture2dProgram oesProgram = new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT);
                oesRect = new FullFrameRect(oesProgram, UseSense.SENSE_VS);
                mirrorOesRect = new FullFrameRect(oesProgram, UseSense.SENSE_LIVE);
                textureRect = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D), UseSense.SENSE_VS);
                inputSurface = new DecodeInputSurface(createOesTexture());
                inputSurface.mSurfaceTexture.setDefaultBufferSize(videoWidth, videoHeight);
            }
        });
    }

    @Override
    public DecodeInputSurface getDecodeInputSurface() {
        return inputSurface;
    }

    @Override
    public void setFirstRenderListenr(RenderListenr listener) {
        this.listener = listener;
    }

    @Override
    public void renderFrame() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int result = draw();
                RenderListenr l = listener;
                if (l != null) {
                    l.callback(result);
                }
            }
        });
    }

    @Override
    public void asyncUpdateSurface(final Surface surface, final int width, final int height, int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                viewWidth = width;
                viewHeight = height;
                if (surface == null || eglCore == null) {
                    return;
                }
                if (windowSurface != null) {
                    windowSurface.release();
                }
                windowSurface = new WindowSurface(eglCore, surface, false);
                windowSurface.makeCurrent();
            }
        });
    }

    @Override
    public void setDrawMode(int mode) {
        this.drawMode = mode;
    }

    @Override
    public void captureVideo() {
        captureRequested = true;
    }

    /** The part of the surface's width the frame covers (1 when it spans it). */
    @Override
    public float getRenderWidthPercent() {
        int[] viewport = viewport();
        return viewWidth > 0 ? Math.min(1f, viewport[2] / (float) viewWidth) : 1f;
    }

    @Override
    public void addExtractFilter(HWGLRenderExtractFilter filter) {
        if (filter != null && !filters.contains(filter)) {
            filters.add(filter);
        }
    }

    @Override
    public void removeExtractFilter(final HWGLRenderExtractFilter filter) {
        if (filter != null && filters.remove(filter)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    filter.release();
                }
            });
        }
    }

    /** Filters draw into textures of a frame buffer, which needs a size. */
    @Override
    public boolean checkExtractSupport() {
        return videoWidth > 0 && videoHeight > 0;
    }

    @Override
    public void release() {
        runAndWait(new Runnable() {
            @Override
            public void run() {
                for (HWGLRenderExtractFilter filter : filters) {
                    filter.release();
                }
                filters.clear();
                if (inputSurface != null) {
                    GLES20.glDeleteTextures(1, new int[]{inputSurface.mTextureId}, 0);
                    inputSurface.release();
                    inputSurface = null;
                }
                if (oesRect != null) {
                    oesRect.release(true);
                    oesRect = null;
                }
                if (textureRect != null) {
                    textureRect.release(true);
                    textureRect = null;
                }
                if (windowSurface != null) {
                    windowSurface.release();
                    windowSurface = null;
                }
                if (eglCore != null) {
                    eglCore.release();
                    eglCore = null;
                }
            }
        });
        thread.quitSafely();
    }

    /** Draws the newest decoded frame; 0 when drawn, -2 when it could not be. */
    private int draw() {
        if (windowSurface == null || inputSurface == null) {
            return -2;
        }
        try {
            windowSurface.makeCurrent();
            inputSurface.mSurfaceTexture.updateTexImage();
            inputSurface.mSurfaceTexture.getTransformMatrix(texMatrix);
            FullFrameRect frameRect = drawMode == 1 ? mirrorOesRect : oesRect;
            int texture = 0;
            if (!filters.isEmpty() && checkExtractSupport()) {
                if (frameBuffer == null) {
                    frameBuffer = new FrameBuffer();
                }
                frameBuffer.bindFrameBuffer(videoWidth, videoHeight);
                GLES20.glViewport(0, 0, videoWidth, videoHeight);
                frameRect.drawFrame(inputSurface.mTextureId, texMatrix);
                frameBuffer.unBindFrameBuffer();
                texture = frameBuffer.getCacheTextureId();
                for (HWGLRenderExtractFilter filter : filters) {
                    RenderParam param = new RenderParam();
                    param.texture = texture;
                    param.width = videoWidth;
                    param.height = videoHeight;
                    texture = filter.onFilterProcess(param);
                }
            }
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            int[] viewport = viewport();
            GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            if (texture != 0) {
                textureRect.drawFrame(texture, null);
            } else {
                frameRect.drawFrame(inputSurface.mTextureId, texMatrix);
            }
            if (captureRequested) {
                captureRequested = false;
                capture(viewport);
            }
            return windowSurface.swapBuffers() ? 0 : -2;
        } catch (Exception e) {
            Log.e(TAG, "draw error: " + e.getMessage());
            return -2;
        }
    }

    /** Reads the drawn frame back (RGBA) and hands it to the listener. */
    private void capture(int[] viewport) {
        int width = viewport[2];
        int height = viewport[3];
        if (width <= 0 || height <= 0) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(viewport[0], viewport[1], width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        byte[] data = new byte[width * height * 4];
        buffer.rewind();
        buffer.get(data);
        RenderListenr l = listener;
        if (l != null) {
            l.captureCallback(width, height, data);
        }
    }

    /** x, y, width, height of the frame on the surface for the scale mode. */
    private int[] viewport() {
        int w = viewWidth > 0 ? viewWidth : videoWidth;
        int h = viewHeight > 0 ? viewHeight : videoHeight;
        if (scaleMode == 0 || videoWidth <= 0 || videoHeight <= 0 || w <= 0 || h <= 0) {
            return new int[]{0, 0, w, h};
        }
        float scaleX = w / (float) videoWidth;
        float scaleY = h / (float) videoHeight;
        float scale = scaleMode == 1 ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
        int drawWidth = Math.round(videoWidth * scale);
        int drawHeight = Math.round(videoHeight * scale);
        return new int[]{(w - drawWidth) / 2, (h - drawHeight) / 2, drawWidth, drawHeight};
    }

    private static int createOesTexture() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, ids[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return ids[0];
    }

    private void runAndWait(final Runnable task) {
        final CountDownLatch latch = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    Log.e(TAG, "gl task error: " + e.getMessage());
                } finally {
                    latch.countDown();
                }
            }
        });
        try {
            latch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
