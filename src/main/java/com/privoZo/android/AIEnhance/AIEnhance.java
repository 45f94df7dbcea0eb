/*
 * Wraps the shared inference base for image enhancement. init normalises the model path, registers
 * one static call counter under the request ID from the init info, and starts the base in enhance
 * mode. Each forward bumps that counter before delegating, and getResult casts the base result to
 * the enhancement result type.
 */
package com.privoZo.android.AIEnhance;

import com.privoZo.android.aicore.AIInference;
import com.privoZo.android.aicore.AIMode;
import com.privoZo.android.aicore.AIReport;

import java.util.concurrent.atomic.AtomicLong;

public class AIEnhance extends AIInference {

    private static final String TAG = "AIEnhance";
    private static AtomicLong counter = new AtomicLong(0);

    public int init(String model_prefix, AIEnhanceAttribute.EnhanceInitInfo info, AIReport.AIReporter uploadReportCallback) {
        String ModelPath = model_prefix;
        // A path ending in neither .mnn nor .KGmodel is treated as a directory and gets a trailing
        // slash, e.g. "models/enh" becomes "models/enh/".
        if (!model_prefix.endsWith(".mnn") && !model_prefix.endsWith(".KGmodel")) {
            ModelPath += "/";
        }
        // The counter is static, so all instances share it; put replaces any counter already
        // stored under the same reqID.
        reqCounter.put(info.reqID, counter);
        return super.init(ModelPath, AIMode.MODE_OF_ENHANCE, info, uploadReportCallback);
    }

    @Override
    public int forward(byte[] yuv_data, int pic_w, int pic_h, int nv_type, Object info) {
        counter.getAndIncrement();
        return super.forward(yuv_data, pic_w, pic_h, nv_type, info);
    }

    @Override
    public AIEnhanceAttribute.result getResult() {

        return (AIEnhanceAttribute.result) super.getResult();

    }
}
