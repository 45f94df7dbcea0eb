/*
 * Hosts the short video tab of the main frame: a top bar, a SmartTabLayout strip and a ViewPager
 * whose child pages come from a tabs list chosen by showType. Nothing is paged until the tab is
 * first selected; setTabSelected then attaches the adapter through setupPager, and on later
 * selections dispatchVisibility starts or stops shared video playback and marks only the current
 * child page selected. Playback moves between ProgramPlayHelper's program and VideoPlayManager in
 * startVideoPlayback and stopVideoPlayback. A NetworkToastHelper receiver is registered while the
 * tab is in front and unregistered on pause, on deselection and on destroy. The current page and
 * showType survive recreation through the saved instance state.
 */
package com.zaltatro.dorvatia.modul.video.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.allinone.watch.dynamic.helper.NetworkToastHelper;
import com.zaltatro.allinone.watch.dynamic.widget.TabReselectListener;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.KugouNetworkUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ProgramPlayHelper;
import com.zaltatro.dorvatia.allinone.watch.playermanager.PlayerSilentEvent;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.auth.helper.AuthHelper;
import com.zaltatro.dorvatia.modul.mainframe.bi.PageStayTracker;
import com.zaltatro.dorvatia.modul.mainframe.delegate.ITabStyle;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.event.TabStyleEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.FeatureSwitchHelper;
import com.zaltatro.dorvatia.modul.mainframe.ui.BaseMainFrameFragment;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainFrameActivity;
import com.zaltatro.dorvatia.modul.msgcenter.callback.GiftPopupCallback;
import com.zaltatro.dorvatia.modul.msgcenter.delegate.ImFreeGiftPopupDelegate;
import com.zaltatro.dorvatia.modul.msgcenter.delegate.MsgLoginGuide;
import com.zaltatro.dorvatia.modul.msgcenter.delegate.SexFilterDelegate;
import com.zaltatro.dorvatia.modul.msgcenter.event.SexFilterChangedEvent;
import com.zaltatro.dorvatia.modul.msgcenter.helper.SexFilterHelper;
import com.zaltatro.dorvatia.modul.video.delegate.RedPointDelegate;
import com.zaltatro.dorvatia.modul.video.message.VideoEmptyEvent;
import com.zaltatro.dorvatia.modul.video.player.VideoPlayManager;
import com.zaltatro.dorvatia.modul.video.stats.NearbyTipHelper;
import com.zaltatro.dorvatia.modul.video.stats.ViewedVideoFilter;

import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 774637194)
public class MainVideoFragment extends BaseMainFrameFragment implements DynamicCallback, ITabStyle {
    View fragmentView;
    private View topBar;
    private SmartTabLayout tabStrip;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private RedPointDelegate headerDelegate;
    private PageStayTracker visibilityHelper;
    private ImFreeGiftPopupDelegate giftPopupDelegate;
    /**
     * Chooses the tabs: 0 or any value above 2 gives both pages, 1 gives only
     * RecommendVideoFragment, 2 gives only ChatVideoFragment; it is restored from state when the
     * fragment is recreated.
     */
    private int showType;
    /**
     * True only after the delayed step in setupPager has run; dispatchVisibility clears it again
     * when it drops a selection.
     */
    private boolean pagerReady;
    private NetworkToastHelper networkReceiver;
    private boolean networkRegistered;
    private List<TabInfo> tabs = new ArrayList<>();
    private boolean firstShow = true;
    /**
     * Set on the first selection and never cleared in this class; until then dispatchVisibility
     * does nothing.
     */
    private boolean pageActive = false;
    private boolean restoring = false;
    private int savedPosition = 0;
    /**
     * Lets onVisibilityChanged select the tab once per created view; initView resets it.
     */
    private boolean firstVisibleHint = true;
    /**
     * Holds the result of shouldRefreshOnNetwork at the last unregisterNetwork; registerNetwork
     * shows the network notice only when that result was false then and is true now.
     */
    boolean wasOffline = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The viewed-video record is emptied each time this fragment is created, including
        // recreation from saved state.
        ViewedVideoFilter.getInstance().clearViewedIds();
        if (bundle != null) {
            this.restoring = true;
            this.savedPosition = bundle.getInt("KEY_CUR_POSITION", 0);
            // A restored fragment keeps its saved type, so its tab set matches the page position
            // saved with it even if FAConstant now returns another value.
            this.showType = bundle.getInt("KEY_SHOW_TYPE", FAConstant.getVideoTabShowType().intValue());
            return;
        }
        this.showType = FAConstant.getVideoTabShowType();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.fragmentView = layoutInflater.inflate(R.layout.fx_main_frame_video_fragment, viewGroup, false);
        initView(this.fragmentView);
        return this.fragmentView;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The position is saved only when the pager exists; showType is saved whenever a bundle is
        // given.
        if (!(bundle == null || this.viewPager == null)) {
            bundle.putInt("KEY_CUR_POSITION", this.viewPager.getCurrentItem());
        }
        if (bundle != null) {
            bundle.putInt("KEY_SHOW_TYPE", this.showType);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // A new tracker is built on each view creation; setTabSelected feeds it the selection
        // state.
        this.visibilityHelper = new PageStayTracker(90000, "");
    }

