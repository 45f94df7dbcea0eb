/*
 * Runs a 106-point face landmark model on RGBA-style frame bytes and turns its results into a
 * LandmarkSet. initialize must succeed before detect returns anything; it loads the models from a
 * loader-supplied path or from copies of bundled assets, and release clears that ready state.
 * detect copies each frame into a reused array, runs the model with the mapped rotation, and hands
 * the raw results to convertResults. convertResults copies the bounds, pose angles and point sets,
 * and reorders the optional 134-point set by segment. getModelDir is public and static so that the
 * face segmenter can share the same asset-copying path.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.facedetect;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.PointF;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.base.fakugouai.report.AIReporterWrapper;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.init.LiveRecorderLibsLoader;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.FaceLandmark;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.FrameTag;
import com.privoZo.android.facedetect.FaceAttribute;
import com.privoZo.android.facedetect.FaceDetection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * 106人脸识别算法实现类
 */
public class FaceDetector extends com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.FaceDetector {

    /**
     * Native detector handle; created anew on each initialize call and freed in release.
     */
    private FaceDetection detection;
    /**
     * True only after init returned a non-negative code; release sets it back to false, and detect
     * returns null while it is false.
     */
    private boolean ready = false;
    private boolean mirrored = false;
    /**
     * Pixel copy reused across frames and reallocated only when the incoming buffer capacity
     * changes, so a steady frame size allocates once.
     */
    private byte[] buffer;

    @Override
    public boolean initialize(Context context, FrameTag modelTag) {
        // Configures up to 5 faces, with head pose, extended and iris points, in stream mode.
        detection = new FaceDetection();
        FaceAttribute.FaceAttr face_attr = new FaceAttribute.FaceAttr();
        face_attr.maxFaceNum = 5;
        face_attr.mIsHeadPose = true;
        face_attr.mHasExtentPoint = true;
        face_attr.mHasIrisPoint = true;
        face_attr.mFromStream = true;        //是否为视频流
        String path = LiveRecorderLibsLoader.getInstance().readAssetPath("faceDet");

        // An empty or null loader path falls back to the model files copied from assets into the
        // app's files directory.
        if (TextUtils.isEmpty(path)) {
            path = getModelPath(context);
        }

        AIReporterWrapper reporter = new AIReporterWrapper();
        int result = detection.init(path, face_attr, reporter);
        // Runs whether or not init succeeded, so the interval is applied even when ready stays
        // false.
        detection.setTimeInterval(reporter.getTimeInterval(1));

        if (result >= 0) {
            ready = true;
        }
        return ready;
    }

    private String getModelPath(Context context) {
        final String[] FILES = {
                "V013D1A01.KGmodel",
                "V014D1A07.KGmodel"
        };
        return getModelDir(context, FILES);
    }

    @Override
    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    @Override
    public LandmarkSet detect(ByteBuffer buffer, int format, int width, int height, int rotation) {
        // Precondition for every later step: a missing or zero-capacity buffer gives null before
        // any copy or model call.
        if (ready == false || buffer == null || buffer.capacity() == 0) {
            return null;
        }

        byte[] data = this.buffer;
        // Compares against capacity, not remaining bytes, because the whole backing region is
        // copied below.
        if (data == null || data.length != buffer.capacity()) {
            data = new byte[buffer.capacity()];
            this.buffer = data;
        }

        // 拷贝像素数据
        buffer.rewind();
        // Reads capacity bytes from position 0, so the buffer's limit must equal its capacity, or
        // get throws BufferUnderflowException.
        buffer.get(data);

        detection.forward(data, width, height, 4, toBitmapRotation(rotation));
        FaceAttribute.FaceDetResult[] results = detection.getResult();

        // Null when the model reports no faces, otherwise one FaceLandmark per result.
        LandmarkSet landmarks = convertResults(results, width, height);
        return landmarks;
    }

    /**
     * Maps rotation codes 1, 2 and 3 to 90, 180 and 270 degrees clockwise; any other value,
     * including negatives, maps to 0.
     */
    public static FaceAttribute.BitmapRotation toBitmapRotation(int rotation) {
        switch (rotation) {
            case 1:
                return FaceAttribute.BitmapRotation.CLOCKWISE_90;
            case 2:
                return FaceAttribute.BitmapRotation.CLOCKWISE_180;
            case 3:
                return FaceAttribute.BitmapRotation.CLOCKWISE_270;
            default:
                return FaceAttribute.BitmapRotation.CLOCKWISE_0;
        }
    }

    @Override
    public void release() {
        if (detection != null) {
            detection.releaseNet();
        }
        ready = false;
    }

