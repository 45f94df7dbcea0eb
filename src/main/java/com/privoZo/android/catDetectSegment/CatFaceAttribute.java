/*
 * Holds the plain data types passed into and out of the cat face detection and segmentation
 * wrappers: init settings that carry a request id, detection boxes with 82 landmark points,
 * segmentation masks, and a forward-pass setup that flattens one detection's landmarks into an int
 * array alongside crop settings. Nothing here runs inference; the objects are filled by callers or
 * by the inference layer and read back.
 */
package com.privoZo.android.catDetectSegment;

import com.privoZo.android.aicore.AIReqID;

public class CatFaceAttribute {

    /**
     * SegForwardInfo.mode stores the numeric type, not the constant; because the enum is
     * package-private, code outside this package passes 0 or 1 directly.
     */
    enum CatFaceAutoCropMode {
        CROP_MODE_BANLV(0),
        CROP_MODE_MOBILE(1);

        public int type;

        CatFaceAutoCropMode(int type) {
            this.type = type;
        }
    }

    public static class CatFaceInitInfo_ {
        public int _maxFaceNumber;
        public boolean _isVideo;
        /**
         * Package-private so that CatFaceDetect.init, in the same package, can read it as the key
         * for its call counter.
         */
        int reqID = AIReqID.REQ_OF_CAT_FACE_LIVING.reqID;  //  算法id

        public CatFaceInitInfo_() {
            _maxFaceNumber = 1;
            _isVideo = false;
        }
    }


    public static class CatSegInitInfo_ {
        public boolean enableCatFaceDetect;
        int reqID = AIReqID.REQ_OF_CAT_FACE_LIVING.reqID;

        public CatSegInitInfo_() {
            enableCatFaceDetect = false;
        }

    }

    public static class Points {
        private int x;
        private int y;

        public Points(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public Points() {
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    public static class CatFaceDetResult {
        public int x1; //  左上角坐标
        public int y1;  //  左上角坐标
        public int x2;  //   右下角坐标
        public int y2;  //   右下角坐标
        public float score;  //  置信度
        public int classes;  //  品种
        public int shape;  //  形态
        public boolean front;  //   正脸
        public float pitch;  //  pitch角
        public float roll;  //  roll 角
        public float yaw;   //  yaw 角
        /**
         * Starts as 82 null slots; the full constructor replaces it with the caller's array, so
         * its length and contents are whatever was passed.
         */
        public Points[] mPoints = new Points[82];  //   点


        public CatFaceDetResult() {
        }

        public CatFaceDetResult(int x1, int y1, int x2, int y2, float score, int classes, int shape, boolean front, float pitch, float roll, float yaw, Points[] points) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
            this.score = score;
            this.classes = classes;
            this.shape = shape;
            this.front = front;
            this.pitch = pitch;
            this.roll = roll;
            this.yaw = yaw;
            this.mPoints = points;
        }
    }

    public static class resultSeg {
        public int mWidth;
        public int mHeight;
        public byte[] mSegImgData = null;//猫体分割结果

        public resultSeg() {
        }

        public resultSeg(int width, int height, byte[] segImgData) {
            this.mWidth = width;
            this.mHeight = height;
            this.mSegImgData = segImgData;
        }
    }

    public static class SegForwardInfo {
        private final int numPoints = 82;
        public CatFaceDetResult mCatFaceDetResult;
        public int[] points;
        public float xmin_expand_ratio;
        public float ymin_expand_ratio;
        public float xmax_expand_ratio;
        public float ymax_expand_ratio;
        public int mode;
        public int banlv_width;
        public int banlv_height;
        public int mobile_width;
        public int mobile_height;

        public SegForwardInfo() {
            // Two ints per landmark, x then y, giving 164 entries for 82 points.
            points = new int[numPoints * 2];
            this.mCatFaceDetResult = new CatFaceDetResult();
            xmin_expand_ratio = 0.20f;
            ymin_expand_ratio = 0.20f;
            xmax_expand_ratio = 0.20f;
            ymax_expand_ratio = 0.20f;
            // Stores 0, the BANLV mode; both the banlv and mobile sizes below are set whatever the
            // mode.
            mode = CatFaceAutoCropMode.CROP_MODE_BANLV.type;//产线切图大小
            banlv_width = 940;
            banlv_height = 900;
            //生活照切图大小
            mobile_width = 720;
            mobile_height = 750;

        }

        /**
         * Keeps a reference to the given result and copies its first 82 landmarks into points,
         * interleaved, so landmark i = 3 at (10, 20) lands in points[6] = 10 and points[7] = 20.
         * Each of those 82 entries must be non-null and the array at least 82 long, or the loop
         * throws; a default-constructed result holds only nulls. The private x and y are read
         * directly, which Java allows between nested classes of one outer class.
         */
        public void setPetInfo(CatFaceDetResult catFaceDetResult) {
            this.mCatFaceDetResult = catFaceDetResult;
            for (int i = 0; i < numPoints; i++) {
                points[i * 2] = catFaceDetResult.mPoints[i].x;
                points[i * 2 + 1] = catFaceDetResult.mPoints[i].y;
            }
        }
    }
}
