/*
 * Splits beauty work between an effect engine and an optional SDK engine. Beauty styles, face
 * segmentation and face stickers always go to the effect engine; stickers pass through an inner
 * BeautyKuGouControl. Filter and makeup go to whichever engine filterTarget picks at the moment of
 * the call. Each filter, makeup or style setter first records its value in static fields under the
 * class lock, so a later instance can replay the values with resumeBeautyParam once it is built.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.BeautyFaceBean;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.IBeautyEffectControl;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.BeautyFaceRenderer;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;

import java.util.HashMap;
import java.util.Map;

/**
 * The beauty stage on two engines: the KuGou effect engine (beauty styles, face stickers) and the
 * beauty SDK, which takes filter and makeup while it is ready (else the effect engine does). Each
 * frame goes through the SDK first and the effect engine last. The values last set are kept for
 * the process, so a control built again (a new surface) takes them up with resumeBeautyParam.
 */
public class BeautySDKControl implements BeautyFaceRenderer {

    /**
     * These fields are static and shared by all instances. They are written and read only under
     * the BeautySDKControl.class lock, and they outlive release.
     */
    private static final Map<Integer, Float> sBeautyValues = new HashMap<>();
    private static final Map<Integer, String> sMakeupPaths = new HashMap<>();
    private static final Map<Integer, Float> sMakeupValues = new HashMap<>();
    private static String sFilterPath;
    private static float sFilterIntensity;

    private final IBeautyEffectControl effect;
    private final IBeautyEffectControl sdk;
    private final BeautyKuGouControl faces;

    public BeautySDKControl(IBeautyEffectControl effect, IBeautyEffectControl sdk) {
        this.effect = effect;
        this.sdk = sdk;
        this.faces = new BeautyKuGouControl(effect);
    }

    /**
     * The target is chosen per call, not cached. If the SDK becomes ready between setting a filter
     * and resuming it, the resume sends the filter to the SDK instead of the effect engine.
     */
    private IBeautyEffectControl filterTarget() {
        return sdk != null && sdk.sdkReady() ? sdk : effect;
    }

    /** Sets the beauty, filter and makeup values kept from earlier controls on these engines. */
    public void resumeBeautyParam() {
        synchronized (BeautySDKControl.class) {
            // HashMap iteration has no set order, so the styles are replayed in no fixed order.
            for (Map.Entry<Integer, Float> e : sBeautyValues.entrySet()) {
                effect.setBeautyAndDeformFace(e.getKey(), e.getValue());
            }
            if (sFilterPath != null) {
                filterTarget().setFilterPath(sFilterPath, sFilterIntensity);
            }
            for (Map.Entry<Integer, String> e : sMakeupPaths.entrySet()) {
                // setMakeupEffect stores the path and the intensity together. 0 is used only if no
                // intensity is found for the type.
                Float value = sMakeupValues.get(e.getKey());
                filterTarget().setMakeupEffect(e.getKey(), e.getValue(), value == null ? 0f : value);
            }
        }
    }

    @Override
    public int processTexture(int textureId, int width, int height, int outputTextureId, LandmarkSet landmarks) {
        int texture = textureId;
        // The SDK pass runs only while the SDK is ready, with -1 as its output texture. Its result
        // feeds the effect engine, which receives outputTextureId.
        if (sdk != null && sdk.sdkReady()) {
            texture = sdk.processTexture(texture, width, height, -1, landmarks);
        }
        return effect.processTexture(texture, width, height, outputTextureId, landmarks);
    }

    @Override
    public void startMengFace(BeautyFaceBean face) {
        faces.startMengFace(face);
    }

    @Override
    public void startMagicFace(BeautyFaceBean face) {
        faces.startMagicFace(face);
    }

    @Override
    public void clearMagicFace() {
        faces.clearMagicFace();
    }

    @Override
    public void setBeautyAndDeformFace(int styleId, float value) {
        synchronized (BeautySDKControl.class) {
            sBeautyValues.put(styleId, value);
        }
        effect.setBeautyAndDeformFace(styleId, value);
    }

    @Override
    public void setFilter(String filterPath, float intensity) {
        synchronized (BeautySDKControl.class) {
            sFilterPath = filterPath;
            sFilterIntensity = intensity;
        }
        filterTarget().setFilterPath(filterPath, intensity);
    }

    @Override
    public void setMakeupEffect(int type, String makeupPath, float intensity) {
        synchronized (BeautySDKControl.class) {
            sMakeupPaths.put(type, makeupPath);
            sMakeupValues.put(type, intensity);
        }
        filterTarget().setMakeupEffect(type, makeupPath, intensity);
    }

    @Override
    public void switchMakeupEnable(boolean enable) {
        filterTarget().switchMakeupEnable(enable);
    }

    @Override
    public void setFaceSegInfo(byte[] segInfo, int segWidth, int segHeight) {
        effect.setFaceSegInfo(segInfo, segWidth, segHeight);
    }

    @Override
    public void setDeviceLevel(int level) {
        effect.setDeviceLevel(level);
        // The level goes to both engines, including an SDK that is not yet ready.
        if (sdk != null) sdk.setDeviceLevel(level);
    }

    @Override
    public void release() {
        // faces.release releases the effect engine, and the SDK is released here too. The static
        // values stay behind for the next control.
        faces.release();
        if (sdk != null) sdk.release();
    }
}
