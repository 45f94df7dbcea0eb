package com.zaltatro.android.common.delegate;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.swipeTab.SwipeViewPage;

/**
 * Joins a tab bar to a pager on a DelegateFragment page: the pager shows the subclass's adapter,
 * a tab click switches the page and a swipe moves the tab, and each page change goes to the
 * listener given at construction.
 */
public abstract class DelegateTitleBar extends BaseDelegate {

    /** Page changes plus a click on the tab that is already selected. */
    public interface OnPageChangeCallback extends ViewPager.OnPageChangeListener {
        void onTabReselected(int position);
    }

    /** Page changes plus the page that was left when another one was selected. */
    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
        void onPageDeselected(int page);
    }

    /** Menu events of the page's title bar, for DelegateFragment.enableTitleBar. */
    public interface Callback extends TitleBarDelegate.OnMenuListener {
    }

    /** Page changes plus the tab the user picked. */
    public interface OnTabChangeListener extends ViewPager.OnPageChangeListener {
        void onTabSelected(int which);
    }

    private final ViewPager.OnPageChangeListener pageListener;
    private SwipeTabView tabBar;
    private SwipeViewPage viewPager;
    private int tabCount;
    private int currentPage = -1;

    public DelegateTitleBar(DelegateFragment fragment, ViewPager.OnPageChangeListener listener) {
        super(fragment);
        this.pageListener = listener;
    }

    /** The adapter that the pager shows. */
    protected abstract PagerAdapter getPagerAdapter();

    /**
     * Binds the tab bar and the pager and sets the pager's adapter.
     */
    public void bindViews(SwipeTabView tabBar, SwipeViewPage viewPager) {
        this.tabBar = tabBar;
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.setAdapter(getPagerAdapter());
            currentPage = viewPager.getCurrentItem();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (DelegateTitleBar.this.tabBar != null) {
                        DelegateTitleBar.this.tabBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                    if (pageListener != null) {
                        pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    if (DelegateTitleBar.this.tabBar != null) {
                        DelegateTitleBar.this.tabBar.setCurrentTab(position);
                    }
                    int previous = currentPage;
                    currentPage = position;
                    if (previous >= 0 && previous != position && pageListener instanceof PageChangeListener) {
                        ((PageChangeListener) pageListener).onPageDeselected(previous);
                    }
                    if (pageListener != null) {
                        pageListener.onPageSelected(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (pageListener != null) {
                        pageListener.onPageScrollStateChanged(state);
                    }
                }
            });
        }
        if (tabBar != null) {
            tabBar.setOnTabClickListener(new SwipeTabView.TabClickListener() {
                @Override
                public void onTabClicked(int index) {
                    if (index == getCurrentPage()) {
                        if (pageListener instanceof OnPageChangeCallback) {
                            ((OnPageChangeCallback) pageListener).onTabReselected(index);
                        }
                        return;
                    }
                    if (pageListener instanceof OnTabChangeListener) {
                        ((OnTabChangeListener) pageListener).onTabSelected(index);
                    }
                    selectTab(index, true);
                }
            });
        }
    }

    /** How many pages the pager keeps alive beside the shown one: all of them. */
    public void setTabCount(int count) {
        this.tabCount = count;
        if (viewPager != null && count > 1) {
            viewPager.setOffscreenPageLimit(count - 1);
        }
    }

    public int getTabCount() {
        return tabCount;
    }

    /**
     * Shows the page at position; isTabClick scrolls there smoothly.
     */
    public void selectTab(int position, boolean isTabClick) {
        if (tabBar != null) {
            tabBar.setCurrentTab(position);
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(position, isTabClick);
        }
    }

    public int getCurrentPage() {
        return viewPager != null ? viewPager.getCurrentItem() : currentPage;
    }

    public SwipeTabView getTabBar() {
        return tabBar;
    }

    public SwipeViewPage getViewPager() {
        return viewPager;
    }

    public ViewPager.OnPageChangeListener getPageListener() {
        return pageListener;
    }
}
