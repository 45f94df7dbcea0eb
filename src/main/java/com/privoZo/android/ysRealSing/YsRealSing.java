/*
 * Binds the base inference engine to the YS realsing mode: init selects the mode and registers the
 * call counter under the request ID, forward counts each call, and getResult narrows the base
 * result to this mode's type.
 */
package com.privoZo.android.ysRealSing;

import com.privoZo.android.aicore.AIInference;
import com.privoZo.android.aicore.AIMode;
import com.privoZo.android.aicore.AIReport;

import java.util.concurrent.atomic.AtomicLong;

public class YsRealSing extends AIInference{
    /**
     * Static, so every instance increments one shared count.
     */
    private static AtomicLong counter = new AtomicLong(0);

    public int init(String caller, YsRealSingResult.YsRealSingInitInfo initInfo, AIReport.AIReporter reporter){
        reqCounter.put(initInfo.reqID, counter);
        return super.init(caller, AIMode.MODE_OF_YS_REALSING, initInfo, reporter);
    }

    public int forward(byte[] input, int inDataFormat, int inSize, boolean isLast){
        counter.incrementAndGet();
        // true is sent as 1 and false as 0.
        return super.forward(input, inDataFormat, inSize, isLast ? 1 : 0 , null);
    }

    // 重写 getResult，返回 YsRealSingResult.Result
    @Override
    public YsRealSingResult.Result getResult(){
        return (YsRealSingResult.Result) super.getResult();
    }
}
