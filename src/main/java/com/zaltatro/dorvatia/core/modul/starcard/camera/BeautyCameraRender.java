/*
 * Drives the camera effect pipeline on a GLSurfaceView. onSurfaceCreated builds the face detector,
 * the beauty controller, an optional segmenter and the gender detector. detect turns camera
 * buffers into landmarks, and onDrawFrame passes gender state, then beauty processing, then an
 * optional dance pass over the texture. Most setters post their work with queueEvent so the beauty
 * controller is used on the GL thread. One effect object acts as gesture source, gender handler
 * and post-beauty registry. onPause drops the surface-bound parts so the next onSurfaceCreated
 * rebuilds them, and onDestroy also frees the dance and gender parts.
 */
package com.zaltatro.dorvatia.core.modul.starcard.camera;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.faavatar.core.entity.TrackedDetectBuffer;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.api.FALiveRecorder;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.BeautySDKControl;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.BaseBeautySDK;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.BeautyFaceBean;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.IBeautyEffectControl;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.RenderFaceListener;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.helper.Face240PointsSwtich;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.render.IRender;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.beauty.BeautySdk;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.beauty.EffectModelConfig;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.dance.DanceEffect;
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

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Inherited fields such as mGLSurfaceView, mImageWidth, mImageHeight, mLivePusherListener and
 * mNeedUpdatePoint are read and written here; the image size, not the surface size, is what every
 * texture pass is told to process.
 */
public class BeautyCameraRender extends IRender {
    /**
     * 美颜渲染器
     */
    protected BeautyFaceRenderer beautyControl;
    protected Context context;
    private FaceDetector faceDetector;//人脸信息检测
    /**
     * Created lazily by applyFace240Switch and never released; it keeps deciding, from each
     * make-up or beauty setting, whether the detector uses the larger point set.
     */
    private Face240PointsSwtich face240Switch;//人脸
    /**
     * Not tied to the surface lifecycle: created only by initHandDetection and freed only by
     * releaseHandDetection, so onPause and onDestroy leave it alone.
     */
    private FaceEffect handDetector;//手势检测识别
    /**
     * Set in onSurfaceCreated to the same effect object as beautyEventSource and
     * renderStateHandler.
     */
    private BeautyTextureRegistry afterBeautyHandler;//美颜后处理器
    /**
     * Built only when the recorder config enables face segmentation; onPause releases and nulls
     * it.
     */
    private FaceSegmenter auxEffect;
    /**
     * Created on the GL thread by startDanceEffect and initialized lazily in onDrawFrame with the
     * current image size.
     */
    private DanceEffect danceEffect;//舞蹈特效渲染器
    /**
     * 舞蹈特效是否启动
     */
    private boolean danceEnabled = false;

    /**
     * 性别检测器
     */
    private EffectBase genderDetector = null;
    /**
     * 接收性别检测结果的处理器
     */
    private GenderEffect renderStateHandler;
    /**
     * 手势动画手势控制器（手势识别结果触发手势动画回调控制）
     */
    private GestureEffect beautyEventSource;
    /**
     * 当前性别状态
     */
    private boolean genderState = true;

