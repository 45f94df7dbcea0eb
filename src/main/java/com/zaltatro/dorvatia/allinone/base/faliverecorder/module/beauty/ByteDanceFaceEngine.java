/*
 * Runs the effect SDK's FaceDetect on RGBA frames and turns its 106-point results into a
 * LandmarkSet. initialize first checks the models through EffectModelConfig, then starts the
 * detector with the algorithm and license folders; only a success code sets ready. detect needs
 * that flag, maps the rotation code, and hands the SDK's result to convertResult. convertResult
 * fills one FaceLandmark per face and keeps the raw result alongside it. release clears ready
 * before it frees the detector.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.beauty;

import android.content.Context;

import com.bytedance.labcv.effectsdk.BefFaceInfo;
import com.bytedance.labcv.effectsdk.BytedEffectConstants;
import com.bytedance.labcv.effectsdk.FaceDetect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.DLog;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.FaceDetector;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.FaceLandmark;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.FrameTag;

import java.nio.ByteBuffer;

/**
 * 字节跳动人脸检测：模型和授权目录取自 EffectModelConfig。检测结果原样放在 LandmarkSet.extra，
 * BeautyEffectHandler 渲染时直接取用，106 点同时转成 FaceLandmark。
 */
public class ByteDanceFaceEngine extends FaceDetector {

    private FaceDetect faceDetect;
    private boolean ready = false;
    private boolean mirrored = false;

    @Override
    public boolean initialize(Context context, FrameTag modelTag) {
        // When models are missing, faceDetect stays null and ready stays false, so detect returns
        // null.
        if (!EffectModelConfig.getInstance().checkModels()) {
            return false;
        }
        faceDetect = new FaceDetect();
        int result = faceDetect.init(context, EffectModelConfig.getInstance().getAlgorithmDir(),
                EffectModelConfig.getInstance().getLicenseDir());
        // Every code other than BEF_RESULT_SUC counts as failure.
        ready = result == BytedEffectConstants.BEF_RESULT_SUC;
        DLog.d("Init ByteDanceFaceEngine result=%d", result);
        return ready;
    }

    @Override
    public LandmarkSet detect(ByteBuffer frame, int format, int width, int height, int rotation) {
        // A null result covers detect before initialize or after release, as well as an empty or
        // null buffer.
        if (!ready || frame == null || frame.capacity() == 0) {
            return null;
        }
        // The buffer is rewound so the SDK reads from the first byte even if it was read before.
        frame.rewind();
        // The frame is always read as RGBA8888 in packed rows of width*4 bytes, 2880 for a width
        // of 720, whatever the format argument says.
        BefFaceInfo info = faceDetect.detectFace(frame, BytedEffectConstants.PixlFormat.RGBA8888, width, height,
                width * 4, toRotation(rotation));
        return convertResult(info, width, height);
    }

    /**
     * Codes 1, 2 and 3 are 90, 180 and 270 degrees clockwise; 0 and any other value mean no
     * rotation.
     */
    private static BytedEffectConstants.Rotation toRotation(int rotation) {
        switch (rotation) {
            case 1:
                return BytedEffectConstants.Rotation.CLOCKWISE_ROTATE_90;
            case 2:
                return BytedEffectConstants.Rotation.CLOCKWISE_ROTATE_180;
            case 3:
                return BytedEffectConstants.Rotation.CLOCKWISE_ROTATE_270;
            default:
                return BytedEffectConstants.Rotation.CLOCKWISE_ROTATE_0;
        }
    }

    /**
     * The reverse of BeautyEffectHandler.buildFaceInfo: yaw and roll are stored crosswise and the
     * eye distance goes to confidence. timestamp carries the frame height, frameIndex the width.
     */
    private static LandmarkSet convertResult(BefFaceInfo info, int width, int height) {
        // No faces gives null, the same value a failed detect gives, so callers cannot tell the
        // two apart.
        if (info == null || info.getFace106s() == null || info.getFace106s().length == 0) {
            return null;
        }
        BefFaceInfo.Face106[] faces = info.getFace106s();
        LandmarkSet result = new LandmarkSet(faces.length);
        result.extra = info;
        result.timestamp = height;
        result.frameIndex = width;
        for (int i = 0; i < faces.length; i++) {
            BefFaceInfo.Face106 face = faces[i];
            FaceLandmark landmark = result.faces[i];
            landmark.age = face.getID();
            // Without a rect the bounds keep whatever the new LandmarkSet put there.
            if (face.getRect() != null) {
                landmark.bounds.set(face.getRect().left, face.getRect().top, face.getRect().right, face.getRect().bottom);
            }
            landmark.roll = face.getYaw();
            landmark.pitch = face.getPitch();
            landmark.yaw = face.getRoll();
            landmark.confidence = face.getEye_dist();
            BefFaceInfo.FacePoint[] points = face.getPoints_array();
            // Points beyond the contour array's length are dropped, and a null points array gives
            // a count of 0.
            int count = points == null ? 0 : Math.min(points.length, landmark.contour.length);
            for (int j = 0; j < count; j++) {
                landmark.contour[j].x = points[j].getX();
                landmark.contour[j].y = points[j].getY();
            }
            // pointCount records how many contour entries were written for this face.
            landmark.pointCount = count;
        }
        return result;
    }

    @Override
    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    @Override
    public void release() {
        // ready is cleared first, so any later detect returns null rather than using the released
        // detector.
        ready = false;
        if (faceDetect != null) {
            faceDetect.release();
            faceDetect = null;
        }
    }
}
