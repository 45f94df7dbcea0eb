/*
 * Hosts a swipeable row of play-square tabs and keeps their pages, a shared video playlist
 * controller and the screen's header in step with tab data and visibility. onCreate fills the tab
 * list from cached classify tabs or built-in defaults, then schedules a fresh tab-config request
 * 450 ms later. onViewReady wires the tab layout, the view pager and a PlayPagerHelper that owns
 * the page fragments. Config callbacks compare the new list with the current one, replace it and
 * reselect a page. Selection, room-id and scroll changes flow into updateVisibility and
 * updatePageVisibility, which tell each child page whether it is primary and attach the primary
 * page to the playlist controller. Event-bus handlers switch tabs, show the maintenance view, open
 * the visibility delegate or run a reward check behind a loading dialog.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.secure.PageStayTracker;
import com.zaltatro.dorvatia.allinone.common.config.MPSquareExtraConfig;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost.ScreenFoldListener;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.HomeStickViewPager;
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LazyLoadViewPager;
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LiveSmartTabLayout;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPLabelConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.MiniProgramLabelEvent;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.PlayCenterReporter;
import com.zaltatro.dorvatia.allinone.watch.playtogether.event.PlayTabSelectEvent;
import com.zaltatro.dorvatia.allinone.watch.playtogether.event.PlayTogetherMaintainEvent;
import com.zaltatro.dorvatia.allinone.watch.playtogether.event.PlayTogetherOpenEvent;
import com.zaltatro.dorvatia.allinone.watch.playtogether.event.PlayTogetherRefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.playtogether.delegate.ExtraArgsDelegate;
import com.zaltatro.dorvatia.allinone.watch.playtogether.delegate.HeaderDelegate;
import com.zaltatro.dorvatia.allinone.watch.playtogether.delegate.TabDelegate;
import com.zaltatro.dorvatia.allinone.watch.playtogether.delegate.VisibilityDelegate;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayClassifyTabEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayTabConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayTogetherHelper2;
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.RewardHelper;
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.TabConfigHelper;
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayTabConfigHelper;
import com.zaltatro.dorvatia.allinone.watch.playtogether.reward.RewardDialogFragment;
import com.zaltatro.dorvatia.modul.mainframe.pager.PlayPagerHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.StatusBarHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabStateCallback;
import com.zaltatro.dorvatia.modul.mainframe.ui.TabFocusFragment;
import com.zaltatro.dorvatia.modul.playlist.DefaultPlaylistHost;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController2;
import com.zaltatro.dorvatia.modul.playlist.PlaylistHost;
import com.zaltatro.dorvatia.modul.playlist.PlaylistPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Implements PlaylistHost by handing out its playlist controller, and PlaySquareListener through
 * onGameCodeChanged.
 */
