/*
 * Runs the shared inference base in China-style clothing mode. init registers one static counter,
 * shared by all instances, under the request ID from the init info, and every forward increments
 * it. getResult casts the base result to the China-style result type.
 */
package com.privoZo.android.ChinaStyle;

import com.privoZo.android.aicore.AIInference;
import com.privoZo.android.aicore.AIMode;
import com.privoZo.android.aicore.AIReport;

import java.util.concurrent.atomic.AtomicLong;

public class ChinaStyle extends AIInference {
    private static AtomicLong counter = new AtomicLong(0);

    public int init(String model_prefix, ChinaStyleAttribute.ChinaStyleInitInfo info, AIReport.AIReporter uploadReportCallback) {
        // put replaces any counter stored earlier under the same request ID.
        reqCounter.put(info.reqID, counter);
        return super.init(model_prefix, AIMode.MODE_OF_CHINA_STYLE, info, uploadReportCallback);
    }

    @Override
    public int forward(byte[] yuv_data, int pic_w, int pic_h, int xindex, Object posinfo) {
        counter.getAndIncrement();
        return super.forward(yuv_data, pic_w, pic_h, xindex, posinfo);
    }

    @Override
    public ChinaStyleAttribute.result getResult() {

        return (ChinaStyleAttribute.result) super.getResult();

    }

}
