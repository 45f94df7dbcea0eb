/*
 * Renders an anime-style face effect over camera frames in one of two ways: it blends a supplied
 * head bitmap over a background, or it drives the native beauty engine with animated head frames.
 * loadEffect reads config.json from a resource folder and starts tracker A on the looping action.
 * setEffectPath creates the avatar detector, and setBitmap and outputBitmap turn bitmaps into GL
 * textures held in FrameSize fields. On each processTexture call without a head texture, landmarks
 * and head rotation are folded into the actionFlags bitmask, an action code is picked, and tracker
 * B plays it; otherwise tracker A's loop is shown. The GLES20 calls here need a current GL context
 * on the calling thread.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.faavatar.agent.AvatarFacade;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.IFAAvatar;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.entity.AvatarCallback;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.entity.DetectBuffer;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.facore.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.animeface.AnimeActionTracker;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.animeface.AnimeBlender;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.animeface.AnimeFaceDetector;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.animeface.AnimeFaceSink;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.animeface.FAAnimeFaceBean;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.animeface.FAAnimeFaceDataBean;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.animeface.media.FrameSize;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.BeautyFaceProcessor;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtil;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtils;

import java.io.File;

/**
 * 漫画脸滤镜
 */
public class AnimeFaceEffect extends BaseEffect implements AnimeFaceSink, BeautyFaceProcessor {
    private String mainPath;
    /**
     * Bitmask built up across frames by updateActionFlags and read by pickActionCode; bits stay
     * set until a nonzero action code is picked, which clears them all at once.
     */
    private long actionFlags = 0;
    private FAAnimeFaceBean animeBean;
    /**
     * When true, processTexture shows tracker A's loop frame and stops tracker B. It is set by
     * resetTrackers, by each state-0 check of B, and by outputBitmap once a load has succeeded.
     */
    private boolean needsRebind = true;
    private AnimeFaceDetector faceDetector;
    /**
     * The code treats the width field of both holders as the GL texture name: deleteTexture,
     * processTexture and the native calls all read width as the texture id.
     */
    private FrameSize headTexture, bgTexture;
    private IFAAvatar avatarDetector;
    /**
     * Head rotation from the avatar detector, with each axis doubled before updateActionFlags
     * compares it with thresholds.
     */
    private final float[] headRotation = new float[3];
    /**
     * Starts as 54 zeros and is replaced by whatever array the avatar detector returns;
     * updateActionFlags reads indices up to 26.
     */
    private float[] landmarks = new float[54];
    /**
     * avatarReady gates landmark reads; animeReady is true only after loadEffect got result 0 from
     * tracker A.
     */
    private boolean avatarReady = false, animeReady = false;
    private AnimeBlender blender;
    /**
     * A loops the entry with actionType 1000 and videoType 0; B plays one-off actions chosen from
     * the flags. Both report back to this object as their sink.
     */
    private final AnimeActionTracker headTrackerA = new AnimeActionTracker(this), headTrackerB = new AnimeActionTracker(this);
    /**
     * Blank texture created lazily at the first frame's size and returned when nothing is loaded;
     * freed in release.
     */
    private int[] fallbackTexture;

    /**
     * Both trackers share one face detector, which release frees; the blender is used only while a
     * head texture exists.
     */
    public AnimeFaceEffect(Context context, int effectId) {
        super(context, effectId);
        faceDetector = new AnimeFaceDetector();
        headTrackerA.setDetector(faceDetector);
        headTrackerB.setDetector(faceDetector);
        blender = new AnimeBlender();
    }

