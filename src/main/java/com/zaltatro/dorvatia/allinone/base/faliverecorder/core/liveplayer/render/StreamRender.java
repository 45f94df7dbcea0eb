/*
 * Runs the camera frames through face, hand, gender, AI-recognition and face-segmentation
 * detectors, then draws beauty, filter, sticker, makeup, gender and optional dance effects onto
 * the video texture on the GL thread. onSurfaceCreated builds the detector and the effect chain if
 * they are absent, detect and detectExtra produce landmarks and feed the other detectors, and
 * onDrawFrame applies gender results, then beauty, then dance. Most setters post their work with
 * queueEvent, so the effect objects are changed on the same thread that draws. One BaseEffect
 * instance serves as the gesture effect, the gender effect and the intermediate texture registry.
 * onPause frees the per-surface pieces; onDestroy also frees the dance effect and gender
 * detection.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.render;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.detect.result.DetectResult;
import com.zaltatro.dorvatia.allinone.base.detect.result.FaceUpdateRegistry;
import com.zaltatro.dorvatia.allinone.base.detection.DetectionManager;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.entity.TrackedDetectBuffer;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.api.FALiveRecorder;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.BeautySDKControl;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.BaseBeautySDK;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.BeautyFaceBean;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.IBeautyEffectControl;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.RenderFaceListener;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.helper.Face240PointsSwtich;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.dance.DanceEffect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.beauty.BeautySdk;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.beauty.EffectModelConfig;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.effect.BaseEffect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.facesegment.FaceSegmenter;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.BeautyFaceRenderer;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.BeautyTextureRegistry;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.EffectBase;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.FaceDetector;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.FaceEffect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.GenderEffect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.GestureEffect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.factory.FaceDetectorFactory;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.factory.FaceEffectFactory;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.factory.FaceSdkFactory;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.EffectConfig;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.GestureListener;
import com.privoZo.android.facedetect.FaceAttribute;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer that sits between the detectors and the effect chain; the GL surface, image and detect
 * sizes and the pusher listener come from IRender.
 */
public class StreamRender extends IRender {

    /**
     * The BeautySDKControl built in onSurfaceCreated; it is null before that and again after
     * onPause, and every user checks for null.
     */
    protected BeautyFaceRenderer mControlEffect;// 美颜
    private DanceEffect mDanceEffect;//舞蹈效果

    /**
     * Created on first use by use240 and kept for the renderer's lifetime.
     */
    private Face240PointsSwtich m240Switch;// 240个关键点开关

    /**
     * Same object as mGestureEffect and mGenderEffect, obtained by casting the BaseEffect.
     */
    private BeautyTextureRegistry mIntermediateProducer;// 中间纹理生成器

    protected Context mContext;
    private FaceDetector mFaceDetector;


    /**
     * Written only inside GL-thread events and read in onDrawFrame, so the dance pass turns on or
     * off at a frame boundary.
     */
    private boolean mWantDanceEffect = false;

    /**
     * setupGL is called from the constructor, so the renderer is attached before the caller gets
     * the instance.
     */
    public StreamRender(GLSurfaceView glSurfaceView, Context context, GLSurfaceView.Renderer renderer) {
        mContext = context;
        this.mGLSurfaceView = glSurfaceView;
        setupGL(glSurfaceView, renderer);
    }

