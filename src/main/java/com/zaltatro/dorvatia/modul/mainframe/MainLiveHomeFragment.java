/*
 * Hosts the live home screen, a SmartTabLayout bound to a ViewPager whose pages are
 * LiveRoomTabFragment instances built from the tab list held by ClassifyTabDelegate. Selection
 * state flows down. setTabSelected, or a page scroll that settles, calls
 * notifyFragmentsVisibility, which finds each cached child fragment by its pager tag and marks
 * only the current one selected. Tab-list updates arrive through onTabsChanged. A network listener
 * and the resume and focus hooks share wifiWarningPending and a one-second delayed wifiCheckTask,
 * which shows a non-WiFi toast once the conditions hold. onDestroy cancels that task, unregisters
 * the listener and drops the pager references.
 */
package com.zaltatro.dorvatia.modul.mainframe;

import android.app.Activity;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.lifecycle.AppStateListener;
import com.zaltatro.dorvatia.allinone.common.lifecycle.LifeCycleManager;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LocationTask;
import com.zaltatro.dorvatia.allinone.watch.livehall.location.LiveHallLocation;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.mainframe.data.MainLiveRoomStatistics;
import com.zaltatro.dorvatia.modul.mainframe.delegate.ClassifyDragPopup;
import com.zaltatro.dorvatia.modul.mainframe.delegate.ClassifyTabDelegate;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeStatusTracker;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabStateCallback;
import com.zaltatro.dorvatia.modul.mainframe.ui.BaseMainFrameFragment;
import com.zaltatro.dorvatia.modul.mainframe.ui.NavBarController;

@PageInfoAnnotation(id = 459312678)
public class MainLiveHomeFragment extends BaseMainFrameFragment implements ClassifyTabDelegate.ClassifyTabCallback {
    private final String TAG = MainLiveHomeFragment.class.getSimpleName();
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private ClassifyPagerAdapter pagerAdapter;
    private ImageView searchButton;
    private ImageView moreButton;
    private ClassifyTabDelegate classifyDelegate;
    private NavBarController navDelegate;
    private View navView;
    /**
     * Starting page and the last index accepted by onPageSelected; getSelectedTabIndex falls back
     * to it once viewPager is null.
     */
    private int currentPage = 1;
    /**
     * Set each time the view is created and cleared on the first visible change, which forces
     * setTabSelected(true) once.
     */
    private boolean pendingTabFocus;


    /**
     * ========网络提示START========
     */
    private Runnable wifiCheckTask;
    private AppStateListener networkCallback;
    /**
     * True while a non-WiFi warning is still owed; only showWifiWarning clears it, after the toast
     * is shown.
     */
    private boolean wifiWarningPending = false;

    private void showWifiWarning() {
        // If any condition fails, the flag stays set, so a later onResume or setTabSelected(true)
        // schedules the check again.
        if (NetworkUtils.isNetworkAvailable() && !NetworkUtils.isWifi(getContext()) && isTabSelected() && isResumed()) {
            FxToast.show(getContext(), "当前为非WiFi环境，请注意流量消耗", 1, 1);
            wifiWarningPending = false;
        }
    }

    {
        wifiCheckTask = () -> showWifiWarning();
        // Each network change that leaves a connection raises the flag and replaces any pending
        // check with a fresh one-second one, so quick successive changes lead to a single check.
        networkCallback = new AppStateListener() {
            @Override
            public void onNetworkChanged(NetworkInfo networkInfo) {
                super.onNetworkChanged(networkInfo);
                if (networkInfo != null && NetworkUtils.isNetworkAvailable()) {
                    wifiWarningPending = true;
                    ThreadUtils.removeCallbacks(wifiCheckTask);
                    ThreadUtils.postDelayed(wifiCheckTask, 1000L);
                }
            }
        };
    }

