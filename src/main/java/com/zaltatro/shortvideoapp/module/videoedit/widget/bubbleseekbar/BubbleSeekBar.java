package com.zaltatro.shortvideoapp.module.videoedit.widget.bubbleseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * The pointer over the clip window: a line across the window with a thumb at the play position
 * (seconds into the window, 0..max) and a bubble with the time in the video (start + position).
 * Dragging the thumb reports the position to the listener.
 */
public class BubbleSeekBar extends View {

    /** Hears the pointer move; override what is needed. */
    public static class OnProgressChangedListenerAdapter {
        /** progress is whole seconds into the window, progressFloat the exact seconds. */
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }

        /** The finger left the pointer at progress. */
        public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        }
    }

    /** Changes the bar's settings; build() applies them. */
    public class ConfigBuilder {
        private float max = BubbleSeekBar.this.max;

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public void build() {
            BubbleSeekBar.this.max = Math.max(0f, max);
            BubbleSeekBar.this.progress = Math.min(BubbleSeekBar.this.progress, BubbleSeekBar.this.max);
            invalidate();
        }
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnProgressChangedListenerAdapter listener;
    /** Length of the window, in seconds. */
    private float max;
    /** Where the window starts in the video, in seconds (for the bubble's time). */
    private float start;
    /** Seconds into the window. */
    private float progress;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(0x80FFFFFF);
        linePaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnProgressChangedListener(OnProgressChangedListenerAdapter listener) {
        this.listener = listener;
    }

    public float getMax() {
        return max;
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    /** The window starts at startSeconds of the video; the pointer stands progressSeconds into it. */
    public void setProgress(float startSeconds, float progressSeconds) {
        this.start = startSeconds;
        this.progress = Math.max(0f, Math.min(progressSeconds, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float y = getHeight() - 6 * density;
        canvas.drawLine(0, y, getWidth(), y, linePaint);
        float x = max > 0 ? progress / max * getWidth() : 0;
        canvas.drawCircle(x, y, 5 * density, thumbPaint);
        canvas.drawText(String.format(Locale.US, "%.1fs", start + progress), Math.max(12 * density, Math.min(x, getWidth() - 12 * density)),
                y - 8 * density, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (max <= 0 || getWidth() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the pointer jumps where the finger is
            case MotionEvent.ACTION_MOVE:
                progress = Math.max(0f, Math.min(event.getX() / getWidth() * max, max));
                invalidate();
                if (listener != null) {
                    listener.onProgressChanged(this, (int) progress, progress, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.getProgressOnActionUp(this, (int) progress, progress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
