/*
 * Wraps a native beauty engine so camera frames get face beautification, filters, makeup, face
 * stickers and hand-gesture effects applied on the GPU. The constructor creates the native engine
 * and registers callbacks on the shared KuGouBeautyCallBack singleton, then sets ready; every
 * setter checks ready before forwarding to nativeEffect, and release clears ready and drops the
 * engine. Each frame, processTexture converts the tracked LandmarkSet into the reused faceInfo
 * buffer (capped at five faces, with per-face gender from setFaceGenders) and renders it. Native
 * callbacks flow back through beautyListener to the current face's listener or the gesture
 * listener.
 */
package com.zaltatro.dorvatia.core.modul.starcard.camera;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.zaltatro.beauty.KuGouBeautyCallBack;
import com.zaltatro.beauty.KuGouFaceInfo;
import com.zaltatro.beauty.KuGouHandInfo;
import com.zaltatro.beauty.NativeVideoEffect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.BaseBeautySDK;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.BeautyFaceBean;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.DLog;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.effect.BeautyParams;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.GenderEffect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.GestureEffect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.BeautyTextureRegistry;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.zaltatro.dorvatia.allinone.base.log.agent.FALogAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Beauty effect backed by the KuGou native SDK.
 */
public class KuGouBeautyEffect extends BaseBeautySDK implements
        GenderEffect, GestureEffect, BeautyTextureRegistry {

    /**
     * Set only at the end of the constructor and cleared first in release; most methods return
     * early when false, so calls after release do not touch the nulled nativeEffect.
     */
    protected boolean ready;
    protected NativeVideoEffect nativeEffect;

    /**
     * Single buffer sized for five faces, refilled by convertToFaceInfo on every frame instead of
     * allocating; this is why convertToFaceInfo clamps faceCount to 5.
     */
    protected KuGouFaceInfo faceInfo = new KuGouFaceInfo(5);
    /**
     * Per-face female flags indexed like faces.faces; entries beyond its length default to female
     * in convertToFaceInfo.
     */
    protected boolean[] genderFlags;
    /**
     * Lazily created by setHandInfo and kept across calls.
     */
    protected KuGouHandInfo handInfo;

    protected GestureEffectListener effectListener;
    /**
     * Face effect last started; read by beautyListener to report render errors, and cleared by
     * stopRenderFace and release.
     */
    protected BeautyFaceBean currentFace;

    protected boolean makeupEnabled = true;
    /**
     * Last filter path sent to the engine, so setFilterPath reloads the lookup table only when the
     * path changes.
     */
    protected String filterPath;
    /**
     * Last makeup path per makeup type, used like filterPath to skip reloading an unchanged path.
     */
    protected Map<Integer, String> makeupPaths = new HashMap<>();

    /**
     * Routes native status callbacks: types 1 and 2 concern face effects, types 4 and 5 concern
     * gestures; other types are ignored.
     */
    private KuGouBeautyCallBack.KuGouBeautyListener beautyListener = new KuGouBeautyCallBack.KuGouBeautyListener() {
        @Override
        public void onBeautyCallBack(int type, int kind, int result) {
            if (type == 1 || type == 2) {
                // Only a result of -1 is reported, and only while a face effect is active.
                if (result == -1 && currentFace != null && currentFace.mListener != null) {
                    currentFace.mListener.onRenderError();
                }
                return;
            }

            if (type == 4 || type == 5) {
                // checkType always equals type here; the gesture listener receives type 4 or 5
                // unchanged.
                int checkType = type == 4 ? 4 : 5;
                if (effectListener != null) {
                    // Only results -1, 2 and 1 are forwarded; any other result is dropped
                    // silently.
                    if (result == -1) {
                        effectListener.onCallback(checkType, -1);
                    } else if (result == 2) {
                        effectListener.onCallback(checkType, 2);
                    } else if (result == 1) {
                        effectListener.onCallback(checkType, 1);
                    }
                }
            }
        }
    };

    public KuGouBeautyEffect(Context context, int faceFps) {
        DLog.d("Init BeautyKugouEffect(%d)", faceFps);
        nativeEffect = new NativeVideoEffect(context);
        // The faceFps argument sets the hand-effect rate on the engine.
        nativeEffect.SetKuGouHandEffectFps(faceFps);

        KuGouBeautyCallBack.instance().SetKuGouBeautyListener(beautyListener);
        KuGouBeautyCallBack.instance().SetKuGouBeautyLog(new KuGouBeautyCallBack.KuGouBeautyLog() {
            @Override
            public void onLog(int level, String log) {
                // SDK log levels: 1 debug, 2 info, 3 warn, 4 error
                if (level == 4) {
                    // Levels other than 1 to 4 are not logged.
                    FALogAgent.logE("beauty", "beauty", log);
                } else if (level == 2) {
                    FALogAgent.logI("beauty", "beauty", log);
                } else if (level == 3) {
                    FALogAgent.logW("beauty", "beauty", log);
                } else if (level == 1) {
                    FALogAgent.logD("beauty", "beauty", log);
                }
            }
        });
        ready = true;
    }

    @Override
    public int processTexture(int sourceTextureId, int width, int height, int outputTextureId, LandmarkSet faces) {
        // Without an engine the frame passes through untouched.
        if (!ready) return sourceTextureId;

        int newTextureId;
        // Blending is turned off before the native render so it draws opaque over the target.
        GLES20.glDisable(GLES20.GL_BLEND);
        KuGouFaceInfo mFaceInfo = convertToFaceInfo(faces);
        // makeupEnabled is read per frame, so switchMakeupEnable takes effect on the next frame.
        if (makeupEnabled) {
            newTextureId = nativeEffect.BeautyRender(sourceTextureId, width, height, mFaceInfo);
        } else {
            newTextureId = nativeEffect.BeautyRenderNoMakeUp(sourceTextureId, width, height, mFaceInfo);
        }

        // 只处理美颜
        if (outputTextureId == -1) {
            return newTextureId;
        }

        // Copies the beautified texture into the caller's output texture, and the output id is
        // returned instead of the engine's.
        nativeEffect.KuGouDrawOnTexture(newTextureId, width, height, outputTextureId);
        return outputTextureId;
    }

    @Override
    public void startRenderFace(BeautyFaceBean face) {
        if (!ready) return;
        DLog.d("Call BeautyKugouEffect#startRenderFace()");

        // Type 1 for regular effects and 2 for effects whose mIsFree is set; the same choice in
        // stopRenderFace must match so the right slot is disabled. face must be non-null.
        int type = 1;
        if (face.mIsFree) {
            type = 2;
        }
        nativeEffect.SetKuGouEffectPath(face.mMaterialPath, type);
        nativeEffect.SetKuGouEffectEnable(type, true);
        // Stored after the engine calls so beautyListener can reach face.mListener on render
        // errors.
        currentFace = face;
    }

    @Override
    public void stopRenderFace(BeautyFaceBean face) {
        if (!ready) return;
        DLog.d("Call BeautyKugouEffect#stopRenderFace()");

        int type = 1;
        if (face.mIsFree) {
            type = 2;
        }
        nativeEffect.SetKuGouEffectEnable(type, false);
        currentFace = null;
    }

    @Override
    public void setUserStyleEffect(String effectPath, boolean enable) {
        // Also checks nativeEffect, unlike most setters.
        if (!ready || nativeEffect == null) return;
        DLog.d("Call BeautyKugouEffect#setUserStyleEffect()");
        nativeEffect.SetKuGouUserStyleEffectPath(effectPath, enable);
    }

    @Override
    public void setUserStyleLutEffectIntensity(float value) {
        if (!ready || nativeEffect == null) return;
        DLog.d("Call BeautyKugouEffect#setUserStyleLutEffectIntensity()");
        nativeEffect.SetUserStyleLutEffectIntensity(value);
    }

    @Override
    public void setUserStyleMakeUpEffectIntensity(float value) {
        if (!ready || nativeEffect == null) return;
        DLog.d("Call BeautyKugouEffect#setUserStyleMakeUpEffectIntensity()");
        nativeEffect.SetUserStyleMakeUpEffectIntensity(value);
    }

    @Override
    public void setBeautyAndDeformFace(int styleId, float value) {
        if (!ready) return;
        DLog.d("Call BeautyKugouEffect#setBeautyAndDeformFace(%d, %f)", styleId, value);

        // Ids without a mapping are ignored, e.g. id 21 gives null and nothing is sent.
        BeautyParams params = mapBeautyIdToParams(styleId);
        if (params != null) {
            nativeEffect.SetKuGouBeautyTensity(params.kind, params.index, value);
        }
    }

    @Override
    public void setFilterPath(String filterPath, float tensity) {
        if (!ready) return;
        DLog.d("Call BeautyKugouEffect#setFilterPath(%s, %f)", filterPath, tensity);

        // TextUtils.equals treats two nulls as equal, so repeated calls with the same path only
        // update intensity.
        if (!TextUtils.equals(filterPath, this.filterPath)) {
            nativeEffect.SetKuGouFilterLookTablePngPath(filterPath);
            this.filterPath = filterPath;
        }
        // Intensity is applied on every call with kind 2, index 1, even when the path is
        // unchanged.
        nativeEffect.SetKuGouBeautyTensity(2, 1, tensity);
    }

    @Override
    public void setMakeupEffect(int type, String makeupPath, float tensity) {
        if (!ready) return;
        DLog.d("Call BeautyKugouEffect#setMakeupEffect(%d, %s, %f)", type, makeupPath, tensity);

        // containsKey is needed because a missing type and a stored null both yield null from get;
        // without it, a first call with a null path would never reach the engine.
        if (!makeupPaths.containsKey(type) || !TextUtils.equals(makeupPath, makeupPaths.get(type))) {
            makeupPaths.put(type, makeupPath);
            nativeEffect.SetKuGouMakeUpPath(makeupPath, type);
        }
        // Intensity goes out on every call, whether or not the path was reloaded.
        nativeEffect.SetKuGouMakeUpTensity(type, tensity);
    }

    @Override
    public void switchMakeupEnable(boolean enable) {
        // No ready check; the flag only matters when processTexture runs.
        makeupEnabled = enable;
    }

    @Override
    public boolean sdkReady() {
        return ready;
    }

    @Override
    public void release() {
        DLog.d("Call BeautyKugouEffect#release()");
        // Repeated calls after the first do nothing.
        if (!ready) return;
        ready = false;

        nativeEffect.DestroyBeauty();
        nativeEffect = null;
        effectListener = null;
        currentFace = null;

        // Detaches both the status and texture-report callbacks from the singleton so it no longer
        // reaches this instance.
        KuGouBeautyCallBack.instance().SetKuGouBeautyListener(null);
        KuGouBeautyCallBack.instance().SetKuGouBeautyTexIdReport(null);
        DLog.d("Check BeautyKugouEffect#release finish");
    }

    @Override
    public void setHandInfo(Rect handArea, int handCount, int cameraWidth, int cameraHeight) {
        if (!ready) return;
        DLog.d("Call BeautyKugouEffect#setHandInfo()");
        if (handInfo == null || handInfo.kuGouHandPoint.length < handCount) {
            // This is reused and reallocated only when more hands are reported, so each call
            // overwrites the previous hand data.
            handInfo = new KuGouHandInfo(Math.max(1, handCount));
        }
        // handCount is stored even when zero, so the engine is told that no hands are present.
        handInfo.handCount = handCount;
        if (handArea != null && handCount > 0) {
            // Every hand slot gets the same normalized rectangle from handArea; multiplying by
            // 1.0f forces float division. E.g. left 320 with cameraWidth 640 gives 0.5.
            for (int i = 0; i < handInfo.handCount; ++i) {
                handInfo.kuGouHandPoint[i].rect.left = (handArea.left * 1.0f) / cameraWidth;
                handInfo.kuGouHandPoint[i].rect.right = (handArea.right * 1.0f) / cameraWidth;
                handInfo.kuGouHandPoint[i].rect.top = (handArea.top * 1.0f) / cameraHeight;
                handInfo.kuGouHandPoint[i].rect.bottom = (handArea.bottom * 1.0f) / cameraHeight;
            }
        }
        // Sent on every call, also when handArea is null, leaving the rectangles from the previous
        // call in place.
        nativeEffect.SetKuGouHandInfo(handInfo);
    }

    @Override
    public void startHandEffect(String handPath) {
        if (!ready) return;
        DLog.d("Call BeautyKugouEffect#startHandEffect()");
        // Path is set before enabling, so the engine starts with the new effect.
        nativeEffect.SetHandEffectPath(handPath);
        nativeEffect.SetHandEffectEnable(true);
    }

    @Override
    public void stopHandEffect(boolean clearHandEffect) {
        if (!ready) return;
        DLog.d("Call BeautyKugouEffect#stopHandEffect()");
        // When clearHandEffect is false, the path stays loaded and only the enable flag is
        // cleared.
        if (clearHandEffect) {
            nativeEffect.SetHandEffectPath("");
        }
        nativeEffect.SetHandEffectEnable(false);
    }

    @Override
    public void setGestureListener(GestureEffectListener listener) {
        DLog.d("Call BeautyKugouEffect#setListener()");
        // Replaceable at any time, and not gated on ready; beautyListener reads the field at
        // callback time.
        effectListener = listener;
    }

    @Override
    public void setGender(boolean female) {
        if (!ready) return;
        DLog.d("Call BeautyKugouEffect#setGender(%b)", female);
        nativeEffect.SetKuGouBeautyGenderResult(female);
    }

    @Override
    public void setFaceGenders(boolean[] genders) {
        if (!ready) return;
        // Stores the caller's array reference; changes the caller makes later are seen on later
        // frames.
        this.genderFlags = genders;
    }

    // Ids 1..20 map to SDK beauty kind 3, ids 1001..1008 to kind 1; other ids have no mapping.
    public static BeautyParams mapBeautyIdToParams(int id) {
        // A fresh BeautyParams is created per call, so callers may keep or modify the result.
        BeautyParams params = new BeautyParams();
        switch (id) {
            case 1:
                params.kind = 3;
                params.index = 1;
                return params;
            case 2:
                params.kind = 3;
                params.index = 2;
                return params;
            case 3:
                params.kind = 3;
                params.index = 3;
                return params;
            case 4:
                params.kind = 3;
                params.index = 4;
                return params;
            case 5:
                params.kind = 3;
                params.index = 5;
                return params;
            case 6:
                params.kind = 3;
                params.index = 6;
                return params;
            case 7:
                params.kind = 3;
                params.index = 7;
                return params;
            case 8:
                params.kind = 3;
                params.index = 8;
                return params;
            case 9:
                params.kind = 3;
                params.index = 9;
                return params;
            case 10:
                params.kind = 3;
                params.index = 10;
                return params;
            case 11:
                params.kind = 3;
                params.index = 11;
                return params;
            case 12:
                params.kind = 3;
                params.index = 12;
                return params;
            case 13:
                params.kind = 3;
                params.index = 13;
                return params;
            case 14:
                params.kind = 3;
                params.index = 14;
                return params;
            case 15:
                params.kind = 3;
                params.index = 15;
                return params;
            // Ids 16 to 20 do not map to matching indices: 16 goes to 20, 17 to 16, 18 to 17, 19
            // to 19 and 20 to 18.
            case 16:
                params.kind = 3;
                params.index = 20;
                return params;
            case 17:
                params.kind = 3;
                params.index = 16;
                return params;
            case 18:
                params.kind = 3;
                params.index = 17;
                return params;
            case 19:
                params.kind = 3;
                params.index = 19;
                return params;
            case 20:
                params.kind = 3;
                params.index = 18;
                return params;
            case 1001:
                params.kind = 1;
                params.index = 1;
                return params;
            case 1002:
                params.kind = 1;
                params.index = 2;
                return params;
            case 1003:
                params.kind = 1;
                params.index = 3;
                return params;
            case 1004:
                params.kind = 1;
                params.index = 4;
                return params;
            case 1005:
                params.kind = 1;
                params.index = 5;
                return params;
            case 1006:
                params.kind = 1;
                params.index = 6;
                return params;
            case 1007:
                params.kind = 1;
                params.index = 7;
                return params;
            case 1008:
                params.kind = 1;
                params.index = 8;
                return params;
            default:
                return null;
        }
    }

    /**
     * Refills and returns the shared faceInfo rather than a new object, so the result is only
     * valid until the next call.
     */
    protected KuGouFaceInfo convertToFaceInfo(LandmarkSet faces) {
        // No faces gives faceCount 0 and leaves older point data in the buffer for the engine to
        // ignore.
        if (faces == null || faces.size <= 0) {
            faceInfo.faceCount = 0;
            return faceInfo;
        }
        faceInfo.faceCount = faces.size;
        // E.g. a set of 7 faces sends only the first 5 to the engine.
        if (faceInfo.faceCount > 5) {
            faceInfo.faceCount = 5;
        }
        for (int f = 0; f < faceInfo.faceCount; ++f) {
            // contour and depths must each hold at least 106 entries.
            PointF[] points = faces.faces[f].contour;
            float[] visibility = faces.faces[f].depths;
            for (int p = 0; p < 106; ++p) {
                // x values are divided by faces.frameIndex and y values by faces.timestamp, the
                // same pair stored below as detectWidth and detectHeight.
                faceInfo.kuGouPoints[f].points_array[p].x = points[p].x / faces.frameIndex;
                faceInfo.kuGouPoints[f].points_array[p].y = points[p].y / faces.timestamp;
                faceInfo.kuGouPoints[f].visibility_array[p] = visibility[p];
            }
            faceInfo.kuGouPoints[f].points_count = 106;

            // Extra points need both a non-null points134 array with at least 134 entries and a
            // non-zero state.
            PointF[] extraPoints = faces.faces[f].points134;
            // Whenever the extra-points flag (state) is set, exactly 134 extra points are copied.
            if (extraPoints != null && faces.faces[f].state != 0) {
                for (int p = 0; p < 134; ++p) {
                    faceInfo.kuGouPoints[f].extra_points_array[p].x = extraPoints[p].x / faces.frameIndex;
                    faceInfo.kuGouPoints[f].extra_points_array[p].y = extraPoints[p].y / faces.timestamp;
                }
                faceInfo.kuGouPoints[f].extra_points_count = 134;
            } else {
                // Setting the count to 0 stops stale extra points from a previous frame being
                // used.
                faceInfo.kuGouPoints[f].extra_points_count = 0;
            }

            // eye_dist is taken from the face's confidence value.
            faceInfo.kuGouPoints[f].eye_dist = faces.faces[f].confidence;
            faceInfo.kuGouPoints[f].pitch = faces.faces[f].pitch;
            faceInfo.kuGouPoints[f].yaw = faces.faces[f].yaw;
            faceInfo.kuGouPoints[f].roll = faces.faces[f].roll;

            if (genderFlags == null || genderFlags.length <= f) {
                faceInfo.kuGouPoints[f].isFemale = true;
            } else {
                faceInfo.kuGouPoints[f].isFemale = genderFlags[f];
            }

            // The 1.0f factor makes these divisions floating-point even if the bounds fields are
            // integers.
            faceInfo.kuGouPoints[f].rect.left = (faces.faces[f].bounds.left * 1.0f) / faces.frameIndex;
            faceInfo.kuGouPoints[f].rect.top = (faces.faces[f].bounds.top * 1.0f) / faces.timestamp;
            faceInfo.kuGouPoints[f].rect.right = (faces.faces[f].bounds.right * 1.0f) / faces.frameIndex;
            faceInfo.kuGouPoints[f].rect.bottom = (faces.faces[f].bounds.bottom * 1.0f) / faces.timestamp;
            faceInfo.kuGouPoints[f].detectWidth = faces.frameIndex;
            faceInfo.kuGouPoints[f].detectHeight = faces.timestamp;
        }
        return faceInfo;
    }

    @Override
    public void setFaceSegInfo(byte[] segInfo, int segWidth, int segHeight) {
        // Uses a local copy of nativeEffect and a null check instead of ready, so a concurrent
        // release between check and call does not cause a null dereference here.
        NativeVideoEffect effect = nativeEffect;
        if (effect != null) {
            effect.SetFaceSegInfo(segInfo, segWidth, segHeight);
        }
    }

    @Override
    public void setDeviceLevel(int level) {
        if (!ready) return;
        // Levels above 2 enable the filter, e.g. 3 enables it and 2 disables it.
        nativeEffect.SetKuGouBeautyQuDouFilterEnable(level > 2);
    }

    protected OnAfterBeautyTextureListener texIdListener;

    @Override
    public void setAfterBeautyTextureListener(OnAfterBeautyTextureListener listener) {
        this.texIdListener = listener;
        // A null listener unregisters the report; otherwise the wrapper reads texIdListener at
        // callback time, so the latest assigned listener is called.
        KuGouBeautyCallBack.instance().SetKuGouBeautyTexIdReport(listener == null ? null :
                new KuGouBeautyCallBack.KuGouBeautyTexIdReport() {
                    @Override
                    public void onBeautyTexIdReport(int textureId) {
                        if (texIdListener != null) {
                            texIdListener.onAfterBeautyTexture(textureId);
                        }
                    }
                });
    }
}
