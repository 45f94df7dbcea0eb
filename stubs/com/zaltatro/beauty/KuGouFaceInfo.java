// Stand-in for the KuGou native beauty engine's face input (com.zaltatro.beauty.KuGouFaceInfo): the per-frame face slots the engine reads, all coordinates normalised to 0..1.
package com.zaltatro.beauty;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Preallocates maxFaceCount face slots, each holding 106 landmark points with visibilities and 134
 * extra points, so no element is null.
 */
public class KuGouFaceInfo {
    public int faceCount;
    public KuGouPoints[] kuGouPoints;

    public KuGouFaceInfo(int maxFaceCount) {
        kuGouPoints = new KuGouPoints[maxFaceCount];
        for (int i = 0; i < maxFaceCount; i++) {
            kuGouPoints[i] = new KuGouPoints();
        }
    }

    public static class KuGouPoints {
        public PointF[] points_array = newPoints(106);
        public float[] visibility_array = new float[106];
        public int points_count;
        public PointF[] extra_points_array = newPoints(134);
        public int extra_points_count;
        public float eye_dist;
        public float pitch;
        public float yaw;
        public float roll;
        public boolean isFemale;
        public RectF rect = new RectF();
        public int detectWidth;
        public int detectHeight;
    }

    static PointF[] newPoints(int count) {
        PointF[] points = new PointF[count];
        for (int i = 0; i < count; i++) {
            points[i] = new PointF();
        }
        return points;
    }
}
