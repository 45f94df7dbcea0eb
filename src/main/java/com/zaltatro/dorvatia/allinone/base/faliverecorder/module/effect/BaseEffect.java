/*
 * Drives the NativeVideoEffect engine as a BaseBeautySDK, together with gestures, gender styles
 * and texture reports. The constructor creates the engine, sets the hand effect rate, installs an
 * event listener and a log forwarder on the process-wide callback singleton, and then marks itself
 * initialized. Each frame, processTexture turns the landmarks into the shared faceInfo, renders
 * with or without makeup, and can copy the result into the caller's texture. Setters pass values
 * on to the engine when initialized. The filter and makeup paths are cached so unchanged files are
 * not loaded again. release destroys the engine and removes the singleton callbacks, after which
 * the guarded calls do nothing.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.effect;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.zaltatro.beauty.KuGouBeautyCallBack;
import com.zaltatro.beauty.KuGouFaceInfo;
import com.zaltatro.beauty.KuGouHandInfo;
import com.zaltatro.beauty.NativeVideoEffect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.BaseBeautySDK;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.BeautyFaceBean;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.DLog;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.BeautyTextureRegistry;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.GenderEffect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.GestureEffect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.FaceLandmark;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.zaltatro.dorvatia.allinone.base.log.agent.FALogAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 酷狗美颜引擎（NativeVideoEffect）上的美颜特效：美颜、滤镜、妆容、人脸贴纸、手势动画和性别风格。
 * 子类（虚拟形象、漫画脸）用同一个引擎 beauty 画各自的效果。
 */
public class BaseEffect extends BaseBeautySDK implements GenderEffect, GestureEffect, BeautyTextureRegistry {

    /** Faces the engine takes per frame. */
    private static final int MAX_FACES = 5;

    /**
     * Set at the end of construction and cleared by release; most engine calls check it first.
     */
    protected boolean initialized;
    protected NativeVideoEffect beauty;
    /**
     * One instance is refilled on every frame, so the object toFaceInfo returns is only valid
     * until the next call.
     */
    protected final KuGouFaceInfo faceInfo = new KuGouFaceInfo(MAX_FACES);
    /**
     * Per-face flags by index; a missing array or entry counts as female in toFaceInfo.
     */
    protected boolean[] genderFlags;
    protected KuGouHandInfo handInfo;
    protected GestureEffectListener gestureListener;
    protected BeautyFaceBean currentFace;
    protected boolean makeupEnabled = true;
    protected String filterPath;
    protected final Map<Integer, String> makeupPaths = new HashMap<>();
    /**
     * volatile so a report arriving on another thread sees the listener most recently set.
     */
    protected volatile OnAfterBeautyTextureListener texIdListener;

    /**
     * The engine reports through a process-wide singleton: types 1 and 2 are the face stickers
     * started here, 4 and 5 the hand-gesture animations.
     */
    private final KuGouBeautyCallBack.KuGouBeautyListener engineListener = new KuGouBeautyCallBack.KuGouBeautyListener() {
        @Override
        public void onBeautyCallBack(int type, int kind, int result) {
            // For sticker types, only a result of -1 is passed on, as onRenderError on the running
            // face's listener.
            if (type == 1 || type == 2) {
                if (result == -1 && currentFace != null && currentFace.mListener != null) {
                    currentFace.mListener.onRenderError();
                }
            } else if ((type == 4 || type == 5) && gestureListener != null
                    && (result == -1 || result == 1 || result == 2)) {
                gestureListener.onCallback(type, result);
            }
        }
    };

