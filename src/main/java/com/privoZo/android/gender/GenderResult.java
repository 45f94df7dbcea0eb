/*
 * Holds the data types for gender recognition: init options carrying its request id, a per-face
 * result that combines a face rectangle, gender and face type with their scores, and the enum that
 * maps the engine's integer gender codes.
 */
package com.privoZo.android.gender;

import com.privoZo.android.aicore.AIReqID;
import com.privoZo.android.faceTypeClassifier.FaceTypeClsResult;
import com.privoZo.android.facedetect.FaceAttribute;

public class GenderResult {
    public static class GenderInitInfo {
        public int reqID = AIReqID.REQ_OF_GENDER_RECOGNITION.reqID;
    }

    public static class Result {
        public int ID; //result ID
        public FaceAttribute.FaceRect faceRect;
        public GenderType genderType;
        public float score;
        public FaceTypeClsResult.FaceType faceType;
        public float faceTypeScore;

        public Result() {
            ID = 0;
            // The defaults describe an empty result: a zero rectangle, GENDER_TYPE_NULL and
            // Face_TYPE_NO_FACE, with zero scores.
            faceRect = new FaceAttribute.FaceRect(0, 0, 0, 0);
            genderType = GenderType.GENDER_TYPE_NULL;
            faceType = FaceTypeClsResult.FaceType.Face_TYPE_NO_FACE;
            score = 0.0f;
            faceTypeScore = 0.0f;
        }

        public Result(int ID, FaceAttribute.FaceRect faceRect, int genderType, float score, int faceType, float faceTypeScore) {
            this.genderType = GenderType.GENDER_TYPE_NULL;
            this.faceType = FaceTypeClsResult.FaceType.Face_TYPE_NO_FACE;
            this.ID = ID;
            this.faceRect = faceRect;
            // The scans do not break, so the last matching constant wins, and codes with no match
            // keep the defaults set above. Example: genderType 2 and faceType 0 give
            // GENDER_TYPE_FEMALE and Face_TYPE_REAL; genderType 5 stays GENDER_TYPE_NULL.
            for (GenderType t : GenderType.values()) {
                if (t.getType() == genderType) {
                    this.genderType = t;
                }
            }
            this.score = score;
            for (FaceTypeClsResult.FaceType t : FaceTypeClsResult.FaceType.values()) {
                if (t.getType() == faceType) {
                    this.faceType = t;
                }
            }
            this.faceTypeScore = faceTypeScore;
        }
    }

    public enum GenderType {
        GENDER_TYPE_NULL(0),
        GENDER_TYPE_MALE(1),
        GENDER_TYPE_FEMALE(2);

        private int genderType;
        GenderType(int t) {
            genderType = t;
        }
        /**
         * Changing a constant's code also changes what the result constructor matches against, for
         * every user of the enum.
         */
        public void setType(int t) {
            genderType = t;
        }
        public int getType() {
            return genderType;
        }
    }
}