    /**
     * Progress codes: -1 for an empty path, -2 for a missing path or non-directory, and -3 for a
     * config.json that is unreadable, unparsable or has empty data. On success the native engine
     * is initialized from the folder and both trackers are reset before tracker A is pointed at
     * it.
     */
    @Override
    public void loadEffect(String path, ProcessCallback callback) {//主资源
        if (TextUtils.isEmpty(path)) { //不存在
            if (callback != null)
                callback.onProgress(-1);
            return;
        }
        Logger.debug("BeautyAnimeFaceEffect", "addMainWithPath mainPath:" + path);
        //不存在
        final File mainDirectory = new File(path);
        if (!mainDirectory.exists() || !mainDirectory.isDirectory()) {
            if (callback != null)
                callback.onProgress(-2);
            return;
        }
        final String configFilePath = path + File.separator + "config.json";
        String beanContent = FileUtils.readFile(configFilePath);
        //未读取到config.json文件
        if (TextUtils.isEmpty(beanContent)) {
            if (callback != null)
                callback.onProgress(-3);
            return;
        }
        FAAnimeFaceBean bean = JsonUtils.fromJson(beanContent, FAAnimeFaceBean.class);
        //解析失败，检查文件 返回-3
        if (bean == null || bean.data == null || bean.data.isEmpty()) {
            if (callback != null)
                callback.onProgress(-3);
            return;
        }
        this.animeBean = bean;
        this.mainPath = path;
        beauty.InitAnimeFace(path);
        resetTrackers();
        headTrackerA.setRootPath(path);
        headTrackerB.setRootPath(path);
        // -999 marks that no data entry matched; it is then passed to onProgress and leaves
        // animeReady false. If several entries match, each one restarts tracker A and the result
        // of the last start wins.
        int actionState = -999;
        for (FAAnimeFaceDataBean dataBean : this.animeBean.data) {
            if (dataBean.actionType == 1000 && dataBean.videoType == 0 && !TextUtils.isEmpty(dataBean.name)) {
                headTrackerA.setActionName(dataBean.name);
                headTrackerA.setActionData(dataBean);
                actionState = headTrackerA.start();
            }
        }
        // Passes the background texture already held from setBitmap to the engine that was just
        // initialized above.
        if (bgTexture != null && bgTexture.width > 0) {
            beauty.AnimeFaceBgTexId(bgTexture.width);
        }
        if (callback != null)
            if (actionState == 0)
                callback.onComplete();
            else
                callback.onProgress(actionState);
        animeReady = actionState == 0;
    }

    /**
     * Creates the type-3 avatar detector only on the first call; later calls do nothing.
     * avatarReady flips in the init callback whatever code arrives, and until then processTexture
     * skips landmark reads.
     */
    @Override
    public void setEffectPath(String path) {//人脸模型
        if (avatarDetector == null) {//判断是否已经添加过
            avatarDetector = AvatarFacade.getInstance().createAvatar(3);
            avatarDetector.init(new AvatarCallback() {
                @Override
                public void onResult(int code) {
                    Logger.debug("BeautyAnimeFaceEffect", "addSTModelWithPath onResult code:" + code);
                    avatarReady = true;
                }
            });
        }
    }

    /**
     * If the upload fails (id <= 0 or an exception), the previous background stays; the old
     * texture is deleted only once the new one exists, and the new id is then sent to the engine.
     */
    @Override
    public void setBitmap(Bitmap bitmap) {//背景图片
        if (bitmap == null || bitmap.isRecycled())
            return;
        try {
            int textureId = GlTextureUtil.createTextureFromBitmap(GLES20.GL_TEXTURE_2D, bitmap);
            if (textureId <= 0)
                return;
            deleteTexture(bgTexture);
            bgTexture = new FrameSize(textureId, bitmap.getWidth(), bitmap.getHeight());
            //载入背景图片
            beauty.AnimeFaceBgTexId(bgTexture.width);
        } catch (Exception e) {

        }
    }

    /**
     * A null or recycled bitmap drops the head texture, which sends processTexture back to the
     * animated engine path; a valid one switches it to blending this head over the background.
     */
    @Override
    public void outputBitmap(Bitmap bitmap) {//动画、表情图片
        if (bitmap == null || bitmap.isRecycled()) {//动画还原
            deleteTexture(headTexture);
            headTexture = null;
            return;
        }
        try {
            int textureId = GlTextureUtil.createTextureFromBitmap(GLES20.GL_TEXTURE_2D, bitmap);
            if (textureId > 0) {
                deleteTexture(headTexture);
                headTexture = new FrameSize(textureId, bitmap.getWidth(), bitmap.getHeight());
            }
        } catch (Exception e) {

        }
        // A head bitmap after a successful load makes the anime path return to A's loop once
        // headTexture is cleared again.
        if (animeReady) {
            needsRebind = true;
        }
    }

    @Override
    public void setSize(int width, int height) {//宽高
        if (beauty != null)
            beauty.AnimeFaceHeadPosInfo(width, height);
    }

    @Override
    public void setIntensity(float intensity) {
        if (beauty != null)
            beauty.AnimeFaceHeadScaleInfo(intensity);
    }

    /**
     * Returns null until setEffectPath has created the avatar detector.
     */
    @Override
    public LandmarkSet detect(DetectBuffer buffer) {
        LandmarkSet lms = null;
        if (avatarDetector != null) {
            lms = avatarDetector.detect(buffer);
        }
        return lms;
    }

    /**
     * Resets both trackers and forces needsRebind, so the next frame starts from tracker A's loop.
     */
    private void resetTrackers() {
        if (headTrackerA != null)
            headTrackerA.reset();
        if (headTrackerB != null)
            headTrackerB.reset();
        needsRebind = true;
    }