    public BaseEffect(Context context, int faceFps) {
        DLog.d("Init BaseEffect(%d)", faceFps);
        beauty = new NativeVideoEffect(context);
        beauty.SetKuGouHandEffectFps(faceFps);
        // release sets these singleton slots back to null so reports stop reaching this object.
        KuGouBeautyCallBack.instance().SetKuGouBeautyListener(engineListener);
        KuGouBeautyCallBack.instance().SetKuGouBeautyLog(new KuGouBeautyCallBack.KuGouBeautyLog() {
            @Override
            public void onLog(int level, String log) {
                // Engine levels: 1 debug, 2 info, 3 warn, 4 error.
                if (level == 4) {
                    FALogAgent.logE("beauty", "beauty", log);
                } else if (level == 3) {
                    FALogAgent.logW("beauty", "beauty", log);
                } else if (level == 2) {
                    FALogAgent.logI("beauty", "beauty", log);
                } else if (level == 1) {
                    // A level outside 1 to 4 is not logged at all.
                    FALogAgent.logD("beauty", "beauty", log);
                }
            }
        });
        // The flag is set only after the engine and its callbacks are in place.
        initialized = true;
    }

    @Override
    public int processTexture(int sourceTextureId, int width, int height, int outputTextureId, LandmarkSet faces) {
        if (!initialized) return sourceTextureId;
        // Blending is GL-wide state, so it is switched off so that a blend left on by an earlier
        // pass does not mix into the beauty output.
        GLES20.glDisable(GLES20.GL_BLEND);
        KuGouFaceInfo info = toFaceInfo(faces);
        // Makeup settings stay in the engine either way, so switching makeupEnabled only picks the
        // render call.
        int texture = makeupEnabled
                ? beauty.BeautyRender(sourceTextureId, width, height, info)
                : beauty.BeautyRenderNoMakeUp(sourceTextureId, width, height, info);
        // With -1 the engine's own texture is returned; otherwise it is drawn into the caller's
        // texture, whose id is returned.
        if (outputTextureId == -1) {
            return texture;
        }
        beauty.KuGouDrawOnTexture(texture, width, height, outputTextureId);
        return outputTextureId;
    }

    /** Type 1 is a paid face sticker, 2 a free one. */
    private static int faceType(BeautyFaceBean face) {
        // The same number picks the engine's sticker slot and comes back as the type in
        // onBeautyCallBack.
        return face.mIsFree ? 2 : 1;
    }

    @Override
    public void startRenderFace(BeautyFaceBean face) {
        if (!initialized) return;
        // The path is set before its slot is enabled.
        beauty.SetKuGouEffectPath(face.mMaterialPath, faceType(face));
        beauty.SetKuGouEffectEnable(faceType(face), true);
        currentFace = face;
    }

    @Override
    public void stopRenderFace(BeautyFaceBean face) {
        if (!initialized) return;
        beauty.SetKuGouEffectEnable(faceType(face), false);
        // Once currentFace is null, sticker errors reach no listener.
        currentFace = null;
    }

    @Override
    public void setUserStyleEffect(String effectPath, boolean enable) {
        if (!initialized) return;
        beauty.SetKuGouUserStyleEffectPath(effectPath, enable);
    }

    @Override
    public void setUserStyleLutEffectIntensity(float value) {
        if (!initialized) return;
        beauty.SetUserStyleLutEffectIntensity(value);
    }

    @Override
    public void setUserStyleMakeUpEffectIntensity(float value) {
        if (!initialized) return;
        beauty.SetUserStyleMakeUpEffectIntensity(value);
    }

    @Override
    public void setBeautyAndDeformFace(int styleId, float value) {
        if (!initialized) return;
        // Ids with no mapping are ignored.
        BeautyParams params = mapBeautyIdToParams(styleId);
        if (params != null) {
            beauty.SetKuGouBeautyTensity(params.kind, params.index, value);
        }
    }

    /**
     * Ids 1..20 are beauty kind 3 (16..20 land on indexes 20, 16, 17, 19, 18), ids 1001..1008
     * kind 1 at index 1..8; other ids have no place in the engine.
     */
    public static BeautyParams mapBeautyIdToParams(int id) {
        // A new BeautyParams is made on each call, so callers may keep the result.
        BeautyParams params = new BeautyParams();
        if (id >= 1 && id <= 15) {
            params.kind = 3;
            params.index = id;
        } else if (id >= 16 && id <= 20) {
            params.kind = 3;
            // Id 18 reads entry 18-16=2 of the table and gets index 17.
            params.index = new int[]{20, 16, 17, 19, 18}[id - 16];
        } else if (id >= 1001 && id <= 1008) {
            params.kind = 1;
            // Id 1005 gives kind 1, index 5; 0, 21 and 1009 fall through to null.
            params.index = id - 1000;
        } else {
            return null;
        }
        return params;
    }

