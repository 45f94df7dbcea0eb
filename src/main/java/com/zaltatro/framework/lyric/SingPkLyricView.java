/*
 * A StarLyricView whose constructor only lowers the line count from five to three; centring,
 * scroll animation and listeners come unchanged from StarLyricView.
 */
package com.zaltatro.framework.lyric;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 唱歌PK的歌词：当前行居中滚动，默认显示三行。
 */
public class SingPkLyricView extends StarLyricView {

    public SingPkLyricView(Context context) {
        this(context, null);
    }

    public SingPkLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingPkLyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineCount = 3;
    }
}
