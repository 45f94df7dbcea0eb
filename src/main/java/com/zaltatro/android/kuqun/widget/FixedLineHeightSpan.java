/*
 * Forces each covered line to a fixed pixel height by rescaling ascent and descent.
 */
package com.zaltatro.android.kuqun.widget;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class FixedLineHeightSpan implements LineHeightSpan {

    private final int fixedHeight;

    public FixedLineHeightSpan(int height) {
        fixedHeight = height;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        int originHeight = fm.descent - fm.ascent;
        if (originHeight <= 0) {
            return;
        }
        // Example: ascent -30, descent 10 and fixed 60 give ratio 1.5, descent 15 and ascent -45,
        // so the line is exactly 60 px.
        float ratio = fixedHeight * 1.0f / originHeight;
        fm.descent = Math.round(fm.descent * ratio);
        fm.ascent = fm.descent - fixedHeight;
    }
}
