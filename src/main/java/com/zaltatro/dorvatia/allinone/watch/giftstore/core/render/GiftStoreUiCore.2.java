package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.gift2.GiftAvailability;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.gift.singcoin.SingCoinGuide;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftListSorter;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreView;
import com.zaltatro.dorvatia.allinone.watch.giftstore.IGiftStoreService;
import com.zaltatro.dorvatia.allinone.watch.giftstore.LastGiftListHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.WeekGalleryConfig;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftComboState;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftSendConfig;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftPanelShowHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftStoreShowHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.PrGiftProgressHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader.GiftStoreProvider;
import com.zaltatro.dorvatia.allinone.watch.giftstore.dialog.GiftDialogFactory;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.delegate.FitSupportController;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.MuteListEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.FreeGiftManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flags.RoomFlags;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GiftNamingManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.WindowLayoutHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomDialogHost;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongEntity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼物视图实现：负责礼物面板的 UI 展示和各组件协调。
 *
 * @see GiftBannerPresenter
 * @see GiftListPanel
 * @see GiftStorePresenter
 * @see GiftPanelView
 * @see GiftNumPanel
 * @see GiftFloatBar
 * @see GiftBindPanel
 * @see GiftStoreTabRenderer
 * @see GiftNumberSelector
 */
public class GiftStoreUiCore implements GiftStoreView {

    /** 记录选中礼物，再次打开面板时恢复 **/
    static GiftComboState currentGift;
    /**
     * Static like currentGift, so it survives across panel instances. showGiftEntry falls back to
     * it when the remembered gift has margin 10, and refills it from currentGift otherwise.
     */
    static GiftComboState cachedGiftEntity;
    static GiftComboState cachedGift;

    // ================================================================
    // Core state
    // ================================================================
    private Activity activity;

    private int currentTab = 4;
    private int currentPage2 = 4;

    private GiftDialogFactory giftConfigHolder;

    // ================================================================
    // Sub-presenters
    // ================================================================
    private GiftBannerPresenter bannerPresenter;
    private GiftListPanel giftListPanel;
    private GiftStorePresenter categoryHelper;
    private GiftStoreTabRenderer giftStateHelper;
    private GiftPanelView detailPresenter;
    public GiftPageView clickHandler;
    private GiftFloatBar footerDelegate;
    private GiftListAdapter giftBannerListener;
    public GiftBindPanel extraDelegate;
    private SingCoinGuide singCoinView;

    // ================================================================
    // State fields
    // ================================================================
    private GiftAvailability giftAdapter;
    private GiftStoreProvider dataProvider;
    private IGiftStoreService giftStoreService;

    private Dialog dialog;
    private View rootView;
    private int currentPage, tabIndex;
    private int lastOffsetY, screenHeight;
    private boolean isSending = false;
    private int contentHeight, fitsTopMargin;
    private int contentBottom;
    private int headerExpandRange;
    private UiHandler uiHandler = new UiHandler(this);

    private boolean isMobileLive;
    private View bottomView;
    private FitSupportController fitSupport;

    private boolean isDismissed;
    private boolean isDialogShown;
    private GiftTarget giftTarget;
    private boolean hasBeenLoaded;
    private boolean isBatchSending;

    private int giftSortOrder;
    private GiftSendConfig foldableGiftItem;
    private boolean hasScrolled = false;
    private SongEntity currentSong;
    private GiftSendConfig pendingGift, pendingSelectGift;
    private int initialTabIndex = -1;
    private boolean isDataLoaded = false;
    private boolean hasShotKoiGift = false;
    public boolean isTipShown = false;
    private boolean isAnchorMode = true;
    private LiveRoomDialogHost albumPanel;

