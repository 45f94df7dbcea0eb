/*
 * Produces a segmentation image for the first detected face in a frame, using a model loaded
 * alongside the detector's two model files. initialize must return true before segment does any
 * work. segment copies the frame into a reused array and converts the first face's detection
 * result into the model's keypoint input. release frees the native model and disables segment
 * again.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.facesegment;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.facedetect.FaceDetector;
import com.privoZo.android.aicore.AIReqID;
import com.privoZo.android.facedetect.FaceAttribute;
import com.privoZo.android.facedetect.FaceSegment;

import java.nio.ByteBuffer;

/**
 * 人脸分割
 */
public class FaceSegmenter {

    private FaceSegment segmenter;
    /**
     * Reused pixel copy, reallocated only when the frame buffer capacity changes.
     */
    private byte[] rgbBuffer;
    private boolean initialized = false;

    public boolean initialize(Context context) {
        segmenter = new FaceSegment();
        FaceAttribute.FaceAttr face_attr = new FaceAttribute.FaceAttr();
        face_attr.reqID = AIReqID.REQ_OF_MAKEUP_OCCLUSION.reqID;
        String path = getModelPath(context);
        // Initialized is set only for a non-negative init code.
        int result = segmenter.init(path, face_attr, null);
        if (result >= 0) {
            initialized = true;
        }
        return initialized;
    }

    private String getModelPath(Context context) {
        final String[] FILES = {
                "V013D1A01.KGmodel",
                "V014D1A07.KGmodel",
                "V017D1A03.KGmodel"
        };
        return FaceDetector.getModelDir(context, FILES);
    }

    public byte[] segment(ByteBuffer buffer, FaceAttribute.FaceDetResult[] results, int width, int height) {
        // results must be non-null; an empty array or an uninitialized segmenter gives null.
        if (initialized == false || buffer == null || buffer.capacity() == 0 || results.length == 0) {
            return null;
        }

        byte[] rgb = rgbBuffer;
        if (rgb == null || rgb.length != buffer.capacity()) {
            rgb = new byte[buffer.capacity()];
            rgbBuffer = rgb;
        }

        // 拷贝像素数据
        buffer.rewind();
        // As in FaceDetector.detect, reads the full capacity from position 0, so the limit must
        // equal capacity.
        buffer.get(rgb);

        // Only the first face is segmented; any further results are ignored.
        FaceAttribute.FkpInfo info = FaceAttribute.detResult2FkpInfo(results[0]);
        segmenter.forward(rgb, width, height, 4, info);
        return segmenter.getResult().mSegImgData;
    }

    public void release() {
        if (segmenter != null) {
            segmenter.releaseNet();
        }
        initialized = false;
    }
}
