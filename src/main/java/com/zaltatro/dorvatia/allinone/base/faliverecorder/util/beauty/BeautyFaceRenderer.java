package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.BeautyFaceBean;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;

/**
 * The beauty stage of a renderer: beauty, filter, makeup and the face stickers ("meng" faces that
 * cost money, free magic faces), drawn on each frame.
 */
public interface BeautyFaceRenderer {

    int processTexture(int textureId, int width, int height, int outputTextureId, LandmarkSet faces);

    void startMengFace(BeautyFaceBean face);

    void startMagicFace(BeautyFaceBean face);

    void clearMagicFace();

    void setBeautyAndDeformFace(int styleId, float value);

    void setFilter(String filterPath, float intensity);

    void setMakeupEffect(int type, String makeupPath, float intensity);

    void switchMakeupEnable(boolean enable);

    void setFaceSegInfo(byte[] segInfo, int segWidth, int segHeight);

    void setDeviceLevel(int level);

    void release();
}
