/*
 * Classifies gender for each face rectangle in an image with a Classifier network, outside the
 * shared inference base. Constructors build and initialise the network, optionally from a model
 * directory and with a reporter. GenderClassifyInference runs the network once per rectangle and
 * stores one GenderInfo per face for getResults. deinit sends a final report and releases the
 * network. A static counter counts calls across all instances, and with a reporter set, request
 * counters upload at most once per interval.
 */
package com.privoZo.android.gender;

import android.content.ContextWrapper;
import android.graphics.Rect;

import com.privoZo.android.aicore.AIReport;

import java.util.concurrent.atomic.AtomicLong;

public class GenderClassifier {
    private static AtomicLong counter = new AtomicLong(0);

    private final String TAG = "Classifier";
    private ContextWrapper mContextWrapper;
    private Classifier mClassifier;
    private GenderInfo[] mClyResults = null;
    private AIReport.AIReporter mUploadSDKCount = null;
    /**
     * Milliseconds between uploads; while it is 0, any call at least 1 ms after the last upload
     * triggers another.
     */
    private long mTimeTnterval;
    /**
     * Only the constructors that take a reporter set this; the others never upload, so it stays 0.
     */
    private long mLastTimeTag;
    public GenderClassifier(ContextWrapper contextWrapper) {
        mContextWrapper = contextWrapper;
        mClassifier = new Classifier(contextWrapper);
        mClassifier.initNet();
    }
    public GenderClassifier(ContextWrapper contextWrapper, AIReport.AIReporter count) {
        mContextWrapper = contextWrapper;
        mClassifier = new Classifier(contextWrapper);
        mClassifier.initNet();
        mUploadSDKCount = count;
        mLastTimeTag = System.currentTimeMillis();
    }
    public GenderClassifier(ContextWrapper contextWrapper, String modelDir) {
        mContextWrapper = contextWrapper;
        mClassifier = new Classifier(contextWrapper, modelDir);
        mClassifier.initNet();
    }
    public GenderClassifier(ContextWrapper contextWrapper, String modelDir, AIReport.AIReporter count) {
        mContextWrapper = contextWrapper;
        mClassifier = new Classifier(contextWrapper, modelDir);
        mClassifier.initNet();
        mUploadSDKCount = count;
        mLastTimeTag = System.currentTimeMillis();
    }

    public static AtomicLong getCounter() {
        return counter;
    }
    public static void clearCounter() {
        counter.set(0);
    }
    public void setTimeInterval(long time) {
        mTimeTnterval = time;
    }
    public int GenderClassifyInference(byte[] imageData, int imageWidth, int imageHeight, Rect[] FaceBandboxes) {
        counter.incrementAndGet();
        if (mUploadSDKCount != null) {
            long currentTime = System.currentTimeMillis();
            // Example: with an interval of 5000 and the last upload at 10000, a call at 15001
            // uploads and moves the tag, while a call at 14000 does not.
            if (currentTime - mLastTimeTag > mTimeTnterval) {
                mLastTimeTag = currentTime;
                mUploadSDKCount.uploadCallback(AIReport.getReqCounterAndClear());
            }
        }
        // FaceBandboxes must not be null. With no boxes, no image or a non-positive size, the
        // method returns -1 and results stay null; otherwise ret holds only the last face's return
        // code.
        int FaceNum = FaceBandboxes.length;
        int ret = -1;
        mClyResults = null;
        if((FaceNum > 0)) {
            if (imageData != null) {
                if ((imageWidth > 0) && (imageHeight > 0)) {
                    mClyResults = new GenderInfo[FaceNum];
                    for (int i = 0; i < FaceNum; i++) {
                        mClyResults[i] = new GenderInfo();
                        ret = mClassifier.forward(imageData, imageWidth, imageHeight, FaceBandboxes[i].left, FaceBandboxes[i].top,
                                FaceBandboxes[i].right, FaceBandboxes[i].bottom, 0);
                        mClyResults[i].faceID = i;
                        // A face whose call does not return 1 keeps the defaults of a fresh
                        // GenderInfo but still gets its faceID.
                        if (ret == 1) {
                            mClyResults[i].gendertype = mClassifier.mClsName;
                            mClyResults[i].score = mClassifier.mClsConf;
                        }
                    }
                }
            }
        }
        return ret;
    }
    public GenderInfo[] getResults() {
        return mClyResults;
    }
    public void deinit() {
        if (mUploadSDKCount != null) {
            mUploadSDKCount.uploadCallback(AIReport.getReqCounterAndClear());
        }

        mClassifier.deinitNet();
    }
}
