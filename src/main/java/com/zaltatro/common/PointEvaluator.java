/*
 * Linearly interpolates between two Points for an Android property animation, writing into one
 * cached Point that every call reuses and returns, so a caller must copy it before the next call.
 */
package com.zaltatro.common;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class PointEvaluator implements TypeEvaluator {
    
    private Point cachedPoint;
    
    /*
     * 估值器
     */
    @Override
    public Object evaluate(float f, Object startValue, Object endValue) {
        return interpolate(f, (Point) startValue, (Point) endValue);
    }

    /*
     * 计算
     * a是开始点
     * b是结束点
     * f代表百分比
     */
    public Point interpolate(float f, Point a, Point b) {
        // The cast truncates toward zero: a.x=10, b.x=20, f=0.25 gives 12.5, stored as 12.
        int x = (int) (a.x + (b.x - a.x) * f);
        int y = (int) (a.y + (b.y - a.y) * f);
        if (cachedPoint == null) {
            cachedPoint = new Point();
        }
        cachedPoint.set(x, y);
        return cachedPoint;
    }

    
}
