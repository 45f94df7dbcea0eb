package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.zaltatro.common.player.fxplayer.pusher.verticalscreen.VerticalScreen;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the recorder engine's vertical-screen camera renderer (beauty filters, on-screen
 * preview drawing). This one keeps the camera's SurfaceTexture, latches each frame on the GL
 * thread and hands the camera texture with its transform to the encoder at the set frame rate,
 * dropping a frame (and telling the listener) while the vertical-screen sender is full. The
 * preview itself is not drawn: the view is cleared each frame.
 */
public class VerticalScreenRender implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    private final GLSurfaceView mGlSurfaceView;
    private final float[] mTransform = new float[16];

    private SurfaceTexture mSurfaceTexture;
    private int mTextureId;
    private boolean mPaused;

    private int mImageWidth, mImageHeight;
    private int mCaptureWidth, mCaptureHeight;
    private int mFps;
    private int mCameraId;
    private long mLastEncodeNs;
    private int mLostCount;

    private volatile EncodeAndSend mRecoder;
    private volatile VerticalScreenListener mListener;
    private volatile VerticalScreen mVerticalScreen;

    public VerticalScreenRender(Context context, GLSurfaceView glSurfaceView) {
        mGlSurfaceView = glSurfaceView;
        // The texture name is made on the GL thread in onSurfaceCreated; until then the
        // SurfaceTexture stays detached (API 26 constructor) so the camera can already be given it.
        mSurfaceTexture = new SurfaceTexture(false);
        mSurfaceTexture.setOnFrameAvailableListener(this);
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    public void setCaptureSize(int width, int height) {
        mCaptureWidth = width;
        mCaptureHeight = height;
        if (width > 0 && height > 0) mSurfaceTexture.setDefaultBufferSize(height, width);
    }

    public void setFps(int fps) {
        mFps = fps;
    }

    public void setCameraID(int cameraId) {
        mCameraId = cameraId;
    }

    public void setRecoder(EncodeAndSend recoder) {
        mRecoder = recoder;
    }

    public void setListener(VerticalScreenListener listener) {
        mListener = listener;
        mLostCount = 0;
    }

    public void setVerticalScreen(VerticalScreen verticalScreen) {
        mVerticalScreen = verticalScreen;
    }

    /** Sends a JSON command to the PC over the vertical-screen link, once one is set. */
    public void sendJsonData(byte[] data, int len) {
        VerticalScreen vs = mVerticalScreen;
        if (vs != null) vs.vs_sendJsonData(data, len);
    }

    public void onResume() {
        mPaused = false;
    }

    public void onPause() {
        mPaused = true;
    }

    public void onDestroy() {
        mRecoder = null;
        mListener = null;
        mVerticalScreen = null;
        mSurfaceTexture.setOnFrameAvailableListener(null);
        mSurfaceTexture.release();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        mGlSurfaceView.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        mTextureId = tex[0];
        try {
            mSurfaceTexture.detachFromGLContext();
        } catch (RuntimeException ignored) {
            // Not attached to an earlier context.
        }
        mSurfaceTexture.attachToGLContext(mTextureId);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (mPaused) return;
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTransform);
        EncodeAndSend recoder = mRecoder;
        if (recoder == null) return;
        long now = System.nanoTime();
        long interval = mFps > 0 ? 1000000000L / mFps : 0;
        long due = mLastEncodeNs + interval;
        if (now - due < -interval / 2) return;
        mLastEncodeNs = now - due > interval / 2 ? now : due;
        VerticalScreen vs = mVerticalScreen;
        if (vs != null && vs.vs_isVideoBufferQueueFull()) {
            mLostCount++;
            VerticalScreenListener listener = mListener;
            if (listener != null) listener.onFrameLost(mLostCount);
            return;
        }
        recoder.encodeCameraData(mTextureId, mTransform, mSurfaceTexture.getTimestamp());
    }
}
