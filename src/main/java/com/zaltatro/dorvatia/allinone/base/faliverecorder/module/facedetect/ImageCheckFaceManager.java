/*
 * Checks a still image for a usable face and returns 0 or a negative error code. A lazily created
 * singleton owns a detector from the factory and builds it on the first checkBitmap call. The
 * image's pixels are copied into a buffer and run through the detector, with a second attempt when
 * no face is found. The first face is then tested against the checks selected in errFlag.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.facedetect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.FaceDetector;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.factory.FaceSdkFactory;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.FaceLandmark;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;

import java.nio.ByteBuffer;

public class ImageCheckFaceManager {
    /**
     * Created on first getInstance call, and shared with its detector for the rest of the process.
     */
    private static ImageCheckFaceManager instance;
    private FaceDetector detector;

    public synchronized static ImageCheckFaceManager getInstance(){
        if(instance == null){
            instance = new ImageCheckFaceManager();
        }
        return instance;
    }

    private ImageCheckFaceManager(){
    }

    private boolean ensureInitialized(Context context) {
        if (detector == null) {
            // A failed initialize releases the detector and leaves the field null, so the next
            // checkBitmap tries again instead of using a half-initialized detector.
            detector = FaceSdkFactory.create(2);
            if (!detector.initialize(context, null)) {
                detector.release();
                detector = null;
                Log.i("ImageCheckFaceManager","人脸识别sdk初始化失败");
                return false;
            }
        }
        return true;
    }

    private LandmarkSet detectFaces(Bitmap bitmap) {
        LandmarkSet landmarkSet = null;
        // Bitmaps that are null or not ARGB_8888 give null, which validateFaces reports as -2.
        if(bitmap != null && bitmap.getConfig() == Bitmap.Config.ARGB_8888){
            // Four bytes per pixel for ARGB_8888. For example, 640x480 needs 1,228,800 bytes, and
            // copyPixelsToBuffer advances the position, hence the rewind before detect.
            ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
            bitmap.copyPixelsToBuffer(byteBuffer);
            byteBuffer.rewind();
            landmarkSet = detector.detect(byteBuffer, -1, bitmap.getWidth(),
                    bitmap.getHeight(), 0);
        }
        return landmarkSet;
    }

    // errFlag按位选择检测项，返回0表示合格，负数为错误码
    private int validateFaces(LandmarkSet landmarkSet, int errFlag){
        // Checks run in the order below and the first failure wins. -1 is reserved for an
        // initialization failure in checkBitmap.
        if(landmarkSet == null || landmarkSet.size < 1){
            Log.i("ImageCheckFaceManager","没有识别到人脸");
            return -2;
        }
        if((errFlag & 1) != 0){ // 检测是不是单人像
            if(landmarkSet.size != 1){
                Log.i("ImageCheckFaceManager","人脸过多");
                return -3;
            }
        }
        FaceLandmark currentFace = landmarkSet.faces[0]; // 只检测第一张脸
        if((errFlag & 2) != 0){ // 检测是哪无效点
            for(int i=0;i<currentFace.pointCount;i++) {
            PointF point = currentFace.contour[i];
            if (point.x == 0f || point.y == 0f) {
                Log.i("ImageCheckFaceManager", "人脸点不全 " + i);
                return -4;
            }
        }
        }
        if((errFlag & 4) != 0){ // 是否居中
            // For the centering check, contour point 43 must lie in the middle half on each axis.
            // timestamp holds the height and frameIndex the width, so for 800 rows y must be
            // within 200 to 600.
            PointF centerPoint = currentFace.contour[43];
            if(centerPoint.y < landmarkSet.timestamp/ 4f || centerPoint.y > landmarkSet.timestamp * 3f/4f){
                Log.i("ImageCheckFaceManager", "人脸不居中 center="+centerPoint.y+", height="+landmarkSet.timestamp);
                return -5;
            }
            if(centerPoint.x < landmarkSet.frameIndex/ 4f || centerPoint.x > landmarkSet.frameIndex * 3f/4f){
                Log.i("ImageCheckFaceManager", "人脸不居中 center="+centerPoint.x+", width="+landmarkSet.frameIndex);
                return -5;
            }
        }
        if((errFlag & 8) != 0){ // 是否horizontal左右旋转
            if(currentFace.roll < -40f || currentFace.roll > 40f){
                Log.i("ImageCheckFaceManager", "人脸角度yaw不合格 "+currentFace.roll);
                return -7;
            }
        }
        if((errFlag & 0x10) != 0){ // 是否horizontal水平旋转
            if(currentFace.yaw < -35f || currentFace.yaw > 35f){
                Log.i("ImageCheckFaceManager", "人脸角度roll不合格 "+currentFace.yaw);
                return -8;
            }
        }
        if((errFlag & 0x20) != 0){ // 是否horizontal竖直旋转
            if(currentFace.pitch < -18f || currentFace.pitch > 18f){
                Log.i("ImageCheckFaceManager", "人脸角度pitch不合格 "+currentFace.pitch);
                return -9;
            }
        }
        if((errFlag & 0x40) != 0){ // 人脸的宽度不小于图片宽度的20%
            // Face width is measured from contour point 0 to point 32. For a 1000-pixel-wide image
            // it must be at least 200 pixels, or -6 is returned.
            float faceWidth = currentFace.contour[32].x - currentFace.contour[0].x;
            if(faceWidth < (float) landmarkSet.frameIndex * 0.2){
                Log.i("ImageCheckFaceManager", "人脸过小 face="+faceWidth+" with="+landmarkSet.frameIndex);
                return -6;
            }
        }
        return 0;
    }

    /**
     * 判断图片能不能识别人脸，如果识不能识别就不能使用该图片
     * */
    public int checkBitmap(Context context,Bitmap bitmap, int errFlag){
        // Returns -1 without detecting when no detector could be initialized.
        if(!ensureInitialized(context)){
            return -1;
        }
        // 识别两次
        LandmarkSet landmarkSet = detectFaces(bitmap);
        if(landmarkSet == null || landmarkSet.size == 0){
            landmarkSet = detectFaces(bitmap);	// 重新识别一次
        }
        return validateFaces(landmarkSet, errFlag);
    }
}
