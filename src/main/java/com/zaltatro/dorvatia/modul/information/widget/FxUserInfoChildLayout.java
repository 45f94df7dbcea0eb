/*
 * Keeps a NestedScrollView's first child as tall as the scroll view itself, and declines to act as
 * a parent for nested scrolls started by its descendants.
 */
package com.zaltatro.dorvatia.modul.information.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

public class FxUserInfoChildLayout extends NestedScrollView {
    public FxUserInfoChildLayout(Context context) {
        super(context);
    }

    public FxUserInfoChildLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FxUserInfoChildLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addOnLayoutChangeListener(OnLayoutChangeListener listener) {
        super.addOnLayoutChangeListener(listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View child = getChildAt(0);
        if (child != null) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Before the first layout the view's height is normally still 0; onLayout sets the
            // real value.
            params.height = getHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View child = getChildAt(0);
        if (child != null) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Only the params object changes and no new layout is requested, so the height takes
            // effect on a later measure pass.
            params.height = b - t;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Returning false lets nested scrolls from children pass this view and go to an ancestor
        // parent instead.
        return false;
    }
}
