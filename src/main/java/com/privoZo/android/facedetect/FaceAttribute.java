package com.privoZo.android.facedetect;

import com.privoZo.android.aicore.AIReqID;

/**
 * Plain data holders of the face models: init options, per-call options and the results that the
 * native inference fills.
 */
public class FaceAttribute {

    /** How far the input picture is turned clockwise. */
    public enum BitmapRotation {
        CLOCKWISE_0(0),
        CLOCKWISE_90(90),
        CLOCKWISE_180(180),
        CLOCKWISE_270(270);

        private final int angle;

        BitmapRotation(int angle) {
            this.angle = angle;
        }

        public int getAngle() {
            return angle;
        }
    }

    /** Init options of face detection and segmentation. */
    public static class FaceAttr {
        /** Algorithm id under which the calls are counted. */
        public int reqID = AIReqID.REQ_OF_NULL.reqID;
        public int maxFaceNum = 1;
        public boolean mIsHeadPose;
        public boolean mHasExtentPoint;
        public boolean mHasIrisPoint;
        /** Frames come from a video stream rather than single pictures. */
        public boolean mFromStream;
        public boolean mIsAvatar;
    }

    /** Init options of the 3D face mesh. */
    public static class FaceMeshInitInfo_ {
        public int reqID = AIReqID.REQ_OF_NULL.reqID;
    }

    /** Options of one detection call. */
    public static class RunningInfo {
        public boolean hasIrisPoint;
        public boolean hasExtendPoint;
        /** Clockwise turn of the input in degrees. */
        public int bitmapRotation;
    }

    public static class FacePoint {
        private float x;
        private float y;

        public FacePoint() {
        }

        public FacePoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    public static class FaceRect {
        private int left;
        private int top;
        private int right;
        private int bottom;

        public FaceRect(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }
    }

    /** One detected face: its box, head pose, key points and expression weights. */
    public static class FaceDetResult {
        public int ID;
        public FaceRect rect;
        public float yaw;
        public float pitch;
        public float roll;
        public FacePoint[] pointArray106;
        /** The extended points; null when the detection ran without them. */
        public FacePoint[] pointArray134;
        /** The 40 iris points; null when the detection ran without them (FaceAttr.mHasIrisPoint). */
        public FacePoint[] pointArray40;
        public float[] expression;
    }

    /** The key points of one face in the form segmentation takes: x0, y0, x1, y1, ... */
    public static class FkpInfo {
        public int faceId;
        public int left;
        public int top;
        public int right;
        public int bottom;
        public int pointCount;
        public float[] points;
    }

    /** The 3D mesh of one face. */
    public static class FaceMesh3DResult {
        public int faceId;
        public int errCode;
        public float[] vertices;
        public int[] triangles;
    }

    /** The key points of a detection result for segmentation. */
    public static FkpInfo detResult2FkpInfo(FaceDetResult result) {
        FkpInfo info = new FkpInfo();
        if (result == null) {
            return info;
        }
        info.faceId = result.ID;
        if (result.rect != null) {
            info.left = result.rect.getLeft();
            info.top = result.rect.getTop();
            info.right = result.rect.getRight();
            info.bottom = result.rect.getBottom();
        }
        FacePoint[] source = result.pointArray106;
        if (source != null) {
            info.pointCount = source.length;
            info.points = new float[source.length * 2];
            for (int i = 0; i < source.length; i++) {
                if (source[i] != null) {
                    info.points[i * 2] = source[i].getX();
                    info.points[i * 2 + 1] = source[i].getY();
                }
            }
        }
        return info;
    }
}
