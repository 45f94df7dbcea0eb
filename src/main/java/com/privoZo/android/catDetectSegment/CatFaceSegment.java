/*
 * Wraps the shared inference base for cat segmentation, following the same pattern as detection.
 * init registers this class's static counter under the request id and starts the base in
 * segmentation mode. forward counts each call before delegating, and getResult casts the base's
 * single result to a resultSeg mask.
 */
package com.privoZo.android.catDetectSegment;

import com.privoZo.android.aicore.AIInference;
import com.privoZo.android.aicore.AIMode;
import com.privoZo.android.aicore.AIReport;

import java.util.concurrent.atomic.AtomicLong;

public class CatFaceSegment extends AIInference {
    private static final String TAG = "CatFaceSegmentation";
    /**
     * Static, so every instance of this class shares one count.
     */
    private static AtomicLong counter = new AtomicLong(0);

    public CatFaceSegment() {
        super();
    }

    public int init(String modelFullPath, CatFaceAttribute.CatSegInitInfo_ initInfo, AIReport.AIReporter reporter) {

        reqCounter.put(initInfo.reqID, counter);

        return super.init(modelFullPath, AIMode.MODE_OF_CAT_SEGMENTATION, initInfo, reporter);
    }

    @Override
    public int forward(byte[] imgData, int width, int height, int imgFormat, Object initInfo) {

        counter.incrementAndGet();
        return super.forward(imgData, width, height, imgFormat, initInfo);
    }

    @Override
    public CatFaceAttribute.resultSeg getResult() {

        Object obj = super.getResult();
        return (CatFaceAttribute.resultSeg) obj;
    }
}
