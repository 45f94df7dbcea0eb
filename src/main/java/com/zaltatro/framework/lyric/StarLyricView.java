/*
 * A LyricView that keeps the current row in the vertical middle and draws neighbouring rows above
 * and below it. When the row moves forward, an animator slides the rows from one step down back to
 * zero, which reads as scrolling up. scrollOffset holds the animated value that onDraw adds to
 * every row. rowTime subtracts rowDelayMs so each row stays current longer. The listeners are
 * called on row changes and on every time update.
 */
package com.zaltatro.framework.lyric;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * 多行滚动歌词：当前行居中，换行时向上滚动；换行和每次更新时间时通知监听。
 */
public class StarLyricView extends LyricView {

    public interface OnRowChangeListener {
        void onRowChanged();
    }

    public interface LyricTickListener {
        void onTick();
    }

    private OnRowChangeListener rowChangeListener;
    private LyricTickListener tickListener;
    private long scrollDuration = 300L;
    private long rowDelayMs;
    private float scrollOffset;
    private ValueAnimator scrollAnimator;

    public StarLyricView(Context context) {
        this(context, null);
    }

    public StarLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarLyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineCount = 5;
        centered = true;
        animated = true;
    }

    public void setOnRowChangeListener(OnRowChangeListener listener) {
        this.rowChangeListener = listener;
    }

    public void setTickListener(LyricTickListener listener) {
        this.tickListener = listener;
    }

    /** 换行滚动的时长（毫秒） */
    public void setScrollDuration(long duration) {
        this.scrollDuration = Math.max(0L, duration);
    }

    /** 换行推迟的时间（毫秒）：上一行多停留这么久 */
    public void setRowDelayMs(long delayMs) {
        this.rowDelayMs = Math.max(0L, delayMs);
    }

    @Override
    protected long rowTime(long time) {
        return time - rowDelayMs;
    }

    @Override
    protected void onRowChanged(int oldRow, int newRow) {
        // Only a forward move from a real previous row is animated; backward jumps, the first row,
        // or disabled animation snap into place with no offset.
        if (oldRow >= 0 && newRow > oldRow && animated && scrollDuration > 0) {
            if (scrollAnimator != null) {
                // A running scroll is cancelled so a quick second change restarts from a full step
                // instead of two animators fighting over scrollOffset.
                scrollAnimator.cancel();
            }
            scrollAnimator = ValueAnimator.ofFloat(rowHeight() + lineSpacing, 0f);
            scrollAnimator.setDuration(scrollDuration);
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollOffset = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            scrollAnimator.start();
        } else {
            scrollOffset = 0f;
        }
        // The first row chosen after -1 is not reported to the listener.
        if (oldRow >= 0 && rowChangeListener != null) {
            rowChangeListener.onRowChanged();
        }
    }

    @Override
    protected void onTimeChanged(long time) {
        if (tickListener != null) {
            tickListener.onTick();
        }
    }

    @Override
    public void reset() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        // The offset is cleared before the base reset so the next draw has no leftover scroll.
        scrollOffset = 0f;
        super.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lyricData == null || lyricData.getRowCount() == 0) {
            drawRows(canvas, 1);
            return;
        }
        float step = rowHeight() + lineSpacing;
        // Top of the current row's box, so that the row sits centred vertically.
        float middle = (getHeight() - rowHeight()) / 2f;
        int current = Math.max(0, currentRow);
        // One extra row beyond half the line count is drawn on each side, so rows sliding in
        // during the scroll are already painted. Example: lineCount 5 draws rows current-3 to
        // current+3.
        int half = lineCount / 2 + 1;
        for (int row = current - half; row <= current + half; row++) {
            if (row < 0 || row >= lyricData.getRowCount()) {
                continue;
            }
            // Example: row height 40, spacing 10 and view height 300 give a middle of 130, so the
            // next row sits at 180 plus the offset.
            float top = middle + (row - current) * step + scrollOffset;
            if (top + step < 0 || top > getHeight()) {
                continue;
            }
            float alpha = 1f;
            if (fadeEnabled && row != current) {
                // Example of fading: one row away gives 0.7, two give 0.4, three or more hit the
                // 0.2 floor.
                alpha = Math.max(0.2f, 1f - 0.3f * Math.abs(row - current));
            }
            drawRow(canvas, row, top, alpha);
        }
    }
}
