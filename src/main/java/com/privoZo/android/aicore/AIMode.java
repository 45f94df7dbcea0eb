package com.privoZo.android.aicore;

/**
 * The algorithm an AIInstance runs; the native side takes it as its ordinal.
 */
public enum AIMode {
    MODE_OF_FACE_ATTRIBUTE,
    MODE_OF_3DFACE_MESH,
    MODE_OF_FACE_SEGMENT,
    MODE_OF_HEAD_SEGMENT,
    MODE_OF_GENDER_RECOGNITION,
    REQ_OF_FACE_TYPE_CLASSIFIER,
    MODE_OF_DANCE_RECOGNITION,
    MODE_OF_CAT_FACE,
    MODE_OF_CAT_SEGMENTATION,
    MODE_OF_CHINA_STYLE,
    MODE_OF_ENHANCE,
    MODE_OF_SPEECH_DETECT,
    MODE_OF_YS_REALSING,
    MODE_OF_MOBILE_MULTI_MODAL_REALSING;

    public int getValue() {
        return ordinal();
    }
}
