package com.zaltatro.dorvatia.shortvideo.player.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView;

/**
 * The scrolling song name of the short-video player page: a MarqueeTextView that scrolls while
 * the video plays (startMarquee) and stands still otherwise (stopMarquee).
 */
public class MarqueeView extends MarqueeTextView {

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMarqueeText(CharSequence text) {
        setText(text);
    }

    public void startMarquee() {
        setMarqueeEnabled(true);
    }

    public void stopMarquee() {
        setMarqueeEnabled(false);
    }
}
