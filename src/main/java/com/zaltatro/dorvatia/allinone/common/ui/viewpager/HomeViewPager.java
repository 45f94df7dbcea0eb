package com.zaltatro.dorvatia.allinone.common.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager of the home tabs. Its pages are heavy lists, so it runs in lazy mode from the start: a
 * raised offscreen limit is applied only while the pager is idle.
 */
public class HomeViewPager extends LazyLoadViewPager {

    public HomeViewPager(Context context) {
        this(context, null);
    }

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLazyLoad(true);
    }
}
