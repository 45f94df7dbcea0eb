package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import com.zaltatro.dorvatia.allinone.adapter.gift2.GiftAvailability;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.core.WatchdogReporter;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.ConstantConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.LiveRoomStatistics;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.view.KuKuGuideLayout;
import com.zaltatro.dorvatia.allinone.common.view.MaskGuideView;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.common.helper.PreDrawHelper;
import com.zaltatro.dorvatia.allinone.watch.gift.singcoin.SingCoinGuide;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreManager;
import com.zaltatro.dorvatia.allinone.watch.giftstore.IGiftStoreService;
import com.zaltatro.dorvatia.allinone.watch.giftstore.IGiftStoreUi;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.BagGiftTarget;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftComboState;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDo;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader.GiftStoreProvider;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.delegate.FitSupportController;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomContext;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LiveRoomCloseEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.StarGiftEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.entity.GiftPageInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomGiftHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.fastgift.FastGiftDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveUserHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.CoinsGuideManager;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import java.util.List;

/**
 * 礼物面板 UI 核心控制器
 */
public class GiftStoreUiCore implements IGiftStoreUi {

    // 普通/背包 tab 的选中礼物
    static GiftComboState currentGift;
    // PK tab 的选中礼物
    static GiftComboState cachedGift;

    private GiftStoreProvider dataProvider;
    private Activity activity;
    private View rootView;
    private Dialog dialog;

    private GiftPagerRender categoryHelper;
    private BagPagerRender giftStateHelper;
    private GiftTabRender detailPresenter;
    private BannerRender bannerPresenter;
    public GiftActionRender clickHandler;
    private GiftFooterRender footerDelegate;
    public GiftExtraDelegate extraDelegate;

    private GiftListPanel giftListPanel;

    private IGiftStoreService giftStoreService;
    private GiftAvailability giftAdapter;
    private SingCoinGuide singCoinView;

    private GiftListAdapter listAdapter;

    private View bottomView;
    private int contentBottom;
    private int contentHeight;
    private MaskGuideView guideMask;

    private int lastSelectedIndex = -1;
    private int currentPage;

    private int initialTabIndex = -1;
    private GiftTarget giftTarget;
    private boolean isShowing;
    private boolean isDismissed = false;
    /**
     * Starts at 4, which is none of the tabs used here (0, 2, 3). The first switchTab call
     * therefore never hits the early return.
     */
    private int currentTab = 4;
    private int currentPage2 = 4;
    private boolean isSending = false;

    private int fitsTopMargin;
    private FitSupportController fitSupport;

    private boolean needScrollToGift = false;

