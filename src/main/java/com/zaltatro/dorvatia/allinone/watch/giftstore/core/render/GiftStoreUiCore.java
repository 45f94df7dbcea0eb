package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.zaltatro.dorvatia.allinone.adapter.gift2.GiftAvailability;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.view.MaskGuideView;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.gift.singcoin.SingCoinGuide;
import com.zaltatro.dorvatia.allinone.watch.gift.singcoin.config.SingCoinConfig;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftListSorter;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreView;
import com.zaltatro.dorvatia.allinone.watch.giftstore.IGiftStoreService;
import com.zaltatro.dorvatia.allinone.watch.giftstore.LastGiftListHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.config.GiftConfigHolder;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftComboState;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftSendConfig;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.KoiGiftRedPointManager;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader.GiftStoreProvider;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.delegate.FitSupportController;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GiftRedPoint;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomDialogHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.GiftRecyclerView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.PagerSlidingTabStrip;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.FortuneStatistics;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongEntity;
import com.zaltatro.dorvatia.entity.TravelConfigEntity;

public class GiftStoreUiCore implements GiftStoreView {
    /**
     * These are static, so every instance of this class shares them.
     */
    static GiftComboState defaultComboState;
    static GiftComboState pendingComboState;
    static GiftComboState cachedComboState;
    private SongEntity currentSong;
    private boolean isDialogShown;
    private boolean hasBeenLoaded;
    private int contentHeight;
    private int contentBottom;
    private int screenHeight;
    private int headerExpandRange;
    private GiftPageView clickHandler;
    private GiftLoader categoryHelper;
    private GiftStoreTabRenderer giftStateHelper;
    private GiftPanelView detailPresenter;
    private GiftFloatBar footerDelegate;
    private GiftListAdapter giftBannerListener;
    private boolean isDismissed;
    private View bottomView;
    private Dialog customComponentDialog;
    private int pageHeight;
    private boolean isBatchSending;
    private Dialog dressUpDialog;
    private GiftSendConfig pendingGift;
    private GiftSendConfig pendingSelectGift;
    private int fitsTopMargin;
    private GiftSendConfig foldableGiftItem;
    private MaskGuideView guideMask;
    private boolean guideShown;
    public GiftMessagePanel messagePanelAdapter;
    public GiftBindPanel extraDelegate;
    private GiftListPanel giftListPanel;
    private int currentPosition;
    private int currentPage;
    private View rootView;
    private FitSupportController fitSupport;
    private GiftTarget giftTarget;
    private int contentMaxHeight;
    private int contentMinHeight;
    private Dialog dialog;
    private FitSupportController.FitSupportCallback fitCallback;
    private int tabIndex = -1;
    private int currentTab = 4;
    private int currentPage2 = 4;
    private boolean isDataLoaded = false;
    private boolean isKoiTabShown = false;
    private int initialTabIndex = -1;
    private boolean hasRedPoint = false;
    private boolean hongbaoVisible = false;
    private int promotionCount = 0;
    private boolean isSending = false;
    private int giftSortOrder = 0;
    private boolean needScrollToGift = false;
    private boolean isFirstShow = false;
    /**
     * Integer.MAX_VALUE means no self-made scroll is pending; any other value is the dy of the
     * next onScrolled call to skip.
     */
    private int ignoreScrollDelta = Integer.MAX_VALUE;
    private int gridScrollOffset = 0;
    private boolean dataChanged = false;
    private boolean hasScrolled = false;
    private boolean hasShotKoiGift = false;
    public boolean isTipShown = false;
    private boolean isAnchorMode = true;
    private ViewPager.OnPageChangeListener pageChangeListener;
    PagerSlidingTabStrip.OnTabActionListener tabStripListener;
    private GiftRecyclerView.OnHeaderDragListener headerDragListener;
    private RecyclerView.OnScrollListener gridScrollListener;
    private Runnable refreshTask;
    private UiHandler uiHandler;
    private Activity activity;
    private IGiftStoreService giftStoreService;
    private GiftAvailability giftAdapter;
    private GiftStoreProvider dataProvider;
    private boolean isMobileLive;
    private GiftConfigHolder giftConfigHolder;
    private LiveRoomDialogHost albumPanel;
    private SingCoinGuide singCoinView;

