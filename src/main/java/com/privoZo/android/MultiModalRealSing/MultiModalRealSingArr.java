/*
 * Defines the data holders for real-singing detection: face landmark data and microphone audio
 * that go into a forward call, the init settings, and the result built from native output. They
 * are public field holders with defaults and no logic; the per-frame input bundles audio and
 * landmarks with song and live-stream values.
 */
package com.privoZo.android.MultiModalRealSing;

import com.privoZo.android.aicore.AIReqID;

public class MultiModalRealSingArr {
    public static class LandMarkData {
        public float[] tFaceRoi = null;
        /**
         * The used length is kept beside the array; nothing here checks it against
         * tFaceRoi.length.
         */
        public int tFaceRoilen=0;
        public int tFaceCount=0;
        public int tW=0;
        public int tH=0;
    }

    public static class AudioFormatDataAndroid {
        public byte[] pPureVoice = null;
        /**
         * Length is stored separately from pPureVoice and is not checked against the array here.
         */
        public int totalLen = 0;
        public int samplerate = 0;
        public int channel = 0;
        public int bitsPerSample = 0;
    }

    public static class MultiModalRealsingInfoAndroid {
        public MultiModalRealSingArr.AudioFormatDataAndroid micAudio = null;
        public MultiModalRealSingArr.LandMarkData landMark = null;
        public boolean inferAudioFlag = false;//是否推理当前片段（音频）
        public int accomFlag = 0;
        public int liveType = -1;
        public int songLen = 0;
        public int pos=0;
    }


    public static class MultiModalRealSingInitInfo {
        /**
         * Both thresholds default to 0.6; no range is enforced here.
         */
        public float _picture_threshold = 0.6f;
        public float _audio_threshold = 0.6f;

        public boolean _picture_model_switch = true;
        public boolean _smooth_flag = true;
        /**
         * Same default as ChinaStyleInitInfo; init registers its counter under this key, replacing
         * any counter already stored there.
         */
        public int reqID = AIReqID.REQ_OF_NATIONAL_STYLE_RECOGNITION.reqID;
    }

    public static class MultiModalRealsingResultInfo{
        /**
         * Defaults of -1, false and empty are always overwritten, because the only constructor
         * sets every field.
         */
        public int errCode=-1;
        public boolean isRealSinging=false; //是否真唱
        public float[] conf;
        public boolean isReturnFlag=false;
        public boolean isOrigRealSinging=false;
        public String scoreInfo="";
        
        /**
         * label becomes isRealSinging, and conf is kept by reference, not copied.
         */
        public MultiModalRealsingResultInfo(int errCode, boolean label, float[] conf, boolean isReturnFlag, boolean isOrigRealSinging, String scoreInfo) {
            this.errCode=errCode;
            this.isRealSinging=label;
            this.conf=conf;
            this.isReturnFlag=isReturnFlag;
            this.isOrigRealSinging=isOrigRealSinging;
            this.scoreInfo=scoreInfo;
        }
       
    }
}
