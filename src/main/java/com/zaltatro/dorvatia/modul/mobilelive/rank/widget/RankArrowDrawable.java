package com.zaltatro.dorvatia.modul.mobilelive.rank.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/**
 * An arrow picture that can be turned about its centre, for a panel's open and close arrow.
 */
public class RankArrowDrawable extends BitmapDrawable {

    private float arrowRotation;

    public RankArrowDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
    }

    /** Turns the arrow to degrees (clockwise) and redraws it. */
    public void setArrowRotation(float degrees) {
        this.arrowRotation = degrees;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        canvas.rotate(arrowRotation, bounds.exactCenterX(), bounds.exactCenterY());
        super.draw(canvas);
        canvas.restore();
    }
}
