/*
 * Maps an integer type code to a face detector implementation and logs which one was chosen. Codes
 * 1, 2 and 3 each construct a new instance of a different class. Any other code falls through the
 * switch and returns null, so callers must check the result.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.factory;

import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.beauty.ByteDanceFaceEngine;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.FaceDetector;

public class FaceSdkFactory {

    public static FaceDetector create(int type) {
        FaceDetector faceDetector = null;
        switch (type) {
            case 1:
                Log.i("query_face_sdk", "use bytedance face sdk");
                faceDetector = new ByteDanceFaceEngine();
                break;
            case 2:
                Log.i("query_face_sdk", "use kugou face sdk");
                // Two different classes are named FaceDetector, so the alternatives are written
                // with their full package names to keep them apart from the imported interface.
                faceDetector = new com.zaltatro.dorvatia.allinone.base.faliverecorder.module.facedetect.FaceDetector();
                break;
            case 3:
                Log.i("query_face_sdk", "use kugou face sdk");
                faceDetector = new com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.face.detect.FaceDetector();
                break;
        }
        return faceDetector;
    }
}
