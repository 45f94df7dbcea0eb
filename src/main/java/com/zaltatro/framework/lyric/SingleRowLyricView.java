/*
 * A LyricView fixed to one line that can draw a horizontal progress bar under the current row
 * after the normal text is drawn. The bar's length is the available width times
 * LyricData.getRowProgress for the current row and time. It is read directly, so the bar follows
 * word timing even when text highlighting is turned off.
 */
package com.zaltatro.framework.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 单行歌词：只画当前行，可在行下画出当前行的演唱进度线。
 */
public class SingleRowLyricView extends LyricView {

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progressWidth;

    public SingleRowLyricView(Context context) {
        this(context, null);
    }

    public SingleRowLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleRowLyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineCount = 1;
        progressPaint.setStyle(Paint.Style.STROKE);
        // The bar colour is copied from highlightColor only here; a later setHighlightColor does
        // not change it.
        progressPaint.setColor(highlightColor);
    }

    /** 进度线颜色 */
    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        update();
    }

    /** 进度线粗细（像素），0表示不画 */
    public void setProgressWidth(float width) {
        this.progressWidth = width;
        progressPaint.setStrokeWidth(width);
        update();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No bar is drawn with zero width, without data, or before a row is chosen.
        if (progressWidth <= 0 || lyricData == null || currentRow < 0 || currentRow >= lyricData.getRowCount()) {
            return;
        }
        float progress = lyricData.getRowProgress(currentRow, currentTime);
        if (progress <= 0f) {
            return;
        }
        // The bar sits one stroke width below the row box.
        float y = getPaddingTop() + rowHeight() + progressWidth;
        float left = getPaddingLeft();
        canvas.drawLine(left, y, left + getLyricWidth() * progress, y, progressPaint);
    }
}
