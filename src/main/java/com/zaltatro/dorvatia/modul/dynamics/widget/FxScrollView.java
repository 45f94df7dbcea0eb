/*
 * Hands each new vertical scroll offset from onScrollChanged to one listener, for code that reacts
 * to how far the content has scrolled.
 */
package com.zaltatro.dorvatia.modul.dynamics.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position to a listener.
 */
public class FxScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    /**
     * Only one listener is held: setting a new one replaces the old one, and null stops the
     * reports.
     */
    private OnScrollListener onScrollListener;

    public FxScrollView(Context context) {
        super(context);
    }

    public FxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FxScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // ScrollView's own handling runs before the listener is told.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // t is the new top offset in pixels; the horizontal offset is not reported.
            onScrollListener.onScroll(t);
        }
    }
}
