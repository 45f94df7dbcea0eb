package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty;

/**
 * A beauty effect that hands out the id of the texture it has just drawn, so a caller can reuse
 * the beautified frame.
 */
public interface BeautyTextureRegistry {

    interface OnAfterBeautyTextureListener {
        void onAfterBeautyTexture(int textureId);
    }

    /** null stops the reports. */
    void setAfterBeautyTextureListener(OnAfterBeautyTextureListener listener);
}
