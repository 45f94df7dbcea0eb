/*
 * Owns one GL texture and a SurfaceTexture bound to it. createSurface makes both, updateTexImage
 * latches the newest frame and returns its 4x4 transform, and release frees the surface before
 * deleting the texture. Creating and deleting the texture are GL calls, so they need a thread with
 * a current GL context.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.helper;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtils;

/**
 * Surface帮助类
 */
public class SurfaceHelper {

    private int mTextureId = -1;
    private volatile SurfaceTexture mSurfaceTexture = null;

    /**
     * Does nothing while a surface exists. After releaseSurface alone, the kept texture id is
     * reused for the new surface.
     */
    public void createSurface(SurfaceTexture.OnFrameAvailableListener listener) {
        if (mSurfaceTexture != null) {
            return;
        }
        if (mTextureId == -1) {
            mTextureId = GlTextureUtils.genTexture();
        }
        if (mSurfaceTexture == null) {
            mSurfaceTexture = new SurfaceTexture(mTextureId);
            mSurfaceTexture.setOnFrameAvailableListener(listener);
        }
    }

    public int getTextureID() {
        return mTextureId;
    }

    public SurfaceTexture getSurface() {
        return mSurfaceTexture;
    }

    /**
     * Returns null when there is no surface or when either call throws. The volatile field is read
     * again because releaseSurface may clear it in between.
     */
    public float[] updateTexImage() {
        float[] matrix = null;
        if (mSurfaceTexture != null) {
            try {
                mSurfaceTexture.updateTexImage();
                if (mSurfaceTexture != null) {
                    matrix = new float[16];
                    mSurfaceTexture.getTransformMatrix(matrix);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return matrix;
    }

    public void releaseSurface() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    public void deleteTexture() {
        if (mTextureId != -1) {
            int[] textures = new int[]{mTextureId};
            GLES20.glDeleteTextures(1, textures, 0);
            mTextureId = -1;
        }
    }

    /**
     * Releases the surface first so the texture is not deleted while the SurfaceTexture still uses
     * it.
     */
    public void release() {
        releaseSurface();
        deleteTexture();
    }

}
