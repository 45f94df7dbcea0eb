/*
 * Extends the common pager so that scrollTo is ignored unless a flag is set, and sets that flag
 * from intercepted touch events. Down and move events clear it and up sets it, so a drag does not
 * move the content. When pagingLocked is true, scrolling is enabled and every event goes to the
 * parent logic.
 */
package com.zaltatro.common.useraccount.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPager extends com.zaltatro.common.base.ViewPager {

    /**
     * Starts false, so scrollTo does nothing until an up event arrives or pagingLocked is set.
     */
    private boolean scrollEnabled = false;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scrollEnabled) {
            super.scrollTo(x, y);
        }
    }

    boolean pagingLocked = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagingLocked)
        {
            setScrollEnabled(true);
            return super.onInterceptTouchEvent(event);

        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setScrollEnabled(false);

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setScrollEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            setScrollEnabled(true);
        }
        return super.onInterceptTouchEvent(event);
    }
}
