/*
 * Acts as a Zego video filter that takes camera frames as RGBA byte buffers, runs face detection,
 * avatar rendering and beauty, gesture and gender effects on its own GL thread, and hands the
 * resulting texture back to the Zego client. The capture side calls dequeueInputBuffer,
 * getInputBuffer and queueInputBuffer under the object lock, drawing from a pool of four direct
 * buffers. Each queued buffer moves to a concurrent queue, and a task posted to the handler thread
 * uploads it, processes it and returns its pool credit. allocateAndStart must run first: it
 * creates the thread, the EGL pbuffer context and the effect objects, and blocks until they exist.
 * stopAndDeAllocate tears them down on that same thread before quitting it. Most public setters
 * post their work to that handler so the effect objects are used where the GL context is current,
 * and senseType and mType, set beforehand, choose which detectors and effects are built and which
 * branch of the frame pipeline runs.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.mic;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.zaltatro.beauty.KuGouFaceInfo;
import com.zaltatro.beauty.KuGouHandInfo;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.AvatarFacade;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.IFAAvatar;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.entity.AvatarCallback;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineConfig;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.EngineState;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.entity.DetectBuffer;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.entity.TrackedDetectBuffer;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.utils.GlThread;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.api.FALiveRecorder;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.VideoEffect.senseme.MosaicRenderHelper;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.VideoEffect.senseme.VirtualNoFaceToastHelper;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.BeautyKuGouControl;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.BeautySDKControl;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.BeautyFaceBean;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.IBeautyEffectControl;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.RenderFaceListener;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.helper.Face240PointsSwtich;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.mic.micegl.EglBase;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.mic.micegl.EglBase10;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.AbsStarActionEntity;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FAPreviewSurface;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.beauty.BeautySdk;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.effect.AnimeFaceEffect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.effect.BaseEffect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.effect.VirtualEffect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.frame.FrameCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.frame.FramePreprocessor;
import com.zaltatro.dorvatia.modul.doublestream.entity.FilterItem;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.facesegment.FaceSegmenter;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.BeautyFaceProcessor;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.BeautyFaceRenderer;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.BeautyTextureRegistry;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.FaceDetector;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.GenderEffect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.GestureEffect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.StateListener;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.FaceLandmark;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.factory.FaceSdkFactory;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.Accelerometer;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtil;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtils;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CaptureCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.EffectConfig;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.Lifecycle2;
import com.zaltatro.dorvatia.allinone.base.detection.DetectionManager;
import com.zaltatro.dorvatia.allinone.base.gender.detection.GenderDetector;
import com.zaltatro.dorvatia.allinone.base.handgesture.HandGestureController;
import com.privoZo.android.facedetect.FaceAttribute;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

/**
 * Keeps the effect objects in fields that are created, used and released on the handler thread.
 * The fields that other threads touch are the handler and hand controller, which are volatile, and
 * the buffer pool state, which the synchronized methods guard with the object lock.
 */
public class VideoFilterHybridDemo extends ZegoVideoFilter {
    private BeautyFaceRenderer mBeautySDKEffect;
    private BeautyFaceProcessor mAnimeFace;
    private GestureEffect mGestureEffect;
    private GenderEffect mGenderEffect;
    private IFAAvatar mAvatar;
    private StateListener mEmoticon;
    private int[] mAvatarInTexture;
    private FaceDetector mFaceDetect;
    private FaceSegmenter mFaceSegment;
    private EglBase captureEglBase = null;
    private Accelerometer mAccelerometer;
    private MosaicRenderHelper mosaicRenderHelper;
    private FAPreviewSurface glPreview;
    private volatile HandGestureController mHandDetection;
    private VirtualNoFaceToastHelper mNoFaceToastHelper;
    private CaptureCallback captureCallBack;
    private FramePreprocessor mCutView;
    /**
     * Capacity of mKuGouFaceInfo. setFaceInfo clamps the face count to the same value 5, so at
     * most five faces are copied per frame.
     */
    private final int MAX_FACE_SIZE = 5;

    /**
     * Size of the frame last passed to a detector. setFaceInfo divides pixel coordinates by these
     * to get values from 0 to 1, so they are set just before each setFaceInfo call with a non-null
     * face.
     */
    private int mDetectWidth;
    private int mDetectHeight;
    /**
     * Reused on every frame rather than reallocated; faceCount is set to 0 whenever detection
     * returns nothing.
     */
    private KuGouFaceInfo mKuGouFaceInfo = new KuGouFaceInfo(MAX_FACE_SIZE);
    /**
     * Frame rate passed to the BaseEffect and AnimeFaceEffect constructors in allocateAndStart.
     */
    private final int DEFAULT_GESTURE_ANIMATION_FPS = 15;

    private GenderDetector mGenderDetection = null;
    /**
     * Gender seen on the previous frame. queueInputBuffer calls onGenderChanged only when the
     * detector's answer differs from it, so a first detected male triggers the first change.
     */
    private boolean mIsPreFemale = true;//初始化是女性
    /**
     * Kept so that initSenseTime can initialise the gender detector with the same listener when
     * startGerderDetection ran before the handler thread existed.
     */
    private EffectConfig mListener = null;
    private IMicEventLinstener mMicListener = null;

    /**
     * Values for mType. Only TYPE_ARTPK changes behaviour here: it enables the accelerometer, the
     * beauty effect chain and the Lifecycle2 start callback.
     */
    public static final int TYPE_GAMEROOM = 0;
    public static final int TYPE_LIVESING = 1;
    public static final int TYPE_ARTPK = 2;

    /**
     * Chooses the engine set. 1 uses a single avatar, 2 and 3 use a FaceSdkFactory detector, and
     * any other value combines a detector, an animoji avatar, gender detection and optional
     * segmentation. Must be set before allocateAndStart, because initSenseTime builds the engines
     * for it there.
     */
    private int senseType;
    /**
     * Offscreen target for the beauty pass. It is created at the size of the first processed frame
     * and deleted in deleteTextures.
     */
    private int[] mOutTexture;

    public void setMicListener(IMicEventLinstener listener) {
        mMicListener = listener;
    }

    /**
     * One pooled frame slot: a direct buffer sized to mMaxBufferSize, plus the geometry and
     * timestamp of the frame last written into it. The timestamp is forwarded unchanged to the
     * client callback.
     */
    static class PixelBuffer {
        public ByteBuffer buffer;
        public int width;
        public int height;
        public int stride;
        public long timestamp_100n;
    }

    /**
     * Zego client that receives processed textures; destroyed and cleared in stopAndDeAllocate.
     */
    private Client mClient = null;

    private HandlerThread mThread = null;
    /**
     * Set in allocateAndStart and nulled after teardown. Most public methods test it first, and
     * drop their work or report -1 when the filter isn't running.
     */
    private volatile Handler mHandler = null;

