/*
 * Combines a gender recognizer and a face type classifier into one inference object. init starts
 * both, in that order, with the same model path and reporter. forward runs both on the same image,
 * and getResultArray pairs their outputs by index into one Result per face. Both init and forward
 * stop at the first non-zero return, so if the gender step fails, the face type step never runs.
 */
package com.privoZo.android.gender;

import android.util.Log;

import com.privoZo.android.aicore.AIInference;
import com.privoZo.android.aicore.AIReport;
import com.privoZo.android.faceTypeClassifier.FaceTypeClassifier;
import com.privoZo.android.faceTypeClassifier.FaceTypeClsResult;

import java.util.concurrent.atomic.AtomicLong;

public class GenderRecognitionWithFaceType extends AIInference {
    private static final String TAG = "GenderRecognitionWithFaceType";
    private static AtomicLong counter = new AtomicLong(0);

    private GenderRecognition mGenderRecognition;
    private FaceTypeClassifier mFaceTypeClassifier;

    public GenderRecognitionWithFaceType() {
        mGenderRecognition = new GenderRecognition();
        mFaceTypeClassifier = new FaceTypeClassifier();
    }

    public static class InitInfo {
        public GenderResult.GenderInitInfo genderInitInfo = new GenderResult.GenderInitInfo();
        public FaceTypeClsResult.FaceTypeClsInitInfo faceTypeClsInitInfo = new FaceTypeClsResult.FaceTypeClsInitInfo();
    }

    /**
     * Returns 0 only when both inits return 0; otherwise it logs and returns the first failing
     * code.
     */
    public int init(String modelPath, InitInfo info, AIReport.AIReporter report) {
        int init_ret = mGenderRecognition.init(modelPath, info.genderInitInfo, report);
        if (init_ret != 0) {
            Log.e(TAG, "init failed!! gender init fialed ");
            return init_ret;
        }

        init_ret = mFaceTypeClassifier.init(modelPath, info.faceTypeClsInitInfo, report);
        if (init_ret != 0) {
            Log.e(TAG, "init failed!! face type init fialed ");
            return init_ret;
        }

        return init_ret;
    }

    @Override
    public int forward(byte[] imageData, int imageWidth, int imageHeight, int channelNum, Object param) {
        // The param argument is not passed on; both engines receive null.
        int forwardRet = mGenderRecognition.forward(imageData, imageWidth, imageHeight, channelNum, null);
        if (forwardRet != 0) {
            Log.e(TAG, "inference failed!! gender inference fialed ");
            return forwardRet;
        }

        forwardRet = mFaceTypeClassifier.forward(imageData, imageWidth, imageHeight, channelNum, null);
        if (forwardRet != 0) {
            Log.e(TAG, "inference failed!! face type inference fialed ");
            return forwardRet;
        }

        return forwardRet;
    }

    public static class Result {
        public GenderResult.Result genderResult;
        public FaceTypeClsResult.Result faceTypeResult;

        /**
         * Both fields start as default results that show no face, until getResultArray replaces
         * them.
         */
        public Result() {
            genderResult = new GenderResult.Result();
            faceTypeResult = new FaceTypeClsResult.Result();
        }
    }

    @Override
    public Result[] getResultArray() {

        // Call only after a successful forward. The gender array sets the output length, so the
        // face type array must hold at least as many entries, and a null gender array throws.
        // Example: 2 gender and 2 face type results give 2 pairs, index 0 with index 0 and 1 with
        // 1.
        GenderResult.Result[] genderResultArray = mGenderRecognition.getResultArray();
        FaceTypeClsResult.Result[] faceTypeResultArray = mFaceTypeClassifier.getResultArray();

        Result[] resultArray = new Result[genderResultArray.length];

        for (int i = 0; i < genderResultArray.length; i++) {
            resultArray[i] = new Result();
            resultArray[i].genderResult = genderResultArray[i];
            resultArray[i].faceTypeResult = faceTypeResultArray[i];
        }

        return resultArray;
    }

}
