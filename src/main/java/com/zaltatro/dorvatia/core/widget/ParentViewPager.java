package com.zaltatro.dorvatia.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ParentViewPager extends ViewPager {

    public ParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // 判断视图是否可以滚动
        if (v != this && v instanceof ViewPager) {
            ViewPager viewPager = (ViewPager) v;
            int currentItem = viewPager.getCurrentItem();
            return !((currentItem == viewPager.getAdapter().getCount() - 1 && dx < 0)
                    || (currentItem == 0 && dx > 0));
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