    @Override
    public void setFilterPath(String filterPath, float tensity) {
        if (!initialized) return;
        // TextUtils.equals treats two nulls as equal, so the lookup PNG is reloaded only when the
        // path really changes.
        if (!TextUtils.equals(filterPath, this.filterPath)) {
            beauty.SetKuGouFilterLookTablePngPath(filterPath);
            this.filterPath = filterPath;
        }
        // The filter strength goes through the beauty strength call as kind 2, index 1, and is
        // sent every time.
        beauty.SetKuGouBeautyTensity(2, 1, tensity);
    }

    @Override
    public void setMakeupEffect(int type, String makeupPath, float tensity) {
        if (!initialized) return;
        // containsKey is needed because get returns null for an unknown type: without it, a null
        // path for a new type would match and never be sent.
        if (!makeupPaths.containsKey(type) || !TextUtils.equals(makeupPath, makeupPaths.get(type))) {
            makeupPaths.put(type, makeupPath);
            beauty.SetKuGouMakeUpPath(makeupPath, type);
        }
        beauty.SetKuGouMakeUpTensity(type, tensity);
    }

    @Override
    public void switchMakeupEnable(boolean enable) {
        // This is not guarded by initialized; it only sets the flag the next processTexture reads.
        makeupEnabled = enable;
    }

    @Override
    public boolean sdkReady() {
        return initialized;
    }

    @Override
    public void release() {
        // A second release does nothing.
        if (!initialized) return;
        initialized = false;
        beauty.DestroyBeauty();
        // beauty becomes null; setFaceSegInfo and setDeviceLevel check beauty rather than
        // initialized, so after this they do nothing.
        beauty = null;
        gestureListener = null;
        currentFace = null;
        KuGouBeautyCallBack.instance().SetKuGouBeautyListener(null);
        KuGouBeautyCallBack.instance().SetKuGouBeautyTexIdReport(null);
    }

    @Override
    public void setHandInfo(Rect handArea, int handCount, int cameraWidth, int cameraHeight) {
        if (!initialized) return;
        // Capacity grows when handCount exceeds it and never shrinks; a count of 0 still gets one
        // slot.
        if (handInfo == null || handInfo.kuGouHandPoint.length < handCount) {
            handInfo = new KuGouHandInfo(Math.max(1, handCount));
        }
        handInfo.handCount = handCount;
        // Every slot gets the same area, scaled by the camera size, so a left edge of 360 on a
        // width of 720 becomes 0.5. With no area, the earlier rects stay as they were.
        if (handArea != null && handCount > 0) {
            for (int i = 0; i < handInfo.handCount; ++i) {
                handInfo.kuGouHandPoint[i].rect.left = handArea.left * 1.0f / cameraWidth;
                handInfo.kuGouHandPoint[i].rect.right = handArea.right * 1.0f / cameraWidth;
                handInfo.kuGouHandPoint[i].rect.top = handArea.top * 1.0f / cameraHeight;
                handInfo.kuGouHandPoint[i].rect.bottom = handArea.bottom * 1.0f / cameraHeight;
            }
        }
        // The info is sent even when there are no hands, so the engine gets the new count.
        beauty.SetKuGouHandInfo(handInfo);
    }

    @Override
    public void startHandEffect(String handPath) {
        if (!initialized) return;
        beauty.SetHandEffectPath(handPath);
        beauty.SetHandEffectEnable(true);
    }

    @Override
    public void stopHandEffect(boolean clearHandEffect) {
        if (!initialized) return;
        // With clearHandEffect the path is also emptied; without it only the enable flag changes.
        if (clearHandEffect) {
            beauty.SetHandEffectPath("");
        }
        beauty.SetHandEffectEnable(false);
    }

