package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.tabs;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrCountEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PartyRoomTabDelegate extends DialogMediaDelegate implements BaseDelegate.Callback2 {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private View contentView;
    private TabPagerAdapter tabAdapter;
    private BaseDelegate rankTab;
    private BaseDelegate audienceTab;
    private int selectedPage = -1;// 0 is the audience page, 1 the rank page

    public PartyRoomTabDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    @Override
    protected View getContentView() {
        if (contentView == null) {
            contentView = View.inflate(getContext2(), R.layout.party_room_tab_dialog, null);
            bindViews(contentView);
            setAutoShow(false);
        }
        return contentView;
    }

    private void refreshTabs() {
        if (viewPager != null) {
            String[] titles = FAConstant.isPartyRoomContributionTabEnabled() && PartyRoomHelper2.canShowRankTab() ?
                    new String[] { "", "" } : new String[] { "" };
            List<String> list = new ArrayList<>(Arrays.asList(titles));
            tabAdapter = new TabPagerAdapter(list);
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(tabAdapter);
            if (tabLayout != null) tabLayout.setViewPager(viewPager);
        }
    }

    private void bindViews(View view) {
        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setTabViewSelectTextBold(true);
        viewPager = view.findViewById(R.id.view_pager);
        refreshTabs();
        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {

            @Override
            public void onTabClicked(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                BaseDelegate tab = getDelegate(position);
                if (tab != null) {
                    selectedPage = position;
                    tab.start();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog(WindowManager.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dpToPx(getContext2(), 400.0F),
                    true);
        } else {
            refreshTabs();
        }
        if (tabLayout != null) {
            if (selectedPage == 0) {
                if (audienceTab != null) audienceTab.start();
            } else {
                tabLayout.setCurrentItem(0);
            }
        }
        dialog.show();
    }

    @Override
    public void onResult(int code, Object data) {
        forwardMessage(createMessageWithObject(code, data));
    }

    @Override
    public void onDestroy2() {
    }

    public void onEventMainThread(PrMicEvent event) {
        hidePanel();
    }

    class TabPagerAdapter extends PagerAdapter {
        List<String> titles;

        public TabPagerAdapter(List<String> titles) {
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (titles != null && titles.size() > position && position >= 0) {
                String title = titles.get(position);
                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
            }
            return "";
        }

        @Override
        public int getCount() {
            return titles != null ? titles.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getPageView(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private View getPageView(int position) {
        BaseDelegate delegate = getDelegate(position);
        return delegate.createView();
    }

    private BaseDelegate getDelegate(int position) {
        if (position == 1) {
            if (rankTab == null) {
                rankTab = new RankDelegate(activity, this);
            }
            return rankTab;
        } else {
            if (audienceTab == null) {
                audienceTab = new AudienceDelegate(activity, this);
            }
            return audienceTab;
        }
    }

    public void onEventMainThread(PrCountEvent event) {
        if (event != null && event.count >= 0) {
            audienceTab.onIndexChanged(event.count);
        }
    }
}
