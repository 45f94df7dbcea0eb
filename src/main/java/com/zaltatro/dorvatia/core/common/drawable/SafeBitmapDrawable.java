/*
 * Draws its bitmap only when one exists and has not been recycled. Any exception thrown while
 * drawing is caught and its stack trace printed, so a bad bitmap never stops the canvas pass.
 * isValid exposes that same check to callers.
 */
package com.zaltatro.dorvatia.core.common.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * 更安全的位图Drawable
 */
public class SafeBitmapDrawable extends BitmapDrawable {

    public SafeBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        if (isValid()) {
            try {
                super.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false for a null or recycled bitmap, which is the case where draw() does nothing.
     */
    public boolean isValid() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
}
