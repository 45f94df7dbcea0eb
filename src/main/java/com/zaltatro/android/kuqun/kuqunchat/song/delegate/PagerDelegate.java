/*
 * Supplies a fixed PagerAdapter to the title-bar delegate base and keeps the tab bar, the view
 * pager and the page listener on the same position when a tab is selected.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.delegate;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.DelegateTitleBar;

class PagerDelegate extends DelegateTitleBar {

    private PagerAdapter pagerAdapter;

    public PagerDelegate(DelegateFragment fragment, PagerAdapter pagerAdapter, PageChangeListener listener) {
        super(fragment, listener);
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    protected PagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    @Override
    public void selectTab(int tabPos, boolean isTabClick) {
        getTabBar().setCurrentTab(tabPos);
        // isTabClick is passed as ViewPager's smoothScroll flag, so tab clicks animate the page
        // change and other selections jump straight to it.
        getViewPager().setCurrentItem(tabPos, isTabClick);
        ViewPager.OnPageChangeListener listener = getPageListener();
        // The base class's page listener may be absent; when present it is told of the selection
        // directly.
        if (listener != null) {
            listener.onPageSelected(tabPos);
        }
    }
}
