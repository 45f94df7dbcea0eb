/*
 * Draws karaoke lyrics as a short stack of rows that starts at firstVisibleRow and stops after
 * drawValue rows that pass the play-range filter, or at the end of the lyric. onRowChanged moves
 * firstVisibleRow as the current row changes, and reset returns it to 0. setStartOffsetMode and
 * setPlayRange call update after storing their setting, while setAutoScroll only affects later row
 * changes.
 */
package com.zaltatro.framework.lyric3;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.zaltatro.framework.lyric.LyricView;
import com.zaltatro.framework.lyric3.util.StartOffsetMode;

/**
 * K歌歌词：画drawValue行（从当前行起，自动滚动时当前行保持在第一行），
 * 可只显示播放区间内的行。
 */
public class KtvBaseLyricView extends LyricView {

    /** 本次绘制的行数 */
    protected int drawValue;

    /**
     * setStartOffsetMode turns null into FIRST, so drawLyric never sees a null mode.
     */
    private StartOffsetMode startOffsetMode = StartOffsetMode.FIRST;
    private boolean autoScroll = true;
    /**
     * The start of -1 and the end of -1 are equal bounds, which inRange treats as no filter.
     */
    private int playRangeStart = -1;
    private int playRangeEnd = -1;
    private int firstVisibleRow;

    public KtvBaseLyricView(Context context) {
        this(context, null);
    }

    public KtvBaseLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KtvBaseLyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without this copy, drawValue would stay 0 and drawLyric would draw no lyric rows until
        // setLineCount is called.
        lineCount = 2;
        drawValue = lineCount;
    }

    @Override
    public void setLineCount(int count) {
        super.setLineCount(count);
        drawValue = lineCount;
    }

    public void setStartOffsetMode(StartOffsetMode mode) {
        this.startOffsetMode = mode == null ? StartOffsetMode.FIRST : mode;
        update();
    }

    /** 当前行变化时是否跟着滚动 */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /** 只显示开始时间在[startMs, endMs]内的行；endMs不大于startMs时不限制 */
    public void setPlayRange(int startMs, int endMs) {
        this.playRangeStart = startMs;
        this.playRangeEnd = endMs;
        update();
    }

    private boolean inRange(int row) {
        // Equal or reversed bounds turn the filter off, e.g. setPlayRange(30000, 30000) or the
        // initial -1/-1 shows every row. With no lyric, every row counts as in range.
        if (playRangeEnd <= playRangeStart || lyricData == null) {
            return true;
        }
        long begin = lyricData.getRowBeginTime()[row];
        return begin >= playRangeStart && begin <= playRangeEnd;
    }

    @Override
    protected void onRowChanged(int oldRow, int newRow) {
        // A negative oldRow still moves the view, so with auto scroll off the top row changes only
        // in that case.
        if (autoScroll || oldRow < 0) {
            firstVisibleRow = newRow;
        }
    }

    @Override
    public void reset() {
        firstVisibleRow = 0;
        super.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawLyric(canvas);
    }

    protected void drawLyric(Canvas canvas) {
        if (lyricData == null || lyricData.getRowCount() == 0) {
            drawRows(canvas, 1);
            return;
        }
        long[] begins = lyricData.getRowBeginTime();
        // In NONE mode nothing is drawn while currentTime is before the first row's begin time;
        // FIRST falls through and draws from firstVisibleRow.
        if (startOffsetMode == StartOffsetMode.NONE && begins.length > 0 && currentTime < begins[0]) {
            return;
        }
        float top = getPaddingTop();
        float step = rowHeight() + lineSpacing;
        int drawn = 0;
        // Skipped rows do not count toward drawValue and take no space, so the loop reads ahead.
        // For example, with firstVisibleRow 3, rows 3 to 5 out of range and drawValue 2, rows 6
        // and 7 are drawn.
        for (int row = Math.max(0, firstVisibleRow); row < lyricData.getRowCount() && drawn < drawValue; row++) {
            if (!inRange(row)) {
                continue;
            }
            // When fading is on, only the first drawn row is drawn at full opacity and the others
            // at 0.6.
            drawRow(canvas, row, top, fadeEnabled && drawn > 0 ? 0.6f : 1f);
            top += step;
            drawn++;
        }
    }
}
