package com.zaltatro.common.player.fxplayer.hardware;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * The surface the codec decodes into when the frames are drawn by the GL render: a Surface over a
 * SurfaceTexture bound to the render's external texture.
 */
public class DecodeInputSurface {
    public final int mTextureId;
    public final SurfaceTexture mSurfaceTexture;
    public final Surface mSurface;

    public DecodeInputSurface(int textureId) {
        mTextureId = textureId;
        mSurfaceTexture = new SurfaceTexture(textureId);
        mSurface = new Surface(mSurfaceTexture);
    }

    public void release() {
        mSurface.release();
        mSurfaceTexture.release();
    }
}
