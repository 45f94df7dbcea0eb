/*
 * Runs the shared inference base in speech-detect mode, with one static counter registered at init
 * and incremented on each forward.
 */
package com.privoZo.android.SpeechDetect;

import com.privoZo.android.aicore.AIInference;
import com.privoZo.android.aicore.AIMode;
import com.privoZo.android.aicore.AIReport;

import java.util.concurrent.atomic.AtomicLong;

public class SpeechDetection extends AIInference {
    private static AtomicLong counter = new AtomicLong(0);


    public int init(String Path, SpeechDetectResult.SpeechDetectInitInfo info, AIReport.AIReporter uploadReportCallback){
        reqCounter.put(info.reqID, counter);
        return super.init(Path, AIMode.MODE_OF_SPEECH_DETECT, info, uploadReportCallback);

    }

    /**
     * Overloads rather than overrides the base forward, so a call to the inherited five-argument
     * forward skips this counter.
     */
    public int forward(byte[] yuv_data, int pic_w, int pic_h, boolean is_speech) {
        counter.getAndIncrement();
        // The flag travels in the chans slot as 1 or 0, and the info object is always null.
        int isSpeecg = is_speech == true ? 1 : 0;
        return super.forward(yuv_data, pic_w, pic_h, isSpeecg, null);
    }

    @Override
    public SpeechDetectResult.Result getResult() {
        return (SpeechDetectResult.Result) super.getResult();

    }

}
