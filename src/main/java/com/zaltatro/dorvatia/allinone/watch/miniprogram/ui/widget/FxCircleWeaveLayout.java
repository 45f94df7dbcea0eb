/*
 * Draws a pulsing, spinning badge: a solid circle grows from minRadius to maxRadius while fading
 * out, beneath a main circle whose sweep-gradient stroke and fill turn once per cycle. onMeasure
 * derives the radii and centre from the measured size and builds the shaders. startAnimation runs
 * an endless 1500 ms linear ValueAnimator whose updates write rotation, outerRadius and alpha and
 * then request a redraw, and onDraw reads those values. shadersDirty decides when the shaders are
 * rebuilt, and nothing is drawn until the first update sets outerRadius.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

public class FxCircleWeaveLayout extends View {

    private ValueAnimator animator;

    //主圆半径
    private float mainRadius;
    //最小外圆半径
    private float minRadius;
    //最大外圆半径
    private float maxRadius;
    /**
     * Current radius of the expanding outer circle. It stays 0 until an animation update writes
     * it, which keeps onDraw from drawing anything before then.
     */
    private float outerRadius;

    // 主圆心坐标
    private float centerX;
    private float centerY;

    private RectF bounds;

    // 画笔
    private Paint mainPaint; //主圆画笔
    private Paint fillPaint; //填充色画笔
    private Paint strokePaint; //描边画笔
    private PaintFlagsDrawFilter drawFilter;

    private SweepGradient gradient;
    private SweepGradient strokeGradient;

    /**
     * rotation is in whole degrees from 0 to 359, alpha is the 0 to 255 opacity of the outer
     * circle, and startRotation is the angle the current run began at.
     */
    private int rotation;
    private int alpha;
    private int startRotation;
    /**
     * When true, the next updateShaders call rebuilds the shaders. It starts true so the first
     * measure builds them.
     */
    private boolean shadersDirty = true;

    public FxCircleWeaveLayout(Context context) {
        this(context, null);
    }

    public FxCircleWeaveLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FxCircleWeaveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        mainPaint = new Paint();
        mainPaint.setAntiAlias(true);
        mainPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(DisplayUtils.dp2px(getContext(), 1.0f));

        bounds = new RectF();
        startRotation = 0;
        //抗锯齿及双线性模糊，去锯齿
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // A zero width would give zero radii, so measuring stops here without touching any state.
        if (measuredWidth <= 0) {
            return;
        }
        // All radii scale with width. For a 200 px wide view, mainRadius is 61.1, minRadius 25.6
        // and maxRadius 108.3, so at its largest the outer circle reaches past the view's half
        // width.
        mainRadius = 0.611f * measuredWidth / 2.0f;

        minRadius = 0.256f * measuredWidth / 2.0f;
        maxRadius = 1.083f * measuredWidth / 2.0f;

        // 主圆中心即是自定义view中心
        centerX = measuredWidth / 2.0f;
        centerY = getMeasuredHeight() / 2.0f;

        // The centre must be set before this call, because each SweepGradient is fixed to the
        // centre it was built with.
        updateShaders();
    }

    private void updateShaders() {
        if (!shadersDirty) { //shader是否需要更新
            return;
        }
        try {
            // The flag is cleared before building, so a build that fails is not repeated on every
            // draw until something sets the flag again.
            shadersDirty = false;
            mainPaint.setColor(Color.parseColor("#FFDE72"));

            // Each gradient goes from transparent at angle 0 to opaque near a full turn, so
            // rotating the canvas moves the bright edge around the centre.
            gradient = new SweepGradient(centerX, centerY, new int[]{Color.parseColor("#00FFDF73"), Color.parseColor("#FFDF73")}, new float[]{0f, 1.0f});
            fillPaint.setShader(gradient);

            strokeGradient = new SweepGradient(centerX, centerY, new int[]{Color.parseColor("#00FFEAA6"), Color.parseColor("#B3FFEAA6")}, new float[]{0f, 1.0f});
            strokePaint.setShader(strokeGradient);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (outerRadius == 0) {
            return;
        }
        Log.d("dev-test-1", "onDraw= mOuterRadius = " + outerRadius + ", mOuterMinRadius = " + minRadius
                + ", mOuterMaxRadius = " + maxRadius);
        canvas.save();
        canvas.setDrawFilter(drawFilter);

        //主圆外接矩形
        bounds.top = (int) (centerY - mainRadius);
        bounds.bottom = (int) (centerY + mainRadius);
        bounds.left = (int) (centerX - mainRadius);
        bounds.right = (int) (centerX + mainRadius);

        // Called on every draw so that shaders flagged dirty by startAnimation or stopAnimation
        // are rebuilt with the current centre.
        updateShaders();

        mainPaint.setAlpha(alpha);
        // The outer circle is drawn before the rotation is applied; as a plain colour it looks the
        // same at any angle.
        canvas.drawCircle(centerX, centerY, outerRadius, mainPaint);

        // 绘制主圆
        canvas.rotate(rotation, centerX, centerY);
        canvas.drawCircle(centerX, centerY, mainRadius, strokePaint);
        canvas.drawCircle(centerX, centerY, mainRadius, fillPaint);

        canvas.restore();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    public void startAnimation() {
        // A running animator is left alone, so repeated calls neither stack listeners nor reset
        // progress.
        if (animator != null && animator.isRunning()) {
            return;
        }
        shadersDirty = true;
        // Starting from the current angle makes a restart continue the spin rather than jump back
        // to 0.
        startRotation = rotation;
        animator = ValueAnimator.ofFloat(0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float p = (float) valueAnimator.getAnimatedValue();
                // The cast happens before the modulo. With startRotation 90, p 0.5 gives 270 and p
                // 0.75 gives 360 % 360 = 0.
                rotation = (int) (startRotation + 360 * p) % 360;
                // Grows linearly. Halfway through, in the 200 px example, outerRadius is 25.6 +
                // 82.7 × 0.5 ≈ 67.
                outerRadius = minRadius + (maxRadius - minRadius) * p;
                //透明度可以用0.2为界
                if (p > 0.2f) {
                    alpha = (int) (255 - (p - 0.2f) * 255 / 0.8f);
                } else {
                    alpha = 255;
                }
                Log.d("dev-test-1", "p = " + p + ", mOuterRadius = " + outerRadius + ", mOuterMinRadius = " + minRadius
                        + ", mOuterMaxRadius = " + maxRadius);
                // postInvalidate requests the redraw in a way that is valid from any thread.
                postInvalidate();
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public void stopAnimation() {
        shadersDirty = true;
        if (animator != null) {
            animator.cancel();
            // Clearing animator lets startAnimation build a fresh one. rotation, outerRadius and
            // alpha keep their last values, so the final redraw shows the frame at which the
            // animation stopped.
            animator = null;
            postInvalidate();
        }
    }
}
