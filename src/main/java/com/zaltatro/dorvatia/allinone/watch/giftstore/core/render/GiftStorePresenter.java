package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreMessageHandler;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDo;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.CarUpgradeProgressManager;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.ChanceGiftHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader.GiftStoreProvider;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the gift pager of the normal tab (0) and the PK / DIY tab (2): binds the tab's pages from
 * the data provider, keeps the page and category selection, and shows the loading state while a
 * tab loads. The storehouse tab (3) is GiftStoreTabRenderer's. initView must run before the
 * methods that move the pager have any effect.
 */
public class GiftStorePresenter implements GiftStoreTabCallback {
    private final boolean isMobileLive;
    private Activity activity;
    private GiftStoreMessageHandler storeHandler;
    private GiftStoreProvider dataProvider;
    private ViewPager viewPager;
    private FACommonLoadingView loadingView;
    private GiftListPanel.GiftPagerAdapter adapter;
    private final List<ViewPager.OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    private boolean tabStyle;
    /** The outer tab shown (0 normal, 2 PK / DIY); starts at 4, no tab. */
    private int currentTab = 4;
    /** The tab whose data the pager holds. */
    private int boundTab = -1;
    private int pageIndex;

    public GiftStorePresenter(boolean isMobileLive, Activity activity, GiftStoreMessageHandler storeHandler, GiftStoreProvider dataProvider) {
        this.isMobileLive = isMobileLive;
        this.activity = activity;
        this.storeHandler = storeHandler;
        this.dataProvider = dataProvider;
    }

    public void attachListView(GiftListPanel.GiftPagerAdapter pagerAdapter) {
        this.adapter = pagerAdapter;
        if (this.viewPager != null) {
            this.viewPager.setAdapter(pagerAdapter);
        }
    }

    public void initView(View rootView, int tab) {
        this.viewPager = (ViewPager) rootView.findViewById(R.id.gift_store_view_pager);
        this.loadingView = (FACommonLoadingView) rootView.findViewById(R.id.gift_store_loading);
        this.currentTab = tab;
        if (this.viewPager != null) {
            this.viewPager.setAdapter(this.adapter);
            for (ViewPager.OnPageChangeListener listener : this.pageChangeListeners) {
                this.viewPager.addOnPageChangeListener(listener);
            }
            this.viewPager.setVisibility(tab == 3 ? View.GONE : View.VISIBLE);
        }
    }

    public ViewPager getViewPager() {
        return this.viewPager;
    }

    public FACommonLoadingView getLoadingView() {
        return this.loadingView;
    }

    public boolean isShowing() {
        return this.viewPager != null && this.viewPager.isShown();
    }

    public void setTabStyle(boolean tabStyle) {
        this.tabStyle = tabStyle;
    }

    public void setCurrentTab(int tab) {
        this.currentTab = tab;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (listener == null || this.pageChangeListeners.contains(listener)) {
            return;
        }
        this.pageChangeListeners.add(listener);
        if (this.viewPager != null) {
            this.viewPager.addOnPageChangeListener(listener);
        }
    }

    /**
     * Switching to another outer tab shows its pages; the storehouse tab hides this pager.
     */
    public void onTabChanged(int tab) {
        this.currentTab = tab;
        if (this.viewPager != null) {
            this.viewPager.setVisibility(tab == 3 ? View.GONE : View.VISIBLE);
        }
        if ((tab == 0 || tab == 2) && tab != this.boundTab && this.dataProvider != null) {
            bindTabData(tab, this.dataProvider.getStoreSection(tab));
        }
    }

    /**
     * Puts the tab's pages into the pager. The page shown is kept while it still exists.
     */
    public void bindTabData(int tab, GiftStoreDo.GiftListData data) {
        if (this.adapter == null) {
            return;
        }
        int keep = tab == this.boundTab ? getCurrentItem() : this.pageIndex;
        this.boundTab = tab;
        this.adapter.setData(data);
        if (this.viewPager != null && this.adapter.getCount() > 0) {
            this.viewPager.setCurrentItem(Math.max(0, Math.min(keep, this.adapter.getCount() - 1)), false);
        }
    }

    /** New data of a tab; the pager takes it only when it shows that tab. */
    public void updateSection(int tab, GiftStoreDo.GiftListData data) {
        if (tab == this.boundTab) {
            bindTabData(tab, data);
        }
    }

    public void setTabData(int tab, GiftStoreDo.GiftListData data) {
        updateSection(tab, data);
    }

