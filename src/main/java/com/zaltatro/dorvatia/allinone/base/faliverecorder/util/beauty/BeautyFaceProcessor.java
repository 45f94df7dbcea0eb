package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty;

import android.graphics.Bitmap;

import com.zaltatro.dorvatia.allinone.base.faavatar.core.entity.DetectBuffer;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;

/**
 * The anime-face effect as a render drives it: its resources, background and output bitmaps,
 * size and intensity, and face detection on a frame.
 */
public interface BeautyFaceProcessor {

    /** Progress of loading the main resource: negative values are errors. */
    interface ProcessCallback {
        void onProgress(int progress);

        void onComplete();
    }

    void loadEffect(String path, ProcessCallback callback);

    void setEffectPath(String path);

    void setBitmap(Bitmap bitmap);

    void outputBitmap(Bitmap bitmap);

    void setSize(int width, int height);

    void setIntensity(float intensity);

    LandmarkSet detect(DetectBuffer buffer);
}