    /**
     * Fallback used by getFrameRate when the config reports zero or a negative rate.
     */
    private final int defaultFrameRate = 30;
    /**
     * 手势监听回调
     */
    private GestureListener handListener = new GestureListener() {
        // Drops results with a non-positive size, a hand type outside 0..1, or no view, and
        // forwards the rest on the GL thread; beautyEventSource is read again inside the task
        // because onPause can null it in between.
        @Override
        public void onHandInfo(final Rect rect, final int handType, final int width, final int height) {
            // Held in a local so the null check and the queueEvent call use the same reference.
            final GLSurfaceView view = mGLSurfaceView;
            if (width <= 0 || height <= 0 || handType < 0 || handType > 1 || view == null) {
                return;
            }
            view.queueEvent(new Runnable() {

                @Override
                public void run() {
                    GestureEffect gestrueHandler = beautyEventSource;
                    if (gestrueHandler != null) {
                        gestrueHandler.onHandInfo(rect, handType, width, height);
                    }
                }
            });
        }


        // Empty or null animation names are ignored before anything is queued.
        @Override
        public void onStartAnimation(final String animation) {
            if (TextUtils.isEmpty(animation)) {
                return;
            }
            GLSurfaceView view = mGLSurfaceView;
            if (view == null) {
                return;
            }
            view.queueEvent(new Runnable() {

                @Override
                public void run() {
                    GestureEffect gestrueHandler = beautyEventSource;
                    if (gestrueHandler != null) {
                        gestrueHandler.startAnimation(animation);
                    }
                }
            });
        }

        // Has no argument check, unlike the start callback; the flag passes through unchanged on
        // the GL thread.
        @Override
        public void onStopAnimation(final boolean useDynamic) {
            GLSurfaceView view = mGLSurfaceView;
            if (view == null) {
                return;
            }
            view.queueEvent(new Runnable() {

                @Override
                public void run() {
                    GestureEffect gestrueHandler = beautyEventSource;
                    if (gestrueHandler != null) {
                        gestrueHandler.stopAnimation(useDynamic);
                    }
                }
            });
        }

        // Forwarded directly on the calling thread rather than queued.
        @Override
        public void onSendStatistics(int action, String ext) {
            if (mLivePusherListener != null) {
                mLivePusherListener.onStatistics(action, ext);
            }
        }

    };
    /**
     * 特效渲染状态回调
     */
    private RenderFaceListener renderFaceListener = new RenderFaceListener() {
        // Each render callback sends its own code as the first argument (1 start, 2 finish, -1
        // error) with 1 as the second; only stickers started on layer 1 carry this listener.
        @Override
        public void onStartRender() {
            if (mLivePusherListener != null) {
                mLivePusherListener.onRenderEvent(1, 1);
            }
        }

        @Override
        public void onFinishRender() {
            if (mLivePusherListener != null) {
                mLivePusherListener.onRenderEvent(2, 1);
            }
        }

        @Override
        public void onRenderError() {
            if (mLivePusherListener != null) {
                mLivePusherListener.onRenderEvent(-1, 1);
            }
        }
    };
    /**
     * 手势动画特效控制回调
     */
    private GestureEffect.GestureEffectListener gestureListener = new GestureEffect.GestureEffectListener() {
        // Mode 4 maps to argument 1 and any other mode to 2; gesture types 1, 2 and -1 go to
        // start, end and error, and any other type is ignored. Example: mode 4 with type 2 calls
        // onGestureEnd(1).
        @Override
        public void onCallback(int mode, int gestureType) {
            // Local copy because releaseHandDetection can null the field.
            FaceEffect detector = handDetector;
            if (detector == null) {
                return;
            }
            if (gestureType == 1) {
                detector.onGestureStart(mode == 4 ? 1 : 2);
            } else if (gestureType == 2) {
                detector.onGestureEnd(mode == 4 ? 1 : 2);
            } else if (gestureType == -1) {
                detector.onGestureError(mode == 4 ? 1 : 2);
            }
        }
    };

    /**
     * Keeps the view used for queueEvent and the context later given to the detector, effects and
     * segmenter; no GL work happens until onSurfaceCreated.
     */
    public BeautyCameraRender(GLSurfaceView glSurfaceView, Context context, GLSurfaceView.Renderer renderer) {
        this.context = context;
        this.mGLSurfaceView = glSurfaceView;
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // The null checks let a surface created after onPause rebuild only what onPause released.
        if (faceDetector == null) {
            faceDetector = FaceSdkFactory.create(2);
            faceDetector.init(context, mDownload);
        }
        if (beautyControl == null) {
            // The frame rate comes from getFrameRate, so a configured rate of 0 yields 30.
            KuGouBeautyEffect beautyEffect = new KuGouBeautyEffect(context, getFrameRate());
            BaseBeautySDK beautySDK = new BeautySdk(context);
            // EffectModelConfig is told 0 when the SDK reports ready and 1 otherwise, before the
            // controller wraps both effect sources.
            if (beautySDK.sdkReady()) {
                EffectModelConfig.getInstance().notifyDetectType(0);
            } else {
                EffectModelConfig.getInstance().notifyDetectType(1);
            }
            beautyControl = new BeautySDKControl(IBeautyEffectControl.wrapper(beautyEffect), IBeautyEffectControl.wrapper(beautySDK));
            ((BeautySDKControl) beautyControl).resumeBeautyParam();
            beautyControl.setDeviceLevel(FALiveRecorder.config.getDeviceLevel());
            // The gesture listener is attached here, so gesture results from the effect reach
            // handDetector only after a surface exists.
            beautyEventSource = beautyEffect;
            beautyEventSource.setGestureEffectListener(gestureListener);
            renderStateHandler = beautyEffect;
            afterBeautyHandler = beautyEffect;
        }

        // Read on each surface creation, so enabling segmentation takes effect at the next one; an
        // existing segmenter is kept even if the flag is later off.
        boolean segmentEnabled = FALiveRecorder.config.isFaceSegmentEnabled();
        if (auxEffect == null && segmentEnabled) {
            auxEffect = new FaceSegmenter();
            auxEffect.initialize(context);
        }

        // Like the parts above, the gender detector is created only when absent.
        if (genderDetector == null) {
            genderDetector = FaceDetectorFactory.create();
        }
    }

    /**
     * Nothing to do here, since texture passes use mImageWidth and mImageHeight rather than the
     * surface size.
     */
    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {

    }