    @Override
    public void setGestureListener(GestureEffectListener listener) {
        gestureListener = listener;
    }

    @Override
    public void setGender(boolean female) {
        if (!initialized) return;
        beauty.SetKuGouBeautyGenderResult(female);
    }

    @Override
    public void setFaceGenders(boolean[] genders) {
        // The array is kept by reference and read on every frame in toFaceInfo.
        genderFlags = genders;
    }

    @Override
    public void setFaceSegInfo(byte[] segInfo, int segWidth, int segHeight) {
        NativeVideoEffect effect = beauty;
        if (effect != null) {
            effect.SetFaceSegInfo(segInfo, segWidth, segHeight);
        }
    }

    @Override
    public void setDeviceLevel(int level) {
        NativeVideoEffect effect = beauty;
        if (effect != null) {
            // Level 3 and above turns the engine's QuDou filter on, and 2 or lower turns it off.
            effect.SetKuGouBeautyQuDouFilterEnable(level > 2);
        }
    }

    @Override
    public void setAfterBeautyTextureListener(OnAfterBeautyTextureListener listener) {
        texIdListener = listener;
        // null removes the report; otherwise a wrapper looks up texIdListener only when a report
        // arrives.
        KuGouBeautyCallBack.instance().SetKuGouBeautyTexIdReport(listener == null ? null
                : new KuGouBeautyCallBack.KuGouBeautyTexIdReport() {
                    @Override
                    public void onBeautyTexIdReport(int textureId) {
                        // The local copy makes the null check and the call use the same listener.
                        OnAfterBeautyTextureListener l = texIdListener;
                        if (l != null) {
                            l.onAfterBeautyTexture(textureId);
                        }
                    }
                });
    }

    /**
     * Refills the shared faceInfo from the landmarks (at most 5 faces), coordinates divided by the
     * frame size the detector saw (frameIndex is its width, timestamp its height).
     */
    protected KuGouFaceInfo toFaceInfo(LandmarkSet faces) {
        // With no faces only the count resets; the old points are left in place but faceCount 0
        // hides them.
        if (faces == null || faces.size <= 0) {
            faceInfo.faceCount = 0;
            return faceInfo;
        }
        // Seven detected faces give faceCount 5.
        faceInfo.faceCount = Math.min(faces.size, MAX_FACES);
        float width = faces.frameIndex;
        float height = faces.timestamp;
        for (int f = 0; f < faceInfo.faceCount; ++f) {
            FaceLandmark face = faces.faces[f];
            KuGouFaceInfo.KuGouPoints target = faceInfo.kuGouPoints[f];
            // Every face is read as 106 contour points with their depths, whatever pointCount
            // says.
            for (int p = 0; p < 106; ++p) {
                // A contour x of 360 on a detected width of 720 becomes 0.5.
                target.points_array[p].x = face.contour[p].x / width;
                target.points_array[p].y = face.contour[p].y / height;
                target.visibility_array[p] = face.depths[p];
            }
            target.points_count = 106;
            // The 134 extra points are sent only when present and state is positive; otherwise a
            // count of 0 tells the engine to ignore the old values.
            if (face.points134 != null && face.state > 0) {
                for (int p = 0; p < 134; ++p) {
                    PointF point = face.points134[p];
                    target.extra_points_array[p].x = point.x / width;
                    target.extra_points_array[p].y = point.y / height;
                }
                target.extra_points_count = 134;
            } else {
                target.extra_points_count = 0;
            }
            // confidence carries the eye distance that ByteDanceFaceEngine stored there.
            target.eye_dist = face.confidence;
            target.pitch = face.pitch;
            target.yaw = face.yaw;
            target.roll = face.roll;
            target.isFemale = genderFlags == null || genderFlags.length <= f || genderFlags[f];
            RectF bounds = face.bounds;
            target.rect.set(bounds.left / width, bounds.top / height, bounds.right / width, bounds.bottom / height);
            // The raw detection size is passed too, beside the normalised coordinates.
            target.detectWidth = faces.frameIndex;
            target.detectHeight = faces.timestamp;
        }
        return faceInfo;
    }
}
