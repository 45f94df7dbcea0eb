// Stand-in for ByteDance labcv effect SDK (com.bytedance.labcv.effectsdk.BefFaceInfo): face data handed to the renderer.
package com.bytedance.labcv.effectsdk;

public class BefFaceInfo {
    private Face106[] face106s;
    private ExtraInfo[] extras;

    public Face106[] getFace106s() {
        return face106s;
    }

    public void setFace106s(Face106[] face106s) {
        this.face106s = face106s;
    }

    public ExtraInfo[] getExtras() {
        return extras;
    }

    public void setExtras(ExtraInfo[] extras) {
        this.extras = extras;
    }

    public static class FaceRect {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public FaceRect(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    public static class FacePoint {
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

    public static class Face106 {
        private FaceRect rect;
        private float score;
        private FacePoint[] points_array;
        private float[] visibility_array;
        private float yaw;
        private float pitch;
        private float roll;
        private float eye_dist;
        private int ID;
        private int action;

        public FaceRect getRect() {
            return rect;
        }

        public void setRect(FaceRect rect) {
            this.rect = rect;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public FacePoint[] getPoints_array() {
            return points_array;
        }

        public void setPoints_array(FacePoint[] points_array) {
            this.points_array = points_array;
        }

        public float[] getVisibility_array() {
            return visibility_array;
        }

        public void setVisibility_array(float[] visibility_array) {
            this.visibility_array = visibility_array;
        }

        public float getYaw() {
            return yaw;
        }

        public void setYaw(float yaw) {
            this.yaw = yaw;
        }

        public float getPitch() {
            return pitch;
        }

        public void setPitch(float pitch) {
            this.pitch = pitch;
        }

        public float getRoll() {
            return roll;
        }

        public void setRoll(float roll) {
            this.roll = roll;
        }

        public float getEye_dist() {
            return eye_dist;
        }

        public void setEye_dist(float eye_dist) {
            this.eye_dist = eye_dist;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }
    }

    public static class ExtraInfo {
        private int eye_count;
        private int eyebrow_count;
        private int lips_count;
        private int iris_count;
        private FacePoint[] eye_left;
        private FacePoint[] eye_right;
        private FacePoint[] eyebrow_left;
        private FacePoint[] eyebrow_right;
        private FacePoint[] lips;
        private FacePoint[] left_iris;
        private FacePoint[] right_iris;

        public int getEye_count() {
            return eye_count;
        }

        public void setEye_count(int eye_count) {
            this.eye_count = eye_count;
        }

        public int getEyebrow_count() {
            return eyebrow_count;
        }

        public void setEyebrow_count(int eyebrow_count) {
            this.eyebrow_count = eyebrow_count;
        }

        public int getLips_count() {
            return lips_count;
        }

        public void setLips_count(int lips_count) {
            this.lips_count = lips_count;
        }

        public int getIris_count() {
            return iris_count;
        }

        public void setIris_count(int iris_count) {
            this.iris_count = iris_count;
        }

        public FacePoint[] getEye_left() {
            return eye_left;
        }

        public void setEye_left(FacePoint[] eye_left) {
            this.eye_left = eye_left;
        }

        public FacePoint[] getEye_right() {
            return eye_right;
        }

        public void setEye_right(FacePoint[] eye_right) {
            this.eye_right = eye_right;
        }

        public FacePoint[] getEyebrow_left() {
            return eyebrow_left;
        }

        public void setEyebrow_left(FacePoint[] eyebrow_left) {
            this.eyebrow_left = eyebrow_left;
        }

        public FacePoint[] getEyebrow_right() {
            return eyebrow_right;
        }

        public void setEyebrow_right(FacePoint[] eyebrow_right) {
            this.eyebrow_right = eyebrow_right;
        }

        public FacePoint[] getLips() {
            return lips;
        }

        public void setLips(FacePoint[] lips) {
            this.lips = lips;
        }

        public FacePoint[] getLeft_iris() {
            return left_iris;
        }

        public void setLeft_iris(FacePoint[] left_iris) {
            this.left_iris = left_iris;
        }

        public FacePoint[] getRight_iris() {
            return right_iris;
        }

        public void setRight_iris(FacePoint[] right_iris) {
            this.right_iris = right_iris;
        }
    }
}
