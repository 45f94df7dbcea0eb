package com.zaltatro.dorvatia.modul.mobilelive.starSticker.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The hand-detection model is on disk at modelPath; last is the JSON of the gestures chosen
 * before, to be set again once the model is loaded.
 */
public class HandDetectionModelInitEvent implements BaseMarker {

    private String modelPath;
    private String last;

    public String getModelPath() {
        return modelPath;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }
}
