/*
 * Holds one face detection result: a timestamp, the face count, and the face, eye and region
 * rectangles, landmark points and angle, which are filled through setters and read back through
 * getters.
 */
package com.zaltatro.dorvatia.allinone.base.detect.result;

import android.graphics.Point;
import android.graphics.Rect;

public class DetectResult {
    /**
     * -1 until a timestamp is assigned.
     */
    public long timestamp = -1;
    /** How many faces the detection found. */
    public int faceCount;
    private Rect eyeRect;
    private Rect region;
    private Point[] landmarks;
    private Rect faceRect;
    /**
     * -1 until setAngle is called.
     */
    private int angle = -1;

    /**
     * Builds a new Rect from the four edges, replacing any earlier one; region, eye rectangle and
     * landmarks instead keep the object passed in.
     */
    public void setFaceRect(int left, int top, int right, int bottom) {
        faceRect = new Rect(left, top, right, bottom);
    }

    public void setRegion(Rect region) {
        this.region = region;
    }

    public void setLandmarks(Point[] landmarks) {
        this.landmarks = landmarks;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public Rect getRegion() {
        return this.region;
    }

    public Rect getFaceRect() {
        return this.faceRect;
    }

    public Point[] getLandmarks() {
        return this.landmarks;
    }

    public int getAngle() {
        return this.angle;
    }

    public void setEyeRect(Rect eyeRect) {
        this.eyeRect = eyeRect;
    }

    public Rect getEyeRect() {
        return this.eyeRect;
    }

}
