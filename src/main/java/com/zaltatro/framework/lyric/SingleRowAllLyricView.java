/*
 * A LyricView that draws the current row and the next slot from the top, two lines by default;
 * setSingleRow switches between one and two lines through setLineCount, which also remeasures and
 * redraws.
 */
package com.zaltatro.framework.lyric;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自动歌词：单行模式只画当前行，否则画当前行和下一行。
 */
public class SingleRowAllLyricView extends LyricView {

    public SingleRowAllLyricView(Context context) {
        this(context, null);
    }

    public SingleRowAllLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleRowAllLyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineCount = 2;
    }

    public void setSingleRow(boolean singleRow) {
        setLineCount(singleRow ? 1 : 2);
    }
}
