package com.zaltatro.dorvatia.allinone.watch.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager under a sticky header. While the header scrolls the pager is locked: it takes no
 * swipe, so the pages do not change under the finger.
 */
public class FxStickyViewPager extends ViewPager {

    private boolean scrollLocked;

    public FxStickyViewPager(Context context) {
        super(context);
    }

    public FxStickyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollLocked(boolean locked) {
        this.scrollLocked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollLocked) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollLocked) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
