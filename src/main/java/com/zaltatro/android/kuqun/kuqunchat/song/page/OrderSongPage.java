/*
 * A two-tab song-ordering page inside the chat. onShow builds a new SongPagerAdapter2 from
 * chatFragment, restores it with the page type, session id and state, attaches it to a pager that
 * cannot be swiped, and selects the starting tab from currentTab. Tab clicks make the tab bold and
 * move the pager, and the pager's selection listener then asks the adapter to load that page.
 * onHide reloads or refreshes page 1 depending on the visible page, onResume resumes the pages and
 * destroy releases them. PriceEvent arrives on the main thread because the page turns the event
 * bus on, and it rewrites the search label.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.page;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.song.adapter.SongPagerAdapter2;
import com.zaltatro.android.kuqun.kuqunchat.song.event.PriceEvent;
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongCountEvent;
import com.zaltatro.android.kuqun.kuqunchat.song.helper.OrderSongConfig;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import de.greenrobot.event.EventBus;

public class OrderSongPage extends AbsSongPage implements View.OnClickListener {

    /**
     * Null until the first onShow and again after destroy; onHide and onResume check for null
     * before using it.
     */
    protected SongPagerAdapter2 songPresenter;


    /**
     * The tab currently drawn bold, kept so that selectTab can reset it to normal.
     */
    private TextView selectedTab;
    private SwipeViewPage swipePager;
    /**
     * Requested starting tab index. It must be set through setCurrentTab before onShow, because
     * only selectDefaultTab reads it.
     */
    private int currentTab;
    /**
     * Index 0 and 1 match pager positions 0 and 1.
     */
    private TextView[] tabs = new TextView[2];
    private TextView firstTab;
    private TextView secondTab;
    private TextView searchTextView;


    public OrderSongPage(Context context) {
        super(context);
    }

    public OrderSongPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderSongPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onStateChanged(int state) {
        setCurrentState(state);
    }

    @Override
    public void onHide() {

        if (detached)
            return;

        if (songPresenter == null || swipePager == null) {
            return;
        }

        // Page 0 is reloaded through reloadOrderedPage and any other page through refreshPage,
        // both with argument 1.
        if (swipePager.getCurrentItem() == 0) {
            songPresenter.reloadOrderedPage(1);
        } else {
            songPresenter.refreshPage(1);
        }
    }

    @Override
    public void onResume() {
        if (songPresenter != null && swipePager != null) {
            songPresenter.resumePages();
        }
    }

    @Override
    protected void initView(Context context) {

        searchTextView = this.findViewById(KuqunResources.IdRes.kuqun_order_song_search);
        searchTextView.setOnClickListener(this);

        swipePager = (SwipeViewPage) findViewById(KuqunResources.IdRes.kuqun_order_song_pager);
        firstTab = (TextView) findViewById(KuqunResources.IdRes.kuqun_order_song_tab_first);
        secondTab = (TextView) findViewById(KuqunResources.IdRes.kuqun_order_song_tab_second);

        // When the config flag is on, the tabs use the alternate labels; onShow also hides the
        // search field in that case.
        if (OrderSongConfig.INSTANCE.isEnabled()) {
            firstTab.setText(context.getText(KuqunResources.StringRes.kuqun_order_song_tab_first_alt));
            secondTab.setText(context.getText(KuqunResources.StringRes.kuqun_order_song_tab_second_alt));
        } else {
            firstTab.setText(context.getText(KuqunResources.StringRes.kuqun_order_song_tab_first));
            secondTab.setText(context.getText(KuqunResources.StringRes.kuqun_order_song_tab_second));
        }
        tabs[0] = firstTab;
        tabs[1] = secondTab;
        selectedTab = firstTab;
        // With swiping off, the page changes only through tab clicks and selectDefaultTab.
        swipePager.disableSwipe();

        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);

        swipePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position, boolean fromUserClick) {
                if (songPresenter != null) {
                    songPresenter.loadPage(position);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSettled(int position) {

            }
        });
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    @Override
    public void onShow() {

        // A new adapter is created on every show, so restoreState must run before refreshPages and
        // before it is attached to the pager.
        if (OrderSongConfig.INSTANCE.isEnabled()) {
            if (searchTextView != null) {
                searchTextView.setVisibility(View.GONE);
            }
        }
        songPresenter = new SongPagerAdapter2(chatFragment);
        songPresenter.restoreState(getPageType(), getSessionId(), getCurrentState());
        songPresenter.refreshPages();
        swipePager.setAdapter(songPresenter);
        selectDefaultTab();
    }

    /**
     * A negative price shows the plain search label, a positive price adds the price per song (5
     * gives "搜索歌曲 | 点唱5星币/首"), and zero shows the free label.
     */
    public void onEventMainThread(PriceEvent event) {
        if (detached || event == null) {
            return;
        }

        if (event.getPrice() < 0) {
            searchTextView.setText("搜索歌曲");
        } else if (event.getPrice() > 0) {
            searchTextView.setText("搜索歌曲 | 点唱" + event.getPrice() + "星币/首");
        } else {
            searchTextView.setText("搜索歌曲 | 点唱免费");
        }
    }

    private void selectDefaultTab() {
        // Out-of-range values fall back to the first tab: 5 and -1 both give 0, while 1 stays 1.
        int selectIndex = (currentTab > 1 || currentTab < 0) ? 0 : currentTab;
        TextView currentTab = tabs[selectIndex];
        if (currentTab == null) {
            currentTab = firstTab;
        }
        selectTab(currentTab);
        swipePager.setCurrentItem(selectIndex, true);
        // Loads the page directly as well, in addition to the load that the pager listener may
        // trigger when the item changes.
        songPresenter.loadPage(selectIndex);
    }

    private void selectTab(TextView tab) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
            selectedTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        selectedTab = tab;
        tab.setSelected(true);
        selectedTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void onClick(View v) {
        // A search tap posts SongCountEvent(1) only for a logged-in user. The id then matches
        // neither tab check below, so no tab changes.
        if (v.getId() == KuqunResources.IdRes.kuqun_order_song_search) {
            if (LoginChecker.checkLogin() == false) {
                return;
            }
            EventBus.getDefault().post(new SongCountEvent(1));
        }

        if (v.getId() == KuqunResources.IdRes.kuqun_order_song_tab_first) {
            selectTab(firstTab);
            swipePager.setCurrentItem(0, true);
        } else if (v.getId() == KuqunResources.IdRes.kuqun_order_song_tab_second) {
            selectTab(secondTab);
            swipePager.setCurrentItem(1, true);
        }
    }

    @Override
    public void destroy() {
        // Setting the adapter to null makes later onHide and onResume calls return without doing
        // anything.
        if (songPresenter != null) {
            songPresenter.releasePages();
            songPresenter = null;
        }

        super.destroy();
    }
}