    public void setTabGifts(int tab, GiftStoreDo.GiftListData data) {
        updateSection(tab, data);
    }

    /** A selected tab gets its data bound; a deselected one is left as it is. */
    public void setGiftList(int tab, boolean selected, GiftStoreDo.GiftListData data) {
        if (selected) {
            this.currentTab = tab;
            bindTabData(tab, data);
        }
    }

    public void setCategories(int tab, List<GiftListInfo.CategoryList> categories) {
        if (this.adapter != null && tab == this.boundTab) {
            this.adapter.setCategories(categories);
        }
    }

    /**
     * Moves to the first page of the category at categoryIndex.
     */
    public void selectCategory(int categoryIndex) {
        if (this.adapter == null) {
            return;
        }
        int count = this.adapter.getCount();
        for (int page = 0; page < count; page++) {
            if (this.adapter.getCategoryIndex(page) == categoryIndex) {
                selectPage(page, false);
                return;
            }
        }
    }

    public void selectPage(int page, boolean smooth) {
        if (page < 0) {
            return;
        }
        this.pageIndex = page;
        if (this.viewPager != null) {
            this.viewPager.setCurrentItem(page, smooth);
        }
    }

    public void setCurrentPage(int page) {
        selectPage(page, false);
    }

    public void setCurrentItem(int page) {
        selectPage(page, false);
    }

    public void setPageIndex(int page) {
        selectPage(page, false);
    }

    public int getCurrentItem() {
        if (this.viewPager != null) {
            return this.viewPager.getCurrentItem();
        }
        return this.pageIndex;
    }

    public int getCurrentPage() {
        return getCurrentItem();
    }

    public int getSelectedIndex() {
        return getCurrentItem();
    }

    public int getCurrentIndex() {
        return getCurrentItem();
    }

    /**
     * The custom component of a DIY gift is the DIY category shown; other tabs have none (0).
     */
    public int getMakeId() {
        if (this.currentTab != 2 || this.dataProvider == null) {
            return 0;
        }
        GiftListInfo.CategoryList category = this.dataProvider.getCategoryAt(2, getCurrentItem());
        return category != null ? category.classId : 0;
    }

    @Override
    public int getCurrentTab() {
        return getCurrentItem();
    }

    @Override
    public void onGiftClassSelected(int index, GiftStoreDo.GiftListData giftListData) {
        bindTabData(index, giftListData);
    }

    /**
     * reqResult 1 is success: the tab's pages are bound from the result or, when it carries
     * none, from the provider. Any result ends the loading state.
     */
    @Override
    public void onGiftResult(int index, GiftStoreDo giftStoreDo) {
        if (this.loadingView != null) {
            this.loadingView.stopAnimation();
            this.loadingView.setVisibility(View.GONE);
        }
        if (giftStoreDo == null || giftStoreDo.reqResult != 1) {
            return;
        }
        GiftStoreDo.GiftListData data = giftStoreDo.listData;
        if (data == null && this.dataProvider != null) {
            data = this.dataProvider.getStoreSection(index);
        }
        if (index == this.currentTab || this.boundTab < 0) {
            bindTabData(index, data);
        }
        // A pick of a chance or car gift shows the progress the helpers hold: a list holding one asks it now.
        GiftListInfo info = giftStoreDo.giftListInfo;
        boolean chance = false, car = false;
        for (int i = 0; info != null && info.giftList != null && i < info.giftList.size(); i++) {
            chance |= info.giftList.get(i).isChanceGift();
            car |= info.giftList.get(i).isCarUpgradeGift();
        }
        if (chance) {
            ChanceGiftHelper.getInstance().requestProgress();
        }
        if (car) {
            CarUpgradeProgressManager.getInstance().getCarUpgradeProgress();
        }
    }

    /** Back to the first page when the panel closes. */
    public void reset() {
        this.pageIndex = 0;
        if (this.viewPager != null && this.adapter != null && this.adapter.getCount() > 0) {
            this.viewPager.setCurrentItem(0, false);
        }
    }

    public void release() {
        if (this.viewPager != null) {
            for (ViewPager.OnPageChangeListener listener : this.pageChangeListeners) {
                this.viewPager.removeOnPageChangeListener(listener);
            }
            this.viewPager.setAdapter(null);
        }
        this.pageChangeListeners.clear();
        this.viewPager = null;
        this.loadingView = null;
        this.adapter = null;
        this.storeHandler = null;
        this.activity = null;
    }
}