    /**
     * Skips null holders and ids <= 0; callers replace or null the field afterwards, so the same
     * texture is not deleted twice.
     */
    private void deleteTexture(FrameSize texture) {
        if (texture != null && texture.width > 0) {
            GLES20.glDeleteTextures(1, new int[]{texture.width}, 0);
        }
    }

    // 根据头部姿态和表情系数累积动作标记
    @Override
    public void updateActionFlags() {
        // Each check sets a hold bit while its value passes a threshold. Once the value drops
        // back, it also sets a release bit if the hold bit was set, so most actions are only
        // chosen after the pose ends. Example: a raw rotation[0] of 0.2 is doubled to 0.4 and sets
        // 1024; a later frame below 0.3 adds 2048.
        if (headRotation[0] > 0.3) {
            actionFlags |= 1024;
        } else if ((actionFlags & 1024) > 0) {
            actionFlags |= 2048;
        }
        // Tilt beyond +0.35 sets 512 and beyond -0.35 sets 256; returning inside the band adds the
        // shared release bit 2048.
        if (headRotation[2] > 0.35) {
            actionFlags |= 512;
        } else if (headRotation[2] < -0.35) {
            actionFlags |= 256;
        } else if ((actionFlags & 512) > 0 || (actionFlags & 256) > 0) {
            actionFlags |= 2048;
        }
        // Bit 1 has no release bit of its own; it stays set until some action is picked.
        if (landmarks[17] > 0.15) {
            actionFlags |= 1;
        }

        float eyeL1 = landmarks[23];
        float eyeR1 = landmarks[24];
        float eyeL2 = landmarks[25];
        float eyeR2 = landmarks[26];
        // 4096 wins over 8192 when both pairs pass; 16384 marks that either of them has ended.
        if (eyeL1 > 0.65 && eyeR1 > 0.65) {
            actionFlags |= 4096;
        } else if (eyeL2 > 0.25 && eyeR2 > 0.25) {
            actionFlags |= 8192;
        } else if ((actionFlags & 4096) > 0 || (actionFlags & 8192) > 0) {
            actionFlags |= 16384;
        }
        float mouthL1 = landmarks[0];
        float mouthR1 = landmarks[7];
        // Both values above 0.6 set 4; the first frame below that adds 8, and pickActionCode needs
        // both bits to pick 1002 or 1003.
        if (mouthL1 > 0.6 && mouthR1 > 0.6) {
            actionFlags |= 4;
        } else if ((actionFlags & 4) > 0) {
            actionFlags |= 8;
        }
        // The three mouth pairs below share release bit 128, so pickActionCode tells them apart
        // only by which hold bit is still set.
        float mouthU1 = landmarks[10];
        float mouthD1 = landmarks[2];
        if (mouthU1 > 0.4 && mouthD1 > 0.4) {
            actionFlags |= 32;
        } else if ((actionFlags & 32) > 0) {
            actionFlags |= 128;
        }
        float mouthU2 = landmarks[9];
        float mouthD2 = landmarks[3];
        if (mouthU2 > 0.4 && mouthD2 > 0.4) {
            actionFlags |= 64;
        } else if ((actionFlags & 64) > 0) {
            actionFlags |= 128;
        }
        float mouthU3 = landmarks[11];
        float mouthD3 = landmarks[4];
        if (mouthU3 > 0.4 && mouthD3 > 0.4) {
            actionFlags |= 16;
        } else if ((actionFlags & 16) > 0) {
            actionFlags |= 128;
        }
    }

    // 按动作标记选出动作编号，选中后清空标记
    public int pickActionCode() {
        // Bits are checked in a fixed order: head release (2048), eye release (16384), bit 1,
        // mouth 4 with 8, then mouth release 128. Example: flags 1024|2048 give 1013, and flags
        // 1|4|8 give 1003. A result of 0 leaves the flags untouched, so they keep building.
        int actionCode = 0;
        if ((actionFlags & 2048) > 0) {
            if ((actionFlags & 256) > 0) {
                actionCode = 1011;
            } else if ((actionFlags & 512) > 0) {
                actionCode = 1012;
            } else if ((actionFlags & 1024) > 0) {
                actionCode = 1013;
            }
        } else if ((actionFlags & 16384) > 0) {
            if ((actionFlags & 1) > 0) {
                actionCode = 1005;
            } else if ((actionFlags & 4096) > 0) {
                actionCode = 1004;
            } else {
                actionCode = 1006;
            }
        } else if ((actionFlags & 1) > 0) {
            if ((actionFlags & 8) > 0) {
                if ((actionFlags & 4) > 0) {
                    actionCode = 1003;
                } else {
                    actionCode = 1001;
                }
            } else {
                actionCode = 1001;
            }
        } else if ((actionFlags & 8) > 0 && (actionFlags & 4) > 0) {
            actionCode = 1002;
        } else if ((actionFlags & 128) > 0) {
            if ((actionFlags & 32) > 0) {
                actionCode = 1009;
            } else if ((actionFlags & 64) > 0) {
                actionCode = 1010;
            } else {
                if ((actionFlags & 16) > 0) {
                    actionCode = 1008;
                }
            }
        }
        if (actionCode > 0) {
            actionFlags = 0;
        }
        return actionCode;
    }

