/*
 * Wraps the shared inference base for cat face detection. init registers a class-wide call counter
 * under the init info's request id and starts the base in cat face mode. forward increments that
 * counter on every call before delegating, and getResult casts the base's result array to
 * detection results.
 */
package com.privoZo.android.catDetectSegment;

import com.privoZo.android.aicore.AIInference;
import com.privoZo.android.aicore.AIMode;
import com.privoZo.android.aicore.AIReport;

import java.util.concurrent.atomic.AtomicLong;

public class CatFaceDetect extends AIInference {
    private static final String TAG = "CatFaceDetection";
    private static AtomicLong counter = new AtomicLong(0);


    public CatFaceDetect() {
        super();
    }

    public int init(String modelFullPath, CatFaceAttribute.CatFaceInitInfo_ initInfo, AIReport.AIReporter reporter) {

        reqCounter.put(initInfo.reqID, counter);

        return super.init(modelFullPath, AIMode.MODE_OF_CAT_FACE, initInfo, reporter);
    }

    @Override
    public int forward(byte[] imgData, int width, int height, int imgFormat, Object initInfo) {


        counter.incrementAndGet();
        return super.forward(imgData, width, height, imgFormat, initInfo);
    }

    @Override
    public CatFaceAttribute.CatFaceDetResult[] getResult() {

        // If the base returns anything other than a CatFaceDetResult array, the cast throws
        // ClassCastException.
        Object obj = super.getResultArray();
        return (CatFaceAttribute.CatFaceDetResult[]) obj;
    }




}
