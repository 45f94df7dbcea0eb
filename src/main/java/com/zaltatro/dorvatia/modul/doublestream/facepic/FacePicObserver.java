package com.zaltatro.dorvatia.modul.doublestream.facepic;

import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;

/**
 * Follows the face picture pipeline of FacePicUploader and reports it to BI: each cut frame (how
 * many faces it shows), and each uploaded picture with the time its upload took. It keeps the
 * output rotation and size of the frames, whether the original frame stands in for the beauty one,
 * and the upload key in use, which go along with the reports.
 */
class FacePicObserver {
    private static final String TAG = "FacePicObserver";
    private static final String EVENT_CUT = "fx_double_stream_face_pic_cut";
    private static final String EVENT_UPLOADED = "fx_double_stream_face_pic_uploaded";

    private volatile int rotation;
    private volatile int frameWidth;
    private volatile int frameHeight;
    private volatile boolean useOriginForP2;
    private volatile String uploadKey;
    private volatile long uploadStartTime;
    private volatile int cutCount;

    /** A frame was taken from the stream; bestAbsSum is the pose score of the cached best one. */
    void onCutOriginPic(LandmarkSet face, float bestAbsSum) {
        cutCount++;
        Logger.d(TAG, "cut #" + cutCount + " faces=" + faceCount(face) + " best=" + bestAbsSum);
    }

    void onCutBeautyPic(int rotation, int frameWidth, int frameHeight) {
        this.rotation = rotation;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    void setUseOriginForP2(boolean useOrigin) {
        this.useOriginForP2 = useOrigin;
    }

    /** A better frame was kept for upload. */
    void reportToBi(LandmarkSet face) {
        BiStatistics.onEvent(EVENT_CUT, String.valueOf(faceCount(face)), frameWidth + "x" + frameHeight + "@" + rotation,
                String.valueOf(useOriginForP2), String.valueOf(cutCount));
    }

    void setUploadKey(String key) {
        this.uploadKey = key;
    }

    void onBeforeOriginBitmapUpload() {
        uploadStartTime = SystemClock.elapsedRealtime();
    }

    void onOriginPicUploadSuccess(LandmarkSet face, String pictureUrl) {
        long took = uploadStartTime > 0 ? SystemClock.elapsedRealtime() - uploadStartTime : 0;
        uploadStartTime = 0;
        BiStatistics.onEvent(EVENT_UPLOADED, pictureUrl, String.valueOf(faceCount(face)), took, uploadKey != null ? 1 : 0);
    }

    void onPause() {
        Logger.d(TAG, "paused after " + cutCount + " cuts");
    }

    /** Called on the frame thread when the uploader is released: the frame info is dropped. */
    void releaseOnOuterThread() {
        rotation = 0;
        frameWidth = 0;
        frameHeight = 0;
    }

    /** Called on the uploader's own thread as it ends. */
    void releaseOnHandlerThread() {
        cutCount = 0;
        uploadKey = null;
        uploadStartTime = 0;
    }

    private static int faceCount(LandmarkSet face) {
        return face == null ? 0 : face.size;
    }
}
