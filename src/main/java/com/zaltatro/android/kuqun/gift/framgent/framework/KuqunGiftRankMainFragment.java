/*
 * Shows two fan-rank pages, for rank types 0 and 1, in a swipe pager under a tab strip. It keeps
 * the tab strip, pager, selected page, rule button and the host's slide gesture in step.
 * onViewCreated builds the titles and reads the arguments; initViews then creates both child
 * fragments before wiring the adapter and selecting tab 0, and a valid tab_type argument switches
 * tabs 500 ms later. Page swipes and tab taps both update the host's next-page flag. GiftCount bus
 * events, registered in onActivityCreated and dropped in onDestroyView, turn the host's slide
 * gesture on or off.
 */
package com.zaltatro.android.kuqun.gift.framgent.framework;

import android.graphics.PorterDuff;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.gift.wrapper.GiftCount;
import com.zaltatro.android.kuqun.switchserver.SwitchServerUtils;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.SlideController;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.color.SkinManager;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.CrashGuard;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.KGTransImageButton;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 968257174)
public class KuqunGiftRankMainFragment extends DelegateFragment {

    private SwipeTabView tabView;
    private SwipeViewPage viewPager;
    private String provinceCode = "";

    /**
     * Two titles, one per page; their length also bounds the tab_type argument.
     */
    private String[] titles;
    /**
     * Built once in createFragments and returned as-is by the adapter, so the pager shows these
     * two instances.
     */
    private KuqunGiftRankViewPagerFragment[] fragments = new KuqunGiftRankViewPagerFragment[2];
    private KGTransImageButton ruleButton;
    /**
     * Read from the arguments only in the standalone app; otherwise it stays true.
     */
    private boolean slideEnabled = true;
    /**
     * Starts at -1 so that the first selectTab(0) is not dropped as a repeat.
     */
    private int currentTab = -1;
    private boolean hasNextPage;

    private RankPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(KuqunResources.LayoutRes.kuqun_gift_rank_main_fragment, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // The first title goes through replaceKuqunName; the second is used as it is.
        titles = new String[]{KuqunUtilsCommon.replaceKuqunName(getString(KuqunResources.StringRes.kuqun_gift_rank_tab_first)), getString(KuqunResources.StringRes.kuqun_gift_rank_tab_second)};

        if (bundle != null) {
            provinceCode = bundle.getString("kuqun_province_adcode");
            if (AppRuntime.isStandaloneApp()) {
                slideEnabled = bundle.getBoolean("kuqun_rank_main_slide_enable");
            }
        }

        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unregister2 in onDestroyView; events arrive in onEventMainThread.
        BusRegistry.register2(getHostContext().getClassLoader(), KuqunGiftRankMainFragment.class.getName(), this);
    }

