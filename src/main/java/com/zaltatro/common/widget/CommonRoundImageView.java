/*
 * Clips the ImageView's normal drawing to the largest circle centred in the view, rebuilding the
 * circle path on each draw from the current size. With the clip turned off, or with a zero-sized
 * view, it draws exactly as ImageView does.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image cut to a circle (the largest one in the view); setClipToRound(false) shows it whole.
 */
public class CommonRoundImageView extends ImageView {

    private final Path clipPath = new Path();
    private boolean clipToRound = true;

    public CommonRoundImageView(Context context) {
        super(context);
    }

    public CommonRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClipToRound(boolean clipToRound) {
        if (this.clipToRound != clipToRound) {
            this.clipToRound = clipToRound;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!clipToRound || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        // The radius is half the shorter side: a 200 by 120 view gets a circle of radius 60
        // centred at (100, 60).
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        int save = canvas.save();
        // restoreToCount below lifts the clip again, so it does not reach whatever the view draws
        // after its content.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
