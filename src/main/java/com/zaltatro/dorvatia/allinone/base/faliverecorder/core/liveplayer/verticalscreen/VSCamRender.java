/*
 * Prepares camera textures for the vertical-screen path through a VSCamPreRender. It tracks
 * surface size, frame size, orientation and flip state, and recomputes vertex and texture
 * coordinates whenever these change. onSurfaceChanged initialises the pre-renderer and marks the
 * renderer ready. Each draw then resizes framebuffers when the frame size changes, applies the
 * flip for the camera and renders into an output texture. Pause and resume toggle the ready state
 * and queue GL resource teardown or re-initialisation onto the GL thread.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.faavatar.core.utils.Rotation;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.Accelerometer;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GiftController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VSCamRender {
    private String TAG = "VSCamRender";
    private boolean DEBUG = false;

    private GLSurfaceView mGlSurfaceView;

    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTextureBuffer;

    private VSCamPreRender mCameraInputRender;

    private int mOrientation = 0;
    private Context mContext;

    private ByteBuffer mRGBABuffer;

    private boolean mInitialized;
    private boolean mPaused;

    //-----关于图像
    private boolean mNeedFlipHorizontal;//是否需要翻转
    private int mCameraId;//摄像头id

    private int mImageWidth, mImageHeight;//合成图片的width, height
    private int mSurfaceHeight, mSurfaceWidth;

    public VSCamRender(Context context, GLSurfaceView glSurfaceView) {
        mGlSurfaceView = glSurfaceView;
        // Direct, native-order buffers are used so GL can read the coordinates; each float takes 4
        // bytes.
        mVertexBuffer = ByteBuffer.allocateDirect(GiftController.VERTEX_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertexBuffer.put(GiftController.VERTEX_NO_ROTATION).position(0);
        mTextureBuffer = ByteBuffer.allocateDirect(GiftController.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTextureBuffer.put(GiftController.TEXTURE_NO_ROTATION).position(0);
        mCameraInputRender = new VSCamPreRender();

        mContext = context;
    }

    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig, int oritation) {
        if (DEBUG) Log.i(TAG, "onSurfaceCreated");
        // While paused the new orientation is ignored and the previous value stays.
        if (mPaused) return;

        mOrientation = oritation;
    }


    private void setFlipHorizontal(boolean need_front, int cameraId) {
        // Texture coordinates are rebuilt only when the flip flag or camera id changes. The same
        // flag is passed for both the horizontal and the vertical flip.
        if (mNeedFlipHorizontal == need_front && mCameraId == cameraId) {
            return;
        }
        if (DEBUG)
            Log.e(TAG, "flip: " + need_front + " cameraId: " + cameraId);
        mCameraId = cameraId;
        mNeedFlipHorizontal = need_front;

        adjustPosition(mOrientation, need_front, need_front);


    }

    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        if (DEBUG) Log.i(TAG, "onSurfaceChanged");

        mCameraInputRender.init();
        adjustViewPort(width, height);
        mInitialized = true;
    }

    public int onDrawToTextureVerticalScreen(int texture_in, int texture_width, int texture_height, int cameraId) {
        // Until onSurfaceChanged or onResume has run, or while paused, the camera texture is
        // passed through untouched.
        if (mPaused || !mInitialized) {
            return texture_in;
        }
        if (DEBUG) Log.i(TAG, "onDrawToTexture");

        setFrameSize(texture_width, texture_height);

        setFlipHorizontal(true, cameraId);

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // Clears to fully transparent black before the pre-renderer draws.
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        return mCameraInputRender.onDrawToTexture(texture_in, null, mTextureBuffer, null);
    }

    public void onDestroy() {
    }


    public void onResume() {
        if (DEBUG)
            Log.i(TAG, "onResume");
        mPaused = false;
        if (mGlSurfaceView != null) {
            mGlSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (mCameraInputRender != null && !mCameraInputRender.isInitialized()) {
                        mCameraInputRender.init();
                    }
                }
            });
        }
        // Marks ready at once, before the queued init has run on the GL thread.
        mInitialized = true;
    }


    public void onPause() {
        if (DEBUG)
            Log.i(TAG, "onPause");
        mPaused = true;
        // Zeroing the stored frame size makes the first frame after resume differ from it, so
        // setFrameSize rebuilds the framebuffers destroyed below.
        mImageWidth = 0;
        mImageHeight = 0;

        if (mInitialized && mGlSurfaceView != null) {
            // Teardown is queued because framebuffer and program deletion must run on the GL
            // thread that owns the context.
            mGlSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (mCameraInputRender != null) {
                        mCameraInputRender.destroyFramebuffers();
                        mCameraInputRender.destroy();
                    }
                    if (mRGBABuffer != null) {
                        mRGBABuffer = null;
                    }
                }
            });
        }
        mInitialized = false;
    }


    private void adjustImageDisplaySize() {
        // scale the image to cover the surface, then stretch the vertices accordingly
        final float outputWidth = mSurfaceWidth;
        final float outputHeight = mSurfaceHeight;
        // Example: a 720x1280 surface and a 480x640 image give ratios 1.5 and 2.0, so the max is
        // 2.0 and the image becomes 960x1280. That gives a width ratio of 1.333 and a height ratio
        // of 1.0. The even (x) entries are then divided by the height ratio and the odd (y)
        // entries by the width ratio.
        final float ratioMax = Math.max(outputWidth / mImageWidth, outputHeight / mImageHeight);

        final int imageWidthNew = Math.round(mImageWidth * ratioMax);
        final int imageHeightNew = Math.round(mImageHeight * ratioMax);
        float afterScallingWidthRatio = imageWidthNew / outputWidth;
        float afterScalingHeightRatio = imageHeightNew / outputHeight;


        float[] vertexData;
        vertexData = new float[]{
                GiftController.VERTEX_NO_ROTATION[0] / afterScalingHeightRatio, GiftController.VERTEX_NO_ROTATION[1] / afterScallingWidthRatio,
                GiftController.VERTEX_NO_ROTATION[2] / afterScalingHeightRatio, GiftController.VERTEX_NO_ROTATION[3] / afterScallingWidthRatio,
                GiftController.VERTEX_NO_ROTATION[4] / afterScalingHeightRatio, GiftController.VERTEX_NO_ROTATION[5] / afterScallingWidthRatio,
                GiftController.VERTEX_NO_ROTATION[6] / afterScalingHeightRatio, GiftController.VERTEX_NO_ROTATION[7] / afterScallingWidthRatio,
        };

        mVertexBuffer.clear();
        mVertexBuffer.put(vertexData).position(0);
    }

    private void adjustPosition(int rotation, boolean flipHorizontal, boolean flipVertical) {
        Rotation r = Rotation.fromInt(rotation);

        float[] textureVertexData = GiftController.getRotation(r, flipHorizontal, flipVertical);
        if (DEBUG)
            Log.e(TAG, "rotation: " + r + " flipHorizontal: " + flipHorizontal + " flipVertical: " + flipVertical);
        mTextureBuffer.clear();
        mTextureBuffer.put(textureVertexData).position(0);
    }

    private void setFrameSize(int width, int height) {
        // Framebuffers and display coordinates are rebuilt only on a real size change, not on
        // every frame.
        if (mImageWidth != width || mImageHeight != height) {
            mImageWidth = width;
            mImageHeight = height;

            mCameraInputRender.onOutputSizeChanged(mImageWidth, mImageHeight);

            adjustImageDisplaySize();
            mCameraInputRender.initCameraFrameBuffer(mImageWidth, mImageHeight);
        }
    }

    private int getCurrentOrientation() {
        int dir = Accelerometer.getDirection();
        // Shifts the accelerometer direction back one step with wrap-around: 1, 2 and 3 become 0,
        // 1 and 2, and 0 becomes 0 XOR 3, which is 3.
        return dir - 1 < 0 ? dir ^ 3 : dir - 1;

    }

    private void adjustViewPort(int width, int height) {
        mSurfaceHeight = height;
        // The stored surface size is the output size that adjustImageDisplaySize scales the image
        // to cover.
        mSurfaceWidth = width;

        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);

        mCameraInputRender.onDisplaySizeChanged(mSurfaceWidth, mSurfaceHeight);
    }

}
