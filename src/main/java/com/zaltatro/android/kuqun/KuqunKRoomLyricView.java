/*
 * A room lyric view whose onDraw catches any exception from the parent and reports whether
 * lyricData and its row start times were null, so a drawing error does not escape. It also keeps
 * its own drawOverride, applied around the parent's drawLyric.
 */
package com.zaltatro.android.kuqun;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.zaltatro.crash.ErrorReporter;

public class KuqunKRoomLyricView extends KG11KtvRecLyricView {
    
    public KuqunKRoomLyricView(Context context) {
        super(context);
    }
    
    public KuqunKRoomLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public KuqunKRoomLyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            ErrorReporter.report(e, "isLyricDara is null:" + ((lyricData == null) ? "true": "false") +
                                 " is getRowBeginTime() is null:" + ((lyricData == null || lyricData.getRowBeginTime() != null) ? "false": "true"), true);
            e.printStackTrace();
        }
    }
    
    /**
     * This field hides the parent's private one, and the setter below writes only here. The
     * parent's override therefore stays 0, and its drawLyric leaves drawValue alone.
     */
    private int drawOverride;
    
    @Override
    public void setDrawOverride(int drawOverride) {
        this.drawOverride = drawOverride;
    }
    
    @Override
    protected void drawLyric(Canvas canvas) {
    
        final int temp = drawValue;
    
        if (drawOverride != 0) drawValue = drawOverride;
    
        try {
            super.drawLyric(canvas);
        } finally {
            if (drawValue != temp) {
                drawValue = temp;
            }
        }
    }
}
