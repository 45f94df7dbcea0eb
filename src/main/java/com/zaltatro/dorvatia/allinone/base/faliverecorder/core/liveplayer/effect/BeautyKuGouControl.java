/*
 * Passes every beauty call straight to one IBeautyEffectControl. Its only state is the face
 * sticker now playing. startMengFace and startMagicFace share that one slot, and clearMagicFace
 * stops whichever kind is in it.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.BeautyFaceBean;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.IBeautyEffectControl;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.BeautyFaceRenderer;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;

/**
 * The beauty stage on the KuGou effect engine alone: every call goes to that one engine. One face
 * sticker plays at a time; starting another stops the one playing.
 */
public class BeautyKuGouControl implements BeautyFaceRenderer {

    private final IBeautyEffectControl effect;
    private BeautyFaceBean currentFace;

    public BeautyKuGouControl(IBeautyEffectControl effect) {
        this.effect = effect;
    }

    /**
     * Landmarks go to the engine unchanged, and the result is the texture the engine returns.
     */
    @Override
    public int processTexture(int textureId, int width, int height, int outputTextureId, LandmarkSet faces) {
        return effect.processTexture(textureId, width, height, outputTextureId, faces);
    }

    @Override
    public void startMengFace(BeautyFaceBean face) {
        startFace(face);
    }

    @Override
    public void startMagicFace(BeautyFaceBean face) {
        startFace(face);
    }

    /**
     * A null face changes nothing. Otherwise the playing face is stopped before the new one
     * starts, so this control never has two faces rendering at once.
     */
    private void startFace(BeautyFaceBean face) {
        if (face == null) return;
        if (currentFace != null) {
            effect.stopRenderFace(currentFace);
        }
        effect.startRenderFace(face);
        currentFace = face;
    }

    @Override
    public void clearMagicFace() {
        // When no face is playing there is nothing to stop, so repeated clears are harmless.
        if (currentFace != null) {
            effect.stopRenderFace(currentFace);
            currentFace = null;
        }
    }

    @Override
    public void setBeautyAndDeformFace(int styleId, float value) {
        effect.setBeautyAndDeformFace(styleId, value);
    }

    @Override
    public void setFilter(String filterPath, float intensity) {
        effect.setFilterPath(filterPath, intensity);
    }

    @Override
    public void setMakeupEffect(int type, String makeupPath, float intensity) {
        effect.setMakeupEffect(type, makeupPath, intensity);
    }

    @Override
    public void switchMakeupEnable(boolean enable) {
        effect.switchMakeupEnable(enable);
    }

    @Override
    public void setFaceSegInfo(byte[] segInfo, int segWidth, int segHeight) {
        effect.setFaceSegInfo(segInfo, segWidth, segHeight);
    }

    @Override
    public void setDeviceLevel(int level) {
        effect.setDeviceLevel(level);
    }

    @Override
    public void release() {
        // The face is forgotten without calling stopRenderFace, because the whole engine is
        // released next. Clearing it first keeps a later clearMagicFace from calling stop on the
        // released engine.
        currentFace = null;
        effect.release();
    }
}
