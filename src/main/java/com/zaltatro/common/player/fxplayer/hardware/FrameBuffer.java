package com.zaltatro.common.player.fxplayer.hardware;

import android.opengl.GLES20;

/**
 * An off-screen frame buffer with one RGBA texture: bind it, draw, unbind, then read the texture
 * id. The texture is (re)made whenever the size changes. Must be used on one GL thread.
 */
public class FrameBuffer {
    private int mFrameBufferId;
    private int mTextureId;
    private int mWidth;
    private int mHeight;

    public void bindFrameBuffer(int width, int height) {
        if (mFrameBufferId == 0 || width != mWidth || height != mHeight) {
            deleteBuffers();
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            mTextureId = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            GLES20.glGenFramebuffers(1, ids, 0);
            mFrameBufferId = ids[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBufferId);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mTextureId, 0);
            int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                deleteBuffers();
                throw new RuntimeException("frame buffer incomplete: 0x" + Integer.toHexString(status));
            }
            mWidth = width;
            mHeight = height;
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBufferId);
        }
    }

    public void unBindFrameBuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** The texture the frame buffer draws into; 0 before the first bind. */
    public int getCacheTextureId() {
        return mTextureId;
    }

    private void deleteBuffers() {
        if (mFrameBufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{mFrameBufferId}, 0);
            mFrameBufferId = 0;
        }
        if (mTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            mTextureId = 0;
        }
        mWidth = 0;
        mHeight = 0;
    }
}
