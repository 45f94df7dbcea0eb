package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;

/**
 * One beauty engine of the render pipeline (the KuGou effect engine, the ByteDance SDK): it
 * draws beauty, filter, makeup and face stickers onto a frame texture. The controls
 * (BeautySDKControl, BeautyKuGouControl) reach it through IBeautyEffectControl.wrapper.
 */
public abstract class BaseBeautySDK {

    /**
     * Draws the frame sourceTextureId (width x height) with the effects; with outputTextureId -1
     * the engine's own texture is returned, else the result is drawn into outputTextureId.
     */
    public abstract int processTexture(int sourceTextureId, int width, int height, int outputTextureId, LandmarkSet faces);

    public abstract void startRenderFace(BeautyFaceBean face);

    public abstract void stopRenderFace(BeautyFaceBean face);

    public abstract void setBeautyAndDeformFace(int styleId, float value);

    public abstract void setFilterPath(String filterPath, float tensity);

    public abstract void setMakeupEffect(int type, String makeupPath, float tensity);

    public abstract void switchMakeupEnable(boolean enable);

    public abstract boolean sdkReady();

    public abstract void release();

    // An engine without face segmentation, device tiers or user styles leaves the calls below
    // without effect; the KuGou engine takes them all.

    public void setFaceSegInfo(byte[] segInfo, int segWidth, int segHeight) {
        DLog.d("%s ignores face seg info", getClass().getSimpleName());
    }

    public void setDeviceLevel(int level) {
        DLog.d("%s ignores device level %d", getClass().getSimpleName(), level);
    }

    public void setUserStyleEffect(String effectPath, boolean enable) {
        DLog.d("%s ignores user style %s", getClass().getSimpleName(), effectPath);
    }

    public void setUserStyleLutEffectIntensity(float value) {
        DLog.d("%s ignores user style lut intensity", getClass().getSimpleName());
    }

    public void setUserStyleMakeUpEffectIntensity(float value) {
        DLog.d("%s ignores user style makeup intensity", getClass().getSimpleName());
    }
}
