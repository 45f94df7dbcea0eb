/*
 * Creates GL textures from bitmaps, reads a texture back into a bitmap, and builds direct float
 * buffers for vertex data. Before upload, createTextureFromBitmap passes the bitmap through
 * ensureEvenSize, which uses resizeBitmap to drop a trailing odd column or row; createTexture then
 * allocates, configures and fills the texture. checkGlError only logs errors and never throws, so
 * failures show up in the log alone.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlTextureUtil {
    /**
     * Leaves the new texture bound on the given target. A non-null bitmap is uploaded to
     * GL_TEXTURE_2D at mip level 0; a null bitmap yields a texture with parameters set but no
     * storage.
     */
    public static int createTexture(int target, Bitmap bitmap, int minFilter, int magFilter, int wrapS, int wrapT) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        checkGlError("glGenTextures");
        GLES20.glBindTexture(target, textures[0]);
        checkGlError("glBindTexture " + textures[0]);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, (float) minFilter);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, (float) magFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrapS);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrapT);
        if (bitmap != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        checkGlError("glTexParameter");
        return textures[0];
    }

    /**
     * Example: a 101 by 64 bitmap is cropped to 100 by 64 before upload, and the texture uses
     * linear filtering and clamp-to-edge wrapping.
     */
    public static int createTextureFromBitmap(int target, Bitmap bitmap) {
        return createTexture(target, ensureEvenSize(bitmap), GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Checks one pending error flag per call; zero means no error.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != 0) {
            Log.e("GlUtil", op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static FloatBuffer toFloatBuffer(float[] values) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(values.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(values);
        floatBuffer.position(0);
        return floatBuffer;
    }

    /**
     * With a real texture id, the texture is attached to a temporary framebuffer that is deleted
     * afterwards. With -1, the pixels come from whatever framebuffer is bound on entry. In both
     * cases the binding ends at 0 and rows arrive bottom row first.
     */
    public static Bitmap readPixelsToBitmap(int textureId, int width, int height) {
        ByteBuffer pixels = ByteBuffer.allocate(height * width * 4);
        pixels.order(ByteOrder.nativeOrder());
        int[] framebuffers = new int[1];
        if (textureId != -1) {
            GLES20.glGenFramebuffers(1, framebuffers, 0);
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        }
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        if (textureId != -1) {
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }

    /** Crops a bitmap with an odd width or height down to even dimensions. */
    public static Bitmap ensureEvenSize(Bitmap bitmap) {
        // Null, recycled, empty and already-even bitmaps are returned as the same instance.
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return bitmap;
        }
        if (bitmap.getWidth() % 2 == 0 && bitmap.getHeight() % 2 == 0) {
            return bitmap;
        }
        // Only an odd dimension loses one pixel, so 101 by 64 becomes 100 by 64, and the source
        // bitmap is left as it is.
        return resizeBitmap(bitmap, bitmap.getWidth() % 2 == 0 ? bitmap.getWidth() : bitmap.getWidth() - 1, bitmap.getHeight() % 2 == 0 ? bitmap.getHeight() : bitmap.getHeight() - 1);
    }

    /**
     * Does not scale: the source is drawn at the top-left of a new ARGB_8888 bitmap. A smaller
     * target therefore crops the right and bottom edges, and a larger one leaves the extra area
     * transparent.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        Bitmap resized = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(resized).drawBitmap(bitmap, 0.0f, 0.0f, null);
        return resized;
    }

    public static void logStub(String message) {
    }
}
