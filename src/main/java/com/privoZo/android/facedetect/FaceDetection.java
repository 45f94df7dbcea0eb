/*
 * Runs face attribute detection through the inherited inference engine. init copies the
 * extra-point, iris-point and head-pose flags from the caller's options, registers a class-wide
 * request counter and starts the engine. Each forward builds a fresh RunningInfo from those flags,
 * counts the call and delegates. All public methods synchronize on the instance, so the flags
 * cannot change partway through a forward.
 */
package com.privoZo.android.facedetect;

import com.privoZo.android.aicore.AIInference;
import com.privoZo.android.aicore.AIMode;
import com.privoZo.android.aicore.AIReport;

import java.util.concurrent.atomic.AtomicLong;

public class FaceDetection extends AIInference {
    private static AtomicLong counter = new AtomicLong(0);
    boolean mHasExtentPoint = false;  //是否需要额外特征点
    boolean mHasIrisPoint = false;    //是否需要虹膜特征点
    boolean mHeadPose = false;
    public synchronized int init(String modelPath, FaceAttribute.FaceAttr info, AIReport.AIReporter report) {
        mHasExtentPoint = info.mHasExtentPoint;
        mHasIrisPoint = info.mHasIrisPoint;
        mHeadPose = info.mIsHeadPose;
        reqCounter.put(info.reqID, counter);
        return super.init(modelPath, AIMode.MODE_OF_FACE_ATTRIBUTE, info, report);
    }

    @Override
    @Deprecated
    public synchronized int forward(byte[] imageData, int imageWidth, int imageHeight, int channelNum, Object param) {
        FaceAttribute.RunningInfo r = new FaceAttribute.RunningInfo();
        r.hasIrisPoint = mHasIrisPoint;
        // Requesting iris points turns on mHasExtentPoint for good, so getHasExtentPoint reports
        // true afterwards even if init set it false.
        if (mHasIrisPoint) {
            mHasExtentPoint = true;
        }
        r.hasExtendPoint = mHasExtentPoint;
        counter.incrementAndGet();
        return super.forward(imageData, imageWidth, imageHeight,
                channelNum, r);
    }

    public synchronized int forward(byte[] imageData, int imageWidth, int imageHeight, int channelNum, FaceAttribute.BitmapRotation inputBitmapRotation) {
        FaceAttribute.RunningInfo r = new FaceAttribute.RunningInfo();
        r.hasIrisPoint = mHasIrisPoint;
        // The rotation comes from the enum's angle; a null inputBitmapRotation throws here, before
        // the engine is called.
        r.bitmapRotation = inputBitmapRotation.getAngle();
        if (mHasIrisPoint) {
            mHasExtentPoint = true;
        }
        r.hasExtendPoint = mHasExtentPoint;
        counter.incrementAndGet();
        return super.forward(imageData, imageWidth, imageHeight,
                channelNum, r);
    }

    @Override
    public synchronized FaceAttribute.FaceDetResult[] getResult() {
        return (FaceAttribute.FaceDetResult[]) super.getResultArray();
    }

    public synchronized boolean getHasExtentPoint() {
        return mHasExtentPoint;
    }
    public synchronized boolean getHasIrisPoint() {
        return mHasIrisPoint;
    }
    public synchronized boolean getHeadPose() {
        return mHeadPose;
    }
}
