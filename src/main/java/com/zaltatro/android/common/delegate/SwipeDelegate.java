package com.zaltatro.android.common.delegate;

import androidx.viewpager.widget.ViewPager;

/**
 * Tab pages that the user switches by swiping; page changes, with the pager's state, go to the
 * listener given at construction.
 */
public class SwipeDelegate extends DelegateTabController {

    /** Page changes plus the pager's scroll state. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
        void onPageStateChanged(int state);
    }

    public SwipeDelegate(DelegateFragment fragment, final OnPageChangeListener listener) {
        super(fragment, listener == null ? null : new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
                listener.onPageStateChanged(state);
            }
        });
    }
}
