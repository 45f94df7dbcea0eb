/*
 * Runs face segmentation through the inherited inference engine and defines its result type. init
 * registers a class-wide counter and starts the engine in segmentation mode, forward counts each
 * call before delegating, and getResult casts the engine's single result to the nested Result.
 */
package com.privoZo.android.facedetect;

import com.privoZo.android.aicore.AIInference;
import com.privoZo.android.aicore.AIMode;
import com.privoZo.android.aicore.AIReport;

import java.util.concurrent.atomic.AtomicLong;

public class FaceSegment extends AIInference {
    private static AtomicLong counter = new AtomicLong(0);

    public synchronized int init(String modelPath, FaceAttribute.FaceAttr info, AIReport.AIReporter report) {
        reqCounter.put(info.reqID, counter);
        return super.init(modelPath, AIMode.MODE_OF_FACE_SEGMENT, info, report);
    }

    @Override
    public synchronized int forward(byte[] imageData, int width, int height, int channelNum, Object param) {
        counter.incrementAndGet();
        return super.forward(imageData, width, height, channelNum, param);
    }

    @Override
    public synchronized Result getResult() {
        return (Result)super.getResult();
    }

    /**
     * Segmentation output for one frame: error code, face count, mask size and channel count, the
     * mask bytes and a skin value; the empty constructor leaves mChannel at 1 and mSegImgData
     * null.
     */
    public static class Result{
            public int face_id = 0;
            public int mErrCode;
            public int mNumFace;
            public int mWidth;
            public int mHeight;
            public int mChannel = 1;
            public byte[] mSegImgData = null;
            public float mSkinValue;
            public Result(){}
            public Result(int face_id, int errcode, int num_face, int width, int height, int chann, byte[]result, float face_skin_ratio) {
                this.face_id = face_id;
                mErrCode = errcode;
                mNumFace = num_face;
                mWidth = width;
                mHeight = height;
                mChannel = chann;
                // The array is stored by reference, not copied.
                mSegImgData = result;
                mSkinValue = face_skin_ratio;
            }
    }
}
