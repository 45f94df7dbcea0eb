/*
 * Defines the settings, output and runtime values used with dance recognition, each as a mutable
 * holder with fixed defaults.
 */
package com.privoZo.android.dance;

import com.privoZo.android.aicore.AIReqID;

@Deprecated
public class DanceResult {
    public static class DanceInitInfo {
        public int framesSet;

        public String SDKVersion;
        public String ModelVersion;

        /**
         * Package-private; DanceRecognition.init reads it to key its call counter.
         */
        int reqID;   //  算法id

        public int smoothLen;
        /**
         * Defaults are 8 for framesSet, 5 for smoothLen, and empty strings rather than null for
         * both versions.
         */
        public DanceInitInfo() {
            framesSet = 8;
            reqID = AIReqID.REQ_OF_DANCE_RECOGNITION.reqID;
            smoothLen = 5;
            SDKVersion = "";
            ModelVersion = "";
        }
    }

    public static class result {
        public int danceType = 0;
        public int status = 0;
        public int returnFlag = 0;
        public float score = 0.0f;
        public long firstFrameTag = 0;
        public long lastFrameTag = 0;
        public int _subType = 0;
        public int _origType = 0;
        public float _origScore = 0.0f;
        public float _subScore = 0.0f;

        public result() {
        }

        /**
         * Parameters map by position to the underscore fields, so subType fills _subType and
         * origScore fills _origScore; danceType is assigned last, but no step depends on that
         * order.
         */
        public result(int danceType, int status, int returnFlag, float score, long firstFrameTag, long lastFrameTag, int subType,
                      int origType, float origScore, float subScore) {
            this.status = status;
            this.returnFlag = returnFlag;
            this.score = score;
            this.firstFrameTag = firstFrameTag;
            this.lastFrameTag = lastFrameTag;
            this._subType = subType;
            this._origType = origType;
            this._origScore = origScore;
            this._subScore = subScore;
            this.danceType = danceType;
        }

        /**
         * Resets only returnFlag; the type, status, scores and frame tags keep their previous
         * values.
         */
        public void clear() {
            this.returnFlag = 0;
        }
    }

    public static class DanceRuntimeInfo {
        public int delayDown;
        public int delayUp;
        public long timeTag;

        /**
         * timeTag is not set here and stays 0.
         */
        public DanceRuntimeInfo() {
            delayDown = 0;
            delayUp = 4500;
        }
    }

}
