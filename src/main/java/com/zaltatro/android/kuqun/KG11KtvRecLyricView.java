/*
 * A KTV lyric view whose drawLyric can swap the inherited drawValue for a caller-set override
 * while the parent draws.
 */
package com.zaltatro.android.kuqun;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.zaltatro.framework.lyric3.KtvBaseLyricView;

public class KG11KtvRecLyricView extends KtvBaseLyricView {
    
    /**
     * Zero means no override.
     */
    private int drawOverride;
    
    public KG11KtvRecLyricView(Context context) {
        super(context);
    }
    
    public KG11KtvRecLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public KG11KtvRecLyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public void setDrawOverride(int drawOverride) {
        this.drawOverride = drawOverride;
    }
    
    @Override
    protected void drawLyric(Canvas canvas) {
        
        final int temp = drawValue;
        
        if (drawOverride != 0) drawValue = drawOverride;
        
        // The finally block restores the saved value even if drawing throws, so an override never
        // outlives one draw.
        try {
            super.drawLyric(canvas);
        } finally {
            if (drawValue != temp) {
                drawValue = temp;
            }
        }
    }
}
