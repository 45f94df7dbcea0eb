// Stand-in for the KuGou native beauty engine's hand input (com.zaltatro.beauty.KuGouHandInfo): the hand slots the engine reads, rectangles normalised to 0..1.
package com.zaltatro.beauty;

import android.graphics.RectF;

public class KuGouHandInfo {
    public int handCount;
    public KuGouHandPoint[] kuGouHandPoint;

    public KuGouHandInfo(int maxHandCount) {
        kuGouHandPoint = new KuGouHandPoint[maxHandCount];
        for (int i = 0; i < maxHandCount; i++) {
            kuGouHandPoint[i] = new KuGouHandPoint();
        }
    }

    public static class KuGouHandPoint {
        public RectF rect = new RectF();
    }
}
