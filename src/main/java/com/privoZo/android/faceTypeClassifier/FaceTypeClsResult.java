/*
 * Holds the data types for face type classification: the init options passed to the classifier,
 * the per-face result, and the enum that maps the engine's integer codes to face types.
 */
package com.privoZo.android.faceTypeClassifier;

import com.privoZo.android.aicore.AIReqID;

public class FaceTypeClsResult {
    public static class FaceTypeClsInitInfo {
        public int reqID = AIReqID.REQ_OF_FACE_TYPE_CLASSIFIER.reqID;
        public boolean needInitFaceDet;
        public FaceTypeClsInitInfo() {
            needInitFaceDet = true;
        }
    }

    public static class Result {
        public FaceType faceType;
        public float score;

        /**
         * Maps the integer code to its enum constant by scanning values(); code 1 gives
         * Face_TYPE_ANIME, while a code with no match, such as 7, leaves Face_TYPE_NO_FACE.
         */
        public Result(int t, float s) {
            faceType = FaceType.Face_TYPE_NO_FACE;
            score = 0;
            for (FaceType ft : FaceType.values()) {
                if (ft.getType() == t) {
                    faceType = ft;
                    break;
                }
            }
            score = s;
        }
        public Result() {
            faceType = FaceType.Face_TYPE_NO_FACE;
            score = 0;
        }
    }

    public enum FaceType {
        Face_TYPE_REAL(0),
        Face_TYPE_ANIME(1),
        Face_TYPE_NO_FACE(2);

        private int type;
        FaceType(int t) {
            type = t;
        }
        public void setType(int t) {
            type = t;
        }
        public int getType() {
            return type;
        }
    }
}