    @Override
    public int processTexture(int inputTexture, int width, int height, int outtexture, LandmarkSet lms) {
        // Without a head texture the native anime path runs; with one, the code at the end blends
        // the head over the background instead.
        if (headTexture == null || headTexture.width <= 0) {
            // Before a successful load, this returns the background texture or a blank fallback
            // and skips the engine; outtexture is left unused.
            if (!animeReady) {
                if (bgTexture != null && bgTexture.width > 0) {
                    return bgTexture.width;
                } else {
                    if (fallbackTexture == null) {
                        fallbackTexture = new int[1];
                        GlTextureUtils.createTexture(width, height, fallbackTexture);
                    }
                    return fallbackTexture[0];
                }
            }
            boolean faceInfoReady = false;
            // The landmark array replaces the field only when it is non-null. faceInfoReady
            // depends on rotation alone, so a frame with landmarks but no rotation still falls
            // back to A's loop.
            if (avatarReady && lms != null) {
                float[] landmarkv1 = avatarDetector.getLandmarks(width, height);
                if (landmarkv1 != null)
                    landmarks = landmarkv1;
                float[] rotation = avatarDetector.getHeadRotation(width, height);
                if (rotation != null) {
                    faceInfoReady = true;
                    headRotation[0] = rotation[0] * 2.0f;
                    headRotation[1] = rotation[1] * 2.0f;
                    headRotation[2] = rotation[2] * 2.0f;
                }
            }
            FrameSize headFrames = null;
            if (faceInfoReady) {
                // State 0 lets a new action be chosen. needsRebind is set first, so a frame whose
                // code matches no data entry keeps showing A's loop.
                int stateType = headTrackerB.getState();
                if (stateType == 0) {
                    needsRebind = true;
                    updateActionFlags();
                    int actionCode = pickActionCode();
                    //有动画
                    if (animeBean != null && animeBean.data != null && !animeBean.data.isEmpty()) {
                        for (FAAnimeFaceDataBean dataBean : animeBean.data) {
                            if (dataBean.actionType == actionCode && !TextUtils.isEmpty(dataBean.name)) {
                                headTrackerB.setActionName(dataBean.name);
                                headTrackerB.setActionData(dataBean);
                                headTrackerB.start();
                                stateType = headTrackerB.getState();
                                // needsRebind stays false only if B left state 0 after starting,
                                // which lets B's frames be shown.
                                needsRebind = stateType == 0;
                                break;
                            }
                        }
                    }
                }
                // States 1 and 2 take B's next frame; needsRebind can still override it below.
                if (stateType == 2 || stateType == 1) {
                    headFrames = headTrackerB.nextFrame();
                }
            }
            // A's loop frame replaces any frame from B, and B is stopped.
            if (!faceInfoReady || needsRebind) {
                headFrames = headTrackerA.nextLoopFrame();
                headTrackerB.stop();
            }
            if (headFrames != null) {
                // The FrameSize width carries the texture id, passed along with the frame's height
                // and format.
                beauty.AnimeBindFaceTexId(headFrames.width, headFrames.height, headFrames.format);
            }
            // The engine renders into its own texture, which is then drawn into outtexture for the
            // caller.
            int out = beauty.AnimeFaceRender(inputTexture, width, height);
            beauty.KuGouDrawOnTexture(out, width, height, outtexture);
            return outtexture;
        }
        // Blend path: the head and background go through the blender, then the base effect writes
        // the result into outtexture.
        int outl = blender.blend(headTexture, bgTexture, width, height);
        return super.processTexture(outl, width, height, outtexture, lms);
    }

    @Override
    public void release() {
        // Base resources go first, then the blender and the shared face detector, then the owned
        // textures; a fallback id of -1 is treated as never created.
        super.release();
        if (blender != null)
            blender.release();
        if (faceDetector != null) {
            faceDetector.release();
        }
        deleteTexture(bgTexture);
        bgTexture = null;
        deleteTexture(headTexture);
        headTexture = null;
        if (fallbackTexture != null && fallbackTexture[0] != -1) {
            GLES20.glDeleteTextures(1, fallbackTexture, 0);
            fallbackTexture = null;
        }
    }
}
