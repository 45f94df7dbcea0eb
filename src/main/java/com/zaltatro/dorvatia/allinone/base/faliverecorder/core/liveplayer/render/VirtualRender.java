/*
 * Runs face detection on camera buffers and passes each frame's texture through a face-effect
 * chain on a GLSurfaceView. The detector and effect objects are built lazily in onSurfaceCreated
 * and released in onPause or onDestroy. While they are absent, detect returns null and onDrawFrame
 * returns the input texture unchanged. Sticker and emoticon requests are queued onto the GL thread
 * through the surface view, so they act on the same effect objects the draw path uses. Sticker
 * render progress is reported to the inherited pusher listener as numbered events.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.zaltatro.dorvatia.allinone.base.faavatar.core.entity.TrackedDetectBuffer;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.BeautyKuGouControl;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.BeautyFaceBean;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.IBeautyEffectControl;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.RenderFaceListener;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.effect.VirtualEffect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.BeautyFaceRenderer;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.FaceDetector;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.StateListener;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.factory.FaceSdkFactory;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VirtualRender extends IRender {
    private Context mContext;
    /**
     * The same VirtualEffect instance that sits inside mVideoEffect, held under its StateListener
     * type so emoticon path and enable changes reach it directly.
     */
    private StateListener mEmoticon;
    private BeautyFaceRenderer mVideoEffect;
    private FaceDetector mFaceDetector;

    public VirtualRender(GLSurfaceView surfaceView, Context context, GLSurfaceView.Renderer renderer) {
        mContext = context;
        mGLSurfaceView = surfaceView;

        // Set the Renderer for drawing on the GLSurfaceView
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(renderer);
        // Frames are drawn only when a render is requested, not continuously.
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The null checks let a recreated surface reuse objects still alive; only after onPause
        // has released them are new ones built here.
        if (mFaceDetector == null) {
            mFaceDetector = FaceSdkFactory.create(2);
            mFaceDetector.init(mContext, mDownload);
            mFaceDetector.setEnabled(true);
        }
        if (mVideoEffect == null) {
            VirtualEffect effect = new VirtualEffect(mContext);
            mEmoticon = effect;
            // The VirtualEffect is wrapped twice: first into the IBeautyEffectControl form, then
            // into BeautyKuGouControl, which becomes the frame processor used by onDrawFrame.
            mVideoEffect = new BeautyKuGouControl(IBeautyEffectControl.wrapper(effect));
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public LandmarkSet detect(TrackedDetectBuffer buffer, int format, int inputOrientation) {
        // Returns null when there is no buffer, no pixel data, or when the detector has been
        // released by onPause.
        if (buffer == null || buffer.getData() == null || mFaceDetector == null) {
            return null;
        }
        return mFaceDetector.detect(buffer.getData(), format, buffer.getWidth(), buffer.getHeight(), inputOrientation);
    }

    @Override
    public int onDrawFrame(int textureId, LandmarkSet landmarks, int[] frameBuffers) {
        // The first entry of frameBuffers is the render target, so the array must hold at least
        // one element whenever an effect is present.
        if (mVideoEffect != null) {
            return mVideoEffect.processTexture(textureId, mImageWidth, mImageHeight, frameBuffers[0], landmarks);
        }
        return textureId;
    }

    @Override
    public void onPause() {
        if (mVideoEffect != null) {
            mVideoEffect.release();
            mVideoEffect = null;
            // Nulled together with mVideoEffect because both refer to the same effect chain, which
            // release has just torn down.
            mEmoticon = null;
        }
        if (mFaceDetector != null) {
            mFaceDetector.release();
            mFaceDetector = null;
        }
    }

    @Override
    public void onDestroy() {
        onPause();
    }

    /**
     * Turns sticker progress into pusher events: start gives (1, 1), finish gives (2, 1) and error
     * gives (-1, 1). It is only attached to stickers started with screenType 1.
     */
    private RenderFaceListener mMoneyListener = new RenderFaceListener() {
        @Override
        public void onStartRender() {
            if (mLivePusherListener != null)
                mLivePusherListener.onRenderEvent(1, 1);
        }

        @Override
        public void onFinishRender() {
            if (mLivePusherListener != null)
                mLivePusherListener.onRenderEvent(2, 1);
        }

        @Override
        public void onRenderError() {
            if (mLivePusherListener != null)
                mLivePusherListener.onRenderEvent(-1, 1);
        }
    };

    @Override
    public void startSticker(final String path, final int plan, final int duration, final int money, final int screenType) {
        if (mGLSurfaceView == null) {
            return;
        }
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mVideoEffect != null) {
                    // A plan of 2 starts nothing; it only fires the error event, reported to the
                    // listener as (-1, 1).
                    if (plan == 2) {
                        mMoneyListener.onRenderError();
                        return;
                    }
                    // Only screenType 1 and 2 start anything, and only type 1 gets the progress
                    // listener; any other value is ignored without an event.
                    if (screenType == 1) {
                        mVideoEffect.startMengFace(BeautyFaceBean.wrapper(path, plan, duration, false, money, mMoneyListener));
                    } else if (screenType == 2) {
                        mVideoEffect.startMagicFace(BeautyFaceBean.wrapper(path, plan, duration, true, money, null));
                    }
                }
            }
        });
    }

    @Override
    public void setEmoticonPath(final String path) {
        if (mGLSurfaceView == null) {
            return;
        }
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mEmoticon != null)
                    mEmoticon.onPathChanged(path);
            }
        });
    }

    @Override
    public void setEmoticonEnable(final boolean enable) {
        if (mGLSurfaceView == null) {
            return;
        }
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mEmoticon != null)
                    mEmoticon.onEnabledChanged(enable);
            }
        });
    }

    /**
     * With needDraw false, or once the effect has been released, the queued task does nothing.
     */
    @Override
    public void stopSticker(final boolean needDraw) {
        if (mGLSurfaceView == null) {
            return;
        }
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (needDraw && mVideoEffect != null) {
                    mVideoEffect.clearMagicFace();
                }
            }
        });
    }
}