    private void initView(View view) {
        // Both flags are reset so that a recreated view is paged again on its next selection and
        // may select itself once more.
        this.firstVisibleHint = true;
        this.firstShow = true;
        initTopBar(view);
        // Tabs are filled before initTabViews, which reads their count to decide on the indicator.
        initTabs();
        initDelegates(view);
        initTabViews(view);
    }

    private void initTabs() {
        this.tabs.clear();
        int typeForRecommend = this.showType;
        // Example: showType 1 passes this test but fails the next, so tabs holds only the
        // RecommendVideoFragment page (type 0) and the strip gets a zero-thickness indicator;
        // showType 2 holds only the ChatVideoFragment page (type 1); a negative value holds none.
        if (typeForRecommend == 0 || typeForRecommend == 1 || typeForRecommend > 2) {
            Bundle bundle = new Bundle();
            ClassifyTabEntity classifyTabEntity = new ClassifyTabEntity();
            classifyTabEntity.setcId(0);
            classifyTabEntity.setcName("推荐");
            bundle.putParcelable("KEY_CLASSIFY_TAB", classifyTabEntity);
            this.tabs.add(new TabInfo(0, "推荐", RecommendVideoFragment.class, bundle));
        }
        int typeForChat = this.showType;
        if (typeForChat == 0 || typeForChat == 2 || typeForChat > 2) {
            Bundle chatBundle = new Bundle();
            ClassifyTabEntity chatTabEntity = new ClassifyTabEntity();
            chatTabEntity.setcId(1);
            chatTabEntity.setcName("聊聊");
            chatBundle.putParcelable("KEY_CLASSIFY_TAB", chatTabEntity);
            this.tabs.add(new TabInfo(1, "聊聊", ChatVideoFragment.class, chatBundle));
        }
    }

    private void initTopBar(View view) {
        this.topBar = view.findViewById(R.id.fa_follow_in_one_top_bar);
        // The top bar is sized to the status bar height read from the view's context.
        this.topBar.getLayoutParams().height = DisplayUtils.getStatusBarHeight(view.getContext());
    }

    private void initDelegates(View view) {
        this.headerDelegate = new RedPointDelegate(getBaseActivity());
        this.headerDelegate.attachView(view);
        addDelegate(this.headerDelegate);
        // The popup uses this tab's selection state as its host visibility and ignores messages
        // sent back to it.
        this.giftPopupDelegate = new ImFreeGiftPopupDelegate(getActivity(), new GiftPopupCallback() {
            @Override
            public boolean isHostVisible() {
                return MainVideoFragment.this.isTabSelected();
            }

            @Override
            public void onMessage(Message message) {
            }
        }, 3);
        this.giftPopupDelegate.attachView(view);
        getDelegateManager().addDelegate(this.giftPopupDelegate);
        this.networkReceiver = new NetworkToastHelper();
        this.networkReceiver.setSuppressed(true);
    }

