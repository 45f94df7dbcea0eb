/*
 * Shows a contribution ranking pager whose pages are all ContributionSubFragment instances, told
 * apart by sub_tab_type. With a gold song video id there is one singing page of type 1 and the
 * selector is hidden. Otherwise a type 0 singing page appears only when the live room cache gives
 * a singing tab title, followed by previous-week (3) and all (4) pages. tabTitles runs parallel to
 * the pages so that selector clicks can find positions by title. onTabChanged maps each page
 * change to a fixed slot, sends statistics, toggles the gold song button and pushes selection to
 * the children via setTabSelected.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.helper.UploadVideoTask;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol.SongRankStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.starlight.widget.TabSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * 贡献榜：按“正在唱 / 上周 / 全部”分 tab 展示子页面。
 */
@PageInfoAnnotation(id = 259449616)
public class StarRankFragment extends StarlightFragment {

    /**
     * One page description: the title, the fragment class name that getItem instantiates, and that
     * fragment's argument bundle.
     */
    public static class StarTabInfo {
        CharSequence title;
        String className;
        Bundle args;
    }

    /**
     * Reads the tabs list it was given, so the list must be fully built before setAdapter;
     * positions index it directly.
     */
    private class StarPagerAdapter extends FragmentPagerAdapter {
        private List<StarTabInfo> tabs;

        public StarPagerAdapter(FragmentManager fm, List<StarTabInfo> tabs) {
            super(fm);
            this.tabs = tabs;
        }

        @Override
        public Fragment getItem(int position) {
            StarTabInfo info = tabs.get(position);
            return Fragment.instantiate(getActivity(), info.className, info.args);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }
    }

    private int roomId;
    private long userId, kugouId;
    private int liveRoomType;
    private String goldSongName;
    private String goldSongVideoId;

    private ViewPager viewPager;
    private StarPagerAdapter pagerAdapter;
    private List<StarTabInfo> tabs;
    /** 当前的tab索引 **/
    private int tabIndex;

