/*
 * Wraps the inherited inference engine for face type classification: init registers a class-wide
 * request counter and starts the engine in the face-type mode, each forward bumps that counter
 * before delegating, and results come back as an array cast to face type results.
 */
package com.privoZo.android.faceTypeClassifier;

import com.privoZo.android.aicore.AIInference;
import com.privoZo.android.aicore.AIMode;
import com.privoZo.android.aicore.AIReport;

import java.util.concurrent.atomic.AtomicLong;

public class FaceTypeClassifier extends AIInference {
    private static AtomicLong counter = new AtomicLong(0);
    public int init(String modelPath, FaceTypeClsResult.FaceTypeClsInitInfo info, AIReport.AIReporter report) {
        // The counter is static, so every instance adds to the one count registered here.
        reqCounter.put(info.reqID, counter);
        return super.init(modelPath, AIMode.REQ_OF_FACE_TYPE_CLASSIFIER, info, report);
    }

    @Override
    public int forward(byte[] imageData, int imageWidth, int imageHeight, int channelNum, Object param) {
        counter.incrementAndGet();
        return super.forward(imageData, imageWidth, imageHeight, channelNum, param);
    }

    @Override
    public FaceTypeClsResult.Result[] getResultArray() {
        return (FaceTypeClsResult.Result[])super.getResultArray();
    }
}