    /**
     * Returns null when there is no buffer, no data or no detector, as between onPause and the
     * next onSurfaceCreated, so callers must accept null landmarks.
     */
    @Override
    public LandmarkSet detect(TrackedDetectBuffer buffer, int previewIndex, int cameraId) {
        if (buffer == null || buffer.getData() == null || faceDetector == null) {
            return null;
        }
        return faceDetector.detect(buffer.getData(), previewIndex, buffer.getWidth(), buffer.getHeight(), cameraId);
    }

    /**
     * Gender state goes to the handler only when it changes, starting from true; without a
     * detector the stored value is reused, so nothing is pushed. Gender results, by contrast, are
     * pushed on every frame while a detector exists. Beauty runs first, and the dance pass, if
     * enabled, takes the beauty output texture.
     */
    @Override
    public int onDrawFrame(int tId, LandmarkSet localFacePoints, final int[] targetTextures) {
        EffectBase gender = genderDetector;
        boolean currentState = gender != null ? gender.getGenderState() : genderState;
        if (genderState != currentState) {
            genderState = currentState;
            GenderEffect rstHandler = renderStateHandler;
            if (rstHandler != null) {
                rstHandler.setGenderState(currentState);
            }
        }

        if (genderDetector != null) {
            boolean[] results = genderDetector.getGenderResults();
            GenderEffect rstHandler = renderStateHandler;
            if (rstHandler != null) {
                rstHandler.setGenderResults(results);
            }
        }

        int tId1 = processBeauty(tId, localFacePoints, targetTextures);
        if (danceEnabled) {
            DanceEffect effect = danceEffect;
            // Initialized on first use with the image size current at that frame.
            if (!effect.isInitialized()) {
                effect.init(mImageWidth, mImageHeight);
            }
            tId1 = effect.process(tId1, mImageWidth, mImageHeight);
        }

        return tId1;
    }

    /**
     * Without a controller the input texture id comes back unchanged; otherwise the controller's
     * result is returned, and it is given targetTextures[0], so the array must not be empty.
     */
    @Override
    public int processBeauty(int tId, LandmarkSet localFacePoints, final int[] targetTextures) {
        if (beautyControl != null) {
            tId = beautyControl.processTexture(tId, mImageWidth, mImageHeight, targetTextures[0], localFacePoints);
        }
        return tId;
    }

    /**
     * Releases only surface-bound parts; hand, gender and dance parts survive. Nulling the
     * controller turns settings and draw calls into no-ops until onSurfaceCreated runs again.
     */
    @Override
    public void onPause() {
        if (beautyControl != null) {
            beautyControl.release();
            beautyControl = null;
            renderStateHandler = null;
            beautyEventSource = null;
        }
        if (faceDetector != null) {
            faceDetector.release();
            faceDetector = null;
        }
        if (auxEffect != null) {
            auxEffect.release();
            auxEffect = null;
        }

    }

    /**
     * Runs onPause first, then frees dance and gender; the dance flags are reset only when a dance
     * effect existed.
     */
    @Override
    public void onDestroy() {
        onPause();
        DanceEffect effect = danceEffect;
        if (effect != null) {
            effect.release();
            danceEffect = null;
            danceEnabled = false;
            mNeedUpdatePoint = false;
        }

        if (genderDetector != null) {
            genderDetector.release();
            genderDetector = null;
        }
    }