    private int gridScrollOffset = 0;
    private boolean isAnchorMode = true;
    private UiHandler uiHandler = new UiHandler(this);
    private boolean isMobileLive;
    private boolean guideShown;
    private void showGuideMask() {
        // The flag is set before the guide check, so each instance tries at most once, even when
        // no guide is due.
        if (guideShown) {
            return;
        }
        guideShown = true;
        if (CoinsGuideManager.shouldShowBagGuide() && uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The posted run can outlive the dialog 500 ms later, so activity, dialog and
                    // presenter are checked again.
                    if (activity != null && dialog != null && detailPresenter != null) {
                        if (TextUtils.isEmpty(LiveRoomContext.bagGiftGuideText)) {
                            AppLog.debug("jdoe", "GiftStoreUICore: run: 仓库礼物新手引导提示文案为空");
                            // With empty text it returns without clearing the guide flag, so the
                            // guide can still show in a later panel.
                            return;
                        }
                        final View bagText = detailPresenter.getBagText();
                        // The guide is drawn only when the bag label exists and is visible.
                        if (dialog.getWindow() != null && bagText != null && bagText.getVisibility() == View.VISIBLE) {
                            final ViewGroup decorView = (ViewGroup) dialog.getWindow().getDecorView();
                            guideMask = new MaskGuideView.Builder(activity)
                                    .setRadius((float) DisplayUtils.dip2px(activity, 10.0f))
                                    .setOffsetX(-DisplayUtils.dip2px(activity, 3.0f))
                                    .setOffsetY(-DisplayUtils.dip2px(activity, 15.0f))
                                    .setPadding(DisplayUtils.dip2px(activity, 6.0f))
                                    .setListener(new MaskGuideView.OnGuideListener() {
                                        @Override
                                        public void onGuideClick(boolean touchInner) {
                                            // Any tap, inside or outside the target, dismisses the
                                            // mask and removes it from the decor view.
                                            guideMask.dismiss();
                                            decorView.removeView(guideMask);
                                        }
                                    }).build();
                            decorView.addView(guideMask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            guideMask.setTarget(bagText);
                            final KuKuGuideLayout guideLayout = (KuKuGuideLayout) activity.getLayoutInflater().inflate(KuKuGuideLayout.LAYOUT_ID, null);
                            guideLayout.setArrowType(3);
                            guideLayout.setText(LiveRoomContext.bagGiftGuideText);
                            guideMask.addGuideView(guideLayout, 1, 2);
                            // The flag is cleared only after the mask is added, so the guide shows
                            // once.
                            CoinsGuideManager.setShowBagGuide(false);
                        }
                    }
                }
            }, 500);
        }
    }

    /**
     * 根据礼物状态滚动到目标 tab 和页面
     */
    private void onScrollToGift(int selectedCategory, int giftId) {
        int targetPosition;
        if (isPkSend() && cachedGift != null && giftId > 0) {
            if (dataProvider.getGiftCount(selectedCategory) > 0 && selectedCategory == 2) {
                targetPosition = cachedGift.position;
                // A stored lastSelectedIndex is used once and then reset to -1. An index of 0 is
                // not treated as stored, and the stored index is ignored when padding is 1.
                if (lastSelectedIndex > 0 && cachedGift.padding != 1) {
                    targetPosition = lastSelectedIndex;
                    lastSelectedIndex = -1;
                } else if (cachedGift.flagP) {
                    needScrollToGift = false;
                    int pp = dataProvider.getPageOfCategory(2,
                            GiftStoreManager.getInstance().getCategory());
                    categoryHelper.selectPage(pp, false);
                    scrollTabToTop(pp);
                } else {
                    needScrollToGift = true;
                    AppLog.debug("GiftStoreDialogDelegateOld", "onScrollToGift isNeedScrolledToGift = true");
                    // If the target page is already current, the scroll happens right away.
                    // needScrollToGift stays set.
                    if (categoryHelper.getCurrentPage() == cachedGift.position) {
                        scrollToSelectedGift(false);
                    }
                    categoryHelper.selectPage(cachedGift.position, false);
                }
                // In the PK path this runs after every branch, so the page finally selected is
                // targetPosition.
                categoryHelper.selectPage(targetPosition, false);
            }
        } else if (currentGift != null) {
            if (currentGift.visible && selectedCategory != 2) {
                giftStateHelper.selectPage(currentGift.position, false);
                // A bag gift outside the PK category opens the bag tab on the gift's page.
                switchTab(3, false);
            } else if (dataProvider.getGiftCount(selectedCategory) > 0 && selectedCategory == 0){
                targetPosition = currentGift.position;
                if (lastSelectedIndex > 0 && currentGift.padding != 1) {
                    targetPosition = lastSelectedIndex;
                    lastSelectedIndex = -1;
                } else  {
                    // Only a non-bag gift has flagP recomputed from the store manager's current
                    // state.
                    if (!currentGift.visible) {
                        currentGift.flagP = GiftStoreManager.getInstance().containsGift(currentGift.width);
                    }
                    if (currentGift.flagP) {
                        needScrollToGift = false;
                        int pp = dataProvider.getPageOfCategory(0,
                                GiftStoreManager.getInstance().getCategory());
                        categoryHelper.selectPage(pp, false);
                        scrollTabToTop(pp);
                        // Returning here keeps the flagP page choice; the targetPosition select
                        // below is skipped.
                        return;
                    }
                    needScrollToGift = true;
                    AppLog.debug("GiftStoreDialogDelegateOld", "onScrollToGift isNeedScrolledToGift = true");
                    if (categoryHelper.getCurrentPage() == currentGift.position) {
                        scrollToSelectedGift(false);
                    }
                    categoryHelper.selectPage(currentGift.position, false);
                }
                categoryHelper.selectPage(targetPosition, false);
            }
        }
    }

    /**
     * 切换 tab 并更新相关状态
     */
    public void switchTab(int tab, boolean giftsOnly) {
        // Returns early only when the tab is unchanged. The exception is tab 3 with giftsOnly set,
        // which re-runs the bag-tab setup even when the bag tab is already showing.
        if (tab == currentTab && (tab != 3 || !giftsOnly)) {
            return;
        }
        if (tab == 3) {
            detailPresenter.onBagTabSelected();
            giftStoreService.notifyTabChanged(3, false);
            footerDelegate.updateForTab(true, null);
            if (detailPresenter != null) {
                detailPresenter.clearBagTip();
            }
            LiveRoomStatistics.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_giftbar_tab_show.getKey(), "仓库");
        } else {
            // Leaving a tab whose category has a promotion notifies the presenter first.
            if (categoryHelper != null && hasPromotionGift(categoryHelper.getCurrentPage())) {
                detailPresenter.onLeavePromotionTab();
            }
            // 从仓库切换到其他tab时，更新按钮状态
            if (currentTab == 3) {
                // Returning from the bag to the normal tab refreshes the footer with the normal
                // tab's current category.
                GiftPageRender renderer = pickRenderer(0);
                if (renderer != null && tab == 0) {
                    int catIndex = renderer.getCurrentTab();
                    GiftListInfo.CategoryList category = dataProvider.getCategory(tab, catIndex);
                    footerDelegate.updateForTab(false, category);
                }
                // 切回普通礼物 tab:红包入口曝光埋点
                reportRedPocketExposure();
            }
            if (giftListPanel.getSelectedGift() != null) {
                clickHandler.updateSendTarget(isPkSend(), giftListPanel.getSelectedGift());
            }
        }
        // This must stay after the branch above, because the "leaving the bag tab" check there
        // reads currentTab while it still holds the previous tab.
        currentTab = tab;
        if (categoryHelper != null) {
            categoryHelper.onTabChanged(currentTab);
            giftStateHelper.onTabChanged(currentTab);
            detailPresenter.onTabChanged(currentTab);
            // Opening the PK tab resets both the selected index and the page index to 0.
            if (tab == 2) {
                clickHandler.setSelectedIndex(0);
                categoryHelper.setPageIndex(0);
            }
        }
        // The sidebar and sing-coin updates run for every tab change that passes the early return.
        updateSidebarPosition();
        startSingCoin();
    }

    /**
     * 根据是否背包礼物解析 tab 索引
     */
    private int resolveTabIndex(boolean isCustomGift) {
        // A PK send always maps to tab 2, even for a custom gift.
        if (isPkSend()) {
            return 2;
        }
        return isCustomGift ? 3 : 0;
    }

    /**
     * 准备要选中的礼物（构建 GiftComboState 对象）
     */
    private boolean prepareGiftSelection(int giftId, boolean isUserGift, boolean bold, String extraTag) {
        // A normal gift needs a positive id, must not be a user gift, and must not be a PK send.
        boolean isNormalGift = giftId > 0 && !isUserGift && !isPkSend();

        if (isNormalGift) {
            currentGift = buildGiftEntity(giftId, bold, extraTag, false);
        } else if (isUserGift && giftId > 0) {
            GiftListInfo.GiftList list = dataProvider.findGift(3, giftId);
            if (list != null) {
                // With category paging, bag gifts always use page 0.
                int page = isPageByCategory() ? 0 : list.page;
                currentGift = new GiftComboState(list.id, list.category, 1, page, true,
                        list.price, list.gameType, list.specialType, list.isGlobal);
                currentGift.count = list.isWealthGod;
                currentGift.flagL = list.isCarUpgradeGift();
                currentGift.flagM = list.isChanceGift();
                currentGift.flagN = list.isGameGift();
                currentGift.flagQ = list.isFirstRechargePag();
                currentGift.label = extraTag;
            } else {
                // A bag gift missing from the loaded list is handed to the bag renderer as a
                // pending target, and currentGift is left unchanged.
                BagGiftTarget default_tag = new BagGiftTarget(giftId, true);
                giftStateHelper.setPendingGift(default_tag);
            }
        }

        // The fast-gift fallback runs when a bag gift is selected on mobile live, or when nothing
        // is selected outside PK. On mobile live a found fast gift replaces the bag selection.
        if ((isMobileLive && currentGift != null && currentGift.visible) || (currentGift == null && !isPkSend())) {
            GiftComboState fastGiftTarget = null;
            StarGiftEvent fastGiftTag = null;
            try {
                // The cache is keyed per user by appending the Kugou id. Any read failure is
                // swallowed and treated as no cached fast gift.
                fastGiftTag = FastGiftDelegate.readCache(
                        getContext(),
                        "fx_live_room_normal_fast_gift" + GlobalUser.getKugouId(),
                        StarGiftEvent.class);
            } catch (Exception e) {
            }
            // The cached gift must have a positive id and must not come from the bag.
            if (fastGiftTag != null && fastGiftTag.gift != null && fastGiftTag.gift.giftId > 0 && !fastGiftTag.gift.fromBag) {
                fastGiftTarget = buildGiftEntity(fastGiftTag.gift.giftId, bold, extraTag, true);
            }
            if (fastGiftTarget != null) {
                currentGift = fastGiftTarget;
            } else {
                // 从普通礼物中选取第一个有效礼物作为默认选中
                int catTotal = dataProvider.indexOfCategory(1000);
                int startIndex = 0;
                if (catTotal == 0) {
                    startIndex = dataProvider.getCategoryPage(0, catTotal).getStartIndex() + startIndex;
                }
                List<GiftListInfo.GiftList> packageData = dataProvider.getGiftList(0, startIndex);
                if (packageData != null && !packageData.isEmpty()) {
                    try {
                        // 跳过特殊入口获取第一个有效礼物
                        int fIndex = findFirstValidGiftIndex(packageData);
                        GiftListInfo.GiftList firstGift = packageData.get(fIndex);
                        if (firstGift != null) {
                            if (firstGift.isExtGiftEntrance()) {
                                firstGift = packageData.get(fIndex + 1);
                            }

                            int page = isPageByCategory() ? dataProvider.getPageOfCategory(0,
                                    firstGift.category) : firstGift.page;
                            currentGift = new GiftComboState(firstGift.id, firstGift.category, 1,
                                    page, false, firstGift.price, firstGift.gameType,
                                    firstGift.specialType, firstGift.isGlobal);
                            currentGift.count = firstGift.isWealthGod;
                            currentGift.flagL = firstGift.isCarUpgradeGift();
                            currentGift.flagM = firstGift.isChanceGift();
                            currentGift.flagN = firstGift.isGameGift();
                            currentGift.flagQ = firstGift.isFirstRechargePag();
                            currentGift.flagP = GiftStoreManager.getInstance().containsGift(currentGift.width);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else if (isPkSend()) {
            if (giftId > 0) {
                // 使用用户指定的礼物作为目标
                GiftListInfo.GiftList list = dataProvider.findGift(2, giftId);
                if (list != null) {
                    int page = isPageByCategory() ? dataProvider.getPageOfCategory(2, list.category) : list.page;
                    cachedGift = new GiftComboState(list.id, list.category, 1, page,
                            false, list.price, list.gameType, list.specialType, list.isGlobal);
                    cachedGift.count = list.isWealthGod;
                    cachedGift.flagL = list.isCarUpgradeGift();
                    cachedGift.flagM = list.isChanceGift();
                    cachedGift.flagN = list.isGameGift();
                    cachedGift.label = extraTag;
                    cachedGift.flagP = (GiftStoreManager.getInstance()
                            .containsGift(cachedGift.width));
                    if (cachedGift.padding == 1) {
                        giftListPanel.setScrollToSelected(true);
                    }
                    cachedGift.bold = bold;
                    return false;
                }
            }
            // The selection fields are static, so they are shared by all instances. A PK gift
            // chosen earlier is kept, and the default is filled only when none exists.
            if (cachedGift == null) {
                // 未指定礼物，使用默认值：序列中的第一个礼物
                List<GiftListInfo.GiftList> allGifts = dataProvider.getGiftList(2, 0);
                if (allGifts != null && !allGifts.isEmpty()) {
                    GiftListInfo.GiftList firstGift = allGifts.get(0);
                    if (firstGift != null && firstGift.isExtGiftEntrance()) {
                        // This is the only place that returns true: no PK gift is selected and the
                        // first PK entry is an ext entrance.
                        return true;
                    }
                    if (firstGift != null) {
                        // The default PK gift always uses page 0, unlike the chosen-gift path,
                        // which computes its page.
                        cachedGift = new GiftComboState(firstGift.id, firstGift.category, 1,
                                0, false, firstGift.price, firstGift.gameType, firstGift.specialType, firstGift.isGlobal);
                        cachedGift.count = firstGift.isWealthGod;
                        cachedGift.flagL = firstGift.isCarUpgradeGift();
                        cachedGift.flagM = firstGift.isChanceGift();
                        cachedGift.flagN = firstGift.isGameGift();
                        cachedGift.label = extraTag;
                        cachedGift.flagP = GiftStoreManager.getInstance()
                                .containsGift(cachedGift.width);
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 跳过特殊入口获取第一个有效礼物索引
     */
    private int findFirstValidGiftIndex(List<GiftListInfo.GiftList> packageData) {
        // A null or empty list gives 0, the same result as "no valid entry".
        if (packageData == null || packageData.size() <= 0) {
            return 0;
        }
        for (int i = 0; i < packageData.size(); i++) {
            GiftListInfo.GiftList gift = packageData.get(i);
            // A valid entry is non-null, has a positive id, and is not an ext entrance.
            if (gift != null && gift.id > 0 && !gift.isExtGiftEntrance()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 根据礼物 ID 构建普通礼物的 GiftComboState 对象
     */
    private GiftComboState buildGiftEntity(int giftId, boolean bold, String extraTag, boolean fromRoom) {
        GiftListInfo.GiftList list;
        if (fromRoom) {
            // A room fast gift is looked up in the fast-gift data, not the normal list. A miss
            // returns null.
            list = dataProvider.findFastGift(0, giftId);
        } else {
            list = dataProvider.findGift(0, giftId);
        }
        if (list != null) {
            int pageIndex = isPageByCategory() ? dataProvider.getPageOfCategory(0, list.category) : list.page;
            GiftComboState entity = new GiftComboState(list.id, list.category, 1,
                    pageIndex, false, list.price, list.gameType, list.specialType, list.isGlobal);
            // Padding 1 makes the list panel scroll to the selected gift.
            if (entity.padding == 1) {
                giftListPanel.setScrollToSelected(true);
            }
            entity.bold = bold;
            entity.flagL = list.isCarUpgradeGift();
            entity.flagM = list.isChanceGift();
            entity.flagN = list.isGameGift();
            entity.label = extraTag;
            entity.flagQ = list.isFirstRechargePag();
            entity.flagP =
                    GiftStoreManager.getInstance()
                            .containsGift(entity.width);
            return entity;
        }
        return null;
    }

    /**
     * 红包入口曝光埋点
     */
    private void reportRedPocketExposure() {
        GiftPageRender renderer = pickRenderer(0);
        if (renderer != null) {
            int catIndex = renderer.getCurrentTab();
            // The exposure is reported only when normal gifts exist, outside mobile live, with the
            // entrance switch on.
            if (dataProvider.getGiftCount(0) > 0 && !isMobileLive && FAConstant.isRedPocketEntranceEnabled()) {
                GiftPageInfo pageData = null;
                try {
                    GiftStoreDo.GiftListData section = dataProvider.getStoreSection(0);
                    // A missing section or index is swallowed and treated as no page data.
                    pageData = section.roomGifts.get(catIndex);
                } catch (Exception ex) {
                }
                if (pageData != null) {
                    int exposureCat = pageData.getCategory();
                    int exposurePage = pageData.getPageNumber();
                    // It fires only for category 0, page 0.
                    if (exposureCat == 0 && exposurePage == 0) {
                        BiStatistics.onEvent("fx_red_pocket_entrance_exposure",
                                LiveRoomContext.getRoomId(), LiveRoomContext.getStarKugouId());
                    }
                }
            }
        }
    }

    /**
     * 检查普通礼物指定页所属分类是否有活动
     */
    private boolean hasPromotionGift(int subTab) {
        GiftStoreDo.GiftListData data = dataProvider.getStoreSection(0);
        // The bag tab and PK sends never count as promotion. subTab and the category index are
        // both bounds-checked.
        if (currentTab != 3 && !isPkSend() && data != null &&  subTab >= 0 && data.roomGifts != null
                && subTab < data.roomGifts.size() && data.roomGifts.get(subTab) != null
                && data.categories != null) {
            int albumIndex = data.roomGifts.get(subTab).getCategoryIndex();
            if (albumIndex >= 0 && albumIndex < data.categories.size()) {
                GiftListInfo.CategoryList category = data.categories.get(albumIndex);
                // Any positive promotion type id counts as a promotion.
                if (category != null && category.getPromotionTypeId() > 0L) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 面板显示状态变化时刷新各渲染器
     */
    private void setPanelVisible2(boolean overlay) {
        detailPresenter.setPanelVisible(overlay);
        // Tab data is rebound only when the panel becomes visible; hiding only updates flags and
        // refreshes.
        if (overlay) {
            categoryHelper.bindTabData(currentTab, dataProvider.getStoreSection(currentTab));
            giftStateHelper.bindTabData(3, dataProvider.getStoreSection(3));
        }
        clickHandler.setPanelVisible(overlay);
        footerDelegate.refresh();
        // The extra delegate refreshes only when its switch is on.
        if (FAConstant.isGiftExtraEnabled()) {
            extraDelegate.refresh();
        }
    }

    /**
     * PK 送礼状态改变时刷新 PK tab
     */
    private void refreshPkTab() {
        if (!isMobileLive) {
            boolean isPkGiftSend = isPkSend();
            int i = isPkGiftSend ? 1 : 0;
            // gridScrollOffset holds the last PK state as 0 or 1, so the normal/PK list is rebound
            // only when that state changes.
            if (gridScrollOffset != i) {
                gridScrollOffset = i;
                int tabType = isPkGiftSend ? 2 : 0;
                categoryHelper.bindTabData(tabType, dataProvider.getStoreSection(tabType));
            }
        }
    }

    /**
     * 创建面板根布局并初始化各渲染器
     */
    private void setupView(int currentTab) {
        // Taps that reach the root layout itself close the dialog.
        rootView = LayoutInflater.from(activity).inflate(R.layout.gift_store_panel, null);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        categoryHelper.attachListView(giftListPanel.getNormalListView());
        giftStateHelper.attachListView(giftListPanel.getBagListView());
        detailPresenter.initView(rootView);
        detailPresenter.setBagInfo(dataProvider.getBagInfo(0));
        clickHandler.initView(rootView);
        bannerPresenter.initView(rootView);

        // 根据 isAnchorMode 显示对应的头部布局
        if (isAnchorMode) {
            // Anchor mode shows the tall header; other modes show the short one.
            rootView.findViewById(R.id.gift_store_tall_header).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.gift_store_short_header).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.gift_store_tall_header).setVisibility(View.GONE);
            rootView.findViewById(R.id.gift_store_short_header).setVisibility(View.VISIBLE);
        }

        footerDelegate.initView(rootView);
        if (listAdapter != null) {
            listAdapter.initView(rootView);
        }
        categoryHelper.initView(rootView, currentTab);
        giftStateHelper.initView(rootView, currentTab);
        // The extra delegate is set up only when its switch is on and it exists.
        if (FAConstant.isGiftExtraEnabled() && extraDelegate != null) {
            extraDelegate.initView(rootView);
            extraDelegate.bindActionRender(clickHandler);
        }
        if (singCoinView != null) {
            singCoinView.initView(rootView);
        }

        // 连接事件监听器
        giftStateHelper.bindTabView(detailPresenter.getBagTabView());
        categoryHelper.addOnPageChangeListener(pageChangeListener);
        giftStateHelper.addOnPageChangeListener(pageChangeListener);
        giftListPanel.setOnItemListener(headerDragListener);
        giftListPanel.addOnScrollListener(gridScrollListener);

        categoryHelper.bindTabData(0, dataProvider.getStoreSection(0));
        giftStateHelper.bindTabData(3, dataProvider.getStoreSection(3));

        detailPresenter.bindTabStrip(tabStripListener, categoryHelper.getViewPager());

        bottomView = rootView.findViewById(R.id.gift_store_bottom);
        if(fitSupport!=null){
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.gift_store_fit_support_stub);
            if(stub != null){
                View inflate = stub.inflate();
                if(inflate != null){
                    if(isAnchorMode){
                        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
                        if(layoutParams instanceof RelativeLayout.LayoutParams){
                            ((RelativeLayout.LayoutParams)layoutParams).topMargin = DisplayUtils.dip2px(activity,94);
                        }
                    }
                    fitSupport.attach(inflate);
                }
            }
        }
        final PreDrawHelper layoutWaiter = new PreDrawHelper();
        layoutWaiter.observe(rootView, new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (layoutWaiter != null) {
                    // The helper is released on the first call, so this rebind runs once.
                    // Returning false cancels that drawing pass.
                    layoutWaiter.release();
                }
                // The first bind below always uses tab 0. This switches to the PK data (tab 2)
                // once the layout is ready.
                int targetTab = isPkSend() ? 2 : 0;
                categoryHelper.bindTabData(targetTab, dataProvider.getStoreSection(targetTab));
                return false;
            }
        });
    }

    /**
     * 检查是否禁用礼物发送（全局拦截）
     */
    private boolean shouldBlockSend() {
        // The checks run in order and the first match blocks sending. The first two report 2004 to
        // the watchdog, and the second also posts a room-close event. The channel check only shows
        // a tip.
        if (ConstantConfig.getInstance().isForbidden(
                activity, activity.getResources().getString(R.string.gift_send_forbidden_tip))) {
            WatchdogReporter.getInstance().report(2004);
            return true;
        }
        if (!LiveRoomGiftHelper.isSendAllowed()) {
            WatchdogReporter.getInstance().report(2004);
            EventBus2.getInstance().post(new LiveRoomCloseEvent());
            return true;
        }
        if (LiveRoomContext.isOfficialChannel() && LiveRoomContext.isChannelGiftDisabled()) {
            OfficialChannelHelper.showChannelTip(activity);
            return true;
        }
        return false;
    }

    /**
     * 判断是否为 PK 送礼给对方
     */
    public boolean isPkSend() {
        if (giftTarget == null) {
            return false;
        }
        // Source 6 counts as a PK send even without isSendToPkOthers.
        return giftTarget.isSendToPkOthers || giftTarget.fromSource == 6;
    }

    /**
     * 判断礼物是否发给其他用户
     */
    public boolean isSendToOtherUser() {
        if (giftTarget == null) {
            return false;
        } else {
            // && binds tighter than ||, so the Kugou id comparison applies only to fromSource 0.
            // Sources 5, 6, 9 and 10 always count as sending to another user.
            return giftTarget.fromSource == 6 || giftTarget.fromSource == 5 || giftTarget.fromSource == 9 || giftTarget.fromSource == 10
                    || giftTarget.fromSource == 0 && giftTarget.kugouId != LiveUserHelper.getKugouId() ? true : false;
        }
    }

    /**
     * 判断是否送给其他目标
     */
    public boolean isFromSpecialSource() {
        return giftTarget == null ? false : giftTarget.fromSource == 6 || giftTarget.isTlsSendOthers() || giftTarget.isUserInfoSendToOthersStar() || giftTarget.isSingPkSource();
    }

    public GiftTarget getGiftTarget() {
        return giftTarget;
    }

    @Override
    public void refresh() {
        if(LiveSwitchConfig.isFitSupportEnabled()){
            if(fitSupport == null){
                fitSupport = new FitSupportController(activity);
            }
            // Each refresh resets the controller to not showing. The controller is created lazily,
            // once.
            fitSupport.setShowing(false);
            // A top margin of 0 or less is not applied and leaves the controller's margin
            // unchanged.
            if(fitsTopMargin>0){
                fitSupport.setTopMargin(fitsTopMargin);
            }
        }
    }

    private Context getContext() {
        return activity;
    }

}
