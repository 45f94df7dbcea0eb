package com.zaltatro.dorvatia.allinone.watch.liveroom.widget.particle;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A particle that flies from a source point to a target point along a quadratic curve bent
 * through a control point, turning by rotation degrees on the way. It runs duration ms from
 * startTime and is finished after that.
 */
public abstract class ParticleEffect {

    protected final float sourceX;
    protected final float sourceY;
    protected final float targetX;
    protected final float targetY;
    protected final Paint paint;
    protected float controlX;
    protected float controlY;
    protected long startTime;
    protected long duration;
    protected int rotation;
    private boolean finished;

    public ParticleEffect(float sourceX, float sourceY, float targetX, float targetY, Paint paint) {
        this.sourceX = sourceX;
        this.sourceY = sourceY;
        this.targetX = targetX;
        this.targetY = targetY;
        this.paint = paint;
        // Without a control point the curve is the straight line between the two points.
        this.controlX = (sourceX + targetX) / 2f;
        this.controlY = (sourceY + targetY) / 2f;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setControlPoint(float x, float y) {
        this.controlX = x;
        this.controlY = y;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Draws the particle at its place for time now; from the end of its run on it is finished and
     * draws nothing.
     */
    public void draw(Canvas canvas, long now) {
        if (finished) {
            return;
        }
        long elapsed = now - startTime;
        if (elapsed < 0) {
            return;
        }
        if (duration <= 0 || elapsed >= duration) {
            finished = true;
            return;
        }
        float t = elapsed / (float) duration;
        float u = 1f - t;
        float x = u * u * sourceX + 2f * u * t * controlX + t * t * targetX;
        float y = u * u * sourceY + 2f * u * t * controlY + t * t * targetY;
        onDraw(canvas, x, y, rotation * t, t);
    }

    /**
     * Draws the particle with its top left at (x, y), turned by degrees, progress in [0, 1).
     */
    protected abstract void onDraw(Canvas canvas, float x, float y, float degrees, float progress);
}
