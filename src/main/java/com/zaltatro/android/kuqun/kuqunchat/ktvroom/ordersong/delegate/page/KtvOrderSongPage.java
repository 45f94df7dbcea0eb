/*
 * Three-tab song picker: a SwipeViewPage fed by a SongPagerAdapter, with three tab TextViews whose
 * slot in tabViews matches the pager position. loadData builds the adapter from chatFragment and
 * songType, then setupTabs names the tabs from the song-list config and opens the configured
 * default tab. Tab clicks move the pager, and its listener resumes the newly selected page.
 * saveState and restoreState pause and resume whichever page is current. release clears the
 * adapter's pages and drops it, after which the state hooks do nothing.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.delegate.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.entity.YsKtvSongListConfig;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.adapter.SongPagerAdapter;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.event.SongDeletedEvent;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongManager;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import de.greenrobot.event.EventBus;

public class KtvOrderSongPage extends AbsKtvSongPage implements View.OnClickListener {
    protected SongPagerAdapter adapter;
    private TextView firstTab;
    private TextView secondTab;
    private TextView thirdTab;
    private TextView selectedTab;
    private SwipeViewPage viewPager;
    private TextView[] tabViews = new TextView[3];

    public KtvOrderSongPage(Context context) {
        super(context);
    }

    public KtvOrderSongPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KtvOrderSongPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void saveState() {
        // Skipped once the page is detached, or before loadData has created the adapter.
        if (!detached && viewPager != null && adapter != null) {
            adapter.pausePage(viewPager.getCurrentItem());
        }
    }

    @Override
    void initViews(Context context) {
        TextView historyBtn = (TextView) findViewById(KuqunResources.IdRes.ktv_song_history_btn);
        viewPager = (SwipeViewPage) findViewById(KuqunResources.IdRes.ktv_song_pager);
        firstTab = (TextView) findViewById(KuqunResources.IdRes.ktv_song_tab_first);
        secondTab = (TextView) findViewById(KuqunResources.IdRes.ktv_song_tab_second);
        thirdTab = (TextView) findViewById(KuqunResources.IdRes.ktv_song_tab_third);

        // Slot i holds the tab for pager position i. setupTabs indexes this array with both the
        // config's tab list and its default index.
        tabViews[0] = firstTab;
        tabViews[1] = secondTab;
        tabViews[2] = thirdTab;

        selectedTab = firstTab;

        // Pages change only through the tab clicks, which keep the selected tab in step.
        viewPager.disableSwipe();

        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);
        historyBtn.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageFinished(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i,boolean doDelay) {
                // Tab clicks reach this point, so each newly selected page is resumed.
                if (adapter != null) {
                    adapter.resumePage(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }



    @Override
    public void loadData() {
        // Each call builds a fresh adapter, so chatFragment and songType must already be set.
        // viewPager is bound only in initViews, so this must also follow inflation.
        adapter = new SongPagerAdapter(chatFragment, songType);
        viewPager.setAdapter(adapter);
        setupTabs();
    }

    private void setupTabs() {

        YsKtvSongListConfig config = OrderSongManager.getOrCreateSongListConfig(songType);
        // Tab names come from the config only when it is valid, and then tabList must hold at
        // least three entries or get throws. Otherwise the tabs keep the text from the layout.
        if (!config.isInValid()){
            for (int i = 0; i < 3; i++) {
                if (tabViews[i] != null) {
                    tabViews[i].setText(config.tabList.get(i).tabName);
                }
            }
        }

        int index = config.getDefaultTabIndex();
        // An out-of-range default falls back to the first tab: for example, 3 or -1 becomes 0.
        if (index > 2 || index < 0 ){
            index = 0;
        }
        TextView tabView = tabViews[index];
        // Covers a tab missing from the layout, so selectTab never receives null.
        if (tabView == null){
            tabView = firstTab;
        }
        selectTab(tabView);
        viewPager.setCurrentItem(index, true);
        // The default page is resumed directly here, in addition to any resume done by the
        // onPageSelected listener.
        adapter.resumePage(index);
    }

    @Override
    public void restoreState() {
        if (adapter == null || viewPager == null) {
            return;
        }
        adapter.resumePage(viewPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        // Every click, including the history button, is ignored while LoginChecker.check() returns
        // false.
        if (!LoginChecker.check()){
            return;
        }
        if (v.getId() == KuqunResources.IdRes.ktv_song_tab_first) {
            selectTab(firstTab);
            viewPager.setCurrentItem(0,true);
        } else if (v.getId() == KuqunResources.IdRes.ktv_song_tab_second) {
            selectTab(secondTab);
            viewPager.setCurrentItem(1,true);
        } else if (v.getId() == KuqunResources.IdRes.ktv_song_tab_third) {
            selectTab(thirdTab);
            viewPager.setCurrentItem(2,true);
        }else if (v.getId() == KuqunResources.IdRes.ktv_song_history_btn){
            // The history button only posts a SongDeletedEvent on the default EventBus; it neither
            // moves the pager nor changes the selected tab.
            EventBus.getDefault().post(new SongDeletedEvent());
        }

    }

    /**
     * Clears the previously selected tab before marking the target, so this method never leaves
     * two tabs selected. targetTab must not be null.
     */
    private void selectTab(TextView targetTab) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        selectedTab = targetTab;
        selectedTab.setSelected(true);
    }

    @Override
    public void release() {

        // Once the adapter is null, later saveState and restoreState calls return early, and a new
        // loadData would build a new adapter.
        if (adapter != null) {
            adapter.clearPages();
            adapter = null;
        }

        super.release();
    }

}
