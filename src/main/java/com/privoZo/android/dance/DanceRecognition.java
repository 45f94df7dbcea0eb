/*
 * Wraps the shared inference base for dance recognition. init keys this class's static counter by
 * the init info's request id and starts the base in dance recognition mode. forward counts each
 * call before delegating, including calls that then fail, and getResult casts the base's result to
 * DanceResult.result.
 */
package com.privoZo.android.dance;

import com.privoZo.android.aicore.AIInference;
import com.privoZo.android.aicore.AIMode;
import com.privoZo.android.aicore.AIReport;

import java.util.concurrent.atomic.AtomicLong;

@Deprecated
public class DanceRecognition extends AIInference {
    private static AtomicLong counter = new AtomicLong(0);

    public DanceRecognition() {
        super();
    }

    public int init(String modelFullPath, DanceResult.DanceInitInfo initInfo, AIReport.AIReporter reporter) {
        reqCounter.put(initInfo.reqID, counter);

        return super.init(modelFullPath, AIMode.MODE_OF_DANCE_RECOGNITION, initInfo, reporter);
    }

    @Override
    public int forward(byte[] imgData, int width, int height, int imgFormat, Object initInfo) {
        counter.incrementAndGet();

        return super.forward(imgData, width, height, imgFormat, initInfo);
    }

    @Override
    public DanceResult.result getResult() {

        Object obj = super.getResult();
        return (DanceResult.result) obj;
    }
}
