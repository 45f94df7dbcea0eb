package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.base.faavatar.core.utils.GlThread;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtil;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.VideoDataCallback;

/**
 * Sends a still picture as the video stream: between start and stop, the texture of the last
 * bitmap set is handed to the video data callback frameRate times a second (the audio-only mode,
 * where a cover picture stands in for the camera). The texture lives on an own GL thread.
 */
public class FAImageRender {

    /** The stream size the picture is sent for. */
    private final int width;
    private final int height;
    private final int frameRate;
    private final GlThread glThread = new GlThread();
    private final float[] matrix = new float[16];
    private volatile VideoDataCallback videoDataCallback;
    private volatile boolean running;
    private Bitmap pendingBitmap;
    private int textureId = -1;

    public FAImageRender(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate > 0 ? frameRate : 1;
        Matrix.setIdentityM(matrix, 0);
    }

    public void setVideoDataCallback(VideoDataCallback callback) {
        this.videoDataCallback = callback;
    }

    /** The picture to send; it is uploaded on the GL thread before the next frame. */
    public void setBitmap(Bitmap bitmap) {
        synchronized (this) {
            pendingBitmap = bitmap;
        }
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        glThread.post(new Runnable() {
            @Override
            public void run() {
                long interval = 1000L / frameRate;
                while (running) {
                    long begin = SystemClock.uptimeMillis();
                    drawFrame();
                    long rest = interval - (SystemClock.uptimeMillis() - begin);
                    if (rest > 0) {
                        SystemClock.sleep(rest);
                    }
                }
            }
        });
    }

    public void stop() {
        running = false;
    }

    private void drawFrame() {
        Bitmap bitmap;
        synchronized (this) {
            bitmap = pendingBitmap;
            pendingBitmap = null;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            if (textureId > 0) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            }
            textureId = GlTextureUtil.createTextureFromBitmap(GLES20.GL_TEXTURE_2D, bitmap);
        }
        VideoDataCallback callback = videoDataCallback;
        if (callback != null && textureId > 0) {
            callback.out(matrix, textureId);
        }
    }
}
