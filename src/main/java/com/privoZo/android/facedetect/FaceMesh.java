/*
 * Runs 3D face mesh estimation through the inherited inference engine: init registers a class-wide
 * request counter and starts the engine in mesh mode, forward counts each call and delegates, and
 * getResult casts the single result to a mesh result. Every method is synchronized on the
 * instance.
 */
package com.privoZo.android.facedetect;

import com.privoZo.android.aicore.AIInference;
import com.privoZo.android.aicore.AIMode;
import com.privoZo.android.aicore.AIReport;

import java.util.concurrent.atomic.AtomicLong;

public class FaceMesh extends AIInference {
    private static AtomicLong counter = new AtomicLong(0);

    public synchronized int init(String modelPath,
                    FaceAttribute.FaceMeshInitInfo_ info, AIReport.AIReporter report) {
        reqCounter.put(info.reqID, counter);
        return super.init(modelPath, AIMode.MODE_OF_3DFACE_MESH, info, report);
    }

    @Override
    public synchronized int forward(byte[] imageData, int width, int height, int channelNum, Object param) {
        counter.incrementAndGet();
        return super.forward(imageData, width, height, channelNum, param);
    }

    @Override
    public synchronized FaceAttribute.FaceMesh3DResult getResult() {
        return (FaceAttribute.FaceMesh3DResult)super.getResult();
    }
}
