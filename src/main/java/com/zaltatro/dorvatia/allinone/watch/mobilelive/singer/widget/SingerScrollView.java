package com.zaltatro.dorvatia.allinone.watch.mobilelive.singer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The scroll view of the singer page. It tells its listener of every scroll position, whether the
 * scroll comes from the user's gesture (a drag, or the fling that follows it) and whether the
 * finger is still down, and, once the view has come to rest, where the scroll ended and where it
 * began.
 */
public class SingerScrollView extends ScrollView {

    /** How long the position must stay unchanged after the finger is lifted to count as at rest. */
    private static final long SETTLE_DELAY_MS = 100;

    private ScrollListener scrollListener;
    private boolean touching;
    private boolean userScroll;
    private int startX;
    private int startY;
    private boolean scrolling;

    private final Runnable settleCheck = new Runnable() {
        private int lastY = Integer.MIN_VALUE;

        @Override
        public void run() {
            if (touching || !scrolling) {
                // A tap that moved nothing has no scroll to finish.
                lastY = Integer.MIN_VALUE;
                userScroll = touching;
                return;
            }
            int y = getScrollY();
            if (y != lastY) {
                lastY = y;
                postDelayed(this, SETTLE_DELAY_MS);
                return;
            }
            lastY = Integer.MIN_VALUE;
            scrolling = false;
            userScroll = false;
            if (scrollListener != null) {
                scrollListener.onScrollFinished(getScrollX(), y, startX, startY);
            }
        }
    };

    public SingerScrollView(Context context) {
        super(context);
    }

    public SingerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                userScroll = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                removeCallbacks(settleCheck);
                post(settleCheck);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!scrolling) {
            scrolling = true;
            startX = oldl;
            startY = oldt;
        }
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, userScroll, touching);
        }
        if (!touching) {
            removeCallbacks(settleCheck);
            postDelayed(settleCheck, SETTLE_DELAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(settleCheck);
        super.onDetachedFromWindow();
    }

    public interface ScrollListener {
        /**
         * @param isExpectScroll the scroll follows the user's gesture (drag or its fling)
         * @param isTouchEvent   the finger is on the view
         */
        void onScroll(int l, int t, boolean isExpectScroll, boolean isTouchEvent);

        /** The view came to rest at (l, t); the scroll began at (startL, startT). */
        void onScrollFinished(int l, int t, int startL, int startT);
    }
}