@PageInfoAnnotation(id = 982772383)
public class PlaySquarePageFragment extends TabFocusFragment implements PlaySquareListener, PlaylistHost {
    /**
     * Created in initViews and registered as a delegate; it is shown only when a
     * PlayTogetherOpenEvent reaches a selected, resumed fragment with a logged-in user.
     */
    private VisibilityDelegate visibilityDelegate;
    /**
     * Set just before the delayed request in loadTabs and cleared by either callback; while it is
     * true, onTabEnter does not issue a second request.
     */
    private boolean tabRequestPending;
    private ExtraArgsDelegate extraArgsDelegate;
    /**
     * Created only when PlayTogetherHelper2.isEnabled() returns true, so it can be null and every
     * use checks for that.
     */
    private ListVideoPlayController2 playlistManager;
    private Dialog loadingDialog;
    private ScreenFoldListener screenFoldListener;
    private LiveSmartTabLayout tabLayout;
    private HomeStickViewPager viewPager;
    private PlayPagerHelper.PlayPagerAdapter pagerAdapter;
    private PlayPagerHelper pageHelper;
    /**
     * Index of the selected page. onPageSelected and restoreTabIndex set it; after the tab list
     * changes it can point past the end, which reselectTab checks for.
     */
    private int currentIndex;
    /**
     * Set in onViewReady and cleared by the first onRoomIdChanged(true), which uses it to select
     * this fragment once if it is already visible to the user.
     */
    private boolean pendingVisibleInit;
    private HeaderDelegate headerDelegate;
    private TabDelegate tabDelegate;
    /**
     * Created once, lazily, in loadTabs; both the delayed request and onTabEnter pass this same
     * instance.
     */
    private PlayTabConfigHelper.ConfigCallback tabListCallback;
    private MPSquareExtraConfig extraConfig;
    private View backButton;
    /**
     * Each path that fills this list ends with buildDefaultTabs, so it holds at least one entry
     * from loadTabs until onDestroy clears it.
     */
    private List<PlayClassifyTabEntity> tabEntities = new ArrayList<>();
    /**
     * True between onPause and onResume. Event handlers ignore events while it is set, and
     * selectPage runs without animation.
     */
    private boolean paused = false;
    /**
     * Maps string keys to long ids. Together with baseId it is written to the saved state bundle
     * and read back in onCreate.
     */
    private final Map<String, Long> idMap = new HashMap<>();
    private long baseId = 1;
    /**
     * Handed to PlayPagerHelper.init so the helper knows whether it is rebuilding after a saved
     * state.
     */
    private boolean restoredFromState = false;
    /**
     * Set to null in onDestroy; syncTabsToHelper creates a new one if it finds it null.
     */
    private TabConfigHelper tabConfigHelper = new TabConfigHelper();
    private boolean serviceMaintain = false;
    /**
     * Runs the delayed config request. onDestroy clears all of its callbacks.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read from the "from_source" argument and passed to the tab helper with each tab list.
     */
    private String fromSource = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The super call comes first, so the saved state is read only after the base class has
        // handled it.
        super.onCreate(savedInstanceState);
        this.restoredFromState = false;
        if (savedInstanceState != null) {
            this.restoredFromState = true;
            // onSaveInstanceState writes the map and baseId together, and only when the map is
            // non-empty. Without the map bundle, baseId keeps its initial value of 1.
            Bundle idMapBundle = savedInstanceState.getBundle("ID_MAP_KEY");
            if (idMapBundle != null) {
                this.baseId = savedInstanceState.getLong("ID_ITEM_BASE_KEY");
                for (String key : idMapBundle.keySet()) {
                    if (key != null) {
                        Long value = Long.valueOf(idMapBundle.getLong(key));
                        this.idMap.put(key, value);
                    }
                }
            }
        }
        Bundle args = getArguments();
        if (args != null) {
            this.fromSource = args.getString("from_source", "");
        }
        // Runs before any view exists, so pagerAdapter is still null here. Every later path that
        // touches it checks for null.
        loadTabs();
        this.extraArgsDelegate = new ExtraArgsDelegate();
        // Reads the arguments again, here through the delegate; applyTabConfig calls apply() on it
        // after each tab update.
        this.extraArgsDelegate.bindArguments(getArguments());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // With an empty map nothing is written, so a restored fragment starts again from baseId 1.
        if (this.idMap.size() > 0) {
            Bundle idMapBundle = new Bundle();
            for (String key : this.idMap.keySet()) {
                if (key != null) {
                    Long value = this.idMap.get(key);
                    if (value != null) {
                        idMapBundle.putLong(key, value.longValue());
                    }
                }
            }
            outState.putLong("ID_ITEM_BASE_KEY", this.baseId);
            outState.putBundle("ID_MAP_KEY", idMapBundle);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fold listener is created only once, but it is registered on each call. onDestroy
        // unregisters it and sets it to null.
        if (DisplayUtils.isFoldableScreen()) {
            if (this.screenFoldListener == null) {
                this.screenFoldListener = new ScreenFoldListener() {
                    @Override
                    public void onScreenFoldChanged(Config config) {
                        if (PlaySquarePageFragment.this.tabLayout != null) {
                            // Posting to the tab layout moves the width calculation out of the
                            // fold callback and into the layout's message queue, where it reads
                            // the screen width then current.
                            PlaySquarePageFragment.this.tabLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    PlaySquarePageFragment.this.refreshTabWidths();
                                }
                            });
                        }
                        if (PlaySquarePageFragment.this.headerDelegate != null) {
                            PlaySquarePageFragment.this.headerDelegate.refresh();
                        }
                    }
                };
            }
            FoldableListenerHelper.registerScreenFoldListener(getActivity(), this.screenFoldListener);
        }
    }

    @Override
    public void onPause() {
        // Playback is paused here, but onResume only clears the flag. Playback resumes later
        // through updateVisibility or when a page scroll settles.
        super.onPause();
        this.paused = true;
        if (this.playlistManager != null) {
            this.playlistManager.pause();
        }
    }

    @Override
    public void onRoomIdChanged(boolean hasRoomId) {
        super.onRoomIdChanged(hasRoomId);
        // Runs once after onViewReady. If the user-visible hint is already true but the fragment
        // is not selected, it becomes selected as soon as a room id exists.
        if (hasRoomId && this.pendingVisibleInit) {
            if (getUserVisibleHint() && !isSelected()) {
                setSelected(true);
            }
            this.pendingVisibleInit = false;
        }
        // Children count as visible only with a room id and selection both present. With a room id
        // but no selection, they are told false.
        boolean visible = hasRoomId && isSelected();
        // alwaysAutoPlay is true here, so losing the room id marks the playlist invisible without
        // pausing it.
        updateVisibility(visible, true);
        notifyChildVisibility(visible);
    }

    public void updateVisibility(boolean visible, boolean alwaysAutoPlay) {
        // The effective state also needs selection. Example: visible true while not selected gives
        // false; with alwaysAutoPlay false the controller is then paused, with true it is left as
        // it is.
        boolean visible2 = visible && isSelected();
        if (this.playlistManager != null) {
            this.playlistManager.setPlaylistVisible(visible2);
            if (visible2) {
                this.playlistManager.resume();
            } else if (!alwaysAutoPlay) {
                this.playlistManager.pause();
            }
        }
    }

    public void notifyChildVisibility(boolean visible) {
        // pagerAdapter is assigned right after pageHelper in onViewReady, so a non-null adapter
        // means the helper exists too.
        if (this.viewPager != null && this.pagerAdapter != null) {
            int currentItem = this.viewPager.getCurrentItem();
            // Only the fragment on the current page is told; the other pages are not notified.
            Fragment fragment = this.pageHelper.getFragment(currentItem);
            if (fragment != null && !fragment.isDetached() && (fragment instanceof BaseFragment)) {
                ((BaseFragment) fragment).onRoomIdChanged(visible);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Deselection passes -1, which matches no page. Every child is then told it is unselected,
        // and no page is attached to the playlist.
        if (this.viewPager != null) {
            int currentItem = this.viewPager.getCurrentItem();
            if (selected) {
                updatePageVisibility(currentItem);
            } else {
                updatePageVisibility(-1);
            }
        }
        // alwaysAutoPlay is false here, so deselecting the tab pauses playback.
        updateVisibility(selected, false);
        if (selected) {
            // enter and leave are called with the same constant, one for each change of selection.
            PageStayTracker.enter(50000L);
        } else {
            PageStayTracker.leave(50000L);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.paused = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Page fragments are released first, then tab data and delegates, then pending callbacks,
        // playback and dialogs, and finally the fold listener.
        if (this.pageHelper != null) {
            this.pageHelper.release();
        }
        if (this.tabEntities != null) {
            this.tabEntities.clear();
        }
        if (this.headerDelegate != null) {
            this.headerDelegate.release();
        }
        if (this.tabDelegate != null) {
            this.tabDelegate.release();
        }
        this.tabConfigHelper = null;
        if (this.mainHandler != null) {
            // A null token removes every pending callback, including the delayed config request
            // from loadTabs if it has not run yet.
            this.mainHandler.removeCallbacksAndMessages(null);
        }
        if (this.playlistManager != null) {
            this.playlistManager.release();
        }
        // Returns early when the host is finishing, so the reward dialog is removed only if the
        // activity is still active.
        removeLoginFragment();
        hideLoading();
        if (this.screenFoldListener != null) {
            FoldableListenerHelper.unregisterScreenFoldListener(getActivity(), this.screenFoldListener);
            this.screenFoldListener = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutRes.play_square_page;
    }

    @Override
    protected void onArgumentsReady(Bundle args) {
        if (args != null) {
            this.extraConfig = (MPSquareExtraConfig) args.getParcelable("args_extra_config");
        }
        // From here on extraConfig is never null, so later checks on it are only defensive.
        if (this.extraConfig == null) {
            this.extraConfig = new MPSquareExtraConfig();
        }
        if (this.tabConfigHelper != null) {
            this.tabConfigHelper.setExtraConfig(this.extraConfig);
        }
        // Single-page mode forces selected to true and keeps the previous value in wasSelected.
        if (this.extraConfig.isSinglePage) {
            this.wasSelected = this.selected;
            this.selected = true;
        }
        this.headerDelegate = new HeaderDelegate(this.hostActivity, ResourceIds.IdRes.title_bar, ResourceIds.IdRes.header_content);
    }

    @Override
    public void onViewReady(Bundle args, View rootView) {
        if (PlayTogetherHelper2.isEnabled()) {
            // Created before the null check on rootView, so the controller exists even when no
            // view is present.
            this.playlistManager = AppFacade.createListVideoPlayController(getContext(), 3);
        }
        if (rootView == null) {
            return;
        }
        StatusBarHelper.applyTitleBar(getActivity(), rootView.findViewById(ResourceIds.IdRes.title_bar));
        this.pendingVisibleInit = true;
        this.tabLayout = (LiveSmartTabLayout) rootView.findViewById(ResourceIds.IdRes.tab_layout);
        // In single-page mode the tab row gets a 36 dp right margin only. Otherwise it gets 9 dp
        // on both sides. refreshTabWidths subtracts the same 36 dp when it spreads the tab widths.
        if (this.tabLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) this.tabLayout.getLayoutParams();
            if (this.extraConfig != null && this.extraConfig.isSinglePage) {
                mlp.setMargins(0, 0, DisplayUtils.dpToPx(getContext(), 36.0f), 0);
            } else {
                int margin = DisplayUtils.dpToPx(getContext(), 9.0f);
                mlp.setMargins(margin, 0, margin, 0);
            }
        }
        this.tabLayout.setTabViewSelectTextBold(true);
        this.tabLayout.setPlaySquareTab(true);
        this.tabLayout.setPageChangeListener(new LazyLoadViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any non-zero pixel offset means the pager sits between two pages, so playback
                // pauses. Once the offset returns to 0, playback resumes.
                if (PlaySquarePageFragment.this.playlistManager != null && positionOffsetPixels != 0) {
                    PlaySquarePageFragment.this.playlistManager.pause();
                } else if (PlaySquarePageFragment.this.playlistManager != null && positionOffsetPixels == 0) {
                    PlaySquarePageFragment.this.playlistManager.resume();
                }
            }

            @Override
            public void onPageSelected(int pageIndex, boolean smoothScroll) {
                // Only the index changes here. pageHelper and the page visibility follow in
                // onPageScrollStateChanged.
                PlaySquarePageFragment.this.currentIndex = pageIndex;
                AppLog.debug("PlaySquarePageFragment", "----onPageSelected mCurrentIndex=" + PlaySquarePageFragment.this.currentIndex + ",smoothScroll=" + smoothScroll);
                PlaySquarePageFragment.this.clearGameLabelOnSelect();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Runs on every scroll-state change, so one swipe can repeat this update several
                // times with the same index.
                if (PlaySquarePageFragment.this.pageHelper != null) {
                    PlaySquarePageFragment.this.pageHelper.setCurrentPage(PlaySquarePageFragment.this.currentIndex);
                }
                PlaySquarePageFragment.this.updatePageVisibility(PlaySquarePageFragment.this.currentIndex);
            }

            @Override
            public void onPageScrollCompleted(int position) {
            }
        });
        this.viewPager = (HomeStickViewPager) rootView.findViewById(ResourceIds.IdRes.view_pager);
        if (this.viewPager != null) {
            if (DeviceUtils.isLowEndDevice()) {
                // On low-end devices, pages fade in place of the default transform. Example: a
                // page at position -0.25 gets alpha 0.75, one at 0.4 gets 0.6, and anything beyond
                // ±1 is fully opaque.
                this.viewPager.setPageTransformer(false, new LazyLoadViewPager.PageTransformer() {
                    @Override
                    public void transformPage(View page, float position) {
                        if (position <= -1.0f) {
                            page.setAlpha(1.0f);
                        } else if (position <= 0.0f) {
                            page.setAlpha(position + 1.0f);
                        } else if (position <= 1.0f) {
                            page.setAlpha(1.0f - position);
                        } else {
                            page.setAlpha(1.0f);
                        }
                    }
                });
            }
            // The pager may take the swipe only when a neighbour page exists. Example: with 4
            // pages, canScrollPrev fails at index 0 and canScrollNext fails at index 3.
            this.viewPager.setInterceptCallback(new HomeStickViewPager.ScrollInterceptCallback() {
                @Override
                public boolean canScrollPrev() {
                    return PlaySquarePageFragment.this.viewPager != null && PlaySquarePageFragment.this.viewPager.getCurrentItem() > 0;
                }

                @Override
                public boolean canScrollNext() {
                    return PlaySquarePageFragment.this.viewPager != null && PlaySquarePageFragment.this.pagerAdapter != null && PlaySquarePageFragment.this.viewPager.getCurrentItem() < PlaySquarePageFragment.this.pagerAdapter.getCount() - 1;
                }
            });
        }
        // Must run before pageHelper.init, because init reads currentIndex as the starting page.
        restoreTabIndex();
        this.pageHelper = new PlayPagerHelper(getActivity());
        this.pageHelper.bindViewPager(this.viewPager);
        this.pageHelper.init(this.restoredFromState, this.currentIndex, this.tabConfigHelper, getChildFragmentManager());
        // The adapter exists only after init, so refreshTabWidths, which binds the tab layout to
        // the pager, has to come after it.
        this.pagerAdapter = this.pageHelper.getPagerAdapter();
        refreshTabWidths();
        this.pageHelper.selectPage(this.currentIndex, false);
        // Posted so that updatePageVisibility runs after the pager has laid out and its page
        // fragments exist.
        this.viewPager.post(new Runnable() {
            @Override
            public void run() {
                PlaySquarePageFragment.this.updatePageVisibility(PlaySquarePageFragment.this.currentIndex);
            }
        });
        // headerDelegate is created in onArgumentsReady, so it is null if that has not run.
        if (this.headerDelegate != null) {
            this.headerDelegate.bindView(rootView);
        }
        this.backButton = rootView.findViewById(ResourceIds.IdRes.back_button);
        if (this.backButton != null) {
            // The back button shows only in single-page
            // mode.
            this.backButton.setVisibility((this.extraConfig == null || !this.extraConfig.isSinglePage) ? View.GONE : View.VISIBLE);
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is ignored when there is no host activity.
                    if (PlaySquarePageFragment.this.hostActivity != null) {
                        PlaySquarePageFragment.this.hostActivity.onBackPressed();
                    }
                }
            });
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Bound to rootView from the base class. onTabEnter and the maintenance event later switch
        // it between the maintenance view and a refresh.
        this.tabDelegate = new TabDelegate();
        this.tabDelegate.bindRoot(this.rootView);
        this.visibilityDelegate = new VisibilityDelegate(getActivity(), true);
        addDelegate(this.visibilityDelegate);
    }

    @Override
    protected void onTabEnter(int source) {
        super.onTabEnter(source);
        // The suspension state is read again on each entry, so the maintenance view follows the
        // latest config.
        this.serviceMaintain = MPSquareConfigManager.getInstance().isSuspended();
        AppLog.debug("PlaySquarePageFragment", "---onTabEnter mIsServiceMaintain=" + this.serviceMaintain);
        if (this.tabDelegate != null) {
            if (this.serviceMaintain) {
                boolean z = false;
                if (this.extraConfig != null) {
                    z = this.extraConfig.isSinglePage;
                }
                // In single-page mode the delegate gets true as its second argument, otherwise
                // false; the message passed is empty.
                this.tabDelegate.showMaintain("", z);
            } else {
                this.tabDelegate.refresh();
            }
        }
        PlayTabConfigHelper loader = MPSquareConfigManager.getInstance().getPlayTogetherHelper();
        // Only the delayed request in loadTabs sets tabRequestPending. This request does not, so
        // the flag only keeps it from overlapping that one.
        if (loader != null && !this.tabRequestPending) {
            AppLog.debug("PlaySquarePageFragment", "---onTabEnter 请求最新的tab列表数据.....");
            loader.requestConfig(this.tabListCallback);
        }
        updateGameLabel();
        // Jumps to the play tab on each entry while a cached value exists.
        selectTabFromMiniProgram();
    }

    private void selectTabFromMiniProgram() {
        String cacheCode = MPSquareConfigManager.getInstance().getCachedValue();
        // Needs a non-empty cached value and a tab with id 1001. It then selects that page without
        // animation and reports an exposure event with the cached value.
        if (!TextUtils.isEmpty(cacheCode)) {
            int index = findPlayTabIndex();
            if (index != -1 && this.pageHelper != null) {
                this.pageHelper.selectPage(index, false);
                PlayCenterReporter.onRecomplayExpoEvent(getContext(), cacheCode);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && this.extraArgsDelegate != null) {
            // New extras replace the bound arguments; they take effect the next time
            // applyTabConfig calls apply().
            this.extraArgsDelegate.bindArguments(intent.getExtras());
        }
    }

    private void restoreTabIndex() {
        // Resets to the first tab, then moves to the play tab if a cached value exists. Example:
        // tabs 1000, 1001, 1002 with a cached value give index 1; with no cached value, index 0.
        this.currentIndex = 0;
        String cacheCode = MPSquareConfigManager.getInstance().getCachedValue();
        if (!TextUtils.isEmpty(cacheCode)) {
            int index = findPlayTabIndex();
            if (index != -1) {
                this.currentIndex = index;
                PlayCenterReporter.onRecomplayExpoEvent(getContext(), cacheCode);
            }
        }
    }

    public void loadTabs() {
        this.tabEntities.clear();
        // Cached classify tabs come first. If there are none, buildDefaultTabs fills the list
        // before it goes to the helper.
        List<PlayClassifyTabEntity> dataList = MPSquareConfigManager.getInstance().getClassifyTabs();
        if (!CollectionUtils.isEmpty(dataList)) {
            this.tabEntities.addAll(dataList);
        }
        buildDefaultTabs();
        syncTabsToHelper(this.tabEntities);
        if (this.tabListCallback == null) {
            this.tabListCallback = new PlayTabConfigHelper.ConfigCallback() {
                @Override
                public void onLoaded(PlayTabConfigEntity data) {
                    PlaySquarePageFragment.this.tabRequestPending = false;
                    if (data != null) {
                        // The converted list is never left null. An empty list makes
                        // applyTabConfig take the fallback path through refreshTabs.
                        data.tabList = PlayTabConfigHelper.toClassifyTabs(data.tabList);
                        if (data.tabList == null) {
                            data.tabList = new ArrayList<>(0);
                        }
                        PlaySquarePageFragment.this.applyTabConfig(data, true, true);
                    }
                }

                @Override
                public void onFailed() {
                    // A failed request follows the same fallback path as an empty list, so
                    // extraArgsDelegate.apply() still runs.
                    PlaySquarePageFragment.this.tabRequestPending = false;
                    PlaySquarePageFragment.this.applyTabConfig(null, true, true);
                }
            };
        }
        if (this.mainHandler != null) {
            // The 450 ms delay moves the network request past creation. Because mainHandler is
            // cleared in onDestroy, the request is dropped if the fragment is destroyed first.
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlayTabConfigHelper loader = MPSquareConfigManager.getInstance().getPlayTogetherHelper();
                    if (loader != null) {
                        PlaySquarePageFragment.this.tabRequestPending = true;
                        loader.requestConfig(PlaySquarePageFragment.this.tabListCallback);
                    }
                }
            }, 450L);
        }
    }

    private void buildDefaultTabs() {
        // Runs only on an empty list, so tabs that are already loaded are never overwritten.
        if (CollectionUtils.isEmpty(this.tabEntities)) {
            List<Integer> tabIds = PlayTogetherHelper2.getInstance().getTabIds();
            // When no tab ids are configured, a single tab with id 1000 is added.
            if (CollectionUtils.isEmpty(tabIds)) {
                PlayClassifyTabEntity entity = new PlayClassifyTabEntity();
                entity.tabId = 1000;
                entity.tabName = "推荐";
                this.tabEntities.add(entity);
                return;
            }
            for (int i = 0; i < tabIds.size(); i++) {
                int tab_id = tabIds.get(i).intValue();
                // Each known id 1000, 1001, 1002 and 1004 gets its own fixed name. Any other id
                // gets the last, shared name.
                String tab_str = tab_id == 1000 ? "推荐" : tab_id == 1001 ? "玩玩" : tab_id == 1002 ? "唱跳" : tab_id == 1004 ? "互动" : "其他";
                PlayClassifyTabEntity entity2 = new PlayClassifyTabEntity();
                entity2.tabId = tab_id;
                entity2.tabName = tab_str;
                this.tabEntities.add(entity2);
            }
        }
    }

    public void refreshTabs() {
        // Needs a built view, a host that is not finishing and an empty tab list. The page is
        // selected without animation while paused.
        if (!isHostFinishing() && this.viewPager != null && this.pagerAdapter != null && this.tabEntities.size() == 0) {
            syncTabsToHelper(this.tabEntities);
            buildDefaultTabs();
            this.pagerAdapter.notifyDataSetChanged();
            refreshTabWidths();
            restoreTabIndex();
            if (this.pageHelper != null) {
                this.pageHelper.selectPage(this.currentIndex, !this.paused);
            }
            postPageSelected(this.currentIndex);
        }
    }

    private void applyTabConfig(PlayTabConfigEntity tabConfigEntity, boolean resetIndex, boolean refresh) {
        if (this.pagerAdapter != null) {
            // The ready flag is set on every result, successful or not, before the tabs are
            // examined.
            this.pagerAdapter.setDataReady(refresh);
        }
        if (tabConfigEntity != null && !CollectionUtils.isEmpty(tabConfigEntity.tabList)) {
            int oldCount = 0;
            if (this.pagerAdapter != null) {
                oldCount = this.pagerAdapter.getCount();
            }
            // The page is reselected only when updateTabs finds a change. An identical list leaves
            // the pager and the current index as they are.
            if (updateTabs(tabConfigEntity.tabList) && this.pagerAdapter != null) {
                reselectTab(oldCount, resetIndex);
            }
            if (this.extraArgsDelegate != null) {
                this.extraArgsDelegate.apply();
            }
            return;
        }
        refreshTabs();
        if (this.extraArgsDelegate != null) {
            this.extraArgsDelegate.apply();
        }
    }

    /**
     * Replaces the current tabs when the given list differs from them; returns whether it did.
     */
    public boolean updateTabs(List<PlayClassifyTabEntity> lists) {
        // Tabs count as changed unless both lists have the same size and each pair matches by cId
        // and cName. Example: [1000 A, 1001 B] against [1000 A, 1001 C] differs at index 1. A pair
        // with a null entry is skipped and counts as equal.
        boolean isTabsChanged = true;
        try {
            if (lists.size() == this.tabEntities.size()) {
                int i = 0;
                while (true) {
                    if (i >= lists.size()) {
                        isTabsChanged = false;
                        break;
                    }
                    if (lists.get(i) != null && this.tabEntities.get(i) != null && (lists.get(i).getcId() != this.tabEntities.get(i).getcId() || !lists.get(i).getcName().equals(this.tabEntities.get(i).getcName()))) {
                        break;
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The replaced list goes to the helper, and the defaults are added only if the incoming
        // list was empty.
        if (isTabsChanged && this.tabEntities != null) {
            this.tabEntities.clear();
            this.tabEntities.addAll(lists);
            syncTabsToHelper(this.tabEntities);
            buildDefaultTabs();
        }
        return isTabsChanged;
    }

    public void reselectTab(int oldSize, boolean resetIndex) {
        if (isHostFinishing() || this.viewPager == null || this.pagerAdapter == null || this.tabEntities == null) {
            return;
        }
        // The helper is re-attached first so that the adapter builds pages from the new tab list.
        this.pagerAdapter.setTabHelper(this.tabConfigHelper);
        refreshTabWidths();
        // The index is recomputed when asked, when it is out of range or when the adapter needs a
        // refresh. Example: index 4 with 3 tabs goes back to restoreTabIndex.
        if (resetIndex || this.currentIndex < 0 || this.currentIndex >= this.tabEntities.size() || this.pagerAdapter.needsRefresh()) {
            restoreTabIndex();
        }
        if (this.viewPager != null) {
            // Paging is switched on again after each successful reselect.
            this.viewPager.setViewPagerEnabled(true);
        }
        if (this.pageHelper != null) {
            this.pageHelper.selectPage(this.currentIndex, !this.paused);
        }
        postPageSelected(this.currentIndex);
    }

    private void updatePageVisibility(final int primaryPageIndex) {
        // Every page with a fragment hears whether it is primary. Only the primary page is
        // attached to the playlist controller.
        if (this.pagerAdapter == null || this.viewPager == null || this.pageHelper == null) {
            return;
        }
        try {
            for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                Fragment fragment = this.pageHelper.getFragment(i);
                if (fragment != null) {
                    if (!fragment.isDetached() && (fragment instanceof TabStateCallback)) {
                        ((TabStateCallback) fragment).setTabSelected(i == primaryPageIndex);
                    }
                    if (i == primaryPageIndex && this.playlistManager != null) {
                        if (fragment instanceof PlaylistPage) {
                            this.playlistManager.attachPage((PlaylistPage) fragment);
                            // A PlaylistPage is attached directly, with auto-play on unless it is
                            // a PlayTogetherFragment. A page of any other type gets a default
                            // host.
                            this.playlistManager.setAutoPlay(!(fragment instanceof PlayTogetherFragment));
                        } else {
                            this.playlistManager.attachPage(new DefaultPlaylistHost());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshTabWidths() {
        if (this.tabLayout != null && this.viewPager != null) {
            try {
                if (!CollectionUtils.isEmpty(this.tabEntities)) {
                    int paddingWidth = 0;
                    if (this.extraConfig != null && this.extraConfig.isSinglePage) {
                        paddingWidth = DisplayUtils.dpToPx(DorvatiaRouter.getApplication(), 36.0f);
                    }
                    int size = this.tabEntities.size();
                    int minWidth = DisplayUtils.dpToPx(DorvatiaRouter.getApplication(), 60.0f);
                    // Minimum width is the larger of 60 dp and (screen − 30 dp − padding) / tab
                    // count. Example at 3 px per dp on a 1080 px screen: 4 tabs give 247 px; 8
                    // tabs give 123 px, which rises to 180 px.
                    int width = (int) (((DisplayUtils.getScreenWidth(DorvatiaRouter.getApplication()) - DisplayUtils.dpToPx(DorvatiaRouter.getApplication(), 30.0f)) - paddingWidth) * 1.0f / size);
                    if (width > minWidth) {
                        minWidth = width;
                    }
                    this.tabLayout.setTabViewTextMinWidth(minWidth);
                }
            } catch (Exception e) {
            }
            // The pager is bound to the tab layout even if the width calculation throws.
            this.tabLayout.setViewPager(this.viewPager);
            // Posted so the label is placed after the tab views have been rebuilt for the pager.
            this.tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    PlaySquarePageFragment.this.updateGameLabel();
                }
            });
        }
    }

    private void syncTabsToHelper(List<PlayClassifyTabEntity> tabs) {
        // Recreates the helper after onDestroy has set it to null, so this call never sees a null
        // helper.
        if (this.tabConfigHelper == null) {
            this.tabConfigHelper = new TabConfigHelper();
        }
        this.tabConfigHelper.bindTabs(tabs, this.fromSource);
    }

    private void postPageSelected(final int index) {
        // The visibility update is posted only while this fragment is selected; the log line is
        // written in either case.
        if (this.viewPager != null && isSelected()) {
            this.viewPager.post(new Runnable() {
                @Override
                public void run() {
                    PlaySquarePageFragment.this.updatePageVisibility(index);
                }
            });
        }
        AppLog.debug("PlaySquarePageFragment", "----onPageSelectedAfterFocusChange mCurrentIndex=" + index);
    }

    @Override
    public void onGameCodeChanged(String gameCode) {
        // Any non-empty code asks for the play tab, id 1001, through the event bus. The handler
        // below reacts only if this fragment is selected.
        if (!TextUtils.isEmpty(gameCode)) {
            PlayTabSelectEvent event = new PlayTabSelectEvent(1001);
            EventBus2.getInstance().post(event);
        }
    }

    public void onEventMainThread(PlayTabSelectEvent event) {
        if (!isHostFinishing() && event != null && this.tabEntities != null && this.viewPager != null) {
            if (isSelected()) {
                // The first tab with a matching id wins, and the search stops there. With no
                // match, nothing changes.
                for (int i = 0; i < this.tabEntities.size(); i++) {
                    PlayClassifyTabEntity tabEntity = this.tabEntities.get(i);
                    if (tabEntity != null) {
                        int tabId = tabEntity.getcId();
                        if (event.getTabId() == tabId && this.pageHelper != null) {
                            this.pageHelper.selectPage(i, event.isSmoothScroll());
                            postPageSelected(this.currentIndex);
                            return;
                        }
                    }
                }
            }
        }
    }

    public void onEventMainThread(PlayTogetherMaintainEvent event) {
        // Only a selected fragment refreshes. It reads the suspension state again instead of
        // taking it from the event.
        if (!isHostFinishing() && event != null && isSelected()) {
            this.serviceMaintain = MPSquareConfigManager.getInstance().isSuspended();
            AppLog.debug("PlaySquarePageFragment", "---onEventMainThread mIsServiceMaintain=" + this.serviceMaintain);
            if (this.tabDelegate != null) {
                if (this.serviceMaintain) {
                    boolean z = false;
                    if (this.extraConfig != null) {
                        z = this.extraConfig.isSinglePage;
                    }
                    this.tabDelegate.showMaintain("", z);
                    return;
                }
                this.tabDelegate.refresh();
            }
        }
    }

    public void onEventMainThread(PlayTogetherOpenEvent event) {
        // Ignored unless the fragment is selected and resumed. A logged-out user is sent to login,
        // and nothing is shown.
        if (event != null && !isHostFinishing() && isSelected() && !this.paused) {
            if (!GlobalUser.isLoggedIn()) {
                if (getAttachedContext() != null) {
                    DorvatiaRouter.startLogin(getAttachedContext());
                }
                return;
            }
            // On systems below Lollipop, only the toast appears and the delegate stays hidden.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                FxToast.show(getActivity(), "本功能暂不支持5.0以下系统，请升级");
                return;
            }
            if (this.visibilityDelegate != null) {
                this.visibilityDelegate.setVisibleState(isSelected());
                this.visibilityDelegate.show();
            }
        }
    }

    public void onEventMainThread(PlayTogetherRefreshEvent event) {
        if (event != null && !isHostFinishing() && isSelected() && !this.paused) {
            if (!GlobalUser.isLoggedIn()) {
                if (getAttachedContext() != null) {
                    DorvatiaRouter.startLogin(getAttachedContext());
                }
                return;
            }
            // The loading dialog stays up until checkReward calls back, and it is dismissed
            // whatever the result.
            showLoading();
            RewardHelper.INSTANCE.checkReward(getActivity(), new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean result) {
                    PlaySquarePageFragment.this.hideLoading();
                    if (result.booleanValue()) {
                        // Removing any earlier reward dialog by the same tag first means only one
                        // is left on the stack.
                        PlaySquarePageFragment.this.removeLoginFragment();
                        // When isSuccess() is true, the first argument is 1 or 2 according to the
                        // success field, together with the event's reward type and auto-close
                        // flag. Otherwise it is 0, 0 and false.
                        RewardDialogFragment dialogFragment = event.isSuccess() ? RewardDialogFragment.newInstance(event.success ? 1 : 2, event.rewardType, event.autoClose) : RewardDialogFragment.newInstance(0, 0, false);
                        dialogFragment.show(PlaySquarePageFragment.this.getActivity().getSupportFragmentManager(), RewardDialogFragment.class.getSimpleName());
                    }
                    return null;
                }
            });
        }
    }

    private void showLoading() {
        // Built once and reused. The user cannot cancel it, either with back or by touching
        // outside.
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialogBuilder(getContext(), 982772383).setCancelable(false).setCanceledOnTouchOutside(false).build();
        }
        this.loadingDialog.show();
    }

    private void hideLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    private void removeLoginFragment() {
        if (isHostFinishing()) {
            return;
        }
        // Returns early when the host is finishing, and this call runs only after that check.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        if (manager == null) {
            return;
        }
        Fragment fragment = manager.findFragmentByTag(RewardDialogFragment.class.getSimpleName());
        if (fragment != null) {
            // Removes the fragment synchronously and allows state loss, so this also works after
            // the state is saved, as in onDestroy.
            manager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    public void onEventMainThread(MiniProgramLabelEvent event) {
        // A label update arriving while the fragment is unselected or paused is ignored;
        // onTabEnter and refreshTabWidths apply it later.
        if (isSelected() && !this.paused) {
            updateGameLabel();
        }
    }

    private void updateGameLabel() {
        // Only a PlaySquareTabView at the play tab's index can show the label. If no tab has id
        // 1001, nothing happens.
        int labelIndex = findPlayTabIndex();
        if (labelIndex != -1 && this.tabLayout != null) {
            View tabView = this.tabLayout.getTabAt(labelIndex);
            if (tabView instanceof SmartTabLayout.PlaySquareTabView) {
                MPLabelConfigEntity config = MPSquareConfigManager.getInstance().getLabelConfig();
                boolean isShowTag = MPSquareConfigManager.getInstance().shouldShowLabel(config);
                if (isShowTag && !this.tabEntities.isEmpty()) {
                    ((SmartTabLayout.PlaySquareTabView) tabView).showGameLabel(config.getImgUrl());
                } else {
                    ((SmartTabLayout.PlaySquareTabView) tabView).hideGameLabel();
                }
            }
        }
    }

    // Once the play tab (id 1001) is selected, its label is hidden and that state is saved.
    private void clearGameLabelOnSelect() {
        // The bounds check covers an index past the end of a shorter list. saveLabelValue runs
        // only when hideGameLabel returns true.
        if (this.tabLayout != null && this.currentIndex >= 0 && this.currentIndex < this.tabEntities.size() && this.tabEntities.get(this.currentIndex) != null && this.tabEntities.get(this.currentIndex).tabId == 1001) {
            View tabView = this.tabLayout.getTabAt(this.currentIndex);
            if ((tabView instanceof SmartTabLayout.PlaySquareTabView) && ((SmartTabLayout.PlaySquareTabView) tabView).hideGameLabel()) {
                MPSquareConfigManager.getInstance().saveLabelValue();
            }
        }
    }

    private int findPlayTabIndex() {
        // Returns the first index whose tab id is 1001, or -1. Example: tabs 1000, 1002, 1001 give
        // 2.
        for (int i = 0; i < this.tabEntities.size(); i++) {
            if (this.tabEntities.get(i) != null && this.tabEntities.get(i).tabId == 1001) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ListVideoPlayController2 getPlaylistController() {
        // Returns null when PlayTogetherHelper2 was disabled at view creation or before
        // onViewReady has run.
        return this.playlistManager;
    }
}
