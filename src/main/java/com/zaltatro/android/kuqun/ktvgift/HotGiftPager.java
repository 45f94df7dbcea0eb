/*
 * Shows one gift category as swipeable pages with a dot indicator. showCategory loads a GiftGroup
 * into GiftPagerAdapter2 and resets paging. Item preview, selection and check events from the
 * adapter are forwarded to an ItemListener. The pager calls back into this object as both page
 * listener and swipe boundary, so currentPage, updated in onPageSelected, decides whether swiping
 * is allowed at either end.
 */
package com.zaltatro.android.kuqun.ktvgift;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.guide.CoinGuideHelper;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftGroup;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftItem;
import com.zaltatro.android.kuqun.ktvgift.dialog.GiftAdapter;
import com.zaltatro.android.kuqun.ktvgift.dialog.GiftCallbacks;
import com.zaltatro.android.kuqun.ktvgift.dialog.GiftPagerAdapter2;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.Iterator;

public class HotGiftPager extends AbsGiftPage {
    private Activity activity;
    private View  rootView;

    private SwipeViewPage viewPager;
    private CircleFlowIndicator pageIndicator;
    private GiftPagerAdapter2 adapter;
    /**
     * Index of the page last reported by the pager. canScrollPrevious and canScrollNext read it,
     * and showCategory resets it to 0.
     */
    private int currentPage = 0;
    private int initialPage = 0;
    /**
     * Last gift chosen through the adapter or setSelectedTab. selectCurrentTab uses it to find the
     * page to show.
     */
    private GiftItem selectedTab;
    /**
     * Built in the constructor before initViews. initViews hands it to the adapter, so reordering
     * these steps would give the adapter a null listener.
     */
    private final GiftPagerAdapter2.OnGiftItemListener pageListener;
    private int pageSize;
    private final GiftCallbacks.GiftRules dialogParams;

    public interface ItemListener {
        void onGiftSelected(GiftItem item, int index, int page);

        boolean onGiftClick(int page, int index, View view);

        boolean onGiftCheck(int page, int index, boolean selected, boolean fromUser);
    }

    public HotGiftPager(final Activity act, final int initialPage, final ItemListener listener, int pageSize, final GiftCallbacks.GiftRules params) {
        this.activity = act;
        this.dialogParams = params;
        this.initialPage = initialPage;
        this.pageSize = pageSize;

        // Preview and check events pass through with their position unchanged. A selection also
        // records the item in selectedTab before notifying the listener.
        this.pageListener = new GiftPagerAdapter2.OnGiftItemListener() {

            @Override
            public boolean onItemPreview(int position, int index, View preview) {
                return listener.onGiftClick(position, index, preview);
            }

            @Override
            public void onItemSelected(GiftItem item, int index) {
                selectedTab = item;
                listener.onGiftSelected(item, index, initialPage);
            }

            @Override
            public boolean onItemSelectCheck(int position, int index, boolean selected, boolean fromUser) {
                return listener.onGiftCheck(position, index, selected, fromUser);
            }
        };
        inflateView(act.getLayoutInflater());
        initViews();
    }

    /**
     * Also updates the pager's top margin and recolours the indicator. The inactive dots use the
     * active colour with its alpha scaled by 0.2 through ColorUtils2, replacing the fixed colours
     * from initViews.
     */
    public void applyTheme(boolean padded) {
        if (this.adapter != null) {
            this.adapter.setPadded(padded);
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.viewPager.getLayoutParams();
        params.topMargin = this.activity.getResources().getDimensionPixelSize(KuqunResources.DimenRes.kuqun_hot_gift_pager_top_margin);
        int activeColor = this.activity.getResources().getColor(KuqunResources.ColorIds.kuqun_hot_gift_indicator);
        this.pageIndicator.setActiveColor(activeColor);
        this.pageIndicator.setInactiveColor(ColorUtils2.withAlphaFraction(activeColor, 0.2F));
    }

    protected void inflateView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout's root is not attached here. The caller places
        // getView() itself.
        this.rootView = inflater.inflate(KuqunResources.LayoutRes.kuqun_hot_gift_page, (ViewGroup) null);
    }

    public View getView() {
        return this.rootView;
    }

