/*
 * Draws two copies of one icon that rise from the bottom edge to the top of the view, swaying
 * sideways, fading and shrinking as they go. show builds an AnimatorSet once, holding two
 * endlessly repeating 1500 ms animators, with the second starting 500 ms after the first. Each
 * frame the animators write the icon's position, paint alpha and scale fields and invalidate, and
 * onDraw draws both icons from those fields. hide, and detaching from the window, cancel the set
 * and hide the view; a later show restarts the same set.
 */
package com.zaltatro.dorvatia.allinone.watch.category;

import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;

public class IntimacyRiseAnimView extends ImageView {
    private Bitmap firstBitmap;
    private float firstRotation;
    private float firstScale;
    private PointF firstPosition;
    private Paint firstPaint;
    private Bitmap secondBitmap;
    private float secondRotation;
    private float secondScale;
    private PointF secondPosition;
    private Paint secondPaint;
    /**
     * Scale at the bottom of the rise; endScale is reached at the top. The update listener reads
     * both values on every frame.
     */
    private float startScale = 1.0f;
    private float endScale = 0.6f;
    /**
     * Sideways sway in pixels, converted from 3 dp when the view is set up.
     */
    private int horizontalAmplitude;
    private AnimatorSet animatorSet;

    public IntimacyRiseAnimView(Context context) {
        super(context);
        initView();
    }

