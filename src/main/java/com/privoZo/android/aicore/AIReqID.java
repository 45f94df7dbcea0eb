/*
 * Numbers each algorithm for call-count reporting, with each constant's id set in reqID rather
 * than taken from its ordinal.
 */
package com.privoZo.android.aicore;

/**
 * Request ids under which each algorithm's call count is reported (see AIReport).
 */
public enum AIReqID {
    REQ_OF_NULL(0),
    REQ_OF_GENDER_RECOGNITION(1),
    REQ_OF_DJ_RECOGNITION(2),
    REQ_OF_HAND_GESTURE_DETECTION(3),
    REQ_OF_OUTDOOR_RECOGNITION(4),
    REQ_OF_YUQI_RECOGNITION(5),
    REQ_OF_DANCE_RECOGNITION(6),
    REQ_OF_FACE_TYPE_CLASSIFIER(7),
    REQ_OF_CAT_FACE_LIVING(8),
    REQ_OF_NATIONAL_STYLE_RECOGNITION(9),
    REQ_OF_SPEECH_DETECT(10),
    REQ_OF_YS_REALSING(11),
    REQ_OF_MULTI_MODAL_REALSING(12),
    REQ_OF_MAKEUP_OCCLUSION(13),
    REQ_OF_INSTRUCTION_VIRTUAL_LIVE(14);

    /**
     * Ids run from 0 to 14 in declaration order, and FaceAttr's options use REQ_OF_NULL as their
     * default.
     */
    public int reqID;

    AIReqID(int reqID) {
        this.reqID = reqID;
    }
}