    /**
     * Pool of buffers handed to the producer by index. It is rebuilt with four new buffers
     * whenever a larger frame arrives.
     */
    private ArrayList<PixelBuffer> mProduceQueue = new ArrayList<>();
    /**
     * Index of the slot last queued. createPixelBufferPool sets it to -1 so that the first dequeue
     * returns slot 0.
     */
    private int mWriteIndex = 0;
    /**
     * Number of free slots. dequeueInputBuffer decrements it, and returnProducerPixelBuffer
     * increments it once the GL thread has finished a frame.
     */
    private int mWriteRemain = 0;
    /**
     * Filled frames waiting for the GL thread. It is concurrent because the capture thread adds to
     * it and the handler thread polls it.
     */
    private ConcurrentLinkedQueue<PixelBuffer> mConsumeQueue = new ConcurrentLinkedQueue<>();
    /**
     * Byte size of each pooled buffer, which is stride times height of the largest frame seen; 0
     * means no pool exists yet.
     */
    private int mMaxBufferSize = 0;
    /**
     * Texture that receives each uploaded RGBA frame; created on the GL thread in
     * allocateAndStart.
     */
    private int mTextureId = 0;
    private float mFilterStrength = 0.5f;
    private boolean mNeedFilter = false;
    private String mFilterStyle = null;
    private boolean isFirstSet = true;
    private int mViewWidth;
    private int mViewHeight;
    private int mActionInfo = 0;
    private int mTriggerTimes = 0;
    public List<FilterItem> mFilterItem = null;

    /**
     * Makes initSenseTime build detectors and avatars only once per allocateAndStart, which resets
     * it to false.
     */
    private boolean initFlag = false;

    private int mType = TYPE_GAMEROOM;
    /**
     * Volatile because callers may set it from another thread while the GL thread reads it during
     * start and teardown.
     */
    private volatile Lifecycle2 mVideoEffectCB = null;
    private boolean mFilterInited = false;

    /**
     * Stores the list and takes the model of the second entry as the current style, so the list
     * must hold at least two items; strength is reset to 0.5.
     */
    public void setFilterItem(List<FilterItem> filters) {
        mFilterItem = filters;
        mFilterStyle = filters.get(1).model;
        mFilterStrength = 0.5f;
        mNeedFilter = true;
    }

    /**
     * Selects a style by index into the stored list. Does nothing before setFilterItem, and pos
     * must be a valid index.
     */
    public void setFilterStyle(int pos) {
        if (mFilterItem != null && mFilterItem.size() > 0) {
            String model = mFilterItem.get(pos).model;
            mFilterStyle = model;
        }
    }

    public void setFilterStrength(float strength) {

    }

    public void setFilterStyle(String style) {

    }

    public void setSaturation(float saturation) {

    }

    public void setContrast(float contrast) {

    }

    /**
     * Stored for initSenseTime, which applies it as the GL viewport. It therefore takes effect
     * only when set before allocateAndStart runs the first initialisation.
     */
    public void setViewSize(int width, int height) {
        this.mViewWidth = width;
        this.mViewHeight = height;
    }

