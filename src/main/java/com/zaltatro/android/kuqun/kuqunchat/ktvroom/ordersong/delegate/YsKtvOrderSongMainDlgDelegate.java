/*
 * Runs the karaoke song-ordering dialog: a tab strip and a swipe pager driven by a song pager
 * adapter, with two tabs, or three when songListType is 1. show builds the dialog only once, but
 * it rebuilds the adapter and the tab delegate on every call and then selects the requested tab.
 * Dismissal destroys the pages and drops the adapter. The hidden flag is cleared in show and set
 * on dismissal. It gates the resume and pause hooks, reloadPages and both event-bus handlers,
 * which refresh the second tab's title and hide pages.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.common.delegate.DelegateTitleBar;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.adapter.OrderSongPagerAdapter;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.event.OrderChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.event.SongClickEvent;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongManager;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils;
import com.zaltatro.yusheng.pr.delegate.MessageCallback;
import com.zaltatro.yusheng.pr.delegate.YSAbsDialogDelegate;

import java.util.ArrayList;
import java.util.List;

public class YsKtvOrderSongMainDlgDelegate extends YSAbsDialogDelegate implements View.OnClickListener {

    /**
     * Index of the selected tab: 0 is the first tab and 1 is the ordered tab. Page-selection
     * callbacks keep it current.
     */
    private int currentTab = 0;

    private OrderSongPagerAdapter orderSongAdapter;

    /**
     * Starts true, so the event and lifecycle hooks do nothing until show succeeds.
     */
    private boolean hidden = true;
    private PagerTabDelegate songAdapter;
    private SwipeTabView tabView;
    private SwipeViewPage viewPage;
    /**
     * A value of 1 adds the third tab and puts the ordered count into the second tab's title.
     */
    private int songListType;

    public YsKtvOrderSongMainDlgDelegate(KuQunChatFragment ktvRoomFragment, View parentView, MessageCallback messageCallback,int songListType) {
        super(ktvRoomFragment, parentView, messageCallback);
        this.songListType = songListType;
    }

    @Override
    protected View createContentView() {
        // The inflated view is kept, so repeated calls return the same content view.
        if(view == null){
            view = LayoutInflater.from(getContext()).inflate(KuqunResources.layout.ys_ktv_order_song_main_dialog, null, false);
        }
        return view;
    }

    @Override
    protected String getLogTag() {
        return "YsKtvOrderSongMainDlgDelegate";
    }

    /**
     * Reports the hidden flag rather than asking the dialog itself.
     */
    public boolean isShowing2(){
        return !this.hidden;
    }

    public void show(boolean focusOnPending) {
        // Passing true opens on the ordered tab (index 1); false opens on the first tab.
        currentTab = focusOnPending ? 1 : 0;
        // The dialog, tabView and viewPage are set up only on the first show. Later shows reuse
        // them.
        if(dialog == null){
            initView();
        }
        // A fresh adapter and tab delegate are built on every show, after initView, so tabView and
        // viewPage are already found.
        initTabs();
        orderSongAdapter.pauseAllPages();
        songAdapter.selectTab(currentTab, true);
        songAdapter.getTabBar().setCurrentTab(currentTab);
        // hidden is cleared only when a dialog exists. If showDialog gave null, the delegate stays
        // hidden and ignores events.
        if(dialog != null){
            hidden = false;
            dialog.show();
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    private void initTabs() {
        orderSongAdapter = new OrderSongPagerAdapter(fragment, songListType);
        songAdapter = new PagerTabDelegate(fragment, orderSongAdapter, new DelegateTitleBar.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps currentTab in step with swipes so later shows and handlers see the real
                // page.
                currentTab = i;
                if (orderSongAdapter != null) {
                    orderSongAdapter.showPage(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onTabReselected(int i) {

            }
        });

        songAdapter.bindViews(tabView, viewPage);
        // The tab count comes from the adapter, so the titles built below must match it in number.
        songAdapter.setTabCount(orderSongAdapter.getCount());
        List<String> titles = new ArrayList<>();
        titles.add("点歌");
        titles.add(getOrderedTabTitle());
        // Only list type 1 gets the third title.
        if (songListType == 1) {
            titles.add("已唱");
        }
        songAdapter.getTabBar().setTabTitles(titles);
        songAdapter.getTabBar().setDividerVisible(false);
        songAdapter.getTabBar().setTabTextColors(SystemUtils.createColorStateList(getContext().getResources().getColor(KuqunResources.color.ktv_tab_text_normal), getContext().getResources().getColor(KuqunResources.color.ktv_tab_text_selected)));
    }

    private String getOrderedTabTitle() {
        boolean orderedTab = songListType == 1;
        // For example, type 1 with 3 ordered songs gives "已点(3)". Any other type, or a count of 0,
        // gives plain "已点".
        return orderedTab && OrderSongManager.getInstance().getOrderedCount() > 0 ? "已点" + "(" + OrderSongManager.getInstance().getOrderedCount() + ")" : "已点";
    }

    /** Loads every page again while the dialog shows. */
    public void reloadPages() {
        // Returns early while hidden, and after dismissal has nulled the adapter.
        if (hidden || orderSongAdapter == null) {
            return;
        }
        orderSongAdapter.pauseAllPages();
        refreshOrderedTabTitle();
    }

    private void refreshOrderedTabTitle(){
        // Tab 1 is the ordered tab. Each link is checked because the tab bar may not be built yet.
        if (songAdapter != null && songAdapter.getTabBar() != null && songAdapter.getTabBar().getIndexTabItem(1) != null) {
            songAdapter.getTabBar().getIndexTabItem(1).setText(getOrderedTabTitle());
        }
    }

    public void onResume2() {
        if(hidden){
            return;
        }
        if (orderSongAdapter != null) {
            // On resume, page 1 is always marked selected, and page 2 only when it is the current
            // page.
            orderSongAdapter.setPageSelected(1, true);
            if (viewPage != null && viewPage.getCurrentPage() == 2) {
                orderSongAdapter.setPageSelected(2, true);
            }
        }
    }

    public void onPause2() {
        if(hidden){
            return;
        }
        if (orderSongAdapter != null) {
            // On pause, only page 1 is deselected, and only when it is the current page.
            if (viewPage != null && viewPage.getCurrentPage() == 1) {
                orderSongAdapter.setPageSelected(1, false);
            }
        }
    }

    public void onEventMainThread(OrderChangedEvent event) {
        if(hidden){
            return;
        }
        refreshOrderedTabTitle();
        if (viewPage != null && orderSongAdapter != null) {
            // An order change hides the current page only when it is page 1. Other pages get just
            // the title refresh.
            if (viewPage.getCurrentPage() == 1) {
                orderSongAdapter.hidePage(viewPage.getCurrentPage());
            }
        }
    }

    public void onEventMainThread(SongClickEvent event) {
        if (hidden) {
            return;
        }
        if(event != null) {
            refreshOrderedTabTitle();
            if (viewPage != null && orderSongAdapter != null) {
                // A song click hides whichever page is current, unlike the order-change handler.
                orderSongAdapter.hidePage(viewPage.getCurrentPage());
            }
        }
    }

    @Override
    protected void onDialogDismissed() {
        // Setting hidden first makes the event and lifecycle hooks return early from here on.
        hidden = true;
        super.onDialogDismissed();
        if(orderSongAdapter != null){
            orderSongAdapter.destroyPages();
            // Nulling the adapter makes reloadPages and the null-checked handlers skip work until
            // the next show rebuilds it.
            orderSongAdapter = null;
        }
    }

    private void initView(){
        // Full width, with a height of 420 dp converted to pixels.
        dialog = showDialog(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 420.0F), true);
        tabView = (SwipeTabView) findView(KuqunResources.id.ktv_order_song_tab_view);
        viewPage = (SwipeViewPage) findView(KuqunResources.id.ktv_order_song_view_pager);
        tabView.setIndicatorColor(getContext().getResources().getColor(KuqunResources.color.ktv_tab_text_selected));
        tabView.setTabTextColors(SystemUtils.createColorStateList(getContext().getResources().getColor(KuqunResources.color.ktv_tab_text_normal), getContext().getResources().getColor(KuqunResources.color.ktv_tab_text_selected)));
        // A color value of 0 makes the tab strip background transparent.
        tabView.setBackgroundColor(0);

    }

    @Override
    public void onClick(View v) {
        // Only the close button dismisses. Clicks on any other view are ignored.
        if (v.getId() == KuqunResources.id.btn_close) {
            dismissDialog();
        }
    }
}
