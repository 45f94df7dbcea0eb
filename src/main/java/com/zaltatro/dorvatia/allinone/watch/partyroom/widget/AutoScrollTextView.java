package com.zaltatro.dorvatia.allinone.watch.partyroom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line headline that scrolls (marquee) when it is longer than the view: startScroll starts
 * it after a delay, stopScroll stops it and shows the start of the text again.
 */
public class AutoScrollTextView extends TextView {
    private final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            setSelected(true);
        }
    };

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    public void setScrollText(String text) {
        stopScroll();
        setText(text != null ? text : "");
    }

    public void startScroll(long delayMillis) {
        removeCallbacks(startRunnable);
        postDelayed(startRunnable, delayMillis);
    }

    public void stopScroll() {
        removeCallbacks(startRunnable);
        setSelected(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(startRunnable);
        super.onDetachedFromWindow();
    }
}
