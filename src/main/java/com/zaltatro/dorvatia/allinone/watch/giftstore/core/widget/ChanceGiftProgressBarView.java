/*
 * Draws a horizontal bar whose filled part is a drawable stretched from the left padding over a
 * percentage of the inner width. setBarBackground sets the drawable and asks for a new measure,
 * and setProgress stores a clamped percentage and redraws. onMeasure takes the height from the
 * drawable.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * The bar of the chance gift's progress: the bar drawable (phase 1: filling, phase 2: burst) is
 * drawn over the given share (0..100) of the width.
 */
public class ChanceGiftProgressBarView extends View {

    private static final int DEFAULT_HEIGHT_DP = 6;

    private Drawable barDrawable;
    private int progress;

    public ChanceGiftProgressBarView(Context context) {
        this(context, null);
    }

    public ChanceGiftProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChanceGiftProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The drawable of the filled part. */
    public void setBarBackground(int drawableRes) {
        // Resource 0 clears the bar, and after that nothing is drawn.
        barDrawable = drawableRes != 0 ? ContextCompat.getDrawable(getContext(), drawableRes) : null;
        // The measured height depends on the drawable's intrinsic height, so a new drawable needs
        // a layout pass as well as a redraw.
        requestLayout();
        invalidate();
    }

    /** The filled share in percent; values outside 0..100 are held to the range. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a drawable height, 6 dp is rounded to pixels: at density 3 this is 18.5, cut to
        // 18.
        int wanted = barDrawable != null && barDrawable.getIntrinsicHeight() > 0
                ? barDrawable.getIntrinsicHeight()
                : (int) (DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        // resolveSize keeps the wanted height plus padding unless the parent fixes the height or
        // caps it lower.
        int height = resolveSize(wanted + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (barDrawable == null || progress <= 0) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        // Multiplying before dividing keeps the integer result accurate: an inner width of 300 at
        // 33 % gives 9900 / 100, so the bar ends 99 px right of the left padding.
        barDrawable.setBounds(left, top, left + width * progress / 100, bottom);
        barDrawable.draw(canvas);
    }
}
