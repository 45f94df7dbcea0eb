/*
 * Base for one page of a gift panel that is also its own page-change listener and swipe boundary.
 * Subclasses supply the view, page selection and data refresh.
 */
package com.zaltatro.android.kuqun.ktvgift;

import android.view.View;

import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.swipeTab.SwipeViewPage;

public abstract class AbsGiftPage implements ViewPager.OnPageChangeListener, SwipeViewPage.SwipeBoundary {

    public abstract View getView();

    public abstract void selectPage(int page);

    @Override
    public void onPageScrolled(int page, float offset, int offsetPixels) {

    }

    @Override
    public void onPageSelected(int page, boolean userTriggered) {

    }

    public abstract void notifyDataChanged();

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageChanged(int page) {

    }

    /**
     * By default both swipe directions are refused. A subclass must override these to let the
     * pager move between pages.
     */
    @Override
    public boolean canScrollPrevious() {
        return false;
    }


    @Override
    public boolean canScrollNext() {
        return false;
    }

}
