/*
 * Draws a vertical bar down the middle of the view, switched on and off by a runnable that reposts
 * itself on the view's message queue. startCursor starts the loop and shows the bar at once. Each
 * run flips cursorShown, redraws and reposts while blinking holds. stopCursor clears both flags
 * and drops the pending post, and detaching calls it.
 */
package com.zaltatro.dorvatia.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A blinking text cursor drawn where an input is being shown but not focused (the custom amount
 * of the recharge options): a vertical bar over the view's height that shows and hides every
 * 500 ms between startCursor and stopCursor.
 */
public class EditTextCursorView extends View {

    private static final long BLINK_INTERVAL_MS = 500L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean blinking;
    private boolean cursorShown;

    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            // Ends a run that was already dequeued when stopCursor ran.
            if (!blinking) {
                return;
            }
            cursorShown = !cursorShown;
            invalidate();
            postDelayed(this, BLINK_INTERVAL_MS);
        }
    };

    public EditTextCursorView(Context context) {
        this(context, null);
    }

    public EditTextCursorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTextCursorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.BLACK);
        // Two density-independent pixels: at density 3 the stroke is 6 px.
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setCursorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startCursor() {
        // Without this, a second call would post a second runnable and the bar would flip twice
        // per interval.
        if (blinking) {
            return;
        }
        blinking = true;
        cursorShown = true;
        setVisibility(VISIBLE);
        invalidate();
        postDelayed(blink, BLINK_INTERVAL_MS);
    }

    public void stopCursor() {
        blinking = false;
        cursorShown = false;
        removeCallbacks(blink);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCursor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cursorShown) {
            // For a 10 px wide view, x is 5.
            float x = getWidth() / 2f;
            canvas.drawLine(x, getPaddingTop(), x, getHeight() - getPaddingBottom(), paint);
        }
    }
}
