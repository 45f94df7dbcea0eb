/*
 * Runs gender recognition through the inherited inference engine: init registers a class-wide
 * request counter and starts the engine in gender mode, forward counts each call before
 * delegating, and results come back as an array cast to gender results, which also carry face type
 * fields.
 */
package com.privoZo.android.gender;

import com.privoZo.android.aicore.AIInference;
import com.privoZo.android.aicore.AIMode;
import com.privoZo.android.aicore.AIReport;
import com.privoZo.android.aicore.AIReqID;

import java.util.concurrent.atomic.AtomicLong;

public class GenderRecognition extends AIInference {
    private static AtomicLong counter = new AtomicLong(0);
    public int init(String modelPath, GenderResult.GenderInitInfo info, AIReport.AIReporter report) {
        reqCounter.put(info.reqID, counter);
        reqCounter.put(AIReqID.REQ_OF_FACE_TYPE_CLASSIFIER.reqID, counter);
        return super.init(modelPath, AIMode.MODE_OF_GENDER_RECOGNITION, info, report);
    }

    @Override
    public int forward(byte[] imageData, int imageWidth, int imageHeight, int channelNum, Object param) {
        counter.incrementAndGet();
        return super.forward(imageData, imageWidth, imageHeight, channelNum, param);
    }

    @Override
    public GenderResult.Result[] getResultArray() {
        return (GenderResult.Result[])super.getResultArray();
    }
}
