package com.zaltatro.dorvatia.allinone.common.widget.floatball;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * The plain movable float ball that holds a room's video while a full-width page covers the
 * player. With the background flag off it shows no background of its own: only the video.
 */
public class NormalFloatBallLayout extends AbsFloatBallLayout {
    private boolean backgroundFlag = true;
    // Stays false while the base constructor runs, before the field initializers.
    private boolean initialized = true;

    public NormalFloatBallLayout(Context context) {
        super(context);
    }

    public NormalFloatBallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalFloatBallLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackgroundFlag(boolean show) {
        this.backgroundFlag = show;
        if (!show) {
            super.setBackground(null);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(backgroundFlag || !initialized ? background : null);
    }
}
