package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The app's view pager (com.zaltatro.common.base.ViewPager) for the widgets built on it. While a
 * finger is down it asks its parent not to take the touch (requestParentDisallowIntercept), and
 * when the finger is lifted it ends an over-scroll (resetOverScroll); subclasses change both.
 */
public class ViewPager extends com.zaltatro.common.base.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackTouch(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackTouch(ev);
        return super.onTouchEvent(ev);
    }

    private void trackTouch(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            requestParentDisallowIntercept(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            requestParentDisallowIntercept(false);
            resetOverScroll();
        }
    }

    /** Asks the parents not to intercept this pager's touches (or allows them again). */
    protected void requestParentDisallowIntercept(boolean disallowIntercept) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /** Ends an over-scroll at the edges: the pager settles on its current page. */
    protected void resetOverScroll() {
        invalidate();
    }
}
