/*
 * Wraps a native face detection network so the live-recorder pipeline can turn NV21 camera frames
 * into a landmark set for an avatar. initialize sets the network up for a single face with head
 * pose, extent points and iris points, and reports success only when the native init returns a
 * non-negative code. detect copies each frame into a reused array, runs the network, rescales the
 * first face's expression values by the current model type and converts the result. release drops
 * the network and clears the flag, so detect yields null until initialize runs again.
 */
package com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.face.detect;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.faavatar.core.utils.AvatarUtils;
import com.zaltatro.dorvatia.allinone.base.fakugouai.report.AIReporterWrapper;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.init.LiveRecorderLibsLoader;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.FrameTag;
import com.privoZo.android.aicore.AIReqID;
import com.privoZo.android.facedetect.FaceAttribute;
import com.privoZo.android.facedetect.FaceDetection;

import java.nio.ByteBuffer;

/**
 * 人脸识别检测器
 */
public class FaceDetector extends com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.FaceDetector {

    private FaceDetection detector;
    /**
     * Set only by a successful initialize and cleared by release; while it is false, detect
     * returns null for every frame.
     */
    private boolean initialized = false;
    /**
     * Reused between frames and reallocated only when the buffer capacity changes, e.g. a steady
     * 1280x720 NV21 stream keeps one array of 1382400 bytes.
     */
    private byte[] frameBytes;
    /**
     * Selects the expression scale table: 1 picks the first table, and any other value picks the
     * second.
     */
    private int modelType = 1;

    @Override
    public boolean initialize(Context context, FrameTag frameTag) {

        FaceAttribute.FaceAttr faceAttr = new FaceAttribute.FaceAttr();
        faceAttr.reqID = AIReqID.REQ_OF_INSTRUCTION_VIRTUAL_LIVE.reqID;
        faceAttr.maxFaceNum = 1;
        faceAttr.mIsHeadPose = true;
        faceAttr.mHasExtentPoint = true;
        faceAttr.mHasIrisPoint = true;
        faceAttr.mFromStream = true;
        faceAttr.mIsAvatar = true;

        //通过接口获取faceDet模型文件位置, 若获取不到那么使用默认路径
        String modelPath = LiveRecorderLibsLoader.getInstance().readAssetPath("faceDet");
        // When the loader gives no path, the directory found for the two bundled model files is
        // used instead.
        if (TextUtils.isEmpty(modelPath)) {
            modelPath = resolveModelPath(context);
        }
        AIReporterWrapper cbk = new AIReporterWrapper();
        int code;
        detector = new FaceDetection();
        code = detector.init(modelPath, faceAttr, cbk);
        detector.setTimeInterval(cbk.getTimeInterval(1));
        // A negative code leaves initialized false, so every later detect call returns null.
        if (code >= 0) {
            initialized = true;
        }
        return initialized;
    }

    private String resolveModelPath(Context context) {
        return com.zaltatro.dorvatia.allinone.base.faliverecorder.module.facedetect.FaceDetector.getModelDir(context, new String[]{"V013D1A01.KGmodel", "V014D2A05.KGmodel"});
    }

    @Override
    public LandmarkSet detect(ByteBuffer nv21Frame, int imageFormat, int width, int height, int rotationMode) {

        LandmarkSet landmarkSet = null;
        // Returns null when not initialized, and for a null or zero-capacity buffer.
        if (initialized && nv21Frame != null && nv21Frame.capacity() != 0) {

            //转为数组
            if (frameBytes == null || frameBytes.length != nv21Frame.capacity()) {
                frameBytes = new byte[nv21Frame.capacity()];
            }
            // rewind moves the position to 0 so the whole buffer is read on every call; the
            // buffer's limit must equal its capacity, or get throws BufferUnderflowException.
            nv21Frame.rewind();
            nv21Frame.get(frameBytes);

            //检测
            detector.forward(frameBytes, width, height, 4, com.zaltatro.dorvatia.allinone.base.faliverecorder.module.facedetect.FaceDetector.toBitmapRotation(rotationMode));
            FaceAttribute.FaceDetResult[] source = detector.getResult();

            //根据模型类型调整表情幅度
            AvatarUtils.applyExpressionScale(source, modelType);

            //转换落地
            landmarkSet = com.zaltatro.dorvatia.allinone.base.faliverecorder.module.facedetect.FaceDetector.convertResults(source, width, height);
        }

        return landmarkSet;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    @Override
    public void release() {
        if (detector != null) {
            detector.releaseNet();
            detector = null;
        }
        initialized = false;
    }

    @Override
    public void setMirrored(boolean isMirror) {
    }
}
