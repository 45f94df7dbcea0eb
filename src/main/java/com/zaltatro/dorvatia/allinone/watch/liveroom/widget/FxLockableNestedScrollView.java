package com.zaltatro.dorvatia.allinone.watch.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView whose scrolling can be locked: while locked it takes no touch, so the content
 * stays where it is (a page keeps it locked until its content has loaded).
 */
public class FxLockableNestedScrollView extends NestedScrollView {

    private boolean scrollingEnabled = true;

    public FxLockableNestedScrollView(Context context) {
        super(context);
    }

    public FxLockableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FxLockableNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollingEnabled(boolean enabled) {
        this.scrollingEnabled = enabled;
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(android.view.View child, android.view.View target, int axes, int type) {
        return scrollingEnabled && super.onStartNestedScroll(child, target, axes, type);
    }
}
