/*
 * An image view that checks, before each draw, whether its image drawable or its background is a
 * BitmapDrawable holding a recycled bitmap. If so, it swaps in a fallback resource, or clears the
 * drawable when the fallback id is 0. It then draws inside a catch that reports RuntimeException
 * to CrashGuard instead of propagating it. setImageResource logs and swallows OutOfMemoryError.
 */
package com.zaltatro.common.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zaltatro.common.accessibility.widget.AccessibilityImageView;
import com.zaltatro.common.utils.CrashGuard;
import com.zaltatro.common.utils.KgLog;

public class KGImageView extends AccessibilityImageView {
    private int fallbackResId = 0;
    private int fallbackBackgroundResId = 0;

    public KGImageView(Context context) {
        super(context);
    }

    public KGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        // Drawing a recycled Bitmap makes Canvas throw, so the drawable is replaced before
        // super.onDraw. A null bitmap is left alone.
        if (d != null && d instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            if (b != null && b.isRecycled()) {
                if (fallbackResId != 0) {
                    // This goes through the overridden setImageResource below, so an
                    // OutOfMemoryError while loading the fallback is swallowed as well.
                    setImageResource(fallbackResId);
                } else {
                    setImageDrawable(null);
                }
            }
        }
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            CrashGuard.onDrawError();
        }
    }

    /**
     * The background is checked in draw rather than onDraw because View.draw paints the background
     * before it calls onDraw.
     */
    @Override
    public void draw(Canvas canvas) {
        Drawable bg = getBackground();
        if (bg != null && bg instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) bg).getBitmap();
            if (b != null && b.isRecycled()) {
                if (fallbackBackgroundResId != 0) {
                    setBackgroundResource(fallbackBackgroundResId);
                } else {
                    setBackgroundDrawable(null);
                }
            }
        }
        try {
            super.draw(canvas);
        } catch (RuntimeException e) {
            CrashGuard.onDrawError();
        }
    }

    /**
     * The error is passed to KgLog.ignoreThrowable and not rethrown, so callers carry on as if the
     * call returned normally.
     */
    @Override
    public void setImageResource(int resId) {
        try {
            super.setImageResource(resId);
        } catch (OutOfMemoryError e) {
            KgLog.ignoreThrowable(e);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }
}
