/*
 * Defines the calls a beauty control makes on one engine; wrapper adapts any BaseBeautySDK to them
 * by forwarding each call, arguments and result unchanged, so a control can hold an
 * IBeautyEffectControl instead of the engine class. The wrapper keeps no state of its own, and any
 * exception comes straight from the engine.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;

/**
 * What a beauty control drives on one engine. wrapper hands the calls on to a BaseBeautySDK.
 */
public interface IBeautyEffectControl {

    int processTexture(int sourceTextureId, int width, int height, int outputTextureId, LandmarkSet faces);

    void startRenderFace(BeautyFaceBean face);

    void stopRenderFace(BeautyFaceBean face);

    void setBeautyAndDeformFace(int styleId, float value);

    void setFilterPath(String filterPath, float tensity);

    void setMakeupEffect(int type, String makeupPath, float tensity);

    void switchMakeupEnable(boolean enable);

    boolean sdkReady();

    void release();

    /**
     * Unless the engine overrides them, setFaceSegInfo and setDeviceLevel reach the BaseBeautySDK
     * defaults, which only log the call.
     */
    void setFaceSegInfo(byte[] segInfo, int segWidth, int segHeight);

    void setDeviceLevel(int level);

    /**
     * The user-style setters of BaseBeautySDK are not part of this interface, so a control holding
     * only the wrapper cannot reach them; a null sdk gives a wrapper whose every call throws
     * NullPointerException.
     */
    static IBeautyEffectControl wrapper(final BaseBeautySDK sdk) {
        return new IBeautyEffectControl() {
            @Override
            public int processTexture(int sourceTextureId, int width, int height, int outputTextureId, LandmarkSet faces) {
                return sdk.processTexture(sourceTextureId, width, height, outputTextureId, faces);
            }

            @Override
            public void startRenderFace(BeautyFaceBean face) {
                sdk.startRenderFace(face);
            }

            @Override
            public void stopRenderFace(BeautyFaceBean face) {
                sdk.stopRenderFace(face);
            }

            @Override
            public void setBeautyAndDeformFace(int styleId, float value) {
                sdk.setBeautyAndDeformFace(styleId, value);
            }

            @Override
            public void setFilterPath(String filterPath, float tensity) {
                sdk.setFilterPath(filterPath, tensity);
            }

            @Override
            public void setMakeupEffect(int type, String makeupPath, float tensity) {
                sdk.setMakeupEffect(type, makeupPath, tensity);
            }

            @Override
            public void switchMakeupEnable(boolean enable) {
                sdk.switchMakeupEnable(enable);
            }

            @Override
            public boolean sdkReady() {
                // Asked of the engine on each call, never cached, so the answer follows the
                // engine's current state.
                return sdk.sdkReady();
            }

            @Override
            public void release() {
                // Releases the engine itself; the wrapper still forwards later calls to the
                // released engine.
                sdk.release();
            }

            @Override
            public void setFaceSegInfo(byte[] segInfo, int segWidth, int segHeight) {
                sdk.setFaceSegInfo(segInfo, segWidth, segHeight);
            }

            @Override
            public void setDeviceLevel(int level) {
                sdk.setDeviceLevel(level);
            }
        };
    }
}
