/*
 * Runs a shared effect renderer for a camera pipeline. init sets up the effect SDK's RenderManager
 * using the model, license and asset directories held in EffectModelConfig. processFrame then
 * renders each input texture into an output texture, using face data and a device rotation. Face
 * data either comes ready-made in LandmarkSet.extra or is built from tracked landmarks by
 * buildFaceInfo. Stickers, filters and makeup composer nodes all go into the same RenderManager,
 * and every setter returns false or does nothing until init has succeeded. release tears down the
 * renderer and its texture and drops the singleton, so the next getInstance call starts over.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.beauty;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.labcv.effectsdk.BefFaceInfo;
import com.bytedance.labcv.effectsdk.BytedEffectConstants;
import com.bytedance.labcv.effectsdk.RenderManager;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.DLog;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.FaceLandmark;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.Accelerometer;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public class BeautyEffectHandler {
    private RenderManager renderManager;
    /**
     * Holds one GL texture name made by createTextures and deleted in release.
     */
    private int[] textureIds;
    /**
     * Set only after RenderManager init succeeds; processFrame and the setters check it first.
     */
    private boolean initialized;
    private Context context;
    /**
     * Only 0 to 2 is accepted by setDetectType.
     */
    private int detectType;
    private List<MakeupItem> makeupItems;
    private static BeautyEffectHandler instance;
    private boolean stickerPending = false;
    private boolean stickerActive = false;
    /**
     * Bound to the main looper in init, so delayed sticker changes run on the main thread rather
     * than the GL thread.
     */
    private Handler handler;

    private BeautyEffectHandler() {
        DLog.d("Init ByteDanceHandler");
        initialized = false;
        detectType = 0;
    }

    /**
     * Synchronized so that two threads can't each build a handler; release nulls instance so a
     * later call builds a new one.
     */
    public static synchronized BeautyEffectHandler getInstance() {
        if (instance == null) {
            instance = new BeautyEffectHandler();
        }

        return instance;
    }

    /**
     * Calling it again after success returns true without redoing any work, so models and license
     * are loaded once per instance.
     */
    public boolean init(Context context) {//Call in GL Thread
        DLog.d("Init ByteDanceHandler#initByteDanceEnv()");
        if (initialized) {
            DLog.d("Check ByteDanceHandler#initByteDanceEnv already call, ignore!");
            return true;
        }

        // Fails early if any model or asset directory is missing or empty, before any renderer is
        // created.
        if (!EffectModelConfig.getInstance().checkModels()) {
            return false;
        }
        handler = new Handler(Looper.getMainLooper());
        this.context = context;
        renderManager = new RenderManager();
        // A nonzero result means the SDK refused the license or models; the renderer is then freed
        // and nulled so no half-built state stays behind.
        int result = renderManager.init(context, EffectModelConfig.getInstance().getLicenseDir(), EffectModelConfig.getInstance().getAlgorithmDir(), false);

        if (result != 0) {
            renderManager.release();
            renderManager = null;
            release();
            return false;
        }

        // Node setup runs before initialized turns true, so makeup items already on this object
        // are applied at start.
        updateRenderNodes();
        createTextures();
        initialized = true;
        DLog.d("Check ByteDanceHandler#initByteDanceEnv success");
        return true;
    }


    /**
     * Returns the texture that holds the frame to show: textureOut when rendering succeeds,
     * otherwise inputTexture unchanged. This covers no init, a zero width or height, no usable
     * face data, or an SDK failure.
     */
    public int processFrame(int inputTexture, int textureWidth, int textureHeight, int textureOut, LandmarkSet landmarks) {
        if (!initialized || textureWidth == 0 || textureHeight == 0) {
            return inputTexture;
        }

        BefFaceInfo befFaceInfo = null;

        // Face info prepared upstream in landmarks.extra is used as is, and conversion is skipped.
        if (landmarks != null && landmarks.extra != null) {
            befFaceInfo = (BefFaceInfo) landmarks.extra;
        }

        if (befFaceInfo == null) {
            befFaceInfo = buildFaceInfo(landmarks, textureWidth, textureHeight);     //build face info from the landmarks
        }

        // No faces means no render call, so the frame passes through unchanged.
        if (befFaceInfo == null) {
            return inputTexture;
        }

        // The timestamp comes from System.nanoTime at render time, not from the frame's capture
        // time.
        if (!renderManager.processTexture(inputTexture, textureOut, befFaceInfo, textureWidth, textureHeight, getRotation(), System.nanoTime())) {
            return inputTexture;
        }
        return textureOut;
    }

    /**
     * Maps the accelerometer direction to an SDK rotation by subtracting one, wrapping a negative
     * result with XOR 3. For example, direction 0 gives -1, then 0^3 = 3, so 270 degrees;
     * direction 2 gives 1, so 90 degrees.
     */
    private BytedEffectConstants.Rotation getRotation() {
        int orientation = Accelerometer.getDirection();
        int rotation = orientation - 1;
        if (rotation < 0) {
            rotation = orientation ^ 3;
        }
        switch (rotation) {
            case 1:
                return BytedEffectConstants.Rotation.CLOCKWISE_ROTATE_90;
            case 2:
                return BytedEffectConstants.Rotation.CLOCKWISE_ROTATE_180;
            case 3:
                return BytedEffectConstants.Rotation.CLOCKWISE_ROTATE_270;
            // Any value outside 1 to 3 falls back to no rotation, for example direction 5 giving
            // 4.
            default:
                return BytedEffectConstants.Rotation.CLOCKWISE_ROTATE_0;
        }
    }

    /**
     * Returns null when there are no faces. Otherwise it copies each face's points into the SDK's
     * Face106 and ExtraInfo arrays, with one entry per face.
     */
    private BefFaceInfo buildFaceInfo(LandmarkSet landmarks, int textureWidth, int textureHeight) {
        if (landmarks == null || landmarks.size == 0) {
            return null;
        }

        int FaceCount = landmarks.size;
        // The three flags are read from the first face only and then applied to every face in the
        // loop below.
        boolean need_face_106 = (landmarks.faces[0].pointCount !=0 && landmarks.faces[0].contour != null);
        boolean need_face_extra = (landmarks.faces[0].state != 0 && landmarks.faces[0].points134 != null);
        boolean need_face_iris = (landmarks.faces[0].flag != 0 && landmarks.faces[0].points40 != null);

        BefFaceInfo befFaceInfo = new BefFaceInfo();

        if (need_face_106) {
            BefFaceInfo.Face106[] face106s = new BefFaceInfo.Face106[FaceCount];
            for (int i = 0; i < FaceCount; ++i) {
                face106s[i] = new BefFaceInfo.Face106();
            }
            befFaceInfo.setFace106s(face106s);
        }

        // Eye, brow, lip and iris points share one ExtraInfo per face, so it is made if either
        // group is present.
        if(need_face_extra || need_face_iris) {
            BefFaceInfo.ExtraInfo[] extraInfos = new BefFaceInfo.ExtraInfo[FaceCount];
            for (int i = 0; i < FaceCount; ++i) {
                extraInfos[i] = new BefFaceInfo.ExtraInfo();
            }
            befFaceInfo.setExtras(extraInfos);
        }

        for (int i = 0; i < landmarks.size; i ++) {
            FaceLandmark landmark = landmarks.faces[i];
            if (need_face_106) {
                BefFaceInfo.Face106 face106 = befFaceInfo.getFace106s()[i];
                face106.setID(landmark.age);
                face106.setRect(new BefFaceInfo.FaceRect((int) landmark.bounds.left, (int) landmark.bounds.top, (int) landmark.bounds.right, (int) landmark.bounds.bottom));
                face106.setYaw(landmark.roll);
                face106.setPitch(landmark.pitch);
                face106.setRoll(landmark.yaw);
                face106.setEye_dist(landmark.confidence);
                // The point count follows the contour array's length, so the Face106 gets as many
                // points as were tracked.
                int num_landmarks = landmark.contour.length;
                BefFaceInfo.FacePoint[] facePoints = new BefFaceInfo.FacePoint[num_landmarks];
                for (int k = 0; k < num_landmarks; ++k) {
                    facePoints[k] = new BefFaceInfo.FacePoint();
                }
                face106.setPoints_array(facePoints);
                face106.setVisibility_array(new float[num_landmarks]);
                for (int j = 0; j < num_landmarks; ++j) {
                    BefFaceInfo.FacePoint facePoint = face106.getPoints_array()[j];
                    facePoint.setX(landmark.contour[j].x);
                    facePoint.setY(landmark.contour[j].y);
                }
            }

            if (need_face_extra) {
                BefFaceInfo.ExtraInfo extraInfo = befFaceInfo.getExtras()[i];
                // Counts are fixed at 22 eye, 13 eyebrow and 64 lip points, matching the arrays
                // made just below.
                extraInfo.setEye_count(22);
                extraInfo.setEyebrow_count(13);
                extraInfo.setLips_count(64);
                BefFaceInfo.FacePoint[] eye_left = new BefFaceInfo.FacePoint[22];
                for (int k = 0; k < 22; ++k) {
                    eye_left[k] = new BefFaceInfo.FacePoint();
                }
                extraInfo.setEye_left(eye_left);
                BefFaceInfo.FacePoint[] eye_right = new BefFaceInfo.FacePoint[22];
                for (int k = 0; k < 22; ++k) {
                    eye_right[k] = new BefFaceInfo.FacePoint();
                }
                extraInfo.setEye_right(eye_right);
                BefFaceInfo.FacePoint[] eyebrow_left = new BefFaceInfo.FacePoint[13];
                for (int k = 0; k < 13; ++k) {
                    eyebrow_left[k] = new BefFaceInfo.FacePoint();
                }
                extraInfo.setEyebrow_left(eyebrow_left);
                BefFaceInfo.FacePoint[] eyebrow_right = new BefFaceInfo.FacePoint[13];
                for (int k = 0; k < 13; ++k) {
                    eyebrow_right[k] = new BefFaceInfo.FacePoint();
                }
                extraInfo.setEyebrow_right(eyebrow_right);
                BefFaceInfo.FacePoint[] lips = new BefFaceInfo.FacePoint[64];
                for (int k = 0; k < 64; ++k) {
                    lips[k] = new BefFaceInfo.FacePoint();
                }
                extraInfo.setLips(lips);

                // Each eye takes 22 source points. Left uses points134[11..21] and then 10 down to
                // 0; for example k = 11 reads 21 - 11 = 10. Right uses 33..43 and then 32 down to
                // 22.
                for (int k = 0; k < 22; ++k) {
                    if(k <= 10) {
                        extraInfo.getEye_left()[k].setX(landmark.points134[k + 11].x);
                        extraInfo.getEye_left()[k].setY(landmark.points134[k + 11].y);
                    }else {
                        extraInfo.getEye_left()[k].setX(landmark.points134[21 - k].x);
                        extraInfo.getEye_left()[k].setY(landmark.points134[21 - k].y);
                    }

                    if(k <= 10) {
                        extraInfo.getEye_right()[k].setX(landmark.points134[k + 33].x);
                        extraInfo.getEye_right()[k].setY(landmark.points134[k + 33].y);
                    }else {
                        extraInfo.getEye_right()[k].setX(landmark.points134[43 - k].x);
                        extraInfo.getEye_right()[k].setY(landmark.points134[43 - k].y);
                    }
                }

                // Brows read points134[44..56] for the left and [57..69] for the right.
                for (int k = 0; k < 13; ++k) {
                    extraInfo.getEyebrow_left()[k].setX(landmark.points134[k + 44].x);
                    extraInfo.getEyebrow_left()[k].setY(landmark.points134[k + 44].y);
                    extraInfo.getEyebrow_right()[k].setX(landmark.points134[k + 57].x);
                    extraInfo.getEyebrow_right()[k].setY(landmark.points134[k + 57].y);
                }

                // Lips take 15 points from 71..85, 15 from 88..102 (k + 73), 30 from 104..133 (k +
                // 74), then 70, 86, 87 and 103 last. The highest index read is 133, so points134
                // needs all 134 entries.
                for (int k = 0; k < 64; ++k) {
                    if(k <= 14) {
                        extraInfo.getLips()[k].setX(landmark.points134[k + 71].x);
                        extraInfo.getLips()[k].setY(landmark.points134[k + 71].y);
                    }else if(k <= 29) {
                        extraInfo.getLips()[k].setX(landmark.points134[k + 73].x);
                        extraInfo.getLips()[k].setY(landmark.points134[k + 73].y);
                    }else if(k<=59) {
                        extraInfo.getLips()[k].setX(landmark.points134[k + 74].x);
                        extraInfo.getLips()[k].setY(landmark.points134[k + 74].y);
                    }else if(k == 60) {
                        extraInfo.getLips()[k].setX(landmark.points134[70].x);
                        extraInfo.getLips()[k].setY(landmark.points134[70].y);
                    }else if(k == 61) {
                        extraInfo.getLips()[k].setX(landmark.points134[86].x);
                        extraInfo.getLips()[k].setY(landmark.points134[86].y);
                    }else if(k == 62) {
                        extraInfo.getLips()[k].setX(landmark.points134[87].x);
                        extraInfo.getLips()[k].setY(landmark.points134[87].y);
                    }else if(k == 63) {
                        extraInfo.getLips()[k].setX(landmark.points134[103].x);
                        extraInfo.getLips()[k].setY(landmark.points134[103].y);
                    }
                }

            }

            if (need_face_iris) {
                BefFaceInfo.ExtraInfo extraInfo = befFaceInfo.getExtras()[i];
                extraInfo.setIris_count(20);
                BefFaceInfo.FacePoint[] left_iris = new BefFaceInfo.FacePoint[20];
                for (int k = 0; k < 20; ++k) {
                    left_iris[k] = new BefFaceInfo.FacePoint();
                }
                extraInfo.setLeft_iris(left_iris);
                BefFaceInfo.FacePoint[] right_iris = new BefFaceInfo.FacePoint[20];
                for (int k = 0; k < 20; ++k) {
                    right_iris[k] = new BefFaceInfo.FacePoint();
                }
                extraInfo.setRight_iris(right_iris);

                // Reads points40[0..39]: the first 20 go to the left iris, the next 20 to the
                // right. points40 needs at least 40 entries.
                for (int k = 0; k < 20; ++k) {
                    BefFaceInfo.FacePoint facePoint = extraInfo.getLeft_iris()[k];
                    facePoint.setX(landmark.points40[k].x);
                    facePoint.setY(landmark.points40[k].y);
                }
                for (int k = 0; k < 20; ++k) {
                    BefFaceInfo.FacePoint facePoint = extraInfo.getRight_iris()[k];
                    facePoint.setX(landmark.points40[k + 20].x);
                    facePoint.setY(landmark.points40[k + 20].y);
                }
            }
        }
        return befFaceInfo;
    }

    public BefFaceInfo detectFaceInfo(ByteBuffer inputImage, int imageWidth, int imageHeight) {
        return null;
    }

    /**
     * With a non-empty path it first points the renderer at the sticker directory, then sets the
     * sticker itself 100 ms later on the main thread. It returns true at once, before the sticker
     * is applied.
     */
    public boolean setSticker(final String path) {
        if (!initialized) {
            return false;
        }
        DLog.d("Call ByteDanceHandler#setSticker()");
        if (!TextUtils.isEmpty(path)) {
            renderManager.setSticker(EffectModelConfig.getInstance().getStickerDir());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Locks on the handler, the same monitor as release, so a release that runs
                    // during the delay is seen and the change is skipped.
                    synchronized (BeautyEffectHandler.this) {
                        if (!initialized || renderManager==null) return;
                        stickerActive = true;
                        renderManager.setSticker(path);
                    }
                }
            }, 100);
            return true;
        } else {
            // An empty or null path clears the sticker at once, with no delay.
            stickerActive = false;
            return renderManager.setSticker("");
        }
    }

    /**
     * Intensity is only sent after the filter path loads; an empty path clears the filter and
     * ignores intensity.
     */
    public boolean setFilter(String path, float intensity) {
        if (!initialized) return false;
        DLog.d("Call ByteDanceHandler#setFilter(%s, %f)", path, intensity);
        if (!TextUtils.isEmpty(path)) {
            if (!renderManager.setFilter(path)){
                return false;
            }
            return renderManager.updateIntensity(BytedEffectConstants.IntensityType.Filter.getId(), intensity);
        } else {
            return renderManager.setFilter("");
        }
    }

    /**
     * Keeps the list and rebuilds all composer nodes from it, replacing any earlier makeup set.
     */
    public boolean setMakeup(List<MakeupItem> makeupItems) {
        if (!initialized) {
            return false;
        }
        DLog.d("Call ByteDanceHandler#setMakeup()");
        this.makeupItems = makeupItems;
        updateRenderNodes();
        return true;
    }

    public void setDetectType(int detectType) {
        DLog.d("Call ByteDanceHandler#updateDetectType(%d)", detectType);
        // Values outside 0 to 2, repeats of the current value, and calls before init all leave
        // detectType unchanged.
        if (detectType < 0 || detectType > 2) return;
        if (this.detectType == detectType) {
            return;
        }
        if (!initialized) return;
        this.detectType = detectType;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Makes GL calls, so it needs the GL context current; it does nothing unless init has
     * succeeded.
     */
    public synchronized void release() {
        DLog.d("Call ByteDanceHandler#release()");
        if (!initialized) {
            return;
        }
        initialized = false;
        if (renderManager != null) {
            renderManager.release();
            renderManager = null;
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds = null;
        }

        // Clearing the singleton makes the next getInstance return a fresh, uninitialized handler.
        instance = null;
        DLog.d("Check ByteDanceHandler# do finish release");
    }

    private void createTextures() {
        // Creates a texture name only when none is held, so repeated calls allocate just one.
        if (textureIds == null) {
            textureIds = new int[1];
            GLES20.glGenTextures(1, textureIds, 0);
        }
    }

    /**
     * Sets the composer node list from the items' nodeName fields in list order, then sends each
     * item's value and intensity. A null list leaves the nodes untouched.
     */
    private void updateRenderNodes() {
        DLog.d("Call ByteDanceHandler#updateRenderNode()");
        if (makeupItems != null) {
            List<String> nodeNames = new LinkedList<>();
            for (MakeupItem item : makeupItems) {
                nodeNames.add(item.nodeName);
            }
            renderManager.setComposerNodes(nodeNames.toArray(new String[nodeNames.size()]));

            for (MakeupItem item : makeupItems) {
                renderManager.updateComposerNodes(item.nodeName, item.nodeValue, item.intensity);
            }
        }
    }
}