    public IntimacyRiseAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IntimacyRiseAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        this.firstBitmap = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableRes.intimacyRiseIcon);
        this.secondBitmap = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableRes.intimacyRiseIcon);
        this.firstPosition = new PointF();
        this.secondPosition = new PointF();
        // Alpha 0 hides both icons until the first animation frame.
        this.firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.firstPaint.setAlpha(0);
        this.secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.secondPaint.setAlpha(0);
        this.firstScale = 1.0f;
        this.secondScale = 1.0f;
        this.horizontalAmplitude = DisplayUtils.dpToPx(getContext(), 3.0f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Places both icons centred horizontally with their bottom edges on the view's bottom,
        // where the rise starts, before any animation frame runs.
        if (changed) {
            this.firstPosition.set((float) centerOffsetX(this.firstBitmap, getMeasuredWidth()), (float) bottomOffsetY(this.firstBitmap, getMeasuredHeight()));
            this.secondPosition.set((float) centerOffsetX(this.secondBitmap, getMeasuredWidth()), (float) bottomOffsetY(this.secondBitmap, getMeasuredHeight()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Scale and rotation pivot at the icon's top-left corner, where it is drawn, so shrinking
        // pulls the icon toward that corner.
        canvas.scale(this.firstScale, this.firstScale, this.firstPosition.x, this.firstPosition.y);
        canvas.rotate(this.firstRotation, this.firstPosition.x, this.firstPosition.y);
        canvas.drawBitmap(this.firstBitmap, this.firstPosition.x, this.firstPosition.y, this.firstPaint);
        canvas.restore();
        canvas.save();
        // This scale pivots at the second icon's position, as for the first icon.
        canvas.scale(this.secondScale, this.secondScale, this.secondPosition.x, this.secondPosition.y);
        canvas.rotate(this.secondRotation, this.secondPosition.x, this.secondPosition.y);
        canvas.drawBitmap(this.secondBitmap, this.secondPosition.x, this.secondPosition.y, this.secondPaint);
        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the endless animators so they stop invalidating a detached view.
        hide();
    }

    /**
     * Takes effect on the next animation frame without a restart, because the listener reads both
     * values each time.
     */
    public void setScaleRange(float start, float end) {
        this.startScale = start;
        this.endScale = end;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // Built once and reused. The animators hold the bitmap, position and paint objects, none
        // of which are replaced.
        if (this.animatorSet == null) {
            ValueAnimator firstAnimator = createRiseAnimator(this.firstBitmap, this.firstPosition, this.firstPaint, 0);
            ValueAnimator secondAnimator = createRiseAnimator(this.secondBitmap, this.secondPosition, this.secondPaint, 500);
            this.animatorSet = new AnimatorSet();
            this.animatorSet.playTogether(firstAnimator, secondAnimator);
        }
        // Prevents a second start, which would reset the running set's progress.
        if (!this.animatorSet.isRunning()) {
            this.animatorSet.start();
        }
    }

    public void hide() {
        setVisibility(View.GONE);
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }
    }

    private ValueAnimator createRiseAnimator(final Bitmap bitmap, final PointF point, final Paint paint, long startDelay) {
        final FloatEvaluator evaluator = new FloatEvaluator();
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        animator.setDuration(1500).setRepeatCount(ValueAnimator.INFINITE);
        // ValueAnimator applies the start delay only to the first run and not to repeats, so the
        // two icons stay a third of a cycle apart.
        animator.setStartDelay(startDelay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = ((Float) animation.getAnimatedValue()).floatValue();
                // Recomputed from the current size on each frame, so the path follows a resize. y
                // moves from the bottom offset to 0; with a 200 px view and a 40 px icon,
                // animatedValue 0.5 gives y = 80.
                int bottomOffsetY = IntimacyRiseAnimView.bottomOffsetY(bitmap, IntimacyRiseAnimView.this.getHeight());
                point.y = evaluator.evaluate(animatedValue, (Number) Integer.valueOf(bottomOffsetY), (Number) Integer.valueOf(0)).floatValue();
                float animatedFraction = animation.getAnimatedFraction();
                // One full sine period per cycle. At fraction 0.25 the sine is 1, which puts the
                // icon 3 dp right of centre; at 0.75 it is 3 dp left of centre.
                float sin = (float) Math.sin(Math.toRadians((double) (360.0f * animatedFraction)));
                int centerOffsetX = IntimacyRiseAnimView.centerOffsetX(bitmap, IntimacyRiseAnimView.this.getWidth());
                point.x = ((float) centerOffsetX) + (((float) IntimacyRiseAnimView.this.horizontalAmplitude) * sin);
                float alpha;
                // Alpha starts at 1 and ends at 0. When animatedValue and fraction are both 0.5 it
                // is 1 - 0.75 * 0.4 = 0.7, a paint alpha of 178. At fraction 0.8333, past the
                // two-thirds mark, it is 0.6 * 0.5 = 0.3, a paint alpha of 76.
                if (animatedValue < 0.6666667f) {
                    alpha = 1.0f - ((animatedFraction / 0.6666667f) * 0.4f);
                } else {
                    alpha = 0.6f * (1.0f - ((animatedFraction - 0.6666667f) * 3.0f));
                }
                paint.setAlpha((int) (alpha * 255.0f));
                // Both animators share this listener code, so the paint instance tells which
                // icon's scale to update.
                if (paint == IntimacyRiseAnimView.this.firstPaint) {
                    IntimacyRiseAnimView.this.firstScale = evaluator.evaluate(animatedValue, (Number) Float.valueOf(IntimacyRiseAnimView.this.startScale), (Number) Float.valueOf(IntimacyRiseAnimView.this.endScale)).floatValue();
                } else {
                    IntimacyRiseAnimView.this.secondScale = evaluator.evaluate(animatedValue, (Number) Float.valueOf(IntimacyRiseAnimView.this.startScale), (Number) Float.valueOf(IntimacyRiseAnimView.this.endScale)).floatValue();
                }
                IntimacyRiseAnimView.this.invalidate();
            }
        });
        return animator;
    }

    private static int centerOffsetX(Bitmap bitmap, int width) {
        // Left edge that centres the bitmap. Integer division truncates, so width 101 with a 40 px
        // bitmap gives 30.
        return (width - bitmap.getWidth()) / 2;
    }

    private static int bottomOffsetY(Bitmap bitmap, int height) {
        // Top edge that puts the bitmap's bottom on the view's bottom. It is negative if the
        // bitmap is taller than the view.
        return height - bitmap.getHeight();
    }
}
