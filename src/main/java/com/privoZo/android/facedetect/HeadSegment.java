/*
 * Runs head segmentation through the inherited inference engine: init registers a class-wide
 * counter and starts the engine in head-segment mode, forward counts each call, and getResult
 * returns the engine's result cast to FaceSegment.Result, so callers read the same fields as for
 * face segmentation.
 */
package com.privoZo.android.facedetect;

import com.privoZo.android.aicore.AIInference;
import com.privoZo.android.aicore.AIInstance;
import com.privoZo.android.aicore.AIMode;
import com.privoZo.android.aicore.AIReport;

import java.util.concurrent.atomic.AtomicLong;

public class HeadSegment extends AIInference {
    private static AtomicLong counter = new AtomicLong(0);

    public synchronized int init(String modelPath, FaceAttribute.FaceAttr info, AIReport.AIReporter report) {
        // Head pose is forced on by writing into the caller's FaceAttr object, which keeps
        // mIsHeadPose true after this call.
        info.mIsHeadPose = true;
        reqCounter.put(info.reqID, counter);
        return super.init(modelPath, AIMode.MODE_OF_HEAD_SEGMENT, info, report);
    }

    @Override
    public synchronized int forward(byte[] imageData, int imageWidth, int imageHeight, int channelNum, Object param) {
        counter.incrementAndGet();
        return super.forward(imageData, imageWidth, imageHeight,
                channelNum, param);
    }

    @Override
    public synchronized FaceSegment.Result getResult() {
        return (FaceSegment.Result)super.getResult();
    }

    public static class Result{
        public int mErrCode;
        public int mWidth;
        public int mHeight;
        public byte[] mSegImgData = null;
    }

    private AIInstance mNetInstance;

}