    private TextView goldSongButton;
    /**
     * Statistics parameter: "star" for room type 1 and "user" otherwise, including when no
     * arguments were given.
     */
    private String roomType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        readArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fx_starlight_ranking_dialog_content, container, false);
        initViews(root);
        return root;
    }

    private void readArguments(Bundle arguments) {
        if (arguments != null) {
            // These calls have no default, so missing keys read as 0.
            this.roomId = arguments.getInt("roomId");
            this.userId = arguments.getLong("userId");
            this.kugouId = arguments.getLong("kugouId");
            this.liveRoomType = arguments.getInt("liveRoomType", 0);

            // The gold song name and video id come only from the nested extra bundle; without it
            // both stay null.
            Bundle extra = arguments.getBundle("extra_bundle");
            if (extra != null) {
                this.goldSongName = extra.getString("gold_song_name");
                this.goldSongVideoId = extra.getString("gold_song_video_id");
            }
        }

        if (this.liveRoomType == 1) {
            roomType = "star";
        } else {
            roomType = "user";
        }
    }

    private void initViews(View root) {
        goldSongButton = (TextView) root.findViewById(R.id.fx_contribution_song_search);
        // The gold song button is wired only for room type 1. Its click opens search in the parent
        // dialog, and only when the parent is a LiveRoomRankingDialog.
        if (liveRoomType == 1) {
            goldSongButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (hasHostParent()) {
                        ((LiveRoomRankingDialog) getParentFragment()).setSearchVisible(true);
                    }
                }
            });
            // The button starts visible only when there is no gold song video id; onTabChanged
            // then sets it for each page.
            if (TextUtils.isEmpty(goldSongVideoId)) {
                goldSongButton.setVisibility(View.VISIBLE);
            } else {
                goldSongButton.setVisibility(View.GONE);
            }
        } else {
            goldSongButton.setVisibility(View.GONE);
        }

        TabSelector selector = new TabSelector(root.findViewById(R.id.fx_rank_tab_group),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Left always goes to page 0 and middle to page 1. Right uses the position
                        // of the all title in tabTitles: 2 when a singing page exists and 1 when
                        // it does not.
                        int index;
                        if (v.getId() == R.id.fx_rank_left_tab) {
                            index = tabTitles.indexOf(titlePrevWeek);
                            index = index == 0 ? 0 : 0;
                        } else if (v.getId() == R.id.fx_rank_middle_tab) {
                            int prevIndex = tabTitles.indexOf(titlePrevWeek);
                            index = prevIndex == 1 ? prevIndex : 1;
                        } else {
                            index = tabTitles.indexOf(titleAll);
                        }
                        viewPager.setCurrentItem(index);
                    }
                });
        tabs = new ArrayList<StarTabInfo>(3);
        // With a gold song id only the single type 1 page is built and tabTitles stays empty; the
        // selector is hidden, so its clicks, which look up tabTitles, do not occur.
        if (!TextUtils.isEmpty(goldSongVideoId)) {//只有第一个
            selector.setVisibility(View.GONE);
            tabs.add(createTabInfo(titleSinging, 1));
        } else {
            // Without a singing title the selector gets two titles and an empty third, and only
            // the previous-week and all pages are built.
            if (TextUtils.isEmpty(LiveRoomInOneStaticCache.getSingingTabTitle())) {
                selector.setTabTitles(titlePrevWeek, titleAll, "", liveRoomType != 1 && NightModeManager.getInstance().isNightMode());
                selector.setVisibility(View.VISIBLE);
            } else {
                selector.setTabTitles(LiveRoomInOneStaticCache.getSingingTabTitle(), titlePrevWeek, titleAll, liveRoomType != 1 && NightModeManager.getInstance().isNightMode());
                selector.setVisibility(View.VISIBLE);
                tabs.add(createTabInfo(titleSinging, 0));
                // Each title added to tabTitles matches the page added to tabs at the same
                // position.
                tabTitles.add(titleSinging);
            }
            tabs.add(createTabInfo(titlePrevWeek, 3));
            tabTitles.add(titlePrevWeek);

            tabs.add(createTabInfo(titleAll, 4));
            tabTitles.add(titleAll);
        }
        viewPager = (ViewPager) root.findViewById(R.id.fx_contribution_viewpager);
        // A limit of 4 exceeds the three pages at most, so every page stays alive for
        // setTabSelected to reach.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new StarPagerAdapter(getChildFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                onTabChanged(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // The middle tab is highlighted whenever the cache asks for it. The pager moves to page 1
        // only when there is more than one page, so a single-page pager stays on page 0.
        if (LiveRoomInOneStaticCache.shouldSelectSecondTab()) {
            selector.selectTab(root.findViewById(R.id.fx_rank_middle_tab));
            if (tabs.size() > 1) {
                viewPager.setCurrentItem(1);
            }
        } else {
            selector.selectTab(root.findViewById(R.id.fx_rank_left_tab));
        }
    }

    /**
     * Builds the arguments for one ContributionSubFragment, and only type 1 also carries the gold
     * song video id. Types used here are 0 for singing, 1 for singing with a gold song, 3 for
     * previous week and 4 for all.
     */
    private StarTabInfo createTabInfo(String title, int subTabType) {
        StarTabInfo info = new StarTabInfo();
        info.title = title;
        info.className = ContributionSubFragment.class.getName();
        Bundle args = new Bundle();
        args.putInt("roomId", roomId);
        args.putLong("userId", userId);
        args.putLong("kugouId", kugouId);
        args.putInt("sub_tab_type", subTabType);
        args.putInt("liveRoomType", liveRoomType);
        if (1 == subTabType) {
            args.putString("gold_song_video_id", this.goldSongVideoId);
        }
        info.args = args;
        return info;
    }

    /**
     * These titles serve both as page titles and as lookup keys in tabTitles.
     */
    private final String titleSinging = "正在唱", titlePrevWeek = "上周", titleAll = "全部";
    private List<String> tabTitles = new ArrayList<String>(3);

    private boolean hasHostParent() {
        // True only when the parent is a LiveRoomRankingDialog; this guards the cast in the gold
        // song click and the button display in onTabChanged.
        return getParentFragment() != null && getParentFragment() instanceof LiveRoomRankingDialog;
    }

    private void onTabChanged(int position) {
        String eventId = "";
        // Pages are numbered as if the singing tab were always present.
        int slot = position;
        // The shift applies only when there is neither a gold song id nor a singing title, so
        // position 0 (previous week) becomes slot 1 and position 1 (all) becomes slot 2. Slot 0
        // sends the current-tab key, slot 1 the seven-day key and slot 2 the thirty-day key; with
        // three pages at most, slot stays within 0 to 2.
        if (TextUtils.isEmpty(goldSongVideoId) && TextUtils.isEmpty(LiveRoomInOneStaticCache.getSingingTabTitle())) {
            slot = position + 1;
        }
        switch (slot) {
            case 0:
                eventId = FAStatisticsKey.fx_liveroom_currenttab_audiencelist_show.getKey();
                break;
            case 1:
                eventId = FAStatisticsKey.fx_liveroom_7daystab_audiencelist_show.getKey();
                break;
            case 2:
                eventId = FAStatisticsKey.fx_liveroom_30daystab_audiencelist_show.getKey();
                break;
        }

        StatisticsEvents.onEvent(getActivity(), eventId, roomType);

        // This offset depends only on the singing title: without it position 0 reports "2", and
        // with it position 0 reports "1".
        if (TextUtils.isEmpty(LiveRoomInOneStaticCache.getSingingTabTitle())) {
            SongRankStatistics.INSTANCE.onSongRankShow(String.valueOf(position + 2));
        } else {
            SongRankStatistics.INSTANCE.onSongRankShow(String.valueOf(position + 1));
        }

        // Slot 0 sends a current event and slot 2 a thirty-day event, while slot 1 sends none
        // here; the key set depends on whether the cache reports a live room.
        if (LiveRoomInOneStaticCache.isLiveRoom()) {
            if (slot == 0) {
                StatisticsEvents.onEvent(getActivity(), "fx3_liveroom_contribution_rank_current");
            } else if (slot != 1) {
                StatisticsEvents.onEvent(getActivity(), "fx3_liveroom_contribution_rank_thirtyday");
            }
        } else {
            if (slot == 0) {
                StatisticsEvents.onEvent(getActivity(), "fx3_star_live_contribution_rank_current");
            } else if (slot != 1) {
                StatisticsEvents.onEvent(getActivity(), "fx3_star_live_contribution_rank_thirtyday");
            }
        }

        if (liveRoomType == 1) {
            // For room type 1 the gold song button shows only on page 0, with a
            // LiveRoomRankingDialog parent and no gold song id; for other room types it keeps the
            // hidden state set in initViews.
            boolean isShowGoldSongBtn = (position == 0)
                    && (hasHostParent() && (TextUtils.isEmpty(goldSongVideoId)));

            goldSongButton.setVisibility(isShowGoldSongBtn ? View.VISIBLE : View.GONE);
        }
        // tabIndex is written before setTabSelected, which reads it to choose the selected child.
        this.tabIndex = position;
        setTabSelected(true);
    }

    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);
        // Does nothing until initViews has built the pager. A child is marked selected only when
        // this fragment is selected and the child's index equals tabIndex, so passing false clears
        // every child.
        if (pagerAdapter == null || viewPager == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment tabFragment = UploadVideoTask.findPagerFragment(getChildFragmentManager(), viewPager, i);
            // Children with no view, detached children and children that are not a BaseTabFragment
            // are skipped.
            if (tabFragment != null && tabFragment.getView() != null && !tabFragment.isDetached()
                    && tabFragment instanceof BaseTabFragment) {
                boolean isSelected = selected && i == tabIndex;
                ((BaseTabFragment) tabFragment).setTabSelected(isSelected);
                //选中的tab需要再通知一次其显示
                if (isSelected) {
                    notifyParentView(tabFragment.getView());
                }
            }
        }
    }
}