    public GiftStoreUiCore(Activity activity, boolean isMobileLive, IGiftStoreService giftStoreService, GiftStoreProvider dataProvider, GiftAvailability giftAdapter, GiftConfigHolder giftConfigHolder) {
        // The listeners are built before the fields they read are assigned; they only read those
        // fields when fired.
        this.pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                GiftStoreUiCore.this.updateSidebarPosition();
                GiftStoreUiCore.this.scrollToSelectedGift(false);

                GiftListInfo.CategoryList category = GiftStoreUiCore.this.dataProvider.getCategory(0, position);
                // Recharge bar toggling and the promotion event are skipped in special mode and
                // for PK sends.
                if (!isSpecialMode() && !isPkSend()) {
                    if (category != null && category.getPromotionTypeId() > 0L) {
                        BiStatistics.onEvent("fx_liveroom_gift_classify_game_show", String.valueOf(category.getPromotionTypeId()));
                        // The bar is hidden only when the page has a promotion type and the
                        // selected index holds a promotion gift; pages without a promotion type
                        // always show it.
                        if (categoryHelper != null && hasPromotionGift(categoryHelper.getSelectedIndex()) && GiftStoreUiCore.this.detailPresenter != null) {
                            GiftStoreUiCore.this.detailPresenter.hideRechargeBar();
                        }
                    } else if (GiftStoreUiCore.this.detailPresenter != null) {
                        GiftStoreUiCore.this.detailPresenter.showRechargeBar();
                    }
                }

                if (!isSpecialMode()) {
                    reportTabExposure(position);
                }

                GiftListInfo.CategoryList categoryList = dataProvider.getCategoryAt(0, position);
                StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_giftbar_tab_show.getKey(), categoryList != null ? categoryList.className : "");
                // A page change ends any batch send and any running sing coin guide.
                isBatchSending = false;
                if (extraDelegate != null) {
                    extraDelegate.onPageChanged();
                }
                endSingCoin();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        this.tabStripListener = new PagerSlidingTabStrip.OnTabActionListener() {
            @Override
            public void onTabClicked(int position, int oldPosition) {
                reportSortClick(position);

                // The tab from before any switch is kept, because refreshTab and the extra
                // exposure event below compare against it.
                int oldTab = currentTab;
                if (currentTab == 3) {
                    // A click leaves tab 3, going to 2 when currentPage2 is 2 and to 0 otherwise,
                    // before the category is looked up under the new currentTab.
                    switchTab(currentPage2 != 2 ? 0 : 2, false);
                }
                GiftListInfo.CategoryList categoryList = dataProvider.getCategoryAt(currentTab, position);
                if (categoryList != null) {
                    onCategoryClicked(categoryList);
                    if (isTipShown || categoryList.existKoiFishGift) {
                        KoiGiftRedPointManager.getInstance().clearRedPoint(1);
                    }
                    // The red point is cleared once and its time saved, so it does not come back
                    // for this category.
                    if (categoryList.showRedPoint) {
                        categoryList.showRedPoint = false;
                        GiftRedPoint.saveLastNewTime(categoryList);
                    }
                    if (GiftStoreUiCore.this.detailPresenter != null) {
                        GiftStoreUiCore.this.detailPresenter.setTabScroll(position, 8);
                    }

                    refreshTab(position, oldPosition, oldTab);
                    isTipShown = false;
                    // Re-clicking the same position while moving from tab 3 into tab 0 is reported
                    // as a fresh exposure.
                    if (oldPosition == position && oldTab == 3 && currentTab == 0) {
                        StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_giftbar_tab_show.getKey(), categoryList.className);
                    }
                }
            }

