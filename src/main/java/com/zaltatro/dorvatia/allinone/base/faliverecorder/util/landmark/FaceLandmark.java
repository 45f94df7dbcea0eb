/*
 * Holds the detection result for one face: a bounding rectangle, a 106-point contour with one
 * depth value per point, further 134-point and 40-point sets, pose angles, scores and status
 * fields. The constructor allocates every PointF up front and zeroes all values, so no array slot
 * starts out null and a detector can fill the object in place. pointCount starts at 106, which
 * matches the contour length.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark;

import android.graphics.PointF;
import android.graphics.RectF;

public class FaceLandmark {
    public RectF bounds = new RectF();
    public PointF[] contour = new PointF[106];
    public float[] depths = new float[106];
    public int flag;
    public int age;
    public float pitch;
    public int pointCount;
    public PointF[] points134 = new PointF[134];
    public PointF[] points40 = new PointF[40];
    public float roll;
    public float score;
    public int state;
    public float yaw;
    public float confidence;

    public FaceLandmark() {
        this.bounds.left = 0.0f;
        this.bounds.right = 0.0f;
        this.bounds.top = 0.0f;
        this.bounds.bottom = 0.0f;
        this.score = 0.0f;
        for (int i = 0; i < 106; i++) {
            this.contour[i] = new PointF();
            this.contour[i].x = 0.0f;
            this.contour[i].y = 0.0f;
            this.depths[i] = 0.0f;
        }
        for (int i = 0; i < 134; i++) {
            this.points134[i] = new PointF();
            this.points134[i].x = 0.0f;
            this.points134[i].y = 0.0f;
        }
        for (int i = 0; i < 40; i++) {
            this.points40[i] = new PointF();
            this.points40[i].x = 0.0f;
            this.points40[i].y = 0.0f;
        }
        this.pointCount = 106;
        this.state = 0;
        this.flag = 0;
        this.yaw = 0.0f;
        this.pitch = 0.0f;
        this.roll = 0.0f;
        this.age = 0;
        this.confidence = 0.0f;
    }
}
