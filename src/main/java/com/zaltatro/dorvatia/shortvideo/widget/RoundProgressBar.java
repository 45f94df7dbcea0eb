package com.zaltatro.dorvatia.shortvideo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The upload progress ring of the short-video publish popups: a StrokeCircleProgressBar (progress
 * in percent) whose ring colour is the progress colour.
 */
public class RoundProgressBar extends StrokeCircleProgressBar {

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgressColor(int color) {
        setRingColor(color);
    }
}