            @Override
            public void onTabSelected(int newTab, boolean fromUser) {
                GiftListInfo.CategoryList categoryList = dataProvider.getCategoryAt(currentTab, newTab);
                if (categoryList != null) {
                    boolean hasKoi = categoryList.existKoiFishGift && KoiGiftRedPointManager.getInstance().hasRedPoint(1);
                    // True when the category has its own red point, or holds a koi gift while the
                    // koi red point is active.
                    boolean willShowRed = !categoryList.showRedPoint && !hasKoi ? false : true;
                    BiStatistics.onEvent(activity, FAStatisticsKey.fx_click_liveroom_gifttype.getKey(),
                            String.valueOf(categoryList.classId), String.valueOf(willShowRed ? 1 : 0), FortuneStatistics.buildCommonParams());

                    AppLog.debug("giftstore_debug", "onTabStripChanged....: position: " + newTab + ", shotKoiGift: " + hasShotKoiGift);
                    if (isTipShown || categoryList.existKoiFishGift) {
                        KoiGiftRedPointManager manager = KoiGiftRedPointManager.getInstance();

                        // The koi red point is cleared while the tip is up, or when it is set and
                        // hasShotKoiGift is false.
                        if (isTipShown || !hasShotKoiGift && manager.hasRedPoint(1)) {
                            manager.clearRedPoint(1);
                        }

                        if (GiftStoreUiCore.this.detailPresenter != null && currentTab != 4) {
                            GiftStoreUiCore.this.detailPresenter.updateCategoryRedDots(dataProvider.getCategories(currentTab));
                        }
                    }

                    // The tip flag follows the koi gift of the newly selected category, and
                    // hasShotKoiGift is used up by this one selection.
                    isTipShown = categoryList.existKoiFishGift;
                    hasShotKoiGift = false;

                    TravelConfigEntity entity = LiveRoomInOneStaticCache.getTravelConfig();
                    GiftListInfo.GiftList giftList = GiftStoreCache.getInstance().getGiftById(100000008);
                    if (categoryList.classId == 28 && entity != null && entity.getActivityEnabled() && giftList != null) {
                        // The key includes the station name, so each station keeps its own shown
                        // flag.
                        SpUtils.put(getContext(), "key_travel_redpoint_showed_prefex" + entity.getStationName(), true);
                    }
                }

                // This runs even when no category exists at this position, passing null.
                footerDelegate.onCategorySelected(categoryList);
                if (!isAnchorMode) {
                    notifyStoreUpdated();
                }
                refreshGiftBalance();
                updateTabState(newTab);
            }
        };
        this.headerDragListener = new GiftRecyclerView.OnHeaderDragListener() {
            @Override
            public void onHeaderDrag(float distance) {
                if (GiftStoreUiCore.this.bottomView != null) {
                    // Dragging only shrinks a panel that is taller than contentBottom.
                    if (bottomView.getHeight() <= contentBottom) {
                        return;
                    }
                    // A positive distance shrinks the panel, clamped at contentBottom. For
                    // example, height 950, distance 200 and a floor of 800 give 800.
                    float target = Math.max(GiftStoreUiCore.this.bottomView.getHeight() - distance, contentBottom);
                    // A negative distance would grow the panel, which this listener ignores.
                    if (target > GiftStoreUiCore.this.bottomView.getHeight()) {
                        return;
                    }
                    setViewHeight(bottomView, target);
                    updateLayoutPosition();
                }
            }
        };
        this.gridScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When scrolling stops, tab-style layouts re-align to the selected category and
                // the sing coin guide is rescheduled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isTabStyleLayout()) {
                        scrollToPosition(recyclerView, categoryHelper.getSelectedIndex());
                    }
                    if (GiftStoreUiCore.this.singCoinView != null) {
                        GiftStoreUiCore.this.singCoinView.scheduleGuide();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // In landscape the panel is never resized by grid scrolling.
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    return;
                }

                // The cast requires the grid to use a GridLayoutManager.
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int firstChildPosition = layoutManager.findFirstVisibleItemPosition();
                // No item is visible yet, so there is no row to measure.
                if (firstChildPosition == -1) {
                    return;
                }

                int verticalIndex = firstChildPosition / layoutManager.getSpanCount();
                View firstChild = layoutManager.findViewByPosition(firstChildPosition);
                if (firstChild == null) {
                    return;
                }

                int listViewOffset = firstChild.getTop();
                // a scroll made by this listener itself is skipped once
                if (GiftStoreUiCore.this.ignoreScrollDelta == dy) {
                    GiftStoreUiCore.this.ignoreScrollDelta = Integer.MAX_VALUE;
                    return;
                } else {
                    float scrollDelta = 0.0f;
                    // This assumes every row has the first child's height. For example, span count
                    // 4 and first visible item 9 give row 2, and with a height of 100 and a top of
                    // -30 the offset is 2*100 + 30 = 230.
                    int totalScrollOffset = firstChild.getHeight() * verticalIndex + Math.abs(listViewOffset);
                    // The offset is computed first, but resizing is gated by this flag; with it
                    // off, scrolling only moves the list.
                    if (!FAConstant.isGiftSupportScrollChangeHeight()) {
                        return;
                    }

                    if (dy > 0) {
                        // The panel only grows once more than two and a half rows are scrolled
                        // away, which with 100px rows means past 250px.
                        if (totalScrollOffset <= firstChild.getHeight() * 2.5) {
                            return;
                        }

                        int currentHeight = bottomView.getHeight();
                        // Growth is capped at half the header range above contentBottom, for
                        // example 800 + 300/2 = 950.
                        int maxHeight = contentBottom + headerExpandRange / 2;
                        int targetHeight = Math.min(currentHeight + dy, maxHeight);
                        scrollDelta = targetHeight - currentHeight;

                        if (scrollDelta <= 0) {
                            return;
                        }
                        // The list is then scrolled by the offset scaled to the new height, so the
                        // visible rows keep their place. For example, an offset of 300 with the
                        // height going from 600 to 620 gives 300*620/600 - 300 = 10px, sent as one
                        // 9px step and then a final 1px.
                        setViewHeight(bottomView, targetHeight);

                        // 顶部滑动距离
                        float scrollDY = (float) totalScrollOffset * (float) targetHeight / (float) currentHeight - (float) totalScrollOffset;

                        // compensate in steps of at most 9px, each step marked to be skipped
                        if (Math.abs(scrollDY) > 9) {

                            do {
                                if (scrollDY > 0) {
                                    scrollDY -= 9;
                                    // Each step sets the marker before scrolling, because the
                                    // onScrolled call caused by this scrollBy must carry a dy
                                    // equal to the marker to be skipped.
                                    ignoreScrollDelta = 9;
                                } else {
                                    scrollDY += 9;
                                    ignoreScrollDelta = -9;
                                }
                                recyclerView.scrollBy(0, ignoreScrollDelta);
                            } while (Math.abs(scrollDY) > 9);
                        }

                        // The cast truncates toward zero, so any fraction of a pixel left after
                        // the steps is dropped.
                        ignoreScrollDelta = (int) scrollDY;
                        recyclerView.scrollBy(0, ignoreScrollDelta);
                        updateLayoutPosition();
                    } else if (dy < 0) {
                        // Shrinking mirrors growth and only happens while fewer than two and a
                        // half rows are scrolled away, so the panel returns to contentBottom near
                        // the top of the list.
                        if (totalScrollOffset >= firstChild.getHeight() * 2.5) {
                            return;
                        }

                        int currentHeight = bottomView.getHeight();
                        // The panel is already at its floor, so there is nothing to shrink or
                        // compensate.
                        if (currentHeight <= contentBottom) {
                            return;
                        }
                        int minHeight = contentBottom;
                        // The height never drops below contentBottom. For example, height 900, dy
                        // -150 and a floor of 800 give 800 and a delta of -100.
                        int targetHeight = Math.max(currentHeight + dy, minHeight);
                        scrollDelta = targetHeight - currentHeight;
                        if (scrollDelta >= 0) {
                            return;
                        }

                        setViewHeight(bottomView, targetHeight);

                        // 顶部滑动距离
                        float scrollDY = (float) totalScrollOffset * (float) targetHeight / (float) currentHeight - (float) totalScrollOffset;

                        if (Math.abs(scrollDY) > 9) {

                            do {
                                if (scrollDY > 0) {
                                    scrollDY -= 9;
                                    ignoreScrollDelta = 9;
                                } else {
                                    scrollDY += 9;
                                    ignoreScrollDelta = -9;
                                }
                                recyclerView.scrollBy(0, ignoreScrollDelta);
                            } while (Math.abs(scrollDY) > 9);
                        }

                        ignoreScrollDelta = (int) scrollDY;
                        recyclerView.scrollBy(0, ignoreScrollDelta);
                        updateLayoutPosition();
                    } else {
                        return;
                    }
                }
            }
        };
        this.refreshTask = new Runnable() {
            @Override
            public void run() {
                LastGiftListHelper.getInstance().requestLastGiftList();
            }
        };
        this.uiHandler = new UiHandler(this);
        this.activity = activity;
        this.giftStoreService = giftStoreService;
        this.giftAdapter = giftAdapter;
        this.dataProvider = dataProvider;
        this.isMobileLive = isMobileLive;
        this.giftConfigHolder = giftConfigHolder;

        // This flag also picks "1" or "2" in the statistics events.
        this.isAnchorMode = FAConstant.isGift2023StyleEnabled();

        this.albumPanel = new LiveRoomDialogHost(activity, isMobileLive, true);

        // Logged-out users keep initialTabIndex at -1.
        if (GlobalUser.isLogin()) {
            int style = FAConstant.getGiftStoreStyle();
            if (style == 1) {
                // Style 1 splits users by id parity, so id 1234567 gives tab 1. Java's % keeps the
                // sign, so a negative id would give -1, the same as the default.
                this.initialTabIndex = (int) (GlobalUser.getUserId() % 2L);
            } else if (style == 2) {
                this.initialTabIndex = 1;
            } else {
                this.initialTabIndex = 0;
            }
        }

        if (SingCoinConfig.isEnabled()) {
            this.singCoinView = new SingCoinGuide(activity, isAnchorMode);
        }

        createPresenters();
        EventBus2.getDefault().register(this);

        // The tab list and travel config are only requested for a logged-in user.
        if (GlobalUser.isLogin()) {
            loadGiftTabs();
            requestTravelConfig();
        }
        FoldableListenerHelper.registerScreenFoldListener(this.activity, new FoldableHost.ScreenFoldListener() {
            @Override
            public void onScreenFoldChanged(Config config) {
                // Only a gift saved for fold changes is shown again, 60ms later on the UI handler.
                if (GiftStoreUiCore.this.foldableGiftItem == null){
                    return;
                }
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GiftStoreUiCore.this.showGiftEntry(GiftStoreUiCore.this.foldableGiftItem);
                    }
                }, 60L);
            }
        });
    }

    /**
     * Only clicks on the sort category are reported, together with the current sort mode index.
     */
    private void reportSortClick(int position) {
        if (giftListPanel == null || giftListPanel.getAdapter() == null) {
            return;
        }

        if (activity == null) {
            return;
        }

        if (!giftListPanel.getAdapter().isSortCategory(position)) {
            return;
        }

        int index = GiftListSorter.getInstance().getSortModeIndex();
        StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_giftbar_jingdian_sort_click.getKey(), String.valueOf(index), "", isAnchorMode ? "1" : "2");
        StatisticsEvents.onEvent(activity, "fx_giftbar_sortbutton_click", String.valueOf(index), "1");
    }

    /**
     * The arguments are the clicked position, the previous position, and the tab from before the
     * click.
     */
    private void refreshTab(int currentTab, int oldTab, int oldTab2) {
        if (giftListPanel == null || giftListPanel.getAdapter() == null) {
            return;
        }

        if (detailPresenter == null) {
            return;
        }

        if (giftListPanel.getAdapter().isSortCategory(currentTab)) {

            // Clicking the sort category again cycles the sort mode, except when the click came
            // from tab 3.
            if (oldTab == currentTab && oldTab2 != 3) {
                isDialogShown = true;
                GiftListSorter.getInstance().nextSortMode();
                if (giftListPanel != null && giftListPanel.getAdapter() != null) {
                    giftListPanel.getAdapter().notifyDataSetChanged();
                }
            }
            // Sort categories show the sort mode icon; every other category resets it.
            detailPresenter.setTabIcon(currentTab, GiftListSorter.getInstance().getSortMode());
        } else {
            detailPresenter.resetTabIcon();
        }
    }

    private void updateTabState(int index) {
        if (detailPresenter == null || giftListPanel.getAdapter() == null) {
            return;
        }

        if (detailPresenter == null) {
            return;
        }

        if (giftListPanel.getAdapter().isSortCategory(index)) {
            detailPresenter.setTabIcon(index, GiftListSorter.getInstance().getSortMode());
        } else {
            detailPresenter.resetTabIcon();
        }
    }

    private void updateGiftList() {
        if (GiftStoreUiCore.this.detailPresenter == null) {
            return;
        }
        // Category red dots are not refreshed while currentTab is 4, its initial value.
        if (currentTab != 4) {
            GiftStoreUiCore.this.detailPresenter.updateCategoryRedDots(dataProvider.getCategories(currentTab));
        }
    }

    private void loadWebUrl(final String url, boolean display2Dialog, final boolean display2Dialog2) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Landscape first sends message 12000 with false, then opens the page on a later
        // main-thread turn, skipping it if the activity is no longer valid.
        if (LiveRoomInOneStaticCache.isLandscape()) {
            handleUiMessage(Delegate.createMessageWithObject(12000, Boolean.valueOf(false)));

            ThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (DisplayUtils.isActivityInvalid(activity)) {
                        return;
                    }
                    openWebDialog(url, display2Dialog2);
                }
            });

        } else {
            openWebDialog(url, display2Dialog2);

        }
    }

    private void openWebDialog(String url, boolean display2Dialog) {
        // Common web dialog urls, or a forced dialog, go out as an event with display 1; anything
        // else opens a browser page.
        if (WebDialogParams.isCommonWebDialogUrl(url) || display2Dialog) {
            WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.isLandscape());
            webDialogParams.display = 1;
            EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, webDialogParams));
        } else {
            DorvatiaRouter.showBrowserPage(getContext(), url);
        }

        // The gift dialog is dismissed after either route.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void onCategoryClicked(GiftListInfo.CategoryList categoryList) {
        if (categoryList == null) {
            return;
        }
        reportTabClick(categoryList.className);
        if (categoryList.getPromotionTypeId() > 0L) {
            BiStatistics.onEvent("fx_liveroom_gift_classify_game_click", String.valueOf(categoryList.getPromotionTypeId()));
        }
    }

    private void reportTabClick(String className) {
        StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_giftbar_tab_click.getKey(), StringUtils2.emptyIfNull(className), "", this.isAnchorMode ? "1" : "2");
        // Class names outside the list below send only the general tab click event.
        String key = null;
        if ("普通".equals(className)) {
            key = FAStatisticsKey.fx3_liveroom_gift_classify_common.getKey();
        } else if ("精品".equals(className)) {
            key = FAStatisticsKey.fx3_liveroom_gift_classify_boutique.getKey();
        } else if ("时尚".equals(className)) {
            key = FAStatisticsKey.fx3_liveroom_gift_classify_fashion.getKey();
        } else if ("豪华".equals(className)) {
            key = FAStatisticsKey.fx3_liveroom_gift_classify_luxury.getKey();
        } else if ("浪漫".equals(className)) {
            key = FAStatisticsKey.fx3_liveroom_gift_classify_romantic.getKey();
        } else if ("伴舞".equals(className)) {
            key = FAStatisticsKey.fx3_liveroom_gift_classify_dancers.getKey();
        } else if ("幸运".equals(className)) {
            key = FAStatisticsKey.fx3_liveroom_gift_classify_lucky.getKey();
        } else if ("恶搞".equals(className)) {
            key = FAStatisticsKey.fx3_liveroom_gift_classify_spoof.getKey();
        } else if ("特权".equals(className)) {
            key = FAStatisticsKey.fx3_liveroom_gift_classify_privilege.getKey();
        }

        if (!TextUtils.isEmpty(key)) {
            BiStatistics.onEvent(activity, key);
        }
    }

    /**
     * Fractional heights are truncated toward zero, and a null view is ignored.
     */
    private void setViewHeight(View view, float f) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) f;
        view.setLayoutParams(layoutParams);
    }

    public GiftStoreProvider getGiftDataManager() {
        return this.dataProvider;
    }
}