    /**
     * Reports exposure of one page. In list layout the page's category, page number and gift count
     * are sent. In tab layout the fully visible range of that tab's grid is reported instead,
     * through reportGridScroll.
     */
    private void reportTabExposure(int index) {
        ViewPager viewPager = categoryHelper.getViewPager();

        if (!isTabStyleLayout()) {

            GiftStoreCache.PageData pageData = dataProvider.getRoomGiftInfo(0, index);
            List<GiftListInfo.GiftList> list = giftListPanel.getPagerAdapter().getGiftsOfPage(index);
            if (pageData != null) {
                Map<String, String> map = new HashMap<>();
                map.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
                map.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
                BiStatistics.onEvent(getContext(),
                        FAStatisticsKey.fx_room_gift_halfpage_show.getKey(),
                        String.valueOf(pageData.getCategory()),
                        String.valueOf(pageData.getPageNumber()),
                        String.valueOf(list.size()),
                        map);
            }
            return;
        }

        View childAt = viewPager.getChildAt(index);
        if (!(childAt instanceof RecyclerView)) {
            return;
        }

        RecyclerView view = (RecyclerView) childAt;
        if (view == null && index == 0) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (viewPager != null && viewPager.getChildAt(index) instanceof RecyclerView) {
                        RecyclerView childAt = (RecyclerView) viewPager.getChildAt(index);
                        reportGridScroll(childAt, index);
                    }
                }
            }, 200L);
            return;
        }

        reportGridScroll(view, index);
    }

    /**
     * Sends the class id, the 1-based row of the first fully visible item, and the visible item
     * count. With a span count of 4, first 8 and last 15, that is row 3 and 8 items. Only the
     * special category goes on to the fans-call check.
     */
    private void reportGridScroll(RecyclerView view, int index) {
        if (view == null) {
            return;
        }

        GridLayoutManager gridLayoutManager = (GridLayoutManager) view.getLayoutManager();
        int first = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
        int last = gridLayoutManager.findLastCompletelyVisibleItemPosition();
        List<GiftListInfo.CategoryList> categories = dataProvider.getCategories(0);
        // The page index must address an existing category; an empty or missing category list
        // sends nothing.
        if (categories == null || categories.size() <= 0 || index >= categories.size()) {
            return;
        }

        GiftListInfo.CategoryList entity = categories.get(index);
        if (entity == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        map.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        BiStatistics.onEvent(activity,
                FAStatisticsKey.fx_room_gift_halfpage_scroll_show.getKey(),
                String.valueOf(entity.classId),
                String.valueOf(first / gridLayoutManager.getSpanCount() + 1),
                String.valueOf(last - first + 1),
                map);

        if (entity.classId != GiftStoreCache.getInstance().getSpecialCategoryId()) {
            return;
        }

        List<List<GiftListInfo.GiftList>> pageLists = GiftStoreCache.getInstance().getPageLists();
        if (index >= pageLists.size()) {
            return;
        }
        List<GiftListInfo.GiftList> list = pageLists.get(index);
        // A negative first position means no item is fully visible, so there is no range to scan.
        if (first < 0) {
            return;
        }

        // Stops at the first fans-call gift, so one report sends at most one call-gift event.
        for (int i = first; i <= last; i++) {
            if (i < list.size() && list.get(i).isFansCallGift()) {

                AppLog.debug("fans_call_out", "GiftStoreUICore: reportNewScrollEvent: 召集令礼物曝光");

                StatisticsEvents.onEvent(getContext(), "fx_liveroom_callgift_show");

                return;
            }
        }
    }

    private boolean isSpecialMode() {
        return currentTab == 3;
    }

    // ================================================================
    // View Initialization
    // ================================================================

    private void createPresenters() {

        giftListPanel = new GiftListPanel(activity, uiHandler, isMobileLive, this, giftAdapter, isAnchorMode);

        categoryHelper = new GiftStorePresenter(isMobileLive, activity, this, dataProvider);

        giftStateHelper = new GiftStoreTabRenderer(isMobileLive, activity, this);

        if (isAnchorMode) {
            clickHandler = new GiftNumberSelector(activity, isMobileLive, this);
        } else {
            clickHandler = new GiftNumPanel(activity, isMobileLive, this, dataProvider);
        }

        detailPresenter = new GiftPanelView(activity, isMobileLive, this, isAnchorMode);

        bannerPresenter = new GiftBannerPresenter(activity, isMobileLive, this);

        footerDelegate = new GiftFloatBar(activity,isMobileLive,this,isAnchorMode);

        if (FAConstant.isBindGiftEnabled()) {
            extraDelegate = new GiftBindPanel(activity, isMobileLive, this, isAnchorMode);
        }

        if (FAConstant.isDressUpGiftEnabled() && !isMobileLive) {
            giftBannerListener = new GiftListAdapter(activity, isMobileLive);
        }

        syncPresenterStates();

        // After the number panel closes, the height left for items is recomputed. It is the real
        // screen height minus the root view's top on screen minus the top of a child chosen by
        // banner visibility. Example: 2400 - 1200 - 150 = 1050.
        clickHandler.setDismissListener(new GiftNumPanel.DismissListener() {
            @Override
            public void onDismiss() {
                if (null != rootView) {
                    onResume();
                    int[] location = new int[2];
                    rootView.getLocationOnScreen(location);
                    int paddingTop = 0;

                    View childAt;
                    if (bannerPresenter != null && bannerPresenter.getBannerView() != null && bannerPresenter.getBannerView().getVisibility() == View.GONE) {
                        childAt = ((ViewGroup) rootView).getChildAt(5);
                    } else {
                        childAt = ((ViewGroup) rootView).getChildAt(1);
                    }

                    if (childAt != null) {
                        paddingTop = childAt.getTop();
                    }

                    clickHandler.setItemCounts(lastOffsetY, DisplayUtils.getRealScreenHeight(activity) - location[1] - paddingTop);
                }
            }
        });

        // singCoinView is never created here; it is only wired when already set.
        if (singCoinView != null) {
            singCoinView.setRenderer(giftListPanel);
        }
    }

    /**
     * All four take the same layout flag, and every presenter must exist first.
     */
    private void syncPresenterStates() {
        categoryHelper.setTabStyle(isTabStyleLayout());
        detailPresenter.setPkMode(isTabStyleLayout());
        giftListPanel.setTabStyleLayout(isTabStyleLayout());
        giftStateHelper.setPageVisible(isTabStyleLayout());
    }

    // ================================================================
    // GiftStoreView Interface Implementation
    // ================================================================

    @Override
    public void onLiveRoomEvent(MuteListEvent event) {

        // Batch gifts always go to the room anchor taken from the static cache, not to the last
        // selected target.
        giftTarget = new GiftTarget(LiveRoomInOneStaticCache.getUserId(), LiveRoomInOneStaticCache.getKugouId2(),
                LiveRoomInOneStaticCache.getNickName(), LiveRoomInOneStaticCache.getAnchorUserLogo());

        List<GiftListInfo.GiftList> list = new ArrayList<>();

        // Ids with no gift in category 0 are skipped. If none match, an empty list is still passed
        // on.
        for (int i : event.muteList) {
            GiftListInfo.GiftList giftById = dataProvider.getGiftAt(0, i);
            if (giftById != null) {
                list.add(giftById);
            }
        }

        sendBatchGift(list, 4, 3, 11);
    }

    @Override
    public void showGiftEntry(GiftSendConfig entity) {

        if (entity == null){
            return;
        }
        
        // A blocked send returns before any state is touched, so the previous selection stays
        // intact.
        if (shouldBlockSend()) {
            return;
        }

        foldableGiftItem = entity;
        GiftListSorter.getInstance().reset();

        this.giftTarget = entity.giftTarget;
        screenHeight = entity.sourceType;
        contentHeight = entity.sourceId;
        int newTab = resolveTabIndex(entity.fromPanel);

        currentPage2 = newTab;
        giftSortOrder = entity.number;
        // Panel-chosen selections of the special id or of the current free gift are dropped so
        // they are not restored on reopen.
        clearSpecialGift();
        clearFlowGift();

        if (entity.lucky) {
            currentGift = null;
        }

        // A remembered gift with margin 10 is swapped for the entity cached by an earlier show.
        // Its flagP is recomputed unless it came from the panel. Any other selection becomes the
        // new cache.
        if (currentGift != null && currentGift.margin == 10) {
            currentGift = cachedGiftEntity;
            if (!currentGift.fromPanel) {
                currentGift.flagP = LastGiftListHelper.getInstance().containsGift(currentGift.width);
            }
        } else {
            cachedGiftEntity = currentGift;
        }

        // A true result ends the show here: no dialog, no loading, no reporting.
        if (prepareGiftSelection(entity.number, entity.fromPanel, entity.showEffect, entity.extraInfo)) {
            return;
        }

        if (!TextUtils.isEmpty(entity.extraInfo) && (currentGift != null && TextUtils.isEmpty(currentGift.label))) {
            this.pendingSelectGift = entity;
        } else {

            this.pendingSelectGift = null;
        }

        LastGiftListHelper.getInstance().requestLastGiftList();

        // A positive id not yet in the cache is kept as pendingGift. Zero or a cached id clears
        // it.
        boolean giftMissing = GiftStoreCache.getInstance().getGiftById(entity.number) == null;
        if (entity.number > 0 && giftMissing) {
            pendingGift = entity;
        } else {
            pendingGift = null;
        }

        // Checked after the swap above, so it reflects the restored gift.
        hasShotKoiGift = (currentGift != null && currentGift.margin == 10);
        isTipShown = false;

        // Landscape uses a fixed 375dp. Large screens use at least 333dp or half the screen width,
        // whichever is larger; at density 2 and 2000px width, max(666, 1000) = 1000px. Otherwise
        // the full width is used.
        int panelWidth;
        if (LiveRoomInOneStaticCache.isHorizontalScreen()) {
            panelWidth = DisplayUtils.dip2px(activity, 375.0f);
        } else if (CoreProvider.getProvider().getDeviceConfig().isLargeScreen()) {
            panelWidth = Math.max(DisplayUtils.dip2px(activity, 333.0f), DisplayUtils.getScreenWidth(activity) / 2);
        } else {
            panelWidth = DisplayUtils.getScreenWidth(activity);
        }
        lastOffsetY = panelWidth;

        // Item size is a quarter of the panel width, but never below the minimum item width, plus
        // 10dp. At width 1080, minimum 200 and density 3: 270 + 30 = 300, so dragTotal is 600.
        int maxDraggable = Math.max(lastOffsetY / 4, activity.getResources()
                .getDimensionPixelOffset(ResourceIds.DimenRes.gift_item_min_width));
        maxDraggable += DisplayUtils.dip2px(activity, 10f);
        headerExpandRange = maxDraggable;
        int dragTotal = maxDraggable * 2;
        // Only landscape anchor mode with a target other than the current user loses 40dp.
        if (LiveRoomInOneStaticCache.isHorizontalScreen() && isAnchorMode) {
            GiftTarget target = giftTarget;
            if (target != null && target.kugouId != LiveRoomInOneStaticCache.getKugouId2()) {
                dragTotal -= DisplayUtils.dip2px(activity, 40f);
            }
        }

        if (FAConstant.isGiftExtraBarEnabled() && !LiveRoomInOneStaticCache.isHorizontalScreen()) {
            // Portrait with the extra bar enabled adds 48dp. Tab layout adds half an item in both
            // branches.
            currentPage = dragTotal + DisplayUtils.dip2px(activity, 410f) + DisplayUtils.dip2px(activity, 2f) + DisplayUtils.dip2px(activity, 48f)
                    + (isTabStyleLayout() ? maxDraggable / 2 : 0);
        } else {
            currentPage = dragTotal + DisplayUtils.dip2px(activity, 410f) + DisplayUtils.dip2px(activity, 2f)
                    + (isTabStyleLayout() ? maxDraggable / 2 : 0);
        }

        // Tab layout adds another half item, so its height exceeds currentPage by maxDraggable /
        // 2. Any overflow past the screen minus the status bar is taken off both heights. Example:
        // 2340 - 80 - 2400 gives diff -140. The same diff also shrinks the 266dp page frame below.
        tabIndex = currentPage + (isTabStyleLayout() ? maxDraggable / 2 : 0);
        int diff = DisplayUtils.getScreenHeight(activity) - DisplayUtils.getStatusBarHeight(AppContextHolder.getContext()) - tabIndex;
        if (diff < 0) {
            tabIndex += diff;
            currentPage += diff;
        }
        contentBottom = dragTotal + (isTabStyleLayout() ? maxDraggable / 2 : 0);

        fitsTopMargin = dragTotal + (isTabStyleLayout() ? maxDraggable / 2 : 0) + DisplayUtils.dip2px(activity, 95.0f);
        if (this.fitSupport != null) {
            fitSupport.setTopMargin(fitsTopMargin);
        }

        // Only the first show builds the view; later shows reuse it and just report to the
        // watchdog.
        boolean isFirstCreate = (rootView == null);
        if (isFirstCreate) {
            setupView(newTab);
            setPanelVisible2(false);
            this.hasBeenLoaded = canShowPanel();
        } else {
            WatchdogReporter.getInstance().report(2004, 2, 0L, null);
        }

        View giftPageFrame = this.rootView.findViewById(ResourceIds.IdRes.gift_page_frame);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) giftPageFrame.getLayoutParams();
        if (diff < 0) {
            params.height = DisplayUtils.dip2px(getContext(), 266.0f) + diff;
        } else {
            params.height = DisplayUtils.dip2px(getContext(), 266.0f);
        }
        giftPageFrame.setLayoutParams(params);

        boolean isPkMode = isPkSend();
        int setupForPk = 0;
        // Only this id is forwarded as the third argument; every other entry passes 0.
        if (entity != null && entity.number == 100000003) {
            setupForPk = 100000003;
        }
        clickHandler.setSelectedGift(isPkMode, currentGift, setupForPk);
        detailPresenter.showGiftDetail(currentGift);

        // The dialog is built once and reused, so the dim amount and initial height are set only
        // here. The tab/list height choice must match the window and panel layout calls below.
        if (this.dialog == null) {
            this.dialog = giftConfigHolder.createDialog(rootView, lastOffsetY, isTabStyleLayout() ? tabIndex : currentPage, true, false);
            Window window = this.dialog.getWindow();
            if (window != null) {

                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.dimAmount = 0.25F;
                window.setAttributes(attributes);
            }
        }

        // Visibility is reapplied only when canShowPanel changed since the last show, and never in
        // mobile live.
        if (this.hasBeenLoaded != canShowPanel() && !this.isMobileLive) {
            setPanelVisible2(true);
            this.hasBeenLoaded = canShowPanel();
        }

        detailPresenter.refreshLayout();

        WindowLayoutHelper.applyWindowLayoutForLive(LiveRoomInOneStaticCache.isHorizontalScreen(),DisplayUtils.dip2px(activity, 375.0f),isTabStyleLayout() ? tabIndex : currentPage,dialog.getWindow(),true,isMobileLive);

        layoutGiftPanel(LiveRoomInOneStaticCache.isHorizontalScreen(), DisplayUtils.dip2px(activity, 375.0f), isTabStyleLayout() ? tabIndex : currentPage);

        int bottomHeight = contentBottom;
        // Landscape tab layout takes back the half item added to contentBottom.
        if (LiveRoomInOneStaticCache.isHorizontalScreen()) {
            bottomHeight -=(isTabStyleLayout() ? maxDraggable / 2 : 0);
        }
        ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
        layoutParams.height = bottomHeight;
        bottomView.setLayoutParams(layoutParams);

        detailPresenter.setTarget(NumberFormatter.formatCountWithYi(GlobalUser.getStarCoin()) + "星币", giftTarget);

        GiftNamingManager.getInstance().loadNamingList();
        GiftPanelShowHelper.getInstance().onGiftPanelShow();
        GiftStoreShowHelper.getInstance().onGiftPanelShow();
        PrGiftProgressHelper.INSTANCE.refresh();
        WeekGalleryConfig.getInstance().requestWeekGalleryConfig();

        this.isBatchSending = true;
        this.dialog.show();
        DorvatiaRouter.updateCoins();
        switchTab(newTab, entity.silent);
        giftListPanel.bindTarget(giftTarget, isFirstCreate,headerExpandRange,giftSortOrder);
        categoryHelper.setCurrentTab(currentPage2);

        // Category 0 is always loaded if empty. Category 2 is loaded only when opening on that
        // tab.
        if (dataProvider.getCategoryCount(0) <= 0) {
            giftStoreService.loadGiftList(0, false);
        }

        if (newTab == 2 && dataProvider.getCategoryCount(2) <= 0) {
            giftStoreService.loadGiftList(2, false);

        }

        // The first show selects inside setupView. A reused view needs the tab callback and
        // selection reapplied, or reset when nothing is remembered.
        if (!isFirstCreate) {
            if (currentGift != null) {
                if (dataProvider.getCategoryCount(newTab) > 0) {
                    GiftStoreTabCallback tabCallback = pickRenderer(newTab);
                    if (tabCallback != null) {
                        tabCallback.onGiftClassSelected(newTab, dataProvider.getStoreSection(newTab));
                    }
                }
                clickHandler.setSelectedGift(isPkSend(), currentGift,setupForPk);
            } else {
                clickHandler.resetSelection(isPkSend(), false, 1,0, setupForPk);
            }
        }

        refreshPkTab();
        onScrollToGift(newTab, entity.number);

        int targetPageIndex = dataProvider.getCategoryIndex(entity.position);
        AppLog.debug("hyh", "GiftStoreUICore: show: targetPageIndex=" + targetPageIndex);
        // A negative index means the position matched no category, so the current page is kept.
        if (targetPageIndex >= 0) {
            categoryHelper.setCurrentPage(targetPageIndex);
        }

        // Posted so it runs after the dialog shows and lays out. The inner local shadows the
        // field, hence the qualified field access.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (currentTab != 3) {
                    reportRedPocketExposure();
                    GiftStoreTabCallback tabCallback = pickRenderer(0);
                    if (tabCallback != null && currentTab == 0) {
                        int currentTab = tabCallback.getCurrentTab();
                        GiftListInfo.CategoryList tabInfo = dataProvider.getCategoryAt(GiftStoreUiCore.this.currentTab, currentTab);
                        footerDelegate.updateForCategory(false,tabInfo);
                    }
                }
            }
        });

        // Refresh only for entries not opened from the panel, 500ms after show.
        if (!entity.fromPanel && giftListPanel != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    giftListPanel.refreshAfterShow();
                }
            }, 500L);
        }

        // Source 1 reports "1", source 2 reports "2"; other sources send nothing.
        if (giftTarget.fromSource == 1 || giftTarget.fromSource == 2) {
            StatisticsEvents.onEvent(activity,
                    "fx_pk_room_votes_show", giftTarget.fromSource == 1 ? "1" : "2");
        }
        if (giftTarget.isFreeMicSource()) {
            StatisticsEvents.onEvent(activity,
                    "fx_freewheat_live_send_gift_show", RoomFlags.getRoomFlag(), RoomFlags.getRoomFlagFor(isPkSend()));
        }

        if (entity.number > 0 && !isPkSend() && entity.showEffect) {
            AppLog.debug("gift_appreciate", "GiftStoreUICore: show: 显示礼物提示");
            giftListPanel.showAppreciateTip();
        }

        // A trace id wins over the free-gift tip and also switches to tab 3. The free-gift tip
        // shows once, because it is marked shown after display.
        if (!TextUtils.isEmpty(entity.traceId) && giftStateHelper != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    giftStateHelper.showStorageTip(entity.traceId);
                    switchTab(3, false);
                }
            }, 500L);

        } else if (!entity.fromPanel && FreeGiftManager.INSTANCE.hasFreeGift()
                && !FreeGiftManager.INSTANCE.isGiftTipShown() && giftStateHelper != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (giftStateHelper != null) {
                        giftStateHelper.showGiftTip(FreeGiftManager.INSTANCE.getGift().img);
                        FreeGiftManager.INSTANCE.markGiftTipShown();
                    }
                }
            }, 500L);
        }

        if (AppRuntime.isPartnerHostApp() || AppRuntime.isEmbeddedHostApp()) {
            showGuideMask();
        }

        if (this.extraDelegate != null) {

            this.extraDelegate.resetViews();
        }
    }

    private void clearSpecialGift() {

        // Only selections made from the panel are cleared; the same gift chosen elsewhere is kept.
        if (currentGift != null && currentGift.width == 100000003 && currentGift.fromPanel) {

            currentGift = null;
        }
    }

    private void clearFlowGift() {

        if (currentGift != null && currentGift.width == FreeGiftManager.INSTANCE.getGift().giftId && currentGift.fromPanel) {

            currentGift = null;
        }
    }

}