    /**
     * ========网络提示END========
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate reports its tab list back through onTabsChanged and onTabChanged on this
        // fragment.
        classifyDelegate = new ClassifyTabDelegate(this);
        navDelegate = new ClassifyDragPopup(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        pendingTabFocus = true;
        return inflater.inflate(R.layout.main_live_room_home_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navView = view.findViewById(R.id.fx_main_live_home_nav);
        ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams) navView.getLayoutParams());
        // Pushes the nav bar down by the status-bar height so that it sits below the status bar.
        marginLayoutParams.topMargin = DisplayUtils.getStatusBarHeight(getContext());
        tabLayout = (SmartTabLayout) view.findViewById(R.id.fx_mainlogin_smarttab);
        tabLayout.setmSamecityPagePosition(1);
        tabLayout.setTabViewSelectTextBold(true);
        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // Taps that the 300 ms throttle rejects are dropped entirely.
                if (!ClickThrottle.tryAcquire300ms()) {
                    return;
                }
                // Only a second tap on the already-current tab at index 1 is passed to the nav
                // controller.
                if (viewPager.getCurrentItem() == position && position == 1) {
                    if (navDelegate != null) {
                        navDelegate.onTabReselected(navView);
                    }
                }
            }
        });
        viewPager = (ViewPager) view.findViewById(R.id.fa_viewpager);
        viewPager.setPageMargin(DisplayUtils.dip2px(getContext(), 10.0F));
        pagerAdapter = new ClassifyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Removes listeners left on the pager before the tab layout and the listener below attach
        // their own.
        viewPager.clearOnPageChangeListeners();
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Initialised from the pager's current item when the listener is created, which is
            // before setCurrentItem(currentPage) runs.
            int previousPage = getSelectedTabIndex();

            @Override
            public void onPageSelected(int position) {
                // Repeat selections of the same index are ignored, so the statistics event is
                // logged once per real change.
                if (position == currentPage) {
                    return;
                }
                MainLiveRoomStatistics.onEvent(getContext(), "fx_hmpg_live_class_click");
                previousPage = currentPage;
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // State 0 is the idle state, so the children are told only after a scroll settles.
                // Example: with previousPage 1, a swipe to 2 sets previousPage 1 and currentPage
                // 2, and the idle state then calls notifyFragmentsVisibility(2).
                if (state == 0 && previousPage != getSelectedTabIndex()) {
                    notifyFragmentsVisibility(getSelectedTabIndex());
                }
            }
        });

        // Pages within three of the current one stay in the child FragmentManager, where
        // notifyFragmentsVisibility can find them by tag.
        viewPager.setOffscreenPageLimit(3);//这里需要缓存3个视图
        // currentPage outlives the view, so a recreated view reopens on the last selected page.
        viewPager.setCurrentItem(currentPage);
        searchButton = (ImageView) view.findViewById(R.id.fx_main_live_home_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationController.openSearch(getActivity(), "", "", "", 0);
            }
        });
        moreButton = view.findViewById(R.id.fx_show_more);
        moreButton.setVisibility(View.GONE);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire300ms()) {
                    return;
                }
                ApplicationController.openPage((Context) mActivity, 6, false);
            }
        });
        navDelegate.attach(navView);
        // Starting on mobile data means a warning is already owed.
        wifiWarningPending = NetworkUtils.isNetworkAvailable() && !NetworkUtils.isWifi(getContext());
        LifeCycleManager.getInstance().addAppStateListener(networkCallback);
        // Posted so that the pager has created its child fragments before they are told their
        // state; isHostInvalid drops the call if the host is no longer valid by then.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (isHostInvalid()) {
                    return;
                }
                notifyFragmentsVisibility(getSelectedTabIndex());
            }
        });
    }

    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    public void onVisibilityChanged(boolean z) {
        super.onVisibilityChanged(z);
        // The first visible change after view creation selects this tab, even if no focus call
        // arrived.
        if (pendingTabFocus && z) {
            setTabSelected(true);
            pendingTabFocus = false;
        }
    }

    @Override
    public void setTabSelected(boolean f) {
        // Logs the incoming state before it is combined with the parent's visibility.
        ErrorLogger.log(TAG, "onTabFocusChange mFocused = " + visible + ", hasFocuse = " + f + ", parentFocuse = " + isParentVisible());
        // Focus also needs the parent to be focused. The non-short-circuit & always calls
        // isParentVisible().
        f = (f & isParentVisible());
        // The visible field is updated by super.setTabSelected, so repeat calls with the same
        // result return here and do nothing.
        if (this.visible == f) return;

        FALiveFloatManager.getInstance().setHomeTabFocused(f);

        // 这里的super方法，可以确保visible变为了true
        super.setTabSelected(f);
        // 手动通知嵌套的fragment
        if (viewPager != null) {
            if (f) {//只有view可见的情况，才让当前tab可见
                notifyFragmentsVisibility(viewPager.getCurrentItem());
            } else {
                // -1 matches no index, so every child is deselected.
                notifyFragmentsVisibility(-1);
            }
        }
        // Gaining focus while a warning is owed schedules a fresh one-second check.
        if (f && wifiWarningPending) {
            ThreadUtils.removeCallbacks(wifiCheckTask);
            ThreadUtils.postDelayed(wifiCheckTask, 1000L);
        }
    }

    /**
     * Looks up each page by the name built from the pager id and adapter item id. Pages not yet
     * created or detached are skipped. Only TabStateCallback fragments are told, and each gets
     * true only when its index matches. Exceptions are printed and swallowed.
     */
    private void notifyFragmentsVisibility(int selectedIndex) {
        if (pagerAdapter == null) return;
        if (viewPager == null) return;

        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = fragmentManager.findFragmentByTag(makeFragmentName(viewPager.getId(), pagerAdapter.getItemId(i)));
                if (fragment == null || fragment.isDetached()) {
                    continue;
                }
                if (fragment instanceof TabStateCallback) {
                    boolean enable = (i == selectedIndex);
                    ((TabStateCallback) fragment).setTabSelected(enable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabsChanged(final int tabIndex, boolean changed) {
        // -1 means there is no tab to select; a missing pager means the view is gone.
        if (tabIndex == -1 || viewPager == null) {
            return;
        }
        onTabChanged(tabIndex);
        // notifyDataSetChanged makes the pager query getItemPosition, which can replace the page
        // at index 1.
        if (pagerAdapter != null && changed) {
            pagerAdapter.notifyDataSetChanged();
        }

        // Keeping the same index fires no page change, so the children are notified directly,
        // posted to run after the adapter update, and the statistics event is logged here instead
        // of in onPageSelected.
        if (tabIndex == getSelectedTabIndex()) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    notifyFragmentsVisibility(tabIndex);
                }
            });
            MainLiveRoomStatistics.onEvent(getContext(), "fx_hmpg_live_class_click");
        } else {
            // A different index goes through setCurrentItem, and the page listener then logs and
            // notifies.
            viewPager.setCurrentItem(tabIndex);
        }
    }

    @Override
    public int getSelectedTabIndex() {
        return viewPager != null ? viewPager.getCurrentItem() : currentPage;
    }

    @Override
    public void onTabChanged(int tabIndex) {
        if (tabLayout == null) {
            return;
        }
        // Takes the title from the adapter, so the same-city rule in getPageTitle also applies
        // when a tab's text is refreshed.
        CharSequence tabTitle = pagerAdapter.getPageTitle(tabIndex);
        tabLayout.changeText(tabIndex, tabTitle.toString(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the foreground while this tab is selected and a warning is owed schedules
        // the check again.
        if (isTabSelected() && wifiWarningPending) {
            ThreadUtils.removeCallbacks(wifiCheckTask);
            ThreadUtils.postDelayed(wifiCheckTask, 1000L);
        }
        HomeStatusTracker.getInstance(getContext()).setResumed(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        HomeStatusTracker.getInstance(getContext()).setResumed(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending check and unregisters the listener before the pager references are
        // cleared, so no callback reaches a destroyed fragment.
        ThreadUtils.removeCallbacks(wifiCheckTask);
        LifeCycleManager.getInstance().removeAppStateListener(networkCallback);
        if (classifyDelegate != null) classifyDelegate.destroy();
        if (navDelegate != null) navDelegate.destroy();
        pagerAdapter = null;
        viewPager = null;
    }

    /**
     * 直播间列表
     */
    private class ClassifyPagerAdapter extends FragmentPagerAdapter {

        public ClassifyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public long getItemId(int position) {
            // Index 1 is keyed by its category id, so a new category there gets a new tag and a
            // new fragment instead of the cached one; every other index uses the default id.
            if (position == 1 && classifyDelegate != null) {
                ClassifyTabEntity tabEntity = classifyDelegate.getTabs().get(position);
                if (tabEntity != null) {
                    return tabEntity.getcId();
                }
            }
            return super.getItemId(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // A LiveRoomTabFragment built for index 1 whose category id no longer matches the
            // current tab at index 1 returns POSITION_NONE, which makes the pager destroy it and
            // create a replacement. Example: a page built for id 1002 is replaced after the tab at
            // index 1 changes to another id.
            if (object instanceof LiveRoomTabFragment) {
                ClassifyTabEntity newTab = ((LiveRoomTabFragment)object).getCategoryTab();
                Bundle arguments = ((Fragment) object).getArguments();
                if (arguments != null && arguments.getInt("KEY_PAGE_INDEX") == 1) {
                    ClassifyTabEntity tab = classifyDelegate.getTabs().get(arguments.getInt("KEY_PAGE_INDEX"));
                    if (newTab != null && tab != null) {
                        if (tab.getcId() != newTab.getcId()) {
                            return POSITION_NONE;
                        }
                    }
                }
            }
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int position) {
            if (classifyDelegate == null) {
                return null;
            }
            final ClassifyTabEntity tab = classifyDelegate.getTabs().get(position);
            Bundle arguments = new Bundle();
            // KEY_PAGE_INDEX is what getItemPosition reads back, and MainLiveRoomDataStore reads
            // the same key.
            arguments.putInt("KEY_PAGE_INDEX", position);
            arguments.putParcelable("KEY_CLASSIFY_TAB", tab);
            return Fragment.instantiate(getActivity(), LiveRoomTabFragment.class.getName(), arguments);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Index 1 is removed rather than handled by the base adapter, and committed at once so
            // that the old fragment leaves the manager before its replacement is added. The
            // state-loss variant does not throw after state has been saved.
            if (position == 1) {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove((Fragment) object);
                transaction.commitNowAllowingStateLoss();
            } else {
                super.destroyItem(container, position, object);
            }
        }

        @Override
        public int getCount() {
            return classifyDelegate == null ? 0 : classifyDelegate.getTabs().size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An index beyond the tab list gets an empty title.
            if (classifyDelegate == null || classifyDelegate.getTabs().size() <= position) {
                return "";
            }
            ClassifyTabEntity category = classifyDelegate.getTabs().get(position);
            String name = category.getcName();
            // For category 1002, the located city name without 市 replaces the category name when
            // location is available. Names longer than two characters fall back: 广州市 shows 广州,
            // while 乌鲁木齐市 gives 乌鲁木齐 and so falls back to the category name.
            if (category.getcId() == 1002) {
                //同城显示定位城市名
                LocationTask.LocationInfo locationInfo = LiveHallLocation.getInstance(getContext()).getLocationInfo();
                if (locationInfo != null && !TextUtils.isEmpty(locationInfo.city) && LiveHallLocation.getInstance(getContext()).isAvailable()) {
                    name = locationInfo.city.replace("市", "");
                }
                if(name.length() > 2){
                    //城市名过长时使用分类名
                    name = category.getcName();
                }
            }
            return name;
        }
    }
}
