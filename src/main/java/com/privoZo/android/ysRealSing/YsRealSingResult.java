/*
 * Holds the settings passed to init and the per-call result, which is built from an integer speech
 * flag.
 */
package com.privoZo.android.ysRealSing;

import com.privoZo.android.aicore.AIReqID;

public class YsRealSingResult {

    // 初始化参数携带类
    public static class YsRealSingInitInfo{
        public int reqID = AIReqID.REQ_OF_YS_REALSING.reqID;
        public int sampleRate = 8000;
        public YsRealSingInitInfo(){
        }
    }

    // 推理结果返回类
    public static class Result{

        public int errCode = 0;
        public Boolean isSpeech = false;
        public float conf = 0;

        public Result(int _errCode, int _isSpeech, float _conf){
            this.errCode = _errCode;
            this.conf = _conf;
            // Only exactly 1 means speech, so 0, 2 or -1 all give false.
            this.isSpeech = _isSpeech == 1;
        }
    }
}
