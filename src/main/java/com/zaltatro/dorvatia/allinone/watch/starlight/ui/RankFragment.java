/*
 * Shows a three-page ranking pager (hour, today, week) in which every page is an HourRankFragment
 * that differs only in its RANK_TYPE argument. onCreate copies room and user values from the
 * arguments and takes the area name from a cache chosen by live room type, falling back to saved
 * state. initViews builds the page descriptions, links TabSelector clicks to the ViewPager and
 * links page changes to onTabSelected. onTabSelected records the index and calls setTabSelected,
 * which pushes selection state down to each child page. The starting page comes from the
 * selectedIndex argument.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.UploadVideoTask;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.TabBar;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol.SongRankStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.starlight.widget.TabSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
@PageInfoAnnotation(id = 644944864)
public class RankFragment extends StarlightFragment {
    /**
     * Describes one pager page: its title, the fully qualified fragment class that getItem
     * instantiates by name, and the argument bundle handed to that fragment.
     */
    public static class RankTabInfo {
        CharSequence title;
        String className;
        Bundle args;
    }

    /**
     * Backed by a fixed array: positions index it directly and the page count is its length, so
     * the array order is the tab order.
     */
    private class RankPagerAdapter extends FragmentPagerAdapter {
        private RankTabInfo[] tabInfos;

        public RankPagerAdapter(FragmentManager fm, RankTabInfo[] infos) {
            super(fm);
            this.tabInfos = infos;
        }

        @Override
        public Fragment getItem(int position) {
            RankTabInfo info = tabInfos[position];
            // FragmentPagerAdapter calls this only when the child fragment manager holds no
            // fragment for the position, so a restored page keeps the arguments it was first
            // created with.
            return Fragment.instantiate(getActivity(), info.className, info.args);
        }

        @Override
        public int getCount() {
            return tabInfos.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabInfos[position].title;
        }
    }

    private int roomId;
    private long userId, kugouId;
    private String starNickName;

    /**
     * Index of the current page, written by onTabSelected and read by setTabSelected to decide
     * which child is told it is selected.
     */
    private int selectedTab;
    private int liveRoomType;
    private ViewPager viewPager;
    private RankTabInfo[] tabInfos;
    private RankPagerAdapter pagerAdapter;
    private TabSelector tabSelector;

    /** 所在地区的名称 */
    private String areaName;

    /** 是否为酷猫直播间 */
    private boolean isKuMao;
    List<TabBar.TabItem> tabItems;

    private int hourRankSource = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is read without a null check, so arguments must be set before onCreate;
        // missing keys fall back to 0 or an empty string.
        Bundle args = getArguments();
        this.roomId = args.getInt("roomId", 0);
        this.kugouId = args.getLong("kugouId", 0);
        this.userId = args.getLong("userId", 0);
        this.starNickName = args.getString("starNickName", "");
        this.liveRoomType = args.getInt("liveRoomType", 0);
        this.hourRankSource = args.getInt("hour_rank_source", 0);
        areaName = "";
        // Room type 0 reads the area from the live room cache and type 1 from the mobile live
        // cache; any other type leaves it empty.
        if (this.liveRoomType == 0) {
            areaName = LiveRoomInOneStaticCache.getAreaName();
        } else if (liveRoomType == 1) {
            areaName = MobileLiveStaticCache.getAreaName();
        }
        // The value written by onSaveInstanceState is used only when the cache gives null or empty
        // text, so a recreated fragment can still restore it.
        if (TextUtils.isEmpty(areaName) && savedInstanceState != null) {
            areaName = savedInstanceState.getString("KEY_AREA_NAME", "");
        }

        Bundle extra = args.getBundle("extra_bundle");
        // isKuMao stays false unless the extra bundle is present and carries the flag; it is
        // forwarded to every page.
        if (extra != null) {
            isKuMao = extra.getBoolean("is_kuMao", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not applied here; the
        // fragment manager attaches the returned view.
        View root = inflater.inflate(R.layout.fx_rank_content, null);
        initViews(root);
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KEY_AREA_NAME", areaName);
    }

    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);
        // Returns until initViews has built the adapter and the pager. A child is marked selected
        // only if this fragment is selected and the child's index equals selectedTab. For example,
        // selected true with selectedTab 1 gives page 1 true and pages 0 and 2 false, while
        // selected false clears all three.
        if (pagerAdapter == null || viewPager == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment tabFragment = UploadVideoTask.findPagerFragment(getChildFragmentManager(), viewPager, i);
            // Pages with no view, detached pages and pages that are not a BaseTabFragment are
            // skipped.
            if (tabFragment != null && tabFragment.getView() != null && !tabFragment.isDetached()
                    && tabFragment instanceof BaseTabFragment) {
                boolean isSelected = selected && i == selectedTab;
                ((BaseTabFragment) tabFragment).setTabSelected(isSelected);
                //选中的tab需要再通知一次其显示
                if (isSelected) {
                    notifyParentView(tabFragment.getView());
                }
            }
        }
    }

    private View hiddenView;

    private void initViews(View root) {
        hiddenView = root.findViewById(R.id.fx_rank_hidden_view);
        hiddenView.setVisibility(View.GONE);
        ImageView rankTipIcon = (ImageView) root.findViewById(R.id.fx_rank_tip_icon);
        rankTipIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The context is checked because the click can arrive when the fragment is no
                // longer attached.
                if (getContext() != null) {
                    String kuMao = FAConstant.getPlatformName();
                    FxToast.show(getContext(), "通过" + kuMao + "认证的主播将会出现在本榜", 0);
                }
            }
        });
        TextView rankTipText = (TextView) root.findViewById(R.id.fx_rank_tip_text);
        String kuMao = FAConstant.getPlatformName();
        String tip = String.format("本榜单仅统计%s开播区数据", kuMao);
        rankTipIcon.setVisibility(View.VISIBLE);
        // The tip text is written only if the layout contains that view.
        if (rankTipText != null) {
            rankTipText.setText(tip);
        }
        tabSelector = new TabSelector(root.findViewById(R.id.fx_rank_tab_group), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int index = 0;
                // Left maps to page 0, middle to 1 and any other view id to 2; the click only
                // moves the pager, and the page change listener does the rest.
                if (v.getId() == R.id.fx_rank_left_tab) {
                    index = 0;
                } else if (v.getId() == R.id.fx_rank_middle_tab) {
                    index = 1;
                } else {
                    index = 2;
                }
                viewPager.setCurrentItem(index);
            }
        });
        // The final flag is true only when night mode is on and the room type is not 1.
        tabSelector.setTabTitles("小时", "今日", "本周", liveRoomType != 1 && NightModeManager.getInstance().isNightMode());
        String[] titles = new String[] { "小时", "今日", "本周" };
        // All three pages share one class and differ only in the RANK_TYPE set below.
        Class[] classes = new Class[] { HourRankFragment.class, HourRankFragment.class, HourRankFragment.class };
        tabItems = new ArrayList<TabBar.TabItem>();
        tabInfos = new RankTabInfo[titles.length];
        for (int i = 0; i < titles.length; i++) {
            RankTabInfo info = new RankTabInfo();
            info.title = titles[i];
            info.className = classes[i].getName();
            Bundle args = new Bundle();
            args.putInt("roomId", roomId);
            args.putLong("userId", userId);
            args.putLong("kugouId", kugouId);
            args.putInt("roomId", roomId);
            args.putInt("liveRoomType", liveRoomType);
            args.putBoolean("is_kuMao", isKuMao);
            // The rank type comes from the title: the second title gives 5 and the third gives 6.
            args.putInt("RANK_TYPE", toRankType(titles[i]));
            info.args = args;
            tabInfos[i] = info;
            tabItems.add(new TabBar.TabItem(titles[i]));
        }
        viewPager = (ViewPager) root.findViewById(R.id.fx_rank_viewpager);
        // A limit of 4 exceeds the three pages, so once created all of them stay alive and
        // setTabSelected can reach each one.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new RankPagerAdapter(getChildFragmentManager(), tabInfos);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
                // The statistic takes a 1-based page number, so position 2 reports "3".
                SongRankStatistics.INSTANCE.onSongRankShow(String.valueOf(position + 1));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // The starting page comes from the selectedIndex argument, default 0; any value other than
        // 0 or 1 highlights the right tab.
        int selectedIndex = 0;
        if (getArguments() != null) {
            selectedIndex = getArguments().getInt("selectedIndex", 0);
        }
        View onClickView = null;
        if (selectedIndex == 0) {
            onClickView = root.findViewById(R.id.fx_rank_left_tab);
        } else if (selectedIndex == 1) {
            onClickView = root.findViewById(R.id.fx_rank_middle_tab);
        } else {
            onClickView = root.findViewById(R.id.fx_rank_right_tab);
        }
        tabSelector.selectTab(onClickView);
        viewPager.setCurrentItem(selectedIndex);
    }

    /**
     * Maps a tab title to the RANK_TYPE passed to HourRankFragment; the hour title and any unknown
     * title both give 0.
     */
    private int toRankType(String title) {
        if ("小时".equals(title)) {
            return 0;
        } else if ("今日".equals(title)) {
            return 5;
        } else if ("本周".equals(title)) {
            return 6;
        } else {
            return 0;
        }
    }

    private void onTabSelected(int position) {
        // selectedTab must be written before setTabSelected, which reads it to pick the selected
        // child.
        this.selectedTab = position;
        setTabSelected(true);
    }
}
