package com.privoZo.android.gender;

import android.content.ContextWrapper;

import java.io.File;

/**
 * Gender of one face box of a picture, on top of GenderRecognition: the picture is run once and
 * the result whose face box overlaps the asked box most is taken. After a forward that returns 1,
 * mClsName holds the gender and mClsConf its score.
 */
class Classifier {

    /** Folder under the app's files that holds the models when no folder is given. */
    static final String DEFAULT_MODEL_DIR = "ai_models";

    private final String modelDir;
    private GenderRecognition recognition;
    GenderResult.GenderType mClsName = GenderResult.GenderType.GENDER_TYPE_NULL;
    float mClsConf;

    Classifier(ContextWrapper contextWrapper) {
        this(contextWrapper, new File(contextWrapper.getFilesDir(), DEFAULT_MODEL_DIR).getAbsolutePath());
    }

    Classifier(ContextWrapper contextWrapper, String modelDir) {
        this.modelDir = modelDir;
    }

    /** Loads the model; 0 on success. */
    int initNet() {
        recognition = new GenderRecognition();
        return recognition.init(modelDir, new GenderResult.GenderInitInfo(), null);
    }

    /**
     * 1 when a face overlapping the box was classified, 0 when none was found, a negative code
     * when the picture could not be run.
     */
    int forward(byte[] imageData, int width, int height, int left, int top, int right, int bottom, int rotation) {
        mClsName = GenderResult.GenderType.GENDER_TYPE_NULL;
        mClsConf = 0f;
        if (recognition == null || imageData == null || width <= 0 || height <= 0) {
            return -1;
        }
        int channels = imageData.length / (width * height);
        int ret = recognition.forward(imageData, width, height, channels, null);
        if (ret != 0) {
            return ret < 0 ? ret : -ret;
        }
        GenderResult.Result[] results = recognition.getResultArray();
        if (results == null) {
            return 0;
        }
        GenderResult.Result best = null;
        long bestArea = 0;
        for (GenderResult.Result result : results) {
            if (result == null || result.faceRect == null) {
                continue;
            }
            long w = Math.min(right, result.faceRect.getRight()) - Math.max(left, result.faceRect.getLeft());
            long h = Math.min(bottom, result.faceRect.getBottom()) - Math.max(top, result.faceRect.getTop());
            long area = w > 0 && h > 0 ? w * h : 0;
            if (area > bestArea) {
                bestArea = area;
                best = result;
            }
        }
        if (best == null || best.genderType == GenderResult.GenderType.GENDER_TYPE_NULL) {
            return 0;
        }
        mClsName = best.genderType;
        mClsConf = best.score;
        return 1;
    }

    void deinitNet() {
        if (recognition != null) {
            recognition.releaseNet();
            recognition = null;
        }
    }
}