    private void initViews() {
        this.viewPager = rootView.findViewById(KuqunResources.IdRes.hot_gift_view_pager);
        this.pageIndicator = this.rootView.findViewById(KuqunResources.IdRes.hot_gift_indicator);
        this.adapter = new GiftPagerAdapter2(activity, this.pageListener, this.initialPage, this.pageSize, dialogParams);
        // Registering this object makes onPageSelected track currentPage. It also lets
        // canScrollPrevious and canScrollNext limit swipes.
        viewPager.setOnPageChangeListener((ViewPager.OnPageChangeListener) this);
        viewPager.setSwipeBoundary((SwipeViewPage.SwipeBoundary) this);
        pageIndicator.setActiveType(1);
        pageIndicator.setInactiveType(1);
        pageIndicator.setActiveColor(Color.parseColor("#4Dffffff"));
        pageIndicator.setInactiveColor(Color.parseColor("#1Affffff"));
    }

    /**
     * Moves the pager when it exists. While CoinGuideHelper allows the coin guide, it also
     * re-checks that page's GiftAdapter so double-mode items get rebound.
     */
    public void selectPage(int page) {
        SwipeViewPage pager = this.viewPager;
        if (pager != null) {
            pager.setCurrentItem(page);
        }
        if (CoinGuideHelper.INSTANCE.canShowGuide()) {
            this.refreshCheckedState(this.adapter.getAdapter(page));
        }
        if(KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("HotGiftHelper", "setCurrentPage position = " + page);
        }
    }

    /**
     * Rebinds the page's whole adapter once if any item is in double mode, stopping at the first
     * match. A null adapter, a null item list or an empty item list does nothing.
     */
    private void refreshCheckedState(GiftAdapter adapter) {

        if (adapter != null) {

            if (adapter.items == null || adapter.items.size() == 0) {
                return;
            }

            Iterator iterator = adapter.items.iterator();

            while(iterator.hasNext()) {
                GiftItem item = (GiftItem) iterator.next();
                if (item != null && item.isDoubleMode()) {
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    public void release() {
        if (this.adapter != null) {
            this.adapter.notifyAdapters();
        }

    }

    public void updateSelection(int index) {
        if (this.adapter != null) {
            this.adapter.setPosition(index);
        }

    }

    /**
     * A null category is ignored. Setting the adapter again makes the pager rebuild its pages for
     * the new group. The indicator is shown only when the group has gifts and splits into more
     * than one page. For example, a single page hides it, and three pages show three dots.
     */
    public void showCategory(GiftGroup category) {
        if (category != null) {
            currentPage = 0;
            adapter.setGroup(category);
            viewPager.setAdapter(adapter);
            if (ListUtils.isNotEmpty(category.getGifts()) && adapter.getPages().size() > 1) {
                pageIndicator.setCount(adapter.getPages().size());
                pageIndicator.requestLayout();
                pageIndicator.setVisibility(View.VISIBLE);
            } else {
                pageIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns to page 0 and selects the first gift. This does nothing before the adapter exists.
     */
    public void reset() {
        if (adapter == null) return;
        selectPage(0);
        adapter.selectFirstGift();
    }

    public void setSelectedTab(GiftItem item) {
        selectedTab = item;
    }

    /**
     * If no gift has been recorded, it falls back to the adapter's first unlocked gift and keeps
     * it in selectedTab. The position from findGiftPosition is passed to selectPage as the page
     * number, and a negative result leaves the pager where it is.
     */
    public void selectCurrentTab() {
        if (adapter == null) {
            return;
        }
        if (selectedTab == null) {
            selectedTab = adapter.findUnlockedGift();
        }
        int position = adapter.findGiftPosition(this.selectedTab);
        if (position >= 0) {
            selectPage(position);
        }
    }

    public void onPageScrolled(int page, float offset, int offsetPixels) {
    }

    /**
     * Keeps currentPage in step with the pager so the swipe-boundary checks see the real page,
     * then moves the indicator dot.
     */
    public void onPageSelected(int page, boolean userTriggered) {
        this.currentPage = page;
        if (this.pageIndicator != null) {
            this.pageIndicator.setCurrentPosition(page);
        }
        if(KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("HotGiftHelper", "onPageSelected position = " + page + " smoothScroll = " + userTriggered);
        }
    }

    /**
     * Blocks swiping back from page 0.
     */
    public boolean canScrollPrevious() {
        return this.currentPage > 0;
    }
    /**
     * With three pages, swiping forward is refused on page 2 and allowed on pages 0 and 1. If
     * there is no adapter, swiping forward stays allowed.
     */
    public boolean canScrollNext() {
        return this.adapter == null || this.currentPage != this.adapter.getPages().size() - 1;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageChanged(int page) {

    }

    public void notifyDataChanged() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }
}
