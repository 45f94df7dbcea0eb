package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.MarqueeTextView;

/**
 * The one-line scrolling text of the title bar banners. The banner switches scrolling on after it
 * is shown and off when it hides.
 */
public class FxMarqueeTextView extends MarqueeTextView {

    public FxMarqueeTextView(Context context) {
        super(context);
    }

    public FxMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FxMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Text size in pixels and text color.
     */
    public void setTextStyle(int textSizePx, int color) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        setTextColor(color);
    }

    public void setScrolling(boolean scrolling) {
        if (scrolling) {
            restart();
        } else {
            stopScroll();
        }
    }
}
