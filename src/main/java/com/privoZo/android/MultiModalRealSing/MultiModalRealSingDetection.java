/*
 * Runs the shared inference base in multi-modal real-singing mode. init registers one static
 * counter, shared by all instances, under the request ID from the init info. forward counts each
 * call and passes audio, picture size, face data length and face ROI through the base's generic
 * signature, and getResult casts to the real-singing result.
 */
package com.privoZo.android.MultiModalRealSing;

import com.privoZo.android.aicore.AIInference;
import com.privoZo.android.aicore.AIMode;
import com.privoZo.android.aicore.AIReport;

import java.util.concurrent.atomic.AtomicLong;

public class MultiModalRealSingDetection extends AIInference {
    private static AtomicLong counter = new AtomicLong(0);

    public int init(String modelPath, MultiModalRealSingArr.MultiModalRealSingInitInfo info, AIReport.AIReporter uploadReportCallback) {
        reqCounter.put(info.reqID, counter);

        return super.init(modelPath, AIMode.MODE_OF_MOBILE_MULTI_MODAL_REALSING, info, uploadReportCallback);
    }

    @Override
    public int forward(byte[] audio, int pic_w, int pic_h, int face_len, Object faceRoi) {
        // The base signature has no audio parameters, so audio rides in the byte-array slot,
        // face_len in the chans slot and faceRoi as the info object.
        counter.getAndIncrement();
        return super.forward(audio, pic_w, pic_h, face_len, faceRoi);
    }

    @Override
    public MultiModalRealSingArr.MultiModalRealsingResultInfo getResult() {

        return (MultiModalRealSingArr.MultiModalRealsingResultInfo) super.getResult();


    }
}
