package com.zaltatro.dorvatia.allinone.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView whose text scrolls (marquee) while the marquee is on, even when the view
 * has no focus: TextView only runs a marquee for a focused or selected view, so this view
 * reports itself focused while the marquee runs.
 */
public class MarqueeTextView extends TextView {

    private boolean marqueeOn = true;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    /** Starts (true) or stops the scrolling; a stopped text ends with "...". */
    public void setMarqueeEnabled(boolean enabled) {
        marqueeOn = enabled;
        setEllipsize(enabled ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        setSelected(enabled);
    }

    public void setMarquee(boolean enabled) {
        setMarqueeEnabled(enabled);
    }

    public void setMarqueeRunning(boolean running) {
        setMarqueeEnabled(running);
    }

    public void setAnimating(boolean running) {
        setMarqueeEnabled(running);
    }

    /** Scroll without end (true) or once (false). */
    public void setMarqueeRepeat(boolean forever) {
        setMarqueeRepeatLimit(forever ? -1 : 1);
    }

    @Override
    public boolean isFocused() {
        return marqueeOn || super.isFocused();
    }
}
