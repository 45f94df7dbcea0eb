/*
 * Cuts a single processed image: the first call with an engine takes the source bitmap as a
 * texture, or, if the bitmap is null or recycled, the current frame and its faces. For a bitmap,
 * faces are detected on pixels read back from the uploaded texture. The engine's effects then
 * render into a new texture, and that result is read into a Bitmap. The temporary textures are
 * deleted and the bitmap goes to the callback. done stops every later call.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.frame;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.zaltatro.dorvatia.allinone.base.faavatar.core.entity.TrackedDetectBuffer;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtil;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 抠图：把一张脸部图片（没有图片时取当前帧）交给滤镜的检测和特效处理一遍，结果图交给回调，只做一次。
 * 在滤镜的 GL 线程上随帧调用。
 */
public class FramePreprocessor {

    /** Detection and effects of the filter that runs this. */
    public interface EffectEngine {
        LandmarkSet detect(TrackedDetectBuffer trackedBuffer, int width, int height);

        int processEffect(int inputTexture, int width, int height, LandmarkSet landmarks, int[] outTexture);
    }

    private final Bitmap source;
    private final FrameCallback callback;
    private boolean done;

    public FramePreprocessor(Bitmap source, FrameCallback callback) {
        this.source = source;
        this.callback = callback;
    }

    public void processFrame(int frameTexture, int frameWidth, int frameHeight, LandmarkSet frameFaces, EffectEngine engine) {
        // Without an engine, done stays false, so a later call that has an engine still runs.
        if (done || engine == null) return;
        // done is set before any work, so later frames skip this even if the work fails partway.
        done = true;
        boolean fromBitmap = source != null && !source.isRecycled();
        int input = fromBitmap ? GlTextureUtil.createTextureFromBitmap(GLES20.GL_TEXTURE_2D, source) : frameTexture;
        // Masking with ~1 rounds odd sizes down to even, so 701 becomes 700.
        int width = fromBitmap ? source.getWidth() & ~1 : frameWidth;
        int height = fromBitmap ? source.getHeight() & ~1 : frameHeight;
        LandmarkSet faces = frameFaces;
        if (fromBitmap) {
            // Detection sees the pixels read back from the uploaded texture rather than the
            // Bitmap's own buffer.
            faces = engine.detect(new TrackedDetectBuffer(readPixels(input, width, height), width, height, 0, false, input, -1), width, height);
        }
        int[] output = new int[1];
        // A fresh output texture is made for the engine; the returned id, which may be a different
        // texture, is what gets read back.
        GlTextureUtils.createTexture(width, height, output);
        int result = engine.processEffect(input, width, height, faces, output);
        Bitmap frame = GlTextureUtil.readPixelsToBitmap(result, width, height);
        // Only textures made here are deleted; the frame texture belongs to the caller.
        GLES20.glDeleteTextures(1, output, 0);
        if (fromBitmap) {
            GLES20.glDeleteTextures(1, new int[]{input}, 0);
        }
        if (callback != null) {
            callback.onFrame(frame);
        }
    }

    private static ByteBuffer readPixels(int texture, int width, int height) {
        // Four bytes per RGBA pixel, so 700x900 needs 2,520,000 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        int[] framebuffer = new int[1];
        // A temporary framebuffer with the texture attached is what makes glReadPixels read that
        // texture.
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, framebuffer, 0);
        // Rewinding leaves the buffer ready to read from its first pixel.
        pixels.rewind();
        return pixels;
    }
}