    private void initTabViews(View view) {
        this.tabStrip = (SmartTabLayout) view.findViewById(R.id.fa_pager_title_strip_2);
        this.viewPager = (ViewPager) view.findViewById(R.id.fa_viewpager);
        this.pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        this.tabStrip.setTabViewSelectTextBold(true);
        List<TabInfo> list = this.tabs;
        // With one tab or none, the indicator is drawn with zero thickness.
        if (list != null && list.size() <= 1) {
            this.tabStrip.setIndicatorThickness(0);
        }
        this.tabStrip.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // Only a tap on the tab that is already current counts as a reselect; its page is
                // found by the tag built from the pager id and the adapter's item id, and is told
                // only if it is attached and implements TabReselectListener.
                if (position == MainVideoFragment.this.viewPager.getCurrentItem() && MainVideoFragment.this.viewPager != null && MainVideoFragment.this.pagerAdapter != null) {
                    int currentItem = MainVideoFragment.this.viewPager.getCurrentItem();
                    Fragment findFragmentByTag = MainVideoFragment.this.getChildFragmentManager().findFragmentByTag(MainVideoFragment.makeFragmentName(MainVideoFragment.this.viewPager.getId(), MainVideoFragment.this.pagerAdapter.getItemId(currentItem)));
                    if (findFragmentByTag != null && !findFragmentByTag.isDetached() && (findFragmentByTag instanceof TabReselectListener)) {
                        ((TabReselectListener) findFragmentByTag).onTabReselected();
                    }
                }
            }
        });
        this.tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Child pages and playback are updated first, then the style event is posted, then
                // the filter icon is set for the new tab's type.
                MainVideoFragment.this.dispatchVisibility(position);
                MainVideoFragment.this.notifyPageSelected(position);
                MainVideoFragment.this.updateFilterIcon();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        ImageView imageView = (ImageView) view.findViewById(R.id.fx_video_board);
        imageView.setImageResource(R.drawable.fx_video_icon_screen_filter);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored once the host is invalid and for taps inside the throttle window; it
                // acts only on a type 1 tab, and a logged-out user is sent to the login guide
                // instead of the filter.
                if (!MainVideoFragment.this.isHostInvalid() && ClickThrottle.tryAcquire800ms()) {
                    if (!MainVideoFragment.this.tabs.isEmpty() && MainVideoFragment.this.tabs.get(MainVideoFragment.this.viewPager.getCurrentItem()).type == 1) {
                        BiStatistics.onEvent(MainVideoFragment.this.getContext(), "fx_shortvideo_nearby_sex_filter_click");
                        if (!SessionState.isLoggedIn()) {
                            MsgLoginGuide.show(MainVideoFragment.this.getContext());
                            return;
                        }
                        SexFilterDelegate.with(MainVideoFragment.this.getActivity()).setListener(new SexFilterDelegate.OnSexSelectedListener() {
                            @Override
                            public void onSexSelected(int sex) {
                                // The choice is stored before it is broadcast, so SexFilterHelper
                                // already holds the new value when the event goes out.
                                SexFilterHelper.getInstance().setSex(sex);
                                EventBus2.getDefault().post(new SexFilterChangedEvent(sex));
                            }
                        }).showAt(view, SexFilterHelper.getInstance().getSex());
                    }
                }
            }
        });
        ImageView imageView2 = (ImageView) view.findViewById(R.id.fx_add_video_top);
        if (imageView2 != null) {
            // The upload button is hidden while the
            // switch is on.
            imageView2.setVisibility(FeatureSwitchHelper.INSTANCE.isBnEnabled() ? View.GONE : View.VISIBLE);
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap runs an auth check with no callback and records the upload click.
                    new AuthHelper(MainVideoFragment.this.getActivity()).checkAuth(null);
                    StatisticsEvents.onEvent(MainVideoFragment.this.getContext(), "fx_shortvideo_videoUpload_click");
                }
            });
        }
    }

    private void notifyPageSelected(int position) {
        // The style event is posted only while this whole tab is selected.
        if (this.viewPager != null && this.pagerAdapter != null && isTabSelected()) {
            EventBus2.getDefault().post(new TabStyleEvent(1, 1));
        }
    }

    private void setupPager() {
        ViewPager viewPager2 = this.viewPager;
        if (viewPager2 != null) {
            // The adapter is set here rather than in initTabViews, so child pages are created only
            // once the tab is first selected.
            viewPager2.setAdapter(this.pagerAdapter);
            if (this.tabStrip != null) {
                this.viewPager.clearOnPageChangeListeners();
                this.tabStrip.setViewPager(this.viewPager);
            }
            this.pagerReady = false;
            // After 100 ms the pager is marked ready and moved to its start page. Example: a
            // fragment restored with savedPosition 1 opens on its second tab; a fresh one opens on
            // position 0.
            this.viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainVideoFragment.this.pagerReady = true;
                    if (MainVideoFragment.this.restoring) {
                        MainVideoFragment.this.viewPager.setCurrentItem(MainVideoFragment.this.savedPosition);
                    } else {
                        MainVideoFragment.this.viewPager.setCurrentItem(0);
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback is taken here only when the fragment is both user-visible and the selected main
        // tab; otherwise setTabSelected takes it when the tab is selected.
        if (getUserVisibleHint() && isTabSelected()) {
            handleResume();
            startVideoPlayback();
        }
    }

    private void startVideoPlayback() {
        // The program is paused before the video player is registered; stopVideoPlayback undoes
        // the two steps in reverse order.
        ProgramPlayHelper.getInstance().pauseProgram();
        ProgramPlayHelper.getInstance().addPlayer(VideoPlayManager.getInstance());
    }

    private void stopVideoPlayback() {
        ProgramPlayHelper.getInstance().resumeProgram();
        ProgramPlayHelper.getInstance().removePlayer(VideoPlayManager.getInstance());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is dropped on every pause, while playback is handed back only when this tab
        // was the one in front.
        unregisterNetwork();
        if (getUserVisibleHint() && isTabSelected()) {
            stopVideoPlayback();
        }
    }

    private void handleResume() {
        AppLog.debug("MainVideoFragment", "handleResume");
        // Other players are told to go silent, the floating window for this source is stopped and
        // the network receiver is registered; registerNetwork ignores repeat calls while a
        // receiver is registered.
        EventBus2.getDefault().post(new PlayerSilentEvent(1, 5));
        FALiveFloatManager.getInstance().stopFloatingBySource(getContext(), "17");
        registerNetwork();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetwork();
        // On destroy the receiver is dropped, another silent event is posted and the shared
        // VideoPlayManager instance is destroyed.
        EventBus2.getDefault().post(new PlayerSilentEvent(1, 6));
        VideoPlayManager.getInstance().destroy();
    }

    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);
        // 128: keep the screen on while this tab is selected
        if (selected) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Latched here so that dispatchVisibility starts working from the first selection on.
            this.pageActive = true;
            if (this.giftPopupDelegate != null && SessionState.isLoggedIn()) {
                this.giftPopupDelegate.showFreeGiftGuide();
            }
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (this.viewPager != null) {
            if (selected) {
                handleResume();
                // The first selection builds the pager and posts VideoEmptyEvent instead of
                // dispatching visibility; later selections dispatch the current page directly.
                if (this.firstShow) {
                    setupPager();
                    this.firstShow = false;
                    EventBus2.getDefault().post(new VideoEmptyEvent());
                } else {
                    dispatchVisibility(this.viewPager.getCurrentItem());
                }
            } else {
                unregisterNetwork();
                // Position -1 stops playback and, since no index equals -1, deselects every child
                // page.
                dispatchVisibility(-1);
            }
        }
        updateTabHint();
        if (selected) {
            StatisticsEvents.onEvent(getContext(), "fx_shortvideo_tab_click");
        }
        PageStayTracker tracker = this.visibilityHelper;
        if (tracker != null) {
            tracker.setVisible(selected);
        }
        // The gift popup is hidden whenever the tab is not selected once this call has finished.
        if (!isTabSelected()) {
            ImFreeGiftPopupDelegate imFreeGiftPopupDelegate = this.giftPopupDelegate;
            if (imFreeGiftPopupDelegate != null) {
                imFreeGiftPopupDelegate.hide();
            }
        }
    }

    @Override
    public void onFragmentInvisible() {
        super.onFragmentInvisible();
        ImFreeGiftPopupDelegate imFreeGiftPopupDelegate = this.giftPopupDelegate;
        if (imFreeGiftPopupDelegate != null) {
            // reset comes before showFreeGiftGuide, so the popup can be offered again after the
            // fragment is hidden.
            imFreeGiftPopupDelegate.reset();
            this.giftPopupDelegate.showFreeGiftGuide();
        }
    }

    private void dispatchVisibility(int position) {
        // Nothing happens before the first selection, while the fragment is not added, or before
        // the pager and adapter exist.
        if (this.pagerAdapter != null && this.viewPager != null && isAdded() && this.pageActive) {
            // A page selection that arrives while the pager is ready and the main activity reports
            // the video page active, but this tab is not selected, is dropped; pagerReady is
            // cleared, so only the first such call after setupPager is dropped.
            if (this.pagerReady && position != -1 && isMainActivityFocused() && !isTabSelected()) {
                this.pagerReady = false;
                return;
            }
            if (position >= 0) {
                startVideoPlayback();
            } else {
                stopVideoPlayback();
            }
            FragmentManager childFragmentManager = getChildFragmentManager();
            // Example with two tabs and position 1: the first page gets setTabSelected(false) and
            // the second true; pages not yet created, detached, or not BaseMainFrameFragment are
            // skipped.
            for (int index = 0; index < this.pagerAdapter.getCount(); index++) {
                Fragment findFragmentByTag = childFragmentManager.findFragmentByTag(makeFragmentName(this.viewPager.getId(), this.pagerAdapter.getItemId(index)));
                if (findFragmentByTag != null && !findFragmentByTag.isDetached() && (findFragmentByTag instanceof BaseMainFrameFragment)) {
                    ((BaseMainFrameFragment) findFragmentByTag).setTabSelected(index == position);
                }
            }
        }
    }

    private void updateFilterIcon() {
        ViewPager viewPager2 = this.viewPager;
        // Type 1 shows the filter icon. Type 0 sets the list icon but makes it INVISIBLE,
        // keeping its layout space.
        if (viewPager2 != null && viewPager2.getCurrentItem() >= 0) {
            View view = this.fragmentView;
            if (view != null) {
                ImageView imageView = (ImageView) view.findViewById(R.id.fx_video_board);
                if (imageView != null) {
                    // Any type other than 0 or 1 leaves the icon as it was.
                    if (this.tabs.get(this.viewPager.getCurrentItem()).type == 1) {
                        imageView.setImageResource(R.drawable.fx_kg_icon_shaixuan);
                        imageView.setVisibility(View.VISIBLE);
                    } else if (this.tabs.get(this.viewPager.getCurrentItem()).type == 0) {
                        imageView.setImageResource(R.drawable.fx_video_icon_list);
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Only the first visible change after view creation counts: a fragment that is
        // user-visible but not selected selects itself, which runs the full setTabSelected path.
        if (visible && this.firstVisibleHint) {
            if (getUserVisibleHint() && !isTabSelected()) {
                setTabSelected(true);
            }
            this.firstVisibleHint = false;
        }
    }

    private void updateTabHint() {
        if (this.tabStrip != null) {
            // After 100 ms the nearby tip is shown with a flag that is true only if this fragment
            // is resumed and selected at that moment.
            this.tabStrip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NearbyTipHelper.showNearbyTip(MainVideoFragment.this.getContext(), MainVideoFragment.this.tabStrip, MainVideoFragment.this.isResumed() && MainVideoFragment.this.isTabSelected());
                }
            }, 100);
        }
    }

    @Override
    public void onRefreshRequest() {
        if (this.pagerAdapter != null && this.viewPager != null) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            for (int index = 0; index < this.pagerAdapter.getCount(); index++) {
                Fragment findFragmentByTag = childFragmentManager.findFragmentByTag(makeFragmentName(this.viewPager.getId(), this.pagerAdapter.getItemId(index)));
                // Only child pages whose user-visible hint is true are refreshed, so pages the
                // adapter keeps off screen are left alone.
                if (findFragmentByTag != null && !findFragmentByTag.isDetached() && (findFragmentByTag instanceof DynamicCallback) && findFragmentByTag.getUserVisibleHint()) {
                    ((DynamicCallback) findFragmentByTag).onRefreshRequest();
                }
            }
        }
    }

    public void refreshNetworkState() {
        NetworkToastHelper networkToastHelper = this.networkReceiver;
        if (networkToastHelper != null) {
            networkToastHelper.showNetworkError();
        }
    }

    public void registerNetwork() {
        AppLog.debug("MainVideoFragment", "registerNetwork，isNetworkRegisted = " + this.networkRegistered);
        if (!this.networkRegistered) {
            NetworkToastHelper networkToastHelper = this.networkReceiver;
            if (networkToastHelper != null) {
                this.networkRegistered = true;
                networkToastHelper.registerReceiver();
            }
            // Example: unregistered on Wi-Fi (wasOffline false), then registered again on mobile
            // data without proxy mode, the notice shows; unregistered and registered again both on
            // mobile data, wasOffline is true and nothing shows.
            if (!this.wasOffline && shouldRefreshOnNetwork()) {
                refreshNetworkState();
            }
        }
    }

    public void unregisterNetwork() {
        AppLog.debug("MainVideoFragment", "unregisterNetwork");
        if (this.networkReceiver != null) {
            // Called from onPause, from setTabSelected(false) and from onDestroy, so it can run
            // more than once in a row.
            this.networkRegistered = false;
            this.networkReceiver.unregisterReceiver();
        }
        // Recorded even when no receiver exists, so that the next registerNetwork has a value to
        // compare against.
        this.wasOffline = shouldRefreshOnNetwork();
    }

    private boolean shouldRefreshOnNetwork() {
        // True only on an available network that is not Wi-Fi while the request protocol is not in
        // proxy mode.
        return !KugouNetworkUtils.isWifiConnected(getContext()) && KugouNetworkUtils.isNetworkAvailable(getContext()) && !BaseHttpRequest.getStaticRequestProtocol().isProxyMode();
    }

    private boolean isMainActivityFocused() {
        FragmentActivity activity = getActivity();
        // A host other than MainFrameActivity, or no host, counts as not focused, which keeps
        // dispatchVisibility from dropping any selection.
        if (activity == null || !(activity instanceof MainFrameActivity)) {
            return false;
        }
        return ((MainFrameActivity) activity).isVideoPageActive();
    }

    @Override
    public int getStyle() {
        return 1;
    }

    private static class TabInfo {
        /**
         * 0 for the RecommendVideoFragment tab and 1 for the ChatVideoFragment tab; the filter
         * button and the filter icon both switch on it.
         */
        int type;
        String title;
        Class<?> pageClass;
        Bundle arguments;

        public TabInfo(int type, String title, Class<?> pageClass, Bundle arguments) {
            this.type = type;
            this.title = title;
            this.pageClass = pageClass;
            this.arguments = arguments;
        }
    }

    /**
     * Pages are built on demand from tabs; count, titles and pages all read tabs by position, so
     * tabs has to match what the pager already shows.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo tabInfo = MainVideoFragment.this.tabs.get(position);
            // Each page gets its TabInfo bundle, which holds its ClassifyTabEntity under
            // KEY_CLASSIFY_TAB.
            return Fragment.instantiate(MainVideoFragment.this.getActivity(), tabInfo.pageClass.getName(), tabInfo.arguments);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return MainVideoFragment.this.tabs.get(position).title;
        }

        @Override
        public int getCount() {
            return MainVideoFragment.this.tabs.size();
        }
    }
}