    private void initViews(View view) {
        View titleBarLayout = view.findViewById(KuqunResources.IdRes.kuqun_title_bar);
        if (titleBarLayout != null) {
            if (SkinManager.isSkinApplied()) {
                titleBarLayout.setBackgroundDrawable(SkinManager2.getInstance().getTitleBackground());
            } else {
                titleBarLayout.setBackgroundColor(getResources().getColor(KuqunResources.ColorIds.kuqun_title_bar_bg));
            }
            SystemUtils.adjustViewForStatusBar(titleBarLayout, getHostContext());
        }

        ImageButton backImageButton = (ImageButton) view.findViewById(KuqunResources.IdRes.kuqun_back_button);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the standalone app with sliding disabled, the hosting activity is closed; in
                // every other case finish() closes only this page.
                if (AppRuntime.isStandaloneApp()) {
                    if (slideEnabled) {
                        finish();
                    } else if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    finish();
                }
            }
        });
        backImageButton.setColorFilter(getResources().getColor(KuqunResources.ColorIds.kuqun_title_icon), PorterDuff.Mode.SRC_IN);

        viewPager = (SwipeViewPage) view.findViewById(KuqunResources.IdRes.kuqun_rank_view_pager);
        tabView = (SwipeTabView) view.findViewById(KuqunResources.IdRes.kuqun_rank_tab_view);
        List<String> titleList = new ArrayList<String>();
        for (String title : titles) {
            titleList.add(title);
        }
        tabView.setTabTitles(titleList);
        tabView.setTabChangeListener(tabListener);

        // The fragments must exist before the adapter is set, since getItem reads the array
        // directly.
        createFragments();
        initTabView();
        pagerAdapter = new RankPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageListener);
        // With two pages, tab 0 may only swipe forward and tab 1 only back. While currentTab is
        // still -1, only a forward swipe is allowed.
        viewPager.setSwipeBoundary(new SwipeViewPage.SwipeBoundary() {
            @Override
            public boolean canScrollPrevious() {
                return currentTab > 0;
            }

            @Override
            public boolean canScrollNext() {
                return currentTab < pagerAdapter.getCount() - 1;
            }
        });
        viewPager.setCurrentItem(0, false);
        tabView.setCurrentTab(0);

        ruleButton = (KGTransImageButton) findViewById(KuqunResources.IdRes.kuqun_rank_rule_button);
        ruleButton.setColorFilter(getResources().getColor(KuqunResources.ColorIds.kuqun_title_icon));
        ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when offline. Otherwise it opens one of two rule pages, chosen by
                // the server switch or standalone mode, with an empty title.
                if (!NetMusicNetworkChecker.isNetworkAvailable(getHostContext())) return;
                String url;
                if (SwitchServerUtils.isSwitched() || AppRuntime.isStandaloneApp()) {
                    url = "https://rules.example/ether/rich_reward_rule.html";
                } else {
                    url = "https://activity.example/vo-activity/fc90c6b0-722e-11ea-bd83-e73dc97ba287/index.html";
                }
                KuqunNavigationUtils.openWebPageWithTitle("", url);

            }
        });
        // Must come after the ruleButton lookup, because selectTab sets the button's visibility.
        selectTab(0);
        //若指定tab，且是有效的tab值，则设置选中第指定tab
        final int tabType = getArguments().getInt("tab_type", 0);
        // With two titles, only 1 passes: 0 is already shown and larger values are ignored.
        if (tabType > 0 && tabType < titles.length) {
            // Applied after 500 ms through the pager's queue, and sets pager, tab strip and
            // selection together.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(tabType, false);
                    tabView.setCurrentTab(tabType);
                    selectTab(tabType);
                }
            }, 500);
        }
    }

    private void initTabView() {
        if (tabView != null) {
            tabView.setBackgroundColor(0);
            tabView.setIndicatorColor(getResources().getColor(KuqunResources.ColorIds.kuqun_tab_indicator));
            tabView.setTabColorsAndSize(KuqunResources.ColorIds.kuqun_tab_text, KuqunResources.DrawableRes.kuqun_tab_bg, 0);
            tabView.setTextSizes(18, 18);
        }

    }

    private void createFragments() {
        fragments[0] = createFragment(0);
        fragments[1] = createFragment(1);
    }

    private KuqunGiftRankViewPagerFragment createFragment(int rankType) {
        KuqunGiftRankViewPagerFragment fragment = new KuqunGiftRankViewPagerFragment();
        // Copies all host arguments, e.g. the province code and tab_type, then adds rank_type 0 or
        // 1 for the page.
        Bundle arguments = new Bundle(getArguments());
        arguments.putInt("rank_type", rankType);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Serves the prebuilt fragments; count and titles come from the two arrays, so the arrays must
     * stay the same length.
     */
    private class RankPagerAdapter extends FragmentPagerAdapter {

        FragmentManager fragmentManager;

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i, boolean b) {
            updateNextState(i);
            if (fragments[i] != null) fragments[i].ensureLoaded();
            tabView.setCurrentTab(i);
            selectTab(i);
            if (i != 0) updateSlideState(false);
        }

        @Override
        public void onPageSettled(int i) {

        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
            tabView.onPageScrolled(i, v, i1);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };


    private SwipeTabView.TabChangeListener tabListener = new SwipeTabView.TabChangeListener() {
        @Override
        public void onTabChanged(int i) {
            updateNextState(i);
            if (tabView != null) {
                tabView.setCurrentTab(i);
            }
            if (viewPager != null) {
                viewPager.setCurrentItem(i);
            }
            if (i != 0) {
                updateSlideState(false);
            }
        }
    };

    /**
     * Host flags: no playing bar, no menu, full screen.
     */
    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    private void selectTab(int position) {
        // Rejects anything but 0 or 1, and rejects repeats; e.g. the delayed selectTab(1) does
        // nothing after a swipe to page 1 has already run.
        if (position != 0 && position != 1) return;
        if (position == currentTab) return;
        if (fragments == null || position < 0 || position >= fragments.length) {
            CrashGuard.reportIllegalState();
            return;
        }
        currentTab = position;
        KuqunGiftRankViewPagerFragment fragment = fragments[currentTab];
        if (fragment != null) {
            // Lets the chosen page react to becoming visible.
            fragment.onPageShown();
        }
        ruleButton.setVisibility(currentTab == 1 ? View.VISIBLE : View.GONE);
    }

    private void updateNextState(int position) {
        // Page 0 reports a next page, and page 1, the last of two, does not.
        hasNextPage = position != pagerAdapter.getCount() - 1;
        SlideController host = getSlideController();
        if (host != null) {
            host.setHasNext(hasNextPage);
        }
    }

    /**
     * EventBus 回调，根据礼物事件更新滑动手势状态
     */
    public void onEventMainThread(GiftCount giftCount) {
        // Count 0 with giftId 2, or count 1 with any giftId, disables sliding. Count 0 with giftId
        // 1 enables it, limited by slideEnabled in the standalone app. Any other combination
        // changes nothing.
        if (giftCount != null) {
            if (giftCount.count == 0) {
                if (giftCount.giftId == 2) {
                    updateSlideState(false);
                } else if (giftCount.giftId == 1) {
                    if (AppRuntime.isStandaloneApp()) {
                        updateSlideState(slideEnabled);
                    } else {
                        updateSlideState(true);
                    }
                }
            } else if (giftCount.count == 1) {
                updateSlideState(false);
            }
        }
    }

    private void updateSlideState(boolean enable) {
        SlideController host = getSlideController();
        if (host != null) {
            // Applies to the container fragment rather than to this one.
            host.setSlideEnabled(getContainerFragment(), enable);
        }
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // In the standalone app, sliding follows the current page's canSlide() and slideEnabled.
        // Elsewhere only tab 0 updates it, and tab 1 leaves it as it is. Both cases rely on
        // currentTab already being 0 or 1.
        if (AppRuntime.isStandaloneApp()) {
            if (fragments[currentTab] != null) {
                updateSlideState(fragments[currentTab].canSlide() && slideEnabled);
            }
        } else if (currentTab == 0 && fragments[currentTab] != null) {
            updateSlideState(fragments[currentTab].canSlide());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tears down the views of the child pages that are still alive before the bus registration
        // is dropped.
        for (final BaseFragment fragment : fragments) {
            if (fragment != null && fragment.isAlive()) {
                fragment.onDestroyView();
            }
        }
        BusRegistry.unregister2(this);
    }
}
