/*
 * Sizes the pager to the width of its widest child. While isTouch is false it refuses every touch
 * event, so pages can only be changed from code.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * @Description: Viewpager宽度自适应最宽的子项
 */
public class WrapViewPager extends ViewPager {

    //为false时禁止viewpager左右滑动
    private boolean isTouch = false;

    public WrapViewPager(Context context) {
        super(context);
    }

    public WrapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wrap_content = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            int height = layoutParams.height;
            // The child's layout height is passed as the size of an UNSPECIFIED width spec; in
            // that mode the child picks any width, so the number is only a hint.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, heightMeasureSpec);
            int measuredWidth = child.getMeasuredWidth();
            if (measuredWidth > wrap_content) {
                wrap_content = measuredWidth;
            }
        }
        // With children measuring 120px and 200px wide, the pager is forced to exactly 200px; with
        // no children it gets 0.
        int measuredWidth = MeasureSpec.makeMeasureSpec(wrap_content, MeasureSpec.EXACTLY);
        super.onMeasure(measuredWidth, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so no page drag ever starts while isTouch
        // is false.
        return isTouch ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets child views keep receiving touches instead of the pager taking
        // them over for swiping.
        return isTouch ? super.onInterceptTouchEvent(ev) : false;
    }
}