    /**
     * Requests an OpenGL ES 2.0 context; with RENDERMODE_WHEN_DIRTY, frames are drawn only when
     * requestRender is called, not continuously.
     */
    protected void setupGL(GLSurfaceView glSurfaceView, GLSurfaceView.Renderer renderer) {
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(renderer);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    private GenderEffect mGenderEffect;// 男女生别


    private EffectBase mGenderDetection = null;
    /**
     * Last gender value pushed to mGenderEffect; it starts true, so the first push happens only
     * when detection first reports false.
     */
    private boolean mIsPreFemale = true;

    private GestureEffect mGestureEffect;
    private FaceSegmenter mFaceSegment;//人像分割

    /**
     * Fallback used by getGestureAnimationFps when the configured value is zero or negative.
     */
    private final int DEFAULT_GESTURE_ANIMATION_FPS = 30;

    /**
     * Receives hand-detector callbacks on the detector's thread and posts each one to the GL
     * thread, where the gesture effect lives.
     */
    private GestureListener mGestureListener = new GestureListener() {
        @Override
        public void onHandInfo(final Rect rect, final int handCount, final int width, final int height) {
            final GLSurfaceView glSurfaceView = mGLSurfaceView;
            // Only reports with a positive frame size and zero or one hand are forwarded; a report
            // with two hands or a zero width is dropped.
            if (width > 0
                    && height > 0
                    && handCount >= 0
                    && handCount <= 1
                    && glSurfaceView != null) {
                glSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Read again inside the event because onPause may have nulled the field
                        // between posting and running.
                        GestureEffect gestureEffect = mGestureEffect;
                        if (gestureEffect != null) {
                            gestureEffect.onHandInfo(rect, handCount, width, height);
                        }
                    }
                });
            }
        }

        @Override
        public void onStartAnimation(final String resource) {
            // An empty or null resource name starts nothing.
            if (TextUtils.isEmpty(resource))
                return;
            GLSurfaceView glSurfaceView = mGLSurfaceView;
            if (glSurfaceView == null)
                return;
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    GestureEffect gestureEffect = mGestureEffect;
                    if (gestureEffect != null) {
                        gestureEffect.startAnimation(resource);
                    }
                }
            });
        }

        @Override
        public void onStopAnimation(final boolean clearCache) {
            GLSurfaceView glSurfaceView = mGLSurfaceView;
            if (glSurfaceView == null)
                return;
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    GestureEffect gestureEffect = mGestureEffect;
                    if (gestureEffect != null) {
                        gestureEffect.stopAnimation(clearCache);
                    }
                }
            });
        }

        // Lets the detector run any task on the GL thread; a null runnable or a missing surface is
        // ignored.
        public void onExecute(Runnable runnable) {
            GLSurfaceView glSurfaceView = mGLSurfaceView;
            if (glSurfaceView != null) {
                if (runnable != null) {
                    glSurfaceView.queueEvent(runnable);
                }
            }
        }

        @Override
        public void onSendStatistics(int type, String info) {
            if (mLivePusherListener != null) {
                mLivePusherListener.onSendStatistics(type, info);
            }
        }
    };

    /**
     * onSurfaceCreated里处理的是创建对象的操作
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (null == mFaceDetector) {
            mFaceDetector = FaceSdkFactory.create(2);
            mFaceDetector.init(mContext, mDownload);
        }
        if (null == mControlEffect) {
            // The frame rate comes from getGestureAnimationFps, so a non-positive configured rate
            // becomes 30.
            BaseEffect self = new BaseEffect(mContext, getGestureAnimationFps());

            BaseBeautySDK byteBeautySDk = new BeautySdk(mContext);
            // Both branches notify detect type 0; SDK readiness changes only the log line.
            if (byteBeautySDk.sdkReady()) {
                EffectModelConfig.getInstance().notifyDetectType(0);
            } else {
                Log.i("BD-TEST", "init bytedance sdk error，send tag SDK_SELECT_USE_BYTEDANCE");
                EffectModelConfig.getInstance().notifyDetectType(0);
            }
            // The BaseEffect is wrapped first and the SDK second; saved beauty parameters and the
            // device level are applied before the control is published to mControlEffect.
            BeautySDKControl control = new BeautySDKControl(IBeautyEffectControl.wrapper(self), IBeautyEffectControl.wrapper(byteBeautySDk));
            control.resumeBeautyParam();

            control.setDeviceLevel(FALiveRecorder.config.getDeviceLevel());

            mControlEffect = control;

            // These casts require BaseEffect to be a GestureEffect, GenderEffect and
            // BeautyTextureRegistry, otherwise surface creation throws ClassCastException.
            mGestureEffect = (GestureEffect) self;

            mGestureEffect.setListener(mGestureEffectListener);

            mGenderEffect = (GenderEffect) self;

            mIntermediateProducer = (BeautyTextureRegistry) self;
        }
        // Segmentation is created only if the config enables it when the surface is created;
        // enabling it later has no effect until the next creation.
        boolean enableFaceSeg = FALiveRecorder.config.isFaceSegmentEnabled();
        if (null == mFaceSegment && enableFaceSeg) {
            mFaceSegment = new FaceSegmenter();
            mFaceSegment.initialize(mContext);
        }
        // Like the objects above, this is created only when absent and is kept across surface creations.
        if (null == mGenderDetection) {
            mGenderDetection = FaceDetectorFactory.create();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public LandmarkSet detect(TrackedDetectBuffer buffer, int former, int current) {
        LandmarkSet landmarkSet = null;
        if (null != buffer && buffer.getBuffer() != null) {
            if (null != mFaceDetector)
                landmarkSet = mFaceDetector.detect(buffer.getBuffer(), former, buffer.getWidth(), buffer.getHeight(), current);
            detectExtra(buffer.getBuffer(), landmarkSet);
            // The consumers of face results (real-sing check, face count upload) hear each frame.
            DetectResult faceResult = new DetectResult();
            if (landmarkSet != null) {
                // With no landmarks the result is sent with its default timestamp and face count,
                // so listeners also hear frames without faces.
                faceResult.timestamp = landmarkSet.timestamp;
                faceResult.faceCount = landmarkSet.size;
            }
            FaceUpdateRegistry.getInstance().notifyFaceUpdate(faceResult);
        }
        return landmarkSet;
    }

    // 扩展的检测操作
    protected void detectExtra(ByteBuffer buffer, LandmarkSet landmarkSet) {
        gestureDetection(buffer);
        performAiRecognition(buffer);
        mGenderDetection.feedFrame(buffer, landmarkSet, mDetectWidth, mDetectHeight);
        // Segmentation needs the config flag, a control effect and landmarks whose tag is a
        // FaceDetResult array; the instanceof test also excludes a null tag.
        if (FALiveRecorder.config.isFaceSegmentEnabled() && landmarkSet != null
                && mControlEffect != null && landmarkSet.tag != null
                && landmarkSet.tag instanceof FaceAttribute.FaceDetResult[]) {
            FaceAttribute.FaceDetResult[] tag = (FaceAttribute.FaceDetResult[]) landmarkSet.tag;
            if (null != mFaceSegment) {
                byte[] segData = mFaceSegment.segment(buffer, tag, landmarkSet.frameIndex, landmarkSet.timestamp);
                if (segData != null) {
                    // The frame index and timestamp travel with the mask so the effect can match
                    // it to the frame it came from.
                    mControlEffect.setFaceSegInfo(segData, landmarkSet.frameIndex, landmarkSet.timestamp);
                }
            }
        }
    }

    /**
     * 此接口中的代码跑在一个独立的GL线程中
     */
    @Override
    public int onDrawFrame(int videoTexId, LandmarkSet landmarkSet, int[] size) {
        // Example: mIsPreFemale true and isFemale false sets it to false and calls
        // setFemale(false) once; later false frames make no call until the value flips.
        boolean female = mGenderDetection.isFemale();
        if (mIsPreFemale != female) {
            mIsPreFemale = female;
            if (mGenderEffect != null) {
                mGenderEffect.setFemale(female);
            }
        }
        if (mGenderDetection != null) {
            boolean[] results = mGenderDetection.getGenderResults();
            if (mGenderEffect != null) {
                mGenderEffect.applyGenders(results);
            }
        }
        // Beauty runs before dance, so the dance effect draws on the already beautified texture.
        int dstTexId = processBeauty(videoTexId, landmarkSet, size);
        if (mWantDanceEffect) {
            // The dance effect is prepared at the current image size the first time it is not
            // ready, including after a stop released it.
            if (!mDanceEffect.isReady()) {
                mDanceEffect.prepare(mImageWidth, mImageHeight);
            }
            dstTexId = mDanceEffect.apply(dstTexId, mImageWidth, mImageHeight);
        }
        return dstTexId;
    }

    @Override
    public int processBeauty(int videoTexId, LandmarkSet landmarkSet, int[] size) {
        if (mControlEffect != null) {
            videoTexId = mControlEffect.processTexture(videoTexId, mImageWidth, mImageHeight, size[0], landmarkSet);
        }
        return videoTexId;
    }

    @Override
    public void onPause() {
        if (null != mControlEffect) {
            mControlEffect.release();
            mControlEffect = null;
            mGenderEffect = null;
            mGestureEffect = null;
        }
        if (null != mFaceDetector) {
            mFaceDetector.release();
            mFaceDetector = null;
        }
        if (null != mFaceSegment) {
            mFaceSegment.release();
            mFaceSegment = null;
        }

    }

    @Override
    public void onDestroy() {
        // Runs the pause cleanup first, then frees what onPause keeps; mNeedUpdatePoint is reset
        // only if a dance effect existed.
        onPause();
        if (null != mDanceEffect) {
            mDanceEffect.release();
            mDanceEffect = null;
            mWantDanceEffect = false;
            mNeedUpdatePoint = false;
        }
        if (mGenderDetection != null) {
            mGenderDetection.release();
            mGenderDetection = null;
        }
    }


    @Override
    public void setFilter(final int gravity, final String resid, final float filterIntense) {
        GLSurfaceView glSurfaceView = mGLSurfaceView;
        if (glSurfaceView == null) {
            return;
        }
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mControlEffect != null) {
                    mControlEffect.setFilter(resid, filterIntense);
                }
            }
        });
    }

    @Override
    public void setBeauty(final int type, final float value) {
        GLSurfaceView glSurfaceView = mGLSurfaceView;
        if (glSurfaceView == null) {
            return;
        }
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // For type 19 the 240-point decision is asked with Integer.MAX_VALUE as the type
                // rather than 19, and the value still goes on to the control below.
                if (type == 19) { // face 240 switch
                    use240(Integer.MAX_VALUE, value);
                }
                if (mControlEffect != null) {
                    mControlEffect.setBeautyAndDeformFace(type, value);
                }
            }
        });
    }

    @Override
    public void startSticker(final String path, final int plan, final int playDuration, final int mask, final int type) {
        GLSurfaceView glSurfaceView = mGLSurfaceView;
        if (glSurfaceView == null) {
            return;
        }
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mControlEffect != null) {
                    if (!FALiveRecorder.config.isStickerAllowed() && plan == 2) {
                        return;
                    }
                    // Type 1 starts a meng face reporting through mMoneyListener; type 2 starts a
                    // magic face with the true flag and no listener; any other type is ignored.
                    if (type == 1) {
                        mControlEffect.startMengFace(BeautyFaceBean.wrapper(path, plan, playDuration, false, mask, mMoneyListener));
                    } else if (type == 2) {
                        mControlEffect.startMagicFace(BeautyFaceBean.wrapper(path, plan, playDuration, true, mask, null));
                    }
                }
            }
        });
    }

    @Override
    public void stopSticker(final boolean free) {
        GLSurfaceView glSurfaceView = mGLSurfaceView;
        if (glSurfaceView == null) {
            return;
        }
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // With free false the event does nothing.
                if (free) {
                    if (mControlEffect != null) {
                        mControlEffect.clearMagicFace();
                    }
                }
            }
        });
    }

    @Override
    public void setMakeUp(final BeautyMakeupItem info) {
        GLSurfaceView glSurfaceView = mGLSurfaceView;
        if (glSurfaceView == null) {
            return;
        }
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                use240(info.getType(), info.getValue());
                if (mControlEffect != null) {
                    mControlEffect.setMakeupEffect(info.getType(), info.getModel(), info.getValue());
                }
            }
        });
    }

    @Override
    public void setAfterBeautyTextureListener(BeautyTextureRegistry.OnAfterBeautyTextureListener listener) {
        if (mIntermediateProducer != null) {
            mIntermediateProducer.setAfterBeautyTextureListener(listener);
        }
    }

    /**
     * Turns gesture render callbacks into hand-detector notices: faceType 1 starts, 2 finishes, -1
     * errors, others are ignored; update 4 maps to 1 and any other update to 2, so update 4 with
     * faceType 2 calls onRenderFinish(1).
     */
    private GestureEffect.GestureEffectListener mGestureEffectListener = new GestureEffect.GestureEffectListener() {
        @Override
        public void onCallback(int update, int faceType) {
            FaceEffect gestureDetector = mGestureDetector;
            if (gestureDetector != null) {
                if (faceType == 1) {
                    gestureDetector.onRenderStart(update == 4 ? 1 : 2);
                } else if (faceType == 2) {
                    gestureDetector.onRenderFinish(update == 4 ? 1 : 2);

                } else if (faceType == -1) {
                    gestureDetector.onRenderError(update == 4 ? 1 : 2);

                }
            }
        }
    };

    private FaceEffect mGestureDetector;

    @Override
    public void initHandDetection(String path) {
        if (null == mGestureDetector) {
            mGestureDetector = FaceEffectFactory.create();
            mGestureDetector.init(path, mGestureListener);
        }
    }

    @Override
    public void releaseHandDetection() {
        if (null != mGestureDetector) {
            mGestureDetector.release();
            mGestureDetector = null;
        }
    }

    @Override
    public void startHandDetection() {
        if (null != mGestureDetector) {
            mGestureDetector.start();
        }
    }

    /**
     * 设置手势动画资源
     */
    @Override
    public void setGestureAnimationResources(int resourceType, String resources) {
        if (mGestureDetector != null) {
            mGestureDetector.setAnimationResources(resourceType, resources);
        }
    }

    @Override
    public boolean getInitHandDetectResult() {
        if (null != mGestureDetector) {
            return mGestureDetector.isInitialized();
        } else {
            return false;
        }
    }


    /**
     * array() throws for direct or read-only buffers, so such frames skip gesture detection
     * silently; the whole backing array is passed, ignoring position and array offset.
     */
    private void gestureDetection(ByteBuffer byteBuffer) {
        if (mGestureDetector != null && byteBuffer != null) {
            byte[] data = null;
            try {
                data = byteBuffer.array();
            } catch (Throwable throwable) {
            }
            if (data != null) {
                mGestureDetector.detect(data, mDetectWidth, mDetectHeight);
            }
        }
    }

    @Override
    public void startGerderDetection(String filePath, EffectConfig effectConfig) {
        if (mGenderDetection != null) {
            mGenderDetection.startGenderDetection(filePath, effectConfig);
        }
    }

    @Override
    public void setInitGender(boolean initGender) {
        if (mGenderDetection != null) {
            mGenderDetection.setInitGender(initGender);
        }
    }

    @Override
    public void setGenderSwitch(boolean openMoneyGesture) {
        if (mGenderDetection != null) {
            mGenderDetection.setGenderSwitch(openMoneyGesture);
        }
    }

    /**
     * Reports sticker render state to the pusher with the same codes as the gesture mapping: 1
     * start, 2 finish, -1 error, each with 1 as the second argument.
     */
    private RenderFaceListener mMoneyListener = new RenderFaceListener() {
        @Override
        public void onStartRender() {
            if (mLivePusherListener != null) {
                mLivePusherListener.onEffectRenderState(1, 1);
            }
        }

        @Override
        public void onFinishRender() {
            if (mLivePusherListener != null) {
                mLivePusherListener.onEffectRenderState(2, 1);
            }
        }

        @Override
        public void onRenderError() {
            if (mLivePusherListener != null) {
                mLivePusherListener.onEffectRenderState(-1, 1);
            }
        }
    };

    @Override
    public void startDanceEffect(final boolean isMirror) {
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mWantDanceEffect = true;
                mNeedUpdatePoint = true;
                if (mDanceEffect == null) {
                    mDanceEffect = new DanceEffect();
                }
                mDanceEffect.setMirror(isMirror);
                mDanceEffect.setEnabled(true);
            }
        });
    }

    @Override
    public void stopDanceEffect() {
        // Releases the effect but keeps the instance, so a later start reuses it and onDrawFrame
        // prepares it again if it is not ready.
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mWantDanceEffect = false;
                mNeedUpdatePoint = false;
                if (mDanceEffect != null) {
                    mDanceEffect.setEnabled(false);
                    mDanceEffect.release();
                }
            }
        });
    }

    /**
     * Same array rule as gestureDetection: frames without an accessible backing array are not fed
     * to DetectionManager.
     */
    private void performAiRecognition(ByteBuffer buffer) {
        if (buffer == null) {
            return;
        }
        byte[] data = null;
        try {
            data = buffer.array();
        } catch (Throwable throwable) {
        }
        if (data != null) {
            DetectionManager.getInstance().feedFrame(data, mDetectWidth, mDetectHeight);
        }
    }

    /**
     * The decision is not stored here; with no face detector, as before surface creation or after
     * onPause, it is computed and then not applied.
     */
    private void use240(int type, float percent) {
        if (m240Switch == null) {
            m240Switch = new Face240PointsSwtich();
        }
        boolean use240Points = m240Switch.shouldUse240(type, percent);
        if (mFaceDetector != null) {
            mFaceDetector.setUse240Points(use240Points); // open use 240 points switch
        }
    }

    /**
     * Example: a configured rate of 0 or -5 yields 30, while 24 is returned as is.
     */
    private int getGestureAnimationFps() {
        int fps = FALiveRecorder.config.getGestureAnimationFps();
        if (fps <= 0) {
            fps = DEFAULT_GESTURE_ANIMATION_FPS;
        }
        return fps;
    }
}