    public static LandmarkSet convertResults(FaceAttribute.FaceDetResult[] faces, int width, int height) {
        // Returns null for null or empty input, so callers must treat null as zero faces.
        if (faces == null || faces.length <= 0) {
            return null;
        }

        int count = faces.length;
        LandmarkSet result = new LandmarkSet(count);
        // The raw results are kept in tag, and timestamp and frameIndex carry the frame height and
        // width, which ImageCheckFaceManager reads back as image bounds.
        result.tag = faces;
        result.timestamp = height;
        result.frameIndex = width;
        result.size = count;
        for (int i = 0; i < count; i++) {
            FaceAttribute.FaceDetResult face = faces[i];
            FaceLandmark landmarks = result.faces[i];
            landmarks.age = face.ID;
            landmarks.bounds.bottom = face.rect.getBottom();
            landmarks.bounds.top = face.rect.getTop();
            landmarks.bounds.left = face.rect.getLeft();
            landmarks.bounds.right = face.rect.getRight();
            // Pose angles are assigned across names: the model's yaw goes into roll, and the
            // negated model roll goes into yaw.
            landmarks.roll = face.yaw;
            landmarks.pitch = face.pitch;
            landmarks.yaw = -face.roll;

            // Reads exactly 106 entries, so every result must carry a full pointArray106.
            for (int j = 0; j < 106; j++) {
                PointF point = landmarks.contour[j];
                point.x = face.pointArray106[j].getX();
                point.y = face.pointArray106[j].getY();
            }

            // 134点扩展关键点，按区段重排
            landmarks.state = 0;
            // state records whether points134 was filled: 134 when a full 134-point array arrived,
            // otherwise 0, and points134 then keeps whatever it held before.
            if (face.pointArray134 != null && face.pointArray134.length == 134) {
                landmarks.state = 134;

                // Points 0 to 10 take source 21 down to 11 in reverse order (j=0 gives k=21, j=10
                // gives k=11), and the next loop appends source 0 to 10 in order.
                for (int j = 0; j <= 10; j++) {
                    int k = 21 - j + 0;
                    landmarks.points134[j].x = face.pointArray134[k].getX();
                    landmarks.points134[j].y = face.pointArray134[k].getY();
                }
                for (int j = 11; j <= 21; j++) {
                    int k = j - 11 + 0;
                    landmarks.points134[j].x = face.pointArray134[k].getX();
                    landmarks.points134[j].y = face.pointArray134[k].getY();
                }

                // Same pattern for the next segment: k = 65 - j, so j=22 reads 43 and j=32 reads
                // 33, then 33 to 43 read 22 to 32.
                for (int j = 22; j <= 32; j++) {
                    int k = 43 - j + 22;
                    landmarks.points134[j].x = face.pointArray134[k].getX();
                    landmarks.points134[j].y = face.pointArray134[k].getY();
                }
                for (int j = 33; j <= 43; j++) {
                    int k = j - 33 + 22;
                    landmarks.points134[j].x = face.pointArray134[k].getX();
                    landmarks.points134[j].y = face.pointArray134[k].getY();
                }

                for (int j = 44; j <= 56; j++) {
                    int k = j - 44 + 44;
                    landmarks.points134[j].x = face.pointArray134[k].getX();
                    landmarks.points134[j].y = face.pointArray134[k].getY();
                }

                for (int j = 57; j <= 69; j++) {
                    int k = j - 57 + 57;
                    landmarks.points134[j].x = face.pointArray134[k].getX();
                    landmarks.points134[j].y = face.pointArray134[k].getY();
                }

                // The remaining source indices 130 to 133 are spliced in at output slots 70, 86,
                // 87 and 103, and the loops between them shift the source back by 1, 3 and 4. For
                // example, j=71 reads 70, j=88 reads 85 and j=104 reads 100.
                landmarks.points134[70].x = face.pointArray134[130].getX();
                landmarks.points134[70].y = face.pointArray134[130].getY();
                for (int j = 71; j <= 85; j++) {
                    int k = j - 71 + 70;
                    landmarks.points134[j].x = face.pointArray134[k].getX();
                    landmarks.points134[j].y = face.pointArray134[k].getY();
                }

                landmarks.points134[86].x = face.pointArray134[131].getX();
                landmarks.points134[86].y = face.pointArray134[131].getY();
                landmarks.points134[87].x = face.pointArray134[132].getX();
                landmarks.points134[87].y = face.pointArray134[132].getY();
                for (int j = 88; j <= 102; j++) {
                    int k = j - 73 + 70;
                    landmarks.points134[j].x = face.pointArray134[k].getX();
                    landmarks.points134[j].y = face.pointArray134[k].getY();
                }

                landmarks.points134[103].x = face.pointArray134[133].getX();
                landmarks.points134[103].y = face.pointArray134[133].getY();
                for (int j = 104; j <= 133; j++) {
                    int k = j - 74 + 70;
                    landmarks.points134[j].x = face.pointArray134[k].getX();
                    landmarks.points134[j].y = face.pointArray134[k].getY();
                }
            }

            // flag plays the same role for the 40-point set as state does for the 134-point set.
            landmarks.flag = 0;
            if(face.pointArray40 != null && face.pointArray40.length == 40) {
                landmarks.flag = 40;
                for(int index = 0; index < 40; index++) {
                    PointF point = landmarks.points40[index];
                    point.x = face.pointArray40[index].getX();
                    point.y = face.pointArray40[index].getY();
                }
            }
        }
        return result;
    }

    /**
     * Returns the app files directory; any listed model missing there is first copied from the
     * assets folder faceDet. A failed copy is not reported to the caller.
     */
    public static String getModelDir(Context context, String[] assetList) {
        if (context == null || assetList == null) {
            return null;
        }

        // 模型文件不存在时从assets拷贝到files目录
        String path = context.getFilesDir().getAbsolutePath();
        for (String name : assetList) {
            String target = path + "/" + name;
            if (FileUtils.fileExists(target) == false) {
                copyAsset(context.getAssets(), "faceDet/" + name, target);
            }
        }
        return path;
    }

    /**
     * On any failure the partly written file is deleted, so fileExists stays false and the next
     * getModelDir call tries the copy again.
     */
    private static boolean copyAsset(AssetManager am, String srcPath, String dstPath) {
        File file = new File(dstPath);
        try (InputStream is = am.open(srcPath)) {
            file.createNewFile();
            try (OutputStream os = new FileOutputStream(dstPath)) {
                copyStream(is, os);
                os.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return false;
        }
    }

    /**
     * Copies in 1 KB chunks until read signals end of stream with -1.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int count;
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
    }
}