    /**
     * Runs on the GL thread. Type 1 starts a face sticker that reports start, finish and error
     * through mMoneyListener. Type 2 starts a magic face with the boolean flag set and no
     * listener. Other types are ignored.
     */
    public void startSticker(String path, int plan, int playDuration, int mask, int type) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mBeautySDKEffect != null) {
                    if (type == 1) {
                        BeautyFaceBean beautyFaceBean = BeautyFaceBean.wrapper(path, plan, playDuration, false, mask, mMoneyListener);
                        mBeautySDKEffect.startMengFace(beautyFaceBean);
                    } else if (type == 2) {
                        BeautyFaceBean beautyFaceBean = BeautyFaceBean.wrapper(path, plan, playDuration, true, mask, null);
                        mBeautySDKEffect.startMagicFace(beautyFaceBean);
                    }
                }
            }
        });
    }

    /**
     * Forwards sticker render events to the mic listener as codes 1 for start, 2 for finish and -1
     * for error, each with second argument 1.
     */
    private RenderFaceListener mMoneyListener = new RenderFaceListener() {

        @Override
        public void onStartRender() {
            if (mMicListener != null)
                mMicListener.onStrickerEvent(1, 1);
        }

        @Override
        public void onFinishRender() {
            if (mMicListener != null)
                mMicListener.onStrickerEvent(2, 1);
        }

        @Override
        public void onRenderError() {
            if (mMicListener != null)
                mMicListener.onStrickerEvent(-1, 1);

        }
    };

    /**
     * Clears the magic face only when free is true.
     */
    public void stopSticker(final boolean free) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (free && ((mBeautySDKEffect != null))) {
                    mBeautySDKEffect.clearMagicFace();
                }
            }
        });
    }

    /**
     * The 240-point decision is made and applied on the caller's thread before the makeup change
     * is posted. When an avatar exists, the detector is not updated; setSelfBeauty, by contrast,
     * updates both.
     */
    public void setMakeUpTensity(int type, String pngDir, float tensity) {
        if (mHandler == null) {
            return;
        }
        if (m240Switch == null)
            m240Switch = new Face240PointsSwtich();
        boolean use240 = m240Switch.shouldUse240(type, tensity);
        if (mAvatar != null) {
            mAvatar.setUse240Points(use240);
        } else if (mFaceDetect != null) {
            mFaceDetect.setUse240Points(use240);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mBeautySDKEffect != null) {
                    mBeautySDKEffect.setMakeupEffect(type, pngDir, tensity);
                }
            }
        });
    }

    public void setMakeUpPath(String makeupPath, int effectVersion,
                              HashMap<Integer, String> metaMapJava) {
    }

    public void setVideoEffectCB(Lifecycle2 callback) {
        this.mVideoEffectCB = callback;
    }

    /**
     * Time of the last frame with a face, or of the last no-face report; -1 until the first
     * faceless frame starts the timer.
     */
    private long lastTimeMillisHasFace = -1l;

    /**
     * Receives hand results from the controller and posts each effect change to the GL handler.
     * Each method reads mHandler once into a local, so a concurrent teardown can't null it between
     * the check and the post.
     */
    private final HandGestureController.GestureCallback mActionPerformer = new HandGestureController.GestureCallback() {
        // Single-hand buffer, created on first use on the GL thread and reused after that.
        private KuGouHandInfo mKugouHandInfo;

        // Rejects non-positive sizes and counts other than 0 or 1. The rect is normalised by the
        // frame size: for a 720x1280 frame, left 180 becomes 0.25 and top 640 becomes 0.5. A null
        // rect leaves the previous normalised values in place but still updates handCount.
        @Override
        public void setHandLocation(final Rect rect, final int handCount, final int width, final int height) {
            final Handler handler = mHandler;

            if (width <= 0 || height <= 0
                    || handCount < 0 || handCount > 1 || handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mGestureEffect != null) {
                        if (mKugouHandInfo == null) {
                            mKugouHandInfo = new KuGouHandInfo(1);
                        }
                        mKugouHandInfo.handCount = handCount;
                        if (rect != null) {
                            if (handCount > 0) {
                                for (int i = 0; i < mKugouHandInfo.handCount; i++) {
                                    mKugouHandInfo.kuGouHandPoint[i].rect.left = rect.left * 1.0f / width;
                                    mKugouHandInfo.kuGouHandPoint[i].rect.right = rect.right * 1.0f / width;
                                    mKugouHandInfo.kuGouHandPoint[i].rect.top = rect.top * 1.0f / height;
                                    mKugouHandInfo.kuGouHandPoint[i].rect.bottom = rect.bottom * 1.0f / height;
                                }
                            }
                        }
                        mGestureEffect.notifyLocation(rect, handCount, width, height);
                    }
                }
            });
        }

        // Posts an arbitrary task to the GL thread. The task is dropped when the filter is stopped
        // or the task is null.
        public void execute(Runnable runnable) {
            Handler handler = mHandler;
            if (handler != null && runnable != null) {
                handler.post(runnable);
            }
        }

        @Override
        public void startAnimation(final String fileName) {
            // Empty names are ignored before the handler is touched.
            if (TextUtils.isEmpty(fileName)) return;
            Handler handler = mHandler;
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mGestureEffect != null) {
                        mGestureEffect.playAnimation(fileName);
                    }
                }
            });
        }

        @Override
        public void stopAnimation(final boolean freeResource) {
            Handler handler = mHandler;
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mGestureEffect != null) {
                        mGestureEffect.stopAnimation2(freeResource);
                    }
                }
            });
        }

        // Reports the name of the directory that holds the animation file. For
        // "/a/gesture/heart/anim.json", end points at the last separator, path becomes
        // "/a/gesture/heart", and the name sent is "heart". A path with fewer than two separators,
        // or whose last separator is at index 0, sends nothing.
        @Override
        public void sendStatistics(int resId, String animationPath) {
            if (TextUtils.isEmpty(animationPath)) return;
            int end = animationPath.lastIndexOf(File.separator);
            if (end > 0) {
                String path = animationPath.substring(0, end);
                int start = path.lastIndexOf(File.separator);
                if (start >= 0) {
                    path = path.substring(start + 1);
                }else {
                    return;
                }
                if (!TextUtils.isEmpty(path)) {
                    if (mMicListener!= null) {
                        mMicListener.onGestureStatistics(resId, path);
                    }
                }
            }
        }
    };

    /**
     * Stored in a volatile field because the frame task reads it on the GL thread. The callback is
     * attached only for a non-null controller.
     */
    public void setHandDetection(HandGestureController controller) {
        this.mHandDetection = controller;
        if (controller != null) {
            controller.setCallback(mActionPerformer);
        }
    }


    /**
     * Ignored when senseType is 1, 2 or 3. The path and listener are saved before the handler
     * check, so if the thread isn't running yet, initSenseTime can initialise the detector with
     * them later.
     */
    public void startGerderDetection(final String gerderModelPath, final EffectConfig listner) {
        if (senseType == 1 || senseType == 2 || senseType == 3)
            return;
        mListener = listner;
        mGenderModelPath = gerderModelPath;
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGenderDetection == null) {
                    mGenderDetection = new GenderDetector();
                }
                if (mGenderDetection != null) {
                    mGenderDetection.init(gerderModelPath, listner);
                }
            }
        });

    }

    /**
     * Has no effect until the detector has been created on the GL thread.
     */
    public void setGenderSwitch(boolean open) {
        if (senseType == 1 || senseType == 2 || senseType == 3)
            return;
        if (mGenderDetection != null) {
            mGenderDetection.setEnabled(open);
        }
    }

    /**
     * Has no effect until the detector has been created on the GL thread, and is skipped for
     * senseType 1, 2 and 3.
     */
    public void setInitGender(boolean isFemale) {
        if (senseType == 1 || senseType == 2 || senseType == 3)
            return;
        if (mGenderDetection != null) {
            mGenderDetection.setInitialGender(isFemale);
        }
    }

    /**
     * Maps gesture effect events onto the hand controller: 1 becomes onUserAction, 2 becomes
     * onEvent and -1 becomes onTimeout. Gesture type 4 is passed as 1 and every other type as 2.
     * Nothing is forwarded while there is no gender detector or no controller.
     */
    private GestureEffect.GestureEffectListener mGestureEffectListener = new GestureEffect.GestureEffectListener() {
        @Override
        public void onCallback(int gestureType, int event) {
            if (mGenderDetection != null) {
                HandGestureController controller = mHandDetection;
                if (controller == null) {
                    return;
                }
                if (event == 1) {
                    controller.onUserAction(gestureType == 4 ? 1 : 2);
                } else if (event == 2) {
                    controller.onEvent(gestureType == 4 ? 1 : 2);
                } else if (event == -1) {
                    controller.onTimeout(gestureType == 4 ? 1 : 2);
                }
            }
        }
    };

    /**
     * Starts the filter's own looper thread, then blocks the caller on a latch until the GL setup
     * task has created the EGL context, the input texture and the effects, so that frames queued
     * afterwards find them ready. Pool state is reset after the wait so that the next dequeue
     * allocates fresh buffers.
     */
    @Override
    public void allocateAndStart(Client client) {
        mClient = client;

        mThread = new HandlerThread("video-filter");
        mThread.start();

        mHandler = new Handler(mThread.getLooper());
        initFlag = false;

        final CountDownLatch barrier = new CountDownLatch(1);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Creates the context shared with the GlThread's EGL context, so textures are
                // visible to both. A pbuffer config is enough because nothing is drawn to a
                // window.
                captureEglBase = EglBase.create(new EglBase10.Context(GlThread.getInstance().getEglContext()),
                        EglBase.CONFIG_PIXEL_BUFFER);
                // The accelerometer that drives getCurrentOrientation exists only for senseType 0
                // or 2 in the ARTPK room type; otherwise getCurrentOrientation returns 0.
                if (senseType == 0 || senseType == 2) {
                    if (mType == TYPE_ARTPK) {
                        mAccelerometer = new Accelerometer(FALiveRecorder.config.getContext());
                        mAccelerometer.start();
                    }
                }
                // A dummy pbuffer surface gives makeCurrent something to bind. On failure the
                // surface is released and the exception is rethrown on the handler thread.
                try {
                    captureEglBase.createDummyPbufferSurface();
                    captureEglBase.makeCurrent();
                } catch (RuntimeException e) {
                    captureEglBase.releaseSurface();
                    throw e;
                }
                // GL calls from here on rely on the context made current just above.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                mTextureId = GlTextureUtils.createTextureId(GLES20.GL_TEXTURE_2D);

                // Engines are built while the context is current and before the effects;
                // initSenseTime also sets the viewport.
                initSenseTime();
                // The beauty chain is built only for TYPE_ARTPK and only when none exists.
                // senseType 2 wraps a VirtualEffect that also serves as the emoticon listener, and
                // 3 wraps an AnimeFaceEffect that also detects faces. Any other value pairs a
                // BaseEffect with the beauty SDK and reuses that same BaseEffect as the gesture,
                // gender and intermediate-texture source.
                if (mType == TYPE_ARTPK && null == mBeautySDKEffect) {
                    if (senseType == 2) {
                        VirtualEffect ve = new VirtualEffect(FALiveRecorder.config.getContext());
                        mEmoticon = (StateListener) ve;
                        mBeautySDKEffect = new BeautyKuGouControl(IBeautyEffectControl.wrapper(ve));
                    } else if (senseType == 3) {
                        AnimeFaceEffect animeFaceEffect = new AnimeFaceEffect(FALiveRecorder.config.getContext(), DEFAULT_GESTURE_ANIMATION_FPS);
                        mAnimeFace = (BeautyFaceProcessor) animeFaceEffect;
                        mBeautySDKEffect =  new BeautyKuGouControl(IBeautyEffectControl.wrapper(animeFaceEffect));
                    } else {
                        BaseEffect effect = new BaseEffect(FALiveRecorder.config.getContext(), DEFAULT_GESTURE_ANIMATION_FPS);
                        BeautySdk beautySdk = new BeautySdk(FALiveRecorder.config.getContext());
                        mBeautySDKEffect = new BeautySDKControl(IBeautyEffectControl.wrapper(effect), IBeautyEffectControl.wrapper(beautySdk));
                        ((BeautySDKControl) mBeautySDKEffect).resumeBeautyParam();
                        mGestureEffect = (GestureEffect) effect;
                        mGenderEffect = (GenderEffect) effect;
                        mIntermediateProducer = (BeautyTextureRegistry) effect;
                        mGestureEffect.setListener(mGestureEffectListener);
                    }
                }
                if (mType == TYPE_ARTPK && mVideoEffectCB != null) {
                    mVideoEffectCB.start();
                }
                // Released only after every step above, including the Lifecycle2 start callback,
                // so allocateAndStart returns with the effects in place.
                barrier.countDown();
            }
        });
        try {
            barrier.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mProduceQueue.clear();
        mConsumeQueue.clear();
        mWriteIndex = 0;
        mWriteRemain = 0;
        mMaxBufferSize = 0;
    }

    /**
     * Runs each release on the GL thread while its context is current, waits for it, and only then
     * drops the handler and quits the looper, so GL objects are deleted in the context that
     * created them.
     */
    @Override
    public void stopAndDeAllocate() {
        final CountDownLatch barrier = new CountDownLatch(1);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                stopSticker(false);
                // The gender and gesture fields point at the effect wrapped by this control, so
                // they are cleared along with it.
                if (mBeautySDKEffect != null) {
                    mBeautySDKEffect.release();
                    mBeautySDKEffect = null;
                    mGenderEffect = null;
                    mGestureEffect = null;
                }
                if (mFaceDetect != null) {
                    mFaceDetect.release();
                    mFaceDetect = null;
                }
                if (mFaceSegment != null) {
                    mFaceSegment.release();
                    mFaceSegment = null;
                }
                if (mosaicRenderHelper != null) {
                    mosaicRenderHelper.destroy();
                    mosaicRenderHelper = null;
                }

                if (mAccelerometer != null) {
                    mAccelerometer.stop();
                    mAccelerometer = null;
                }

                if (mGenderDetection != null) {
                    mGenderDetection.release();
                    mGenderDetection = null;
                }
                // Offscreen textures and the input texture are deleted before the EGL base is
                // released, while the context is still current.
                deleteTextures();
                mClient.destroy();
                mClient = null;
                if (mTextureId != 0) {
                    GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
                    mTextureId = 0;
                }
                captureEglBase.release();
                captureEglBase = null;

                barrier.countDown();
                if (mVideoEffectCB != null) {
                    mVideoEffectCB.stop();
                }
            }
        });
        try {
            barrier.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // After this, most public methods see the null handler and return without doing any work.
        mHandler = null;
        mThread.quit();
        mThread = null;
    }

    /**
     * Returns the slot index the producer should fill next, or -1 when all slots are in use. A
     * frame larger than the current buffers discards the pool and builds four new buffers of
     * stride*height bytes; a 720x1280 RGBA frame with stride 2880 needs 3,686,400 bytes each.
     * Indices advance round the ring, so slot 0 follows slot 3.
     */
    @Override
    public synchronized int dequeueInputBuffer(int width, int height, int stride) {
        int internalSize = stride * height;

        // Only growth rebuilds the pool. Smaller frames reuse the larger buffers, with a tighter
        // limit set in queueInputBuffer.
        if (internalSize > mMaxBufferSize) {
            // Buffers already queued keep their old capacity, and returnProducerPixelBuffer won't
            // credit them back, so the new pool's count of four stays right.
            if (mMaxBufferSize != 0) {
                mProduceQueue.clear();
            }

            mMaxBufferSize = internalSize;
            createPixelBufferPool(4);
        }

        if (mWriteRemain == 0)
            return -1;

        mWriteRemain -= 1;
        return (mWriteIndex + 1) % mProduceQueue.size();
    }

    /**
     * Rewinds the buffer so the producer writes from the start; returns null before the first
     * dequeue has built a pool.
     */
    @Override
    public synchronized ByteBuffer getInputBuffer(int index) {
        if (mProduceQueue.isEmpty())
            return null;

        ByteBuffer buffer = mProduceQueue.get(index).buffer;
        buffer.position(0);
        return buffer;
    }

    /**
     * Builds the detection engines for the current senseType once, until allocateAndStart resets
     * initFlag. Type 1 uses only an avatar, and types 2 and 3 use a detector with 240 points
     * enabled. Other values get a detector, an animoji avatar, a gender detector initialised from
     * any stored model path, and a face segmenter when the config enables it. Runs on the GL
     * thread both at start and at the top of frame processing.
     */
    private void initSenseTime() {
        if (!initFlag) {
            if (senseType == 1) {
                if (mAvatar == null) {
                    mAvatar = AvatarFacade.getInstance().createAvatar(1);
                }
                mAvatar.setCallback(null);
            } else if (senseType == 2 || senseType == 3) {
                if (mFaceDetect == null) {
                    mFaceDetect = FaceSdkFactory.create(senseType == 2 ? 2 : 3);
                    mFaceDetect.init(FALiveRecorder.config.getContext(), null);
                    mFaceDetect.setUse240Points(true);
                }
            } else {
                if (mFaceDetect == null) {
                    mFaceDetect = FaceSdkFactory.create(2);
                    mFaceDetect.init(FALiveRecorder.config.getContext(), null);
                }
                if (mAvatar == null) {
                    mAvatar = createAnimojiAvatar();
                }
                if (mGenderDetection == null) {
                    mGenderDetection = new GenderDetector();
                }
                if (mGenderModelPath != null) {
                    mGenderDetection.init(mGenderModelPath, mListener);
                }

                boolean useSegment = FALiveRecorder.config.isFaceSegmentEnabled();

                if (mFaceSegment == null && useSegment) {
                    mFaceSegment = new FaceSegmenter();
                    mFaceSegment.initialize(FALiveRecorder.config.getContext());
                }
            }
            GLES20.glViewport(0, 0, mViewWidth, mViewHeight);

            initFlag = true;
        }
    }

    /**
     * Used both at start and when disableAnimoji swaps the avatar, so both paths create the same
     * kind.
     */
    private IFAAvatar createAnimojiAvatar() {
        return AvatarFacade.getInstance().createAvatar(2);
    }

    /**
     * Model path saved by startGerderDetection for initSenseTime.
     */
    private String mGenderModelPath = null;


    /**
     * Records the frame's geometry in its slot, limits the buffer to stride*height bytes, hands
     * the slot to the consume queue and posts one processing task per frame. Index -1, which
     * dequeueInputBuffer returns when no slot is free, is dropped.
     */
    @Override
    public synchronized void queueInputBuffer(int index, int width, int height, int stride, long timestamp_100n) {
        if (index == -1)
            return;

        PixelBuffer buffer = mProduceQueue.get(index);
        buffer.width = width;
        buffer.height = height;
        buffer.stride = stride;
        buffer.timestamp_100n = timestamp_100n;
        buffer.buffer.limit(stride * height);

        mConsumeQueue.add(buffer);
        mWriteIndex += 1;
        // The task polls the oldest queued buffer rather than this one, so frames are processed in
        // queue order; it gives a slot back at the end.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PixelBuffer pixelBuffer = getConsumerPixelBuffer();
                if (pixelBuffer == null)
                    return;
                // The frame is uploaded into mTextureId as RGBA from the buffer start, replacing
                // the previous frame's contents.
                captureEglBase.makeCurrent();
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
                pixelBuffer.buffer.position(0);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, pixelBuffer.width, pixelBuffer.height,
                        0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer.buffer);
                // Types 1 and 3 also need an offscreen avatar texture sized to this frame. When a
                // preview surface is set, the raw frame is mirrored to it.
                if (senseType == 1 || senseType ==3) {//星颜秀
                    if (mAvatarInTexture == null) {
                        mAvatarInTexture = new int[1];
                        GlTextureUtils.createOffscreenTexture(width, height, mAvatarInTexture);
                    }
                    if (glPreview != null) {
                        glPreview.queueBuffer(pixelBuffer.buffer, pixelBuffer.width, pixelBuffer.height);
                        glPreview.requestRender();
                    }
                }
                // simpleFace stays null unless an avatar detects, and it is passed on to the
                // cut-view step. newTexture tracks the texture that will be sent to the client.
                LandmarkSet simpleFace = null;
                int newTexture = mTextureId;
                // With no engine at all, the raw uploaded texture goes straight to the client.
                if (mAvatar == null && mFaceDetect == null) {
                    mClient.onProcessCallback(mTextureId, pixelBuffer.width, pixelBuffer.height,
                            pixelBuffer.timestamp_100n);
                } else {
                    initSenseTime();
                    // Type 1: the avatar detects on the CPU buffer and the long no-face timer is
                    // updated. glFinish makes the GL work issued so far complete before the avatar
                    // renders into its own texture.
                    if (senseType == 1) {
                        simpleFace = mAvatar.detect(new DetectBuffer(pixelBuffer.buffer, width, height, getCurrentOrientation()));
                        doForLongTimeNoFace(simpleFace);
                        GLES20.glFinish();

                        int trans = mAvatar.render(mAvatarInTexture[0], width, height);
                        if (mTextureId != trans) {
                            newTexture = trans;
                        }
                    } else if (senseType == 2) {
                        // Type 2: detection runs on the buffer and the uploaded texture. A result
                        // fills mKuGouFaceInfo and no result sets its count to 0. The beauty pass
                        // writes into mOutTexture.
                        LandmarkSet face = mFaceDetect.detect(pixelBuffer.buffer, newTexture,
                                width, height, getCurrentOrientation());
                        if (null != face) {
                            mDetectWidth = width;
                            mDetectHeight = height;
                            setFaceInfo(face);
                        } else {
                            mKuGouFaceInfo.faceCount = 0;
                        }
                        if (null == mOutTexture) {
                            mOutTexture = new int[1];
                            GlTextureUtils.createOffscreenTexture(width, height, mOutTexture);
                        }
                        if (mBeautySDKEffect != null) {
                            newTexture = mBeautySDKEffect.processTexture(newTexture, width, height,
                                    mOutTexture[0],
                                    face);
                        }
                    } else if (senseType == 3) {
                        // Type 3: the anime effect detects when it is present, and the beauty pass
                        // reads from the avatar input texture instead of the uploaded one.
                        LandmarkSet face = null;
                        if (mAnimeFace !=null) {
                            face = mAnimeFace.detect(new DetectBuffer(pixelBuffer.buffer, width, height, getCurrentOrientation()));
                        }
                        if (null != face) {
                            mDetectWidth = width;
                            mDetectHeight = height;
                            setFaceInfo(face);
                        } else {
                            mKuGouFaceInfo.faceCount = 0;
                        }
                        if (null == mOutTexture) {
                            mOutTexture = new int[1];
                            GlTextureUtils.createOffscreenTexture(width, height, mOutTexture);
                        }
                        if (mBeautySDKEffect != null) {
                            newTexture = mBeautySDKEffect.processTexture(mAvatarInTexture[0], width, height, mOutTexture[0],
                                    face);
                        }
                    } else {
                        // set when the frame was replaced by a mosaic because no avatar face could be rendered
                        boolean isMosaic = false;
                        // Other types: a ready avatar of type 2 renders over the frame. A render
                        // that returns the input texture unchanged counts as no face, just like an
                        // empty detection. In that case the frame is replaced by a mosaic and a
                        // no-face toast is shown.
                        if (mAvatar.getAvatarType() == 2) {
                            if (mAvatar.isReady()) {
                                simpleFace = mAvatar.detect(new DetectBuffer(pixelBuffer.buffer, width, height,
                                        getCurrentOrientation()));
                                boolean isFace = false;
                                if (simpleFace != null && simpleFace.size > 0) {
                                    int trans = mAvatar.render(newTexture, width, height);
                                    if (newTexture != trans) {
                                        getNoFaceToastHelper().onHasFace();
                                        isFace = true;
                                        newTexture = trans;
                                    }
                                }

                                if (!isFace) {
                                    if (mosaicRenderHelper == null) {
                                        mosaicRenderHelper = new MosaicRenderHelper();
                                    }
                                    getNoFaceToastHelper().showNoFaceTipsToast();
                                    newTexture = mosaicRenderHelper.genMosaicTexture(width, height, newTexture);
                                    isMosaic = true;
                                }
                            }
                        }

                        // Beauty detection runs on the original upload, mTextureId, not on the
                        // avatar or mosaic output, so the landmarks match the camera frame. The
                        // pass is skipped when newTexture is -1.
                        if (newTexture != -1 && mBeautySDKEffect != null) {
                            LandmarkSet face = mFaceDetect.detect(pixelBuffer.buffer, mTextureId, width, height,
                                        getCurrentOrientation());
                            // Gender is evaluated on each frame for type 0 only. onGenderChanged
                            // fires once per switch because mIsPreFemale is updated first.
                            if (senseType == 0 && mGenderDetection != null) {
                                mGenderDetection.detect(pixelBuffer.buffer, face, width, height);
                                boolean currentIsFemale = mGenderDetection.isFemale();
                                if (mIsPreFemale != currentIsFemale) {//切换了性别
                                    mIsPreFemale = currentIsFemale;
                                    if (mGenderEffect != null) {
                                        mGenderEffect.onGenderChanged(currentIsFemale);
                                    }
                                }
                            }

                            if (null != face) {
                                mDetectWidth = width;
                                mDetectHeight = height;
                                setFaceInfo(face);
                            } else {
                                mKuGouFaceInfo.faceCount = 0;
                            }
                            if (null == mOutTexture) {
                                mOutTexture = new int[1];
                                GlTextureUtils.createOffscreenTexture(width, height, mOutTexture);
                            }
                            // A mosaic frame skips beauty. Over a ready avatar, makeup is turned
                            // off for this one pass and then turned back on, so avatar frames get
                            // beauty without makeup.
                            if (!isMosaic) {
                                if (mAvatar.getAvatarType() == 2 &&
                                        mAvatar.isReady()) {
                                    mBeautySDKEffect.switchMakeupEnable(false);
                                    newTexture = mBeautySDKEffect.processTexture(newTexture, width, height,
                                            mOutTexture[0],
                                            face);
                                    mBeautySDKEffect.switchMakeupEnable(true);
                                } else {
                                    // Segmentation needs the raw detector results that are stored
                                    // in face.tag. The mask is handed to the beauty control before
                                    // processTexture uses it for this frame.
                                    if (senseType == 0 && face != null) {
                                        if (FALiveRecorder.config.isFaceSegmentEnabled() && mBeautySDKEffect != null) {
                                            Object tmp = face.tag;
                                            if (tmp != null && tmp instanceof FaceAttribute.FaceDetResult[]) {
                                                FaceAttribute.FaceDetResult[] detectFaces = (FaceAttribute.FaceDetResult[]) tmp;
                                                byte[] maskBuffer = mFaceSegment.segment(pixelBuffer.buffer, detectFaces, face.frameIndex, face.timestamp);
                                                if (maskBuffer != null) {
                                                    mBeautySDKEffect.setFaceSegInfo(maskBuffer, face.frameIndex,
                                                            face.timestamp);
                                                }
                                            }
                                        }

                                    }

                                    newTexture = mBeautySDKEffect.processTexture(newTexture, width, height,
                                            mOutTexture[0],
                                            face);
                                }
                            }
                        }
                    }

                    // Read once into a local since the field is volatile and may be replaced
                    // during the frame.
                    HandGestureController handDetector = mHandDetection;
                    if (handDetector != null) {
                        byte[] array = null;
                        try {
                            if (pixelBuffer.buffer != null) {
                                array = pixelBuffer.buffer.array();
                            }
                        } catch (Throwable e) {
                            // the buffer may not expose a backing array; skip hand detection for this frame
                        }
                        if (array != null) {
                            handDetector.detect(array, width, height, 0);
                        }
                    }
                    if (pixelBuffer.buffer != null) {
                        DetectionManager.getInstance().feedFrame(pixelBuffer.buffer.array(), width, height);
                    }
                    // Sends the final texture with the original frame size and timestamp.
                    mClient.onProcessCallback(newTexture, pixelBuffer.width, pixelBuffer.height,
                            pixelBuffer.timestamp_100n);
                }
                // Locked against captureImage and doRequestCutView. A pending capture reads the
                // final texture into a bitmap once and is then cleared. The cut-view preprocessor,
                // once set, runs on every later frame and can re-detect and re-apply beauty
                // through the engine callbacks given here.
                synchronized (VideoFilterHybridDemo.this) {
                    if (null != captureCallBack) {
                        Bitmap bitmap = GlTextureUtil.readPixelsToBitmap(newTexture, pixelBuffer.width, pixelBuffer.height);
                        captureCallBack.onResult(bitmap);
                        captureCallBack = null;
                    }

                    if (mCutView != null) {
                        mCutView.processFrame(newTexture, pixelBuffer.width, pixelBuffer.height, simpleFace, new FramePreprocessor.EffectEngine() {
                            @Override
                            public LandmarkSet detect(TrackedDetectBuffer trackedBuffer, int width, int height) {
                                if (mFaceDetect != null) {
                                    return mFaceDetect.detect(trackedBuffer.getBuffer(),
                                            trackedBuffer.getTextureId(), width, height, trackedBuffer.getOrientation());
                                }
                                return null;
                            }

                            @Override
                            public int processEffect(int inputTexture, int width, int height, LandmarkSet landmarks,
                                                     int[] outTexture) {
                                if (mBeautySDKEffect != null) {
                                    inputTexture = mBeautySDKEffect.processTexture(inputTexture, width, height,
                                            outTexture[0], landmarks);
                                }
                                return inputTexture;
                            }
                        });
                    }
                }

                // Releases the context from this thread before giving the slot's credit back to
                // the producer.
                captureEglBase.detachCurrent();
                returnProducerPixelBuffer(pixelBuffer);
            }
        });
    }

    /**
     * Created lazily on first use and kept for the filter's lifetime.
     */
    private VirtualNoFaceToastHelper getNoFaceToastHelper() {
        if (mNoFaceToastHelper == null) {
            mNoFaceToastHelper = new VirtualNoFaceToastHelper(FALiveRecorder.config.getContext());
        }
        return mNoFaceToastHelper;
    }

    /**
     * Appends limit direct buffers of mMaxBufferSize bytes and resets the ring: all limit slots
     * are free, and the write index is -1 so the next index handed out is 0.
     */
    private void createPixelBufferPool(int limit) {
        for (int i = 0; i < limit; i++) {
            PixelBuffer buffer = new PixelBuffer();
            buffer.buffer = ByteBuffer.allocateDirect(mMaxBufferSize);
            mProduceQueue.add(buffer);
        }

        mWriteRemain = limit;
        mWriteIndex = -1;
    }

    /**
     * Returns the oldest queued frame, or null when none is waiting.
     */
    private PixelBuffer getConsumerPixelBuffer() {
        if (mConsumeQueue.isEmpty())
            return null;

        return mConsumeQueue.poll();
    }

    /**
     * Credits a slot back only when its buffer matches the current size, so buffers from a pool
     * replaced by a larger frame are dropped instead of counted.
     */
    private synchronized void returnProducerPixelBuffer(PixelBuffer producerBuffer) {
        if (producerBuffer.buffer.capacity() == mMaxBufferSize) {
            mWriteRemain += 1;
        }
    }

    @Override
    public int supportBufferType() {
        return (1 << 4);
    }

    @Override
    public void onProcessCallback(int textureId, int width, int height, long timestamp) {

    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return null;
    }

    /**
     * Must be set before allocateAndStart, which reads it to decide on the accelerometer and the
     * effect chain.
     */
    public void setType(int type) {
        mType = type;
    }

    /**
     * Deletes the offscreen textures on the GL thread and nulls them, so after a restart the next
     * frame allocates new ones at its own size.
     */
    private void deleteTextures() {
        if (null != mOutTexture && mOutTexture[0] != -1) {
            GLES20.glDeleteTextures(1, mOutTexture, 0);
            mOutTexture = null;
        }
        if (null != mAvatarInTexture && mAvatarInTexture[0] != -1) {
            GLES20.glDeleteTextures(1, mAvatarInTexture, 0);
            mAvatarInTexture = null;
        }

    }

    public void setEffectParams(int mode, float value) {
    }

    /**
     * Applied directly on the caller's thread, unlike the posted sticker and makeup calls.
     */
    public void setSelfFilter(int num, String pngDir, float tensity) {
        if (mBeautySDKEffect != null) {
            mBeautySDKEffect.setFilter(pngDir, tensity);
        }

    }

    /**
     * Type 19 also recomputes whether 240-point landmarks are needed and applies the result to
     * both the avatar and the detector. Every type then goes to the beauty control on the caller's
     * thread.
     */
    public void setSelfBeauty(int type, float intensity) {
        if (type == 19) {
            if (m240Switch == null)
                m240Switch = new Face240PointsSwtich();
            boolean use240 = m240Switch.shouldUse240(65535, intensity);
            if (mAvatar != null) {
                mAvatar.setUse240Points(use240);
            }
            if (mFaceDetect != null) {
                mFaceDetect.setUse240Points(use240);
            }
        }
        if (mBeautySDKEffect != null) {
            mBeautySDKEffect.setBeautyAndDeformFace(type, intensity);
        }
    }

    /**
     * Copies up to five faces into mKuGouFaceInfo, dividing each coordinate by the detect size: a
     * contour point at (360, 640) on a 720x1280 frame becomes (0.5, 0.5). Each face gets 106
     * contour points with their depth values. It also gets 134 extra points only when they exist
     * and the face state is positive, and an extra count of 0 otherwise. Gender comes from the
     * detector's flags by face index and defaults to female when there are none.
     */
    private void setFaceInfo(LandmarkSet face) {
        if (null == face) {
            mKuGouFaceInfo.faceCount = 0;
            return;
        }
        FaceLandmark[] faces = face.faces;
        mKuGouFaceInfo.faceCount = face.size;
        if (mKuGouFaceInfo.faceCount > 5)
            mKuGouFaceInfo.faceCount = 5;
        boolean[] females = null;
        if (mGenderDetection != null) {
            females = mGenderDetection.getFemaleFlags();
        }
        for (int i = 0; i < mKuGouFaceInfo.faceCount; i++) {
            PointF[] points106 = faces[i].contour;
            float[] visibility_array = faces[i].depths;
            for (int j = 0; j < 106; j++) {
                mKuGouFaceInfo.kuGouPoints[i].points_array[j].x = points106[j].x / mDetectWidth;
                mKuGouFaceInfo.kuGouPoints[i].points_array[j].y = points106[j].y / mDetectHeight;
                mKuGouFaceInfo.kuGouPoints[i].visibility_array[j] = visibility_array[j];
            }
            mKuGouFaceInfo.kuGouPoints[i].points_count = 106;
            PointF[] points134 = faces[i].points134;
            if (points134 != null && faces[i].state > 0) {
                for (int j = 0; j < 134; j++) {
                    mKuGouFaceInfo.kuGouPoints[i].extra_points_array[j].x = points134[j].x / mDetectWidth;
                    mKuGouFaceInfo.kuGouPoints[i].extra_points_array[j].y = points134[j].y / mDetectHeight;
                }
                mKuGouFaceInfo.kuGouPoints[i].extra_points_count = 134;
            } else {
                mKuGouFaceInfo.kuGouPoints[i].extra_points_count = 0;
            }

            mKuGouFaceInfo.kuGouPoints[i].eye_dist = faces[i].confidence;
            mKuGouFaceInfo.kuGouPoints[i].pitch = faces[i].pitch;
            mKuGouFaceInfo.kuGouPoints[i].yaw = faces[i].yaw;
            mKuGouFaceInfo.kuGouPoints[i].roll = faces[i].roll;
            mKuGouFaceInfo.kuGouPoints[i].isFemale = (females == null) ? true : females[i];
            RectF rectDetect = faces[i].bounds;
            mKuGouFaceInfo.kuGouPoints[i].rect.left = rectDetect.left * 1.0f / mDetectWidth;
            mKuGouFaceInfo.kuGouPoints[i].rect.top = rectDetect.top * 1.0f / mDetectHeight;
            mKuGouFaceInfo.kuGouPoints[i].rect.right = rectDetect.right * 1.0f / mDetectWidth;
            mKuGouFaceInfo.kuGouPoints[i].rect.bottom = rectDetect.bottom * 1.0f / mDetectHeight;
            mKuGouFaceInfo.kuGouPoints[i].detectWidth = mDetectWidth;//detect输入的图像宽
            mKuGouFaceInfo.kuGouPoints[i].detectHeight = mDetectHeight;//detect输入的图像高
        }
    }

    //设置当前特效引擎
    public void setSenseType(int type) {
        // Must be set before allocateAndStart, where initSenseTime builds the engines for it.
        senseType = type;
    }

    /*
     * 拍照截图
     */
    public void captureImage(final CaptureCallback cb) {
        // The next processed frame delivers one bitmap to cb and then clears it. A second call
        // before then replaces the first callback.
        synchronized (this) {
            this.captureCallBack = cb;
        }
    }

    /*
     * 抠图
     */
    public void doRequestCutView(Bitmap faceBmp, FrameCallback cb) {
        // Replaces any previous preprocessor; the new one stays active for every later frame.
        synchronized (this) {
            mCutView = new FramePreprocessor(faceBmp, cb);
        }
    }

    /*
     * 星颜秀预览
     */
    public void setAbsStarGlPreview(FAPreviewSurface view) {
        // Only used for senseType 1 and 3, where each raw frame is queued to it.
        glPreview = view;
    }

    // -------------------------------------------------贴纸-------------------------------------------
    public void changeSticker(final String name, final int part,
                              final AvatarCallback callback) {
        // Reports -1 when the filter isn't running or no avatar exists; otherwise the callback is
        // passed on to the avatar.
        if (mHandler == null) {
            if (callback != null) {
                callback.onResult(-1);
            }
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAvatar == null) {
                    if (callback != null) {
                        callback.onResult(-1);
                    }
                    return;
                }
                mAvatar.setSticker(name, part, callback);
            }
        });
    }


    //------------------------------------------背景图-----------------------------------------------
    public void setAvatarBackgroundFromPath(final String path) {
        // This and the avatar setters that follow post to the GL thread, and do nothing when the
        // filter is stopped or no avatar exists.
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAvatar == null) {
                    return;
                }
                mAvatar.setBackground(path);
            }
        });

    }

    //------------------------------------------动画-----------------------------------------------
    public void setAvatarAnimation(final String path) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAvatar == null) {
                    return;
                }
                mAvatar.setAnimation(path);
            }
        });
    }


    public void setAvatarListAnimation(final List<AbsStarActionEntity> paths) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Collects the local paths of the non-null entries in order; a null or empty list
                // does nothing.
                if (paths != null && paths.size() != 0) {
                    ArrayList<String> fileList = new ArrayList<>();
                    for (int i = 0; i < paths.size(); i++) {
                        AbsStarActionEntity entity = paths.get(i);
                        if (entity != null) {
                            fileList.add(entity.localPath);
                        }
                    }
                    if (mAvatar != null) {
                        mAvatar.setAnimations(fileList);
                    }
                }
            }
        });

    }

    public void preloadAnimation(final String path) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAvatar == null) {
                    return;
                }
                mAvatar.preloadAnimation(path);
            }
        });
    }

    //------------------------------------------道具-----------------------------------------------
    public void applyMaterial(final MaterialType type, final String path) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAvatar == null) {
                    return;
                }
                mAvatar.applyMaterial(type, path);
            }
        });

    }

    public void removeMaterial(final MaterialType type) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAvatar == null) {
                    return;
                }
                mAvatar.removeMaterial(type);
            }
        });

    }

    public void clearMaterials() {
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAvatar == null) {
                    return;
                }
                mAvatar.clearMaterials();
            }
        });
    }

    public void changeMaterialColor(final MaterialType type, final String color) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAvatar == null) {
                    return;
                }
                // The single color is wrapped in a one-element array.
                mAvatar.changeMaterialColor(type, new String[]{color});
            }
        });
    }

    public void changeSkinColor(final String color) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAvatar == null) {
                    return;
                }
                mAvatar.changeSkinColor(new String[]{color});
            }
        });
    }

    public void setFacingMode(final int mode) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAvatar == null) {
                    return;
                }
                mAvatar.setFacingMode(mode);
            }
        });
    }

    public void setCameraLookAt(final float[] position, final float[] target, final float time) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAvatar == null) {
                    return;
                }
                // The up vector is fixed at (0, 1, 0).
                mAvatar.setCameraLookAt(position, target, new float[]{0, 1, 0}, time);
            }
        });
    }

    public void updateBoneControllerInfo(final int type, final float value) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAvatar == null) {
                    return;
                }
                mAvatar.updateBoneControllerInfo(type, value);
            }
        });
    }


    /**
     * The avatar fills the given config on the GL thread after this method returns.
     */
    public void getPinchConfig(final EngineConfig config) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAvatar == null) {
                    return;
                }
                mAvatar.getPinchConfig(config);
            }
        });
    }


    public void loadPinchConfig(final String name) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAvatar == null) {
                    return;
                }
                mAvatar.loadPinchConfig(name);
            }
        });
    }


    /**
     * Read on the caller's thread rather than posted; null when there is no avatar.
     */
    public float[] getCurrentPosition() {
        return mAvatar == null ? null : mAvatar.getCurrentPosition();
    }

    public float[] getCurrentTarget() {
        return mAvatar == null ? null : mAvatar.getCurrentTarget();
    }

    /**
     * Created lazily by the two 240-point setters.
     */
    private Face240PointsSwtich m240Switch;
    /**
     * Set only for the BaseEffect chain, so setAfterBeautyTextureListener does nothing for
     * senseType 2 or 3.
     */
    private BeautyTextureRegistry mIntermediateProducer;

    /**
     * Starts a timer on a faceless frame and calls onNoFace once a face has been missing for more
     * than 60,000 ms, then restarts the timer. A face that stays away for 150 s is therefore
     * reported at about 60 s and again at 120 s. Any frame with a face restarts the count.
     */
    private void doForLongTimeNoFace(LandmarkSet face) {
        if (face == null || face.size == 0) {
            if (lastTimeMillisHasFace == -1) {
                lastTimeMillisHasFace = System.currentTimeMillis();
            } else {
                if ((System.currentTimeMillis() - lastTimeMillisHasFace) > 60 * 1000) {
                    if (mMicListener != null)
                        mMicListener.onNoFace();
                    lastTimeMillisHasFace = System.currentTimeMillis();
                }
            }
        } else {
            lastTimeMillisHasFace = System.currentTimeMillis();
        }
    }

    /**
     * Without an accelerometer the orientation is 0. Otherwise the direction is shifted down by
     * one, and a result below 0 wraps via XOR: direction 2 gives 1, and direction 0 gives 0 ^ 3 =
     * 3.
     */
    private int getCurrentOrientation() {
        if (mAccelerometer == null)
            return 0;

        int accOrientation = Accelerometer.getDirection();
        int orientation = accOrientation - 1;
        if (orientation < 0) {
            orientation = accOrientation ^ 3;
        }
        return orientation;
    }

    private void performAiRecognition(ByteBuffer imageBuffer, int width, int height) {
        if (imageBuffer == null) {
            return;
        }
        try {
            byte[] array = imageBuffer.array();
        } catch (Throwable e) {

        }
    }

    public synchronized void enableAnimoji() {
        if (senseType == 0) {
            mAvatar.setCallback(null);
        }
    }

    /**
     * For senseType 0, releases the current avatar and creates a fresh animoji avatar, on the GL
     * thread when it is running and inline on the caller's thread otherwise.
     */
    public synchronized void disableAnimoji() {
        if (senseType == 0) {
            Handler handler = mHandler;
            Runnable swap = new Runnable() {
                @Override
                public void run() {
                    AvatarFacade.getInstance().releaseAvatar(mAvatar);
                    mAvatar = createAnimojiAvatar();
                }
            };
            if (handler != null) {
                handler.post(swap);
            } else {
                swap.run();
            }
        }

    }

    /**
     * Unlike the posted setters, this and the following avatar calls run directly on the caller's
     * thread.
     */
    public void pinch(EngineState state) {
        if (mAvatar != null) {
            mAvatar.pinch(state);
        }
    }

    public void stopPinch() {
        if (mAvatar != null) {
            mAvatar.stopPinch();
        }
    }

    public void loadPinchConfigFromBuffer(String path) {
        if (mAvatar != null) {
            mAvatar.loadPinchConfigFromBuffer(path);
        }
    }

    public void rotate(float rotationY) {
        if (mAvatar != null) {
            mAvatar.rotate(rotationY);
        }
    }

    /**
     * mEmoticon exists only for the VirtualEffect chain built for senseType 2 in TYPE_ARTPK.
     */
    public void setEmoticonPath(String path) {
        if (mEmoticon != null) {
            mEmoticon.onPathChanged(path);
        }
    }

    public void setEmoticonEnable(boolean enable) {
        if (mEmoticon != null) {
            mEmoticon.onEnabledChanged(enable);
        }
    }

    public void setAfterBeautyTextureListener(BeautyTextureRegistry.OnAfterBeautyTextureListener listener) {
        if (mIntermediateProducer != null) {
            mIntermediateProducer.setAfterBeautyTextureListener(listener);
        }
    }

    /**
     * This and the anime-face methods below post to the handler, and act only when the
     * AnimeFaceEffect chain for senseType 3 has been built.
     */
    public void addMainWithPath(final String mainPath, final BeautyFaceProcessor.ProcessCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAnimeFace != null) {
                    mAnimeFace.loadEffect(mainPath, callback);
                }
            }
        });
    }

    public void addSTModelWithPath(final String stPath) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAnimeFace != null) {
                    mAnimeFace.setEffectPath(stPath);
                }
            }
        });
    }

    public void setAnimeFaceBgImage(final Bitmap bitmap) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAnimeFace != null) {
                    mAnimeFace.setBitmap(bitmap);
                }
            }
        });
    }

    public void setUnrecognizedImage(final Bitmap bitmap) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAnimeFace != null) {
                    mAnimeFace.outputBitmap(bitmap);
                }
            }
        });
    }

    public void setAnimeFaceHeadPosInfo(final int x, final int y) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAnimeFace != null)
                    mAnimeFace.setSize(x, y);
            }
        });
    }

    public void setAnimeFaceHeadScaleInfo(final float value) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAnimeFace != null)
                    mAnimeFace.setIntensity(value);
            }
        });
    }
}
