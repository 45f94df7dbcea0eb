package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A chat text view whose text may hold moving pictures ({@link AnimatedSpan}s): they run while
 * the view is on screen and stop when it leaves the window.
 */
public class GifTextView extends TextView {

    public GifTextView(Context context) {
        super(context);
    }

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (AnimatedSpan span : animatedSpans()) {
            span.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (AnimatedSpan span : animatedSpans()) {
            span.stop();
        }
        super.onDetachedFromWindow();
    }

    private AnimatedSpan[] animatedSpans() {
        CharSequence text = getText();
        if (text instanceof Spanned) {
            return ((Spanned) text).getSpans(0, text.length(), AnimatedSpan.class);
        }
        return new AnimatedSpan[0];
    }
}
