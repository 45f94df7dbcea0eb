/*
 * Holds the init settings and the result type of speech detection.
 */
package com.privoZo.android.SpeechDetect;

import com.privoZo.android.aicore.AIReqID;

public class SpeechDetectResult {

    public static class SpeechDetectInitInfo{
        public int reqID = AIReqID.REQ_OF_SPEECH_DETECT.reqID;
        public int sampleRate = 8000;

    }

    public static class Result {
        public int errCode = 0;
        public Boolean isSpeech = false;

        public Result(int errCode, int isSpeech) {
            this.errCode = errCode;
            // Only 1 maps to true; 0, 2 or -1 all give false.
            this.isSpeech = isSpeech == 1 ? true : false;
        }

    }
}