    /**
     * type is not forwarded; the path and intensity are applied on the GL thread, and nothing is
     * queued without a view.
     */
    @Override
    public void setFilter(final int type, final String path, final float intensity) {
        if (mGLSurfaceView == null) return;
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (beautyControl != null) {
                    beautyControl.setFilter(path, intensity);
                }

            }
        });

    }

    /**
     * For type 19 the point switch is called with Integer.MAX_VALUE as its type rather than 19;
     * every type, 19 included, then goes to the controller.
     */
    @Override
    public void setBeauty(final int type, final float value) {
        if (mGLSurfaceView == null) return;
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (type == 19) {
                    applyFace240Switch(Integer.MAX_VALUE, value);
                }
                if (beautyControl != null){
                    beautyControl.setBeautyAndDeformFace(type, value);
                }

            }
        });
    }

    /**
     * When the config lacks advanced sticker support, type 2 stickers are dropped. Layer 1 starts
     * a meng face with the flag false and the render listener; layer 2 starts a magic face with
     * the flag true and no listener; any other layer does nothing.
     */
    @Override
    public void startSticker(final String filePath, final int type, final int startIndex, final int endIndex, final int layer) {
        if (mGLSurfaceView == null) return;
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (beautyControl == null) {
                    return;
                }
                if (!FALiveRecorder.config.isAdvancedStickerSupported()) {
                    if (type == 2) {
                        return;
                    }
                }
                if (layer == 1) {
                    beautyControl.startMengFace(BeautyFaceBean.wrapper(filePath, type, startIndex, false, endIndex,
                            renderFaceListener));
                } else if (layer == 2) {
                    beautyControl.startMagicFace(BeautyFaceBean.wrapper(filePath, type, startIndex, true, endIndex,
                            null));
                }

            }
        });
    }

    /**
     * Only a true argument has an effect, clearing the magic face; a false call is queued but does
     * nothing.
     */
    @Override
    public void stopSticker(final boolean layer) {
        if (mGLSurfaceView == null) return;
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (!layer) return;
                if (beautyControl != null) {
                    beautyControl.clearMagicFace();
                }

            }
        });
    }

    /**
     * The point switch is updated before the controller, and even when the controller is null.
     */
    @Override
    public void setMakeUp(final BeautyMakeupItem item) {
        if (mGLSurfaceView == null) return;
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                applyFace240Switch(item.getType(), item.getValue());
                if (beautyControl != null) {
                    beautyControl.setMakeupEffect(item.getType(), item.getModel(), item.getValue());
                }
            }
        });
    }

    /**
     * Only the first call creates and initializes the detector; later calls with another model
     * path are ignored until releaseHandDetection.
     */
    @Override
    public void initHandDetection(final String modelPath) {
        if (handDetector == null) {
            handDetector = FaceEffectFactory.create();
            handDetector.init(modelPath, handListener);
        }
    }

    @Override
    public void releaseHandDetection() {
        if (handDetector != null) {
            handDetector.release();
            handDetector = null;
        }
    }

    @Override
    public void startHandDetection() {
        if (handDetector != null) {
            handDetector.start();
        }
    }

    @Override
    public void setGestureAnimationResources(final int type, final String itemsPath) {
        if (handDetector != null) {
            handDetector.setAnimationResources(type, itemsPath);
        }
    }

    /**
     * False until a detector exists and reports successful initialization.
     */
    @Override
    public boolean getInitHandDetectResult() {
        return handDetector != null && handDetector.isInitSuccess();
    }

    /**
     * Does nothing before onSurfaceCreated creates the gender detector or after onDestroy releases
     * it.
     */
    @Override
    public void startGerderDetection(String facePath, EffectConfig config) {
        if (genderDetector != null) {
            genderDetector.startDetection(facePath, config);
        }
    }

    @Override
    public void setInitGender(boolean isInit) {
        if (genderDetector != null) {
            genderDetector.setInitGender(isInit);
        }
    }

    @Override
    public void setGenderSwitch(boolean isCLine) {
        if (genderDetector != null) {
            genderDetector.setGenderSwitch(isCLine);
        }
    }

    /**
     * The flags and effect change on the GL thread, so onDrawFrame sees them between frames; an
     * existing effect object is reused with the new direction.
     */
    @Override
    public void startDanceEffect(final boolean danceDir) {
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                danceEnabled = true;
                mNeedUpdatePoint = true;
                if (danceEffect == null) {
                    danceEffect = new DanceEffect();
                }
                danceEffect.setDirection(danceDir);
                danceEffect.setEnabled(true);
            }
        });
    }

    /**
     * Releases the effect but keeps the object, which a later startDanceEffect reuses.
     */
    @Override
    public void stopDanceEffect() {
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                danceEnabled = false;
                mNeedUpdatePoint = false;
                if (danceEffect != null) {
                    danceEffect.setEnabled(false);
                    danceEffect.release();
                }
            }
        });
    }

    /**
     * 根据type和beautyValue标准选择合适的face点数量
     */
    private void applyFace240Switch(int type, float beautyValue) {
        if (face240Switch == null) {
            face240Switch = new Face240PointsSwtich();
        }
        // The result reaches the detector only if one exists at that moment; a detector built
        // later by onSurfaceCreated does not receive it from here.
        boolean useExtraPoints = face240Switch.shouldUse240(type, beautyValue);
        if (faceDetector != null) {
            faceDetector.setUse240Points(useExtraPoints);
        }
    }

    /**
     * 获取当前录制帧率，未配置时使用默认值
     */
    private int getFrameRate() {
        // Example: a configured rate of 0 or -1 gives 30, and 24 stays 24.
        int rate = FALiveRecorder.config.getFrameRate();
        return rate <= 0 ? defaultFrameRate : rate;
    }

    /**
     * Does nothing before onSurfaceCreated has created the effect object.
     */
    @Override
    public void setAfterBeautyTextureListener(final BeautyTextureRegistry.OnAfterBeautyTextureListener listener) {
        if (afterBeautyHandler != null) {
            afterBeautyHandler.setAfterBeautyTextureListener(listener);
        }
    }
}
