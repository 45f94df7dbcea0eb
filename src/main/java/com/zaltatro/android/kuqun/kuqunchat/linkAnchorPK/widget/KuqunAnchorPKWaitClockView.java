/*
 * Small countdown clock drawn on a canvas: a filled green disc with two white hands from the
 * center. One hand always points to twelve o'clock, and the other sweeps clockwise by the fraction
 * currentValue/maxValue of a full turn. setProgress stores both values and schedules a redraw.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.utils.SystemUtils;

/**
 * 主播端水平PK等待时钟，按当前值与最大值的比例绘制指针
 */
public class KuqunAnchorPKWaitClockView extends View {
    private Paint ringPaint, handPaint;
    private int ringColor, handColor;
    private int maxValue, currentValue;

    public KuqunAnchorPKWaitClockView(Context context) {
        super(context);
        initPaints(context);
    }

    public KuqunAnchorPKWaitClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context) {
        ringColor = Color.parseColor("#48c175");
        handColor = Color.WHITE;

        ringPaint = new Paint();
        ringPaint.setColor(ringColor);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.FILL);

        handPaint = new Paint();
        handPaint.setColor(handColor);
        handPaint.setAntiAlias(true);
        handPaint.setStyle(Paint.Style.FILL);
        handPaint.setStrokeWidth(SystemUtils.dpToPx(3));
        handPaint.setStrokeJoin(Paint.Join.ROUND);
        handPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        // Radius is half the width only, so the disc fills the width and is centered vertically.
        float radius = getWidth() / 2.0f;
        canvas.drawCircle(centerX, centerY, radius, ringPaint);

        float handLength = radius * 3 / 5;
        // The fraction becomes degrees measured clockwise from twelve o'clock. Example: 15 of 60
        // gives 90 degrees; cos(0)=1 and sin(0)=0, so the tip lands at (centerX + handLength,
        // centerY), pointing to three o'clock.
        double radioAngle = (double) currentValue / maxValue * 360;
        double radian = Math.toRadians(radioAngle);
        float x2 = (float) (centerX + handLength * Math.cos(Math.PI / 2 - radian));
        float y2 = (float) (centerY - handLength * Math.sin(Math.PI / 2 - radian));

        canvas.drawLine(centerX, centerY, centerX,
                centerY - handLength, handPaint);
        canvas.drawLine(centerX, centerY, x2, y2, handPaint);
    }

    /**
     * Values with currentValue above maxValue are ignored. postInvalidate lets this be called from
     * a non-UI thread.
     */
    public void setProgress(int currentValue, int maxValue) {
        if (currentValue > maxValue) {
            return;
        }
        this.currentValue = currentValue;
        this.maxValue = maxValue;
        postInvalidate();
    }

    /**
     * Width is in pixels and replaces the 3dp default; it shows on the next draw.
     */
    public void setHandWidth(int width) {
        if (handPaint != null) {
            handPaint.setStrokeWidth(width);
        }
    }
}
