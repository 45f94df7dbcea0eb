package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.text.TextUtils;
import com.zaltatro.dorvatia.allinone.adapter.gift2.GiftAvailability;
import com.zaltatro.dorvatia.allinone.base.facore.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.MD5Utils;
import com.zaltatro.dorvatia.allinone.watch.gift.service.request.EmptyGiftRequest;
import com.zaltatro.dorvatia.allinone.watch.gift.singcoin.SingCoinGuide;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftListSorter;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreView;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader.GiftStoreProvider;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.BannerInfo;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.DiyRocketGiftDefaultEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftComboState;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.LastGiftListEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.PromotionListEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ResultCodeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.FreeGiftManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.api.StarGiftApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.SendLittleStarGiftResult;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.model.GiftCount;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.StarGiftState;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.StarStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.ActivityClickHandlerDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomDialogHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.OfflineLiveRoomDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import java.util.List;
import org.json.JSONObject;

public class GiftStoreUiCore implements GiftStoreView {

    private int tabIndex;
    private int headerExpandRange;
    private int initialGiftTab = 0;
    private int gridScrollOffset = 0;
    private boolean isFirstShow = false;
    private boolean isAnchorMode = true;
    private GiftStorePresenter categoryHelper;
    private GiftPanelView detailPresenter;
    private GiftFloatBar footerDelegate;
    private GiftListAdapter giftBannerListener;
    private boolean hasBeenLoaded;
    private Dialog dressUpDialog;
    static GiftComboState currentGift;
    static GiftComboState cachedGift;
    public GiftBindPanel extraDelegate;
    public GiftPageView clickHandler;
    private boolean isBatchSending;
    /**
     * Stays -1 until a promotion jump records the tab it left from.
     */
    private int lastSelectedIndex = -1;
    private int contentHeight;
    private int currentPage;
    private int currentPage2 = 4;
    private int screenHeight;
    private int lastRequestId;
    private boolean isSending = false;
    private boolean hasScrolled = false;
    private int initialTabIndex = -1;
    private GiftListPanel giftListPanel;

    private boolean hongbaoVisible = false;
    private boolean hasRedPoint = false;
    private int ignoreScrollDelta = Integer.MAX_VALUE;
    private Dialog dialog;
    private GiftTarget giftTarget;
    private boolean dataChanged = false;

    private UiHandler uiHandler = new UiHandler(this);

    private Activity activity;
    private GiftAvailability giftAdapter;
    private GiftStoreProvider dataProvider;
    private boolean isMobileLive;

    private LiveRoomDialogHost albumPanel;
    private SingCoinGuide singCoinView;


    @Override
    public void setFullScreen(boolean fullScreen) {
        clickHandler.setLoadingState(fullScreen);
    }

    @Override
    public void releaseView() {
        // -1 means the layout group is not yet chosen. It is resolved once, then presenter states
        // are synced, and later calls skip this. For a non-negative ID, parity gives 0 or 1, so
        // 1001 gives 1.
        if (initialTabIndex == -1) {
            int type = FAConstant.getGiftStoreStyle();
            if (type == 1) {
                // 按用户 ID 奇偶分组
                initialTabIndex = (int) (GlobalUser.getKugouId() % 2L);
            } else if (type == 2) {
                initialTabIndex = 1;
            } else {
                initialTabIndex = 0;
            }
            syncPresenterStates();
        }
        // Recent gifts and travel config are only requested for logged-in users.
        if (GlobalUser.isLogin()) {
            loadRecentGifts();
            requestTravelConfig();
        }
    }

    private boolean canShowPanel() {
        // True only with night mode on and outside mobile live.
        return NightModeManager.getInstance().isEnabled() && !isMobileLive;
    }

    private void switchGiftTab(int tab) {
        // Tab 2 sets offset 1 and tab 0 sets 0, while other tabs keep the previous offset. Tab 3
        // skips the red-dot refresh.
        if (tab == 2) {
            gridScrollOffset = 1;
        } else if (tab == 0) {
            gridScrollOffset = 0;

        }
        updateSidebarPosition();
        if (tab != 3) {
            if (detailPresenter != null) {
                detailPresenter.updateCategoryRedDots(dataProvider.getCategories(tab));
            }
        }
    }

    private boolean isTabStyleLayout() {
        // Layout group 1, chosen in releaseView, uses the tab-style layout.
        return initialTabIndex == 1;
    }

    private void reportOfflinePriceClick(int price) {
        // The event key depends on whether the offline room is active, and the price is sent as
        // text.
        BiStatistics.onEvent(getContext(),
                (OfflineLiveRoomDelegate.isOfflineActive() ? FAStatisticsKey.fx_offline_has_MV_price : FAStatisticsKey.fx_offline_no_MV_price)
                        .getKey(),
                String.valueOf(price));
    }

    public void onEventMainThread(EmptyGiftRequest request) {
        updateGiftListData();
    }

    private void loadRecentGifts() {
        // Mobile live, official and party rooms never fetch the recent-gift list.
        if (isMobileLive || LiveRoomInOneStaticCache.isOfficialRoom() || LiveRoomInOneStaticCache.isPartyRoom()) {
            return;
        }
        HttpClientFactory.newDefaultClient()
                .setUrl("https://gift-api.example/mfx-gift/gift/userRecentListV2")
                .setJsonParams(StandardParams.putAllStandardParams(new JSONObject()))
                .addParam("roomId", LiveRoomStateHelper.getRoomType())
                .setConfigKey(new FxConfigKey("api.fx.mfx_gift_userRecentListV2"))
                .post()
                .execute(new ObjectCallback<LastGiftListEntity>() {
                    @Override
                    public void onSuccess(LastGiftListEntity baseEntity) {
                        // The response can arrive after the activity has finished, and is dropped
                        // then.
                        if (isActivityGone()) {
                            return;
                        }
                        GiftStoreCache.getInstance().setRecentGiftList(baseEntity);
                        updateGiftListData();
                    }

                    // Failures leave the cached recent list and tab 0 unchanged.
                    @Override
                    public void onFail(Integer integer, String errorMsg) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
    }

    private void applyBanner(DiyRocketGiftDefaultEntity.Banner banner) {
        // The banner is stored even without style info, but the BannerInfo event is posted only
        // when giftStyleInfo exists.
        dataProvider.setDiyRocketBanner(banner);
        if (banner.giftStyleInfo != null) {
            BannerInfo info = new BannerInfo(banner.giftId, banner.giftStyleInfo.appGiftIcon);
            EventBus2.getInstance().post(info);
        }
        if (giftListPanel != null && giftListPanel.getAdapter() != null) {
            giftListPanel.getAdapter().notifyDataSetChanged();
        }
    }

    private void notifyPanelState(boolean keepSelection, int sendIndex) {
        if (detailPresenter != null) {
            detailPresenter.setGiftCountText(keepSelection, sendIndex);
        }
    }

    private void selectGift(GiftListInfo.GiftList gift) {
        // The gallery path needs anchor mode and a gift from the gallery float window. The second
        // argument is true only for a locked gallery gift, and this path leaves the footer entry
        // untouched.
        if (isAnchorMode && (gift.localFromGralleyForFloatWindow && gift.isGalleryGift() || gift.localFromGralleyForFloatWindow && gift.isLockGalleryGift())) {
            detailPresenter.updateGift(gift, gift.localFromGralleyForFloatWindow && gift.isLockGalleryGift());
        } else {
            // The week-star view needs anchor mode, the feature flag, and week or supe equal to 1.
            if (isAnchorMode && FAConstant.isWeekSpokesRankEnabled() && (gift.week == 1 || gift.supe == 1)) {
                detailPresenter.showWeekStarGift(gift);
            } else {
                detailPresenter.showGiftByBind(gift);
            }

            if (footerDelegate != null) {
                footerDelegate.showGiftEntry(gift, false);
            }
        }
        notifyStoreUpdated();
    }

    private void notifyGiftSelected(GiftListInfo.GiftList gift) {
        if (footerDelegate != null) {
            footerDelegate.showGiftEntry(gift, false);
        }
    }

    private void dispatchGiftSelection(int skipAnim) {
        // The selected gift may be null, and that null is passed on as is to every receiver below.
        GiftListInfo.GiftList selectedGiftInfo = giftListPanel == null ? null : giftListPanel.getSelectedGift();
        long res = 0;
        if (clickHandler != null) {
            res = clickHandler.onPageHide();
        }
        if (detailPresenter != null) {
            detailPresenter.updateGiftList(selectedGiftInfo, res);
        }
        if (extraDelegate != null) {
            extraDelegate.showGift(selectedGiftInfo);
        }
        if (singCoinView != null) {
            singCoinView.setGiftItem(selectedGiftInfo);
        }

        // Only skipAnim 29 schedules showGiftList, 200 ms later. It uses the gift captured at
        // dispatch time, not the selection current when the timer fires.
        if (skipAnim == 29) {
            if (clickHandler != null && uiHandler != null) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GiftStoreUiCore.this.clickHandler.showGiftList(selectedGiftInfo);
                    }
                }, 200);
            }
        }
    }

    private void notifyPanelShown() {
        if (footerDelegate != null) {
            footerDelegate.clearEntries();
        }
    }

    private void notifyPanelHidden() {
        if (footerDelegate != null) {
            footerDelegate.reset();
        }
    }

    private void dispatchSendCount(Integer count) {
        // A null count is ignored by all three receivers.
        if (footerDelegate != null && count != null) {
            footerDelegate.setBottomOffset(count);
        }
        if (giftBannerListener != null && count != null) {
            giftBannerListener.updateSendCount(count);
        }
        if (detailPresenter != null && count != null) {
            detailPresenter.updateArtPkCount(count);
        }
    }

    private void refreshGiftList() {
        // Tab 0 is refilled from store section 0 unless currentPage2 is 2, and it starts at 4.
        if (currentPage2 != 2) {
            List<GiftListInfo.GiftList> store = dataProvider.getStoreSection(0);
            categoryHelper.setTabGifts(0, store);
        }
        // The recharge bar is hidden when the selected category holds a promotion gift.
        if (categoryHelper != null && hasPromotionGift(categoryHelper.getSelectedIndex()) && detailPresenter != null) {
            detailPresenter.hideRechargeBar();
        }
    }

    private void updateGiftListData() {
        // Same refill as refreshGiftList, but a missing helper or provider is a no-op.
        if (currentPage2 != 2 && categoryHelper != null && dataProvider != null) {
            List<GiftListInfo.GiftList> cachedList = dataProvider.getStoreSection(0);
            categoryHelper.setTabGifts(0, cachedList);
        }
    }

    @Override
    public void onResume() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSelectNumDialogEvent(ResultCodeEvent event) {
        // Success closes the dialog and a non-retryable failure shows it again. A retryable
        // failure leaves it as it is.
        if (dialog != null) {
            if (event.success) {
                dialog.dismiss();
            } else if (!event.isRetryable()) {
                dialog.show();
            }
        }
    }

    @Override
    public boolean isShowing() {
        return categoryHelper.isShowing();
    }

    @Override
    public FACommonLoadingView getLoadingView() {
        return categoryHelper.getLoadingView();
    }

    private void showGiftDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    private boolean isLittleStarSelected() {
        if (giftListPanel != null) {
            GiftListInfo.GiftList currentGift = giftListPanel.getSelectedGift();
            if (currentGift != null) {
                return currentGift.isLittleStarGift();
            }
        }
        return false;
    }

    /**
     * Callbacks check this before touching the UI, because the request can outlive the activity.
     */
    private boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * The checks run in a fixed order: activity, network, login, orientation, cooldown,
     * first-time, then star count. The first one that fails shows its toast or the login screen,
     * and nothing is sent.
     */
    private void sendLittleStar() {
        if (isActivityGone()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            FxToast.show(getContext(), ResourceIds.StringIds.NetworkErrorAuditText);
            return;
        }
        if (!GlobalUser.isLogin()) {
            AppFacade.startLogin(getContext());
            return;
        }
        if (LiveRoomInOneStaticCache.isLandscape()) {
            FxToast.show(activity, "暂不支持横屏送星星，你可以切换到竖屏赠送");
            return;
        }
        if (StarGiftState.INSTANCE.getCoolDownLeft() > 0) {
            FxToast.show(activity, StarGiftState.INSTANCE.getCoolDownTips());
            return;
        }
        if (StarGiftState.INSTANCE.isFirstTime()) {
            FxToast.show(activity, "观看时长不足，暂无星星");
            return;
        }
        if (StarGiftState.INSTANCE.getGiftNum() <= 0) {
            FxToast.show(activity, "暂无星星");
            return;
        }
        String reportTag = null;
        int count;
        boolean isInputNum = false;
        if (clickHandler != null) {
            reportTag = clickHandler.getReportTag();
            // onPageHide returning -1 means the user chose to type a number, so every star held is
            // sent. Any other value is raised to at least 1, so 0 becomes 1 and 5 stays 5.
            int selectNum = clickHandler.onPageHide();
            isInputNum = selectNum == -1;
            if (isInputNum) {
                count = StarGiftState.INSTANCE.getGiftNum();
            } else {
                count = selectNum < 1 ? 1 : selectNum;
            }
        } else {
            count = 1;
        }

        Activity activity = this.activity;
        String sessionId = MD5Utils.generateSessionId(getClass());
        String finalReportTag = reportTag;
        // Send mode 2 marks the send-all-held case and mode 1 a picked count. The session ID comes
        // from this class, and the callbacks use the copied finals because an anonymous class can
        // only read effectively final locals.
        StarGiftApi.sendStarGift(activity, sessionId, isInputNum ? 2 : 1, count, new ResponseCallback<SendLittleStarGiftResult>() {
            @Override
            public void onSuccess(SendLittleStarGiftResult data) {
                if (isActivityGone()) {
                    return;
                }
                if (data != null) {
                    // A missing send number is posted as a count of 0, but the report call still
                    // gets the raw value.
                    EventBus2.getInstance().post(new GiftCount(data.getSendNum() == null ? 0 : data.getSendNum()));
                    StarStatistics.reportStarSentWayClick(getContext(), finalReportTag, data.getSendNum());
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                if (isActivityGone()) {
                    return;
                }
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = "服务器偷懒";
                }
                FxToast.show(GiftStoreUiCore.this.activity, errMsg);
                // Only failure code 1100003 carries a star count, and the local count is
                // overwritten only when that count is present and above 0.
                if (errCode == 1100003 && !TextUtils.isEmpty(failData)) {
                    SendLittleStarGiftResult result = JsonUtils.fromJson(failData, SendLittleStarGiftResult.class);
                    if (result != null && result.getGiftNum() != null && result.getGiftNum() > 0) {
                        StarGiftState.INSTANCE.setGiftNum(result.getGiftNum());

                    }
                }
            }

            @Override
            public void onNetworkError() {
                // A network error goes through onFail with code 600001 and a fixed message, so it
                // gets the same activity check and toast as a server failure.
                onFail(600001, "当前没有网络,请检查网络设置");
            }
        });
        // The dialog is closed as soon as the request is queued, without waiting for the result.
        onResume();
    }

    /**
     * The send click is reported before the little-star check, so star sends are counted in that
     * report too.
     */
    private void sendGift(int type) {
        reportSendClick();
        if (isLittleStarSelected()) {
            sendLittleStar();
            return;
        }
        if (detailPresenter != null && detailPresenter.isPartyHelperShowing()) {
            // The party branch reads giftListPanel without a null check, so the panel must exist
            // while the party helper is showing.
            GiftListInfo.GiftList currentSelectedGift = giftListPanel.getSelectedGift();
            if (currentSelectedGift == null) return;

            // Gifts from the storehouse are refused for all-mic sending before any dialog opens.
            if (currentSelectedGift.isFromStoreHouse) {
                FxToast.showWithDuration(getContext(), "仓库礼物暂不支持全麦打赏", 1);
                return;
            }

            List<GiftTarget> targets = detailPresenter.getPartyTargets();
            // With more than one party target the count floor is 1 and the targets go into the
            // DTO, so type 0 becomes 1. Otherwise the floor is 0.
            if (targets != null && targets.size() > 1) {
                showGiftDialog(new GiftStoreDto.GiftStoreDtoBuilder(null, Math.max(type, 1), 1)
                        .withSendFrom(0)
                        .withNeedConfirm(true)
                        .withTargets(targets)
                        .withSendIndex(contentHeight)
                        .withGiftSendFromForReport(screenHeight)
                        .build());
            } else {
                showGiftDialog(new GiftStoreDto.GiftStoreDtoBuilder(null, Math.max(type, 0), 0)
                        .withSendFrom(0)
                        .withNeedConfirm(true)
                        .withSendIndex(contentHeight)
                        .withGiftSendFromForReport(screenHeight)
                        .build());
            }
        } else {
            showGiftDialog(new GiftStoreDto.GiftStoreDtoBuilder(null, Math.max(type, 0), 0)
                    .withSendFrom(0)
                    .withNeedConfirm(true)
                    .withSendIndex(contentHeight)
                    .withGiftSendFromForReport(screenHeight)
                    .build());

            // The give-gift report and the lastRequestId capture happen only outside the party
            // branch. Both are skipped for little-star sends and the party path.
            reportGiveGiftClick(type);
            if (contentHeight == 8) {
                lastRequestId = clickHandler != null ? clickHandler.onPageHide() : 0;
            }
        }

        // The early returns above skip this, so hasScrolled changes only after a gift dialog was
        // requested.
        if (isSending) {
            hasScrolled = true;
        }
    }

    private void reportSendClick() {
        if (giftListPanel == null || clickHandler == null) return;

        int selectedIndex = clickHandler.onPageHide();
        GiftListInfo.GiftList gift0 = giftListPanel.getSelectedGift();
        int categoryId = GiftStoreCache.getInstance().getSpecialCategoryId();
        // The sort-button send report fires only for gifts in the special category. It carries the
        // sort mode, gift ID and picked count.
        if (gift0 != null && gift0.category == categoryId) {
            int sortType = GiftListSorter.getInstance().getSortModeIndex();
            StatisticsEvents.onEvent(activity, "fx_giftbar_sortbutton_zengsong_click", String.valueOf(sortType), String.valueOf(gift0.id), String.valueOf(selectedIndex));
        }
    }

    private void reportGiveGiftClick(int num) {
        GiftListInfo.GiftList selectedGift = giftListPanel.getSelectedGift();
        if (selectedGift != null) {

            JSONObject exist = new JSONObject();
            JSONObject ext = new JSONObject();
            try {
                // Location is sent as "x#y#z", so 3, 1 and 2 give "3#1#2". Position is 1 for a
                // last-sent gift and 3 otherwise.
                exist.put("location", selectedGift.x + "#" + selectedGift.y + "#" + selectedGift.z);
                exist.put("location_name", selectedGift.name);
                exist.put("givegift_num", num);
                ext.put("tab_id", selectedGift.category);
                ext.put("position", selectedGift.isFromLastSend ? 1 : 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (selectedGift.isFreeGift()) {
                FreeGiftManager.INSTANCE.reportGiftFreeStoreClick();
            }
            StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_giftbar_givegift_click.getKey(), String.valueOf(selectedGift.id), exist.toString(), ext.toString());
            GiftListInfo.CategoryList category = GiftStoreCache.getInstance().getCategoryById(selectedGift.category);
            // Without clickHandler the give count stands in for the position. A missing category
            // is reported with an empty class name.
            int position = clickHandler != null ? clickHandler.onPageHide() : num;
            StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_giftbar_tab_send_click.getKey(), category != null ? category.className : "", String.valueOf(selectedGift.id), String.valueOf(position));
        }
    }

    private void dispatchRefreshMessage() {
        Message msg = Delegate.createMessageWithObj(7010, 0, 0, null);
        sendDelegateMessage(msg);
    }

    private void openViewerProfile() {
        // No profile is opened without a gift target. The dialog is only closed in portrait.
        if (this.giftTarget != null) {
            MobileViewerEntity viewer = new MobileViewerEntity();
            viewer.userId = this.giftTarget.getUserId();
            viewer.kugouId = this.giftTarget.kugouId;
            viewer.nickName = this.giftTarget.getUserName();
            viewer.userLogo = this.giftTarget.logoUrl;
            Message msg = Delegate.createMessageWithObj(700, 0, 0, viewer);
            sendDelegateMessage(msg);
            if (dialog != null && dialog.isShowing() && !DisplayUtils.isLandscape(activity)) {
                dialog.dismiss();
            }
        }
    }

    private void sendSelectedGift(GiftListInfo.GiftList gift) {
        clickHandler.showGiftDetail(isPkSend(), gift);
        if (detailPresenter != null) {
            detailPresenter.updateSendLabelByList(gift);
        }
    }

    /**
     * 处理游戏推广位点击
     *
     * @return true 表示已交给跳转处理并记录了当前 Tab
     */
    private boolean handlePromotionClick(PromotionListEntity.PromotionEntity promotion) {
        // Landscape is refused before the promotion is looked at, and then no tab is recorded.
        if (LiveRoomInOneStaticCache.isLandscape()) {
            FxToast.show(activity, ResourceIds.StringIds.LandscapeNotSupportedText);
            return false;
        }

        if (promotion != null) {
            // App jumps and common web dialog links record the current tab and return true before
            // the statistics below. Other links use jump mode 1, fall through to the statistics
            // and return false.
            if (promotion.isJumpToAPP()) {
                Message message = Delegate.createMessage(300904);
                message.setData(ActivityClickHandlerDelegate.createJumpBundle(0, promotion.getKey(), promotion.getLink()));
                sendDelegateMessage(message);
                lastSelectedIndex = categoryHelper.getSelectedIndex();
                return true;
            }
            if (!TextUtils.isEmpty(promotion.getLink())) {
                if (WebDialogParams.isCommonWebDialogUrl(promotion.getLink())) {
                    Message message = Delegate.createMessage(300904);
                    message.setData(ActivityClickHandlerDelegate.createJumpBundle(2, promotion.getKey(), promotion.getLink()));
                    sendDelegateMessage(message);
                    lastSelectedIndex = categoryHelper.getSelectedIndex();
                    return true;
                } else {
                    Message message = Delegate.createMessage(300904);
                    message.setData(ActivityClickHandlerDelegate.createJumpBundle(1, promotion.getKey(), promotion.getLink()));
                    sendDelegateMessage(message);
                }
            }
            BiStatistics.onEvent("fx_liveroom_gift_classify_game_proj_click", String.valueOf(promotion.getPromotionId()));
            if ("GoldMiner".equals(promotion.getKey())) {
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_liveroom_gift_gold_miner_game_click.getKey(), StatisticsEvents.getUserIdParams());
            }
        }
        // A null promotion, or a non-app promotion with an empty link, only reaches here, after
        // the statistics in the second case.
        return false;
    }

    private void openGameWebPage(GiftListInfo.GiftList gift, int giftType) {
        // Any open gift dialog is closed before the game page is requested.
        this.onResume();
        // The value from getGiftName is used as the base URL, tagged with the gift type as
        // "source". An empty value shows an error instead.
        String giftName = dataProvider.getGiftName(gift.id);
        if (!TextUtils.isEmpty(giftName)) {
            String urlWithSource = WebDialogParams.addParams(giftName, "source", String.valueOf(giftType));
            Runnable openWebTask = new Runnable() {
                @Override
                public void run() {
                    WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(urlWithSource, false);
                    webDialogParams.display = 1;
                    EventBus2.getInstance().post(new GetCommonWebUrlEvent(urlWithSource, webDialogParams));
                }
            };
            // In landscape, message 12000 is sent with false first, and the web page is opened
            // through ThreadUtils.post instead of inline. Portrait opens it right away.
            if (LiveRoomInOneStaticCache.isLandscape()) {
                Message msg = Message.obtain();
                msg.what = 12000;
                msg.obj = false;
                sendDelegateMessage(msg);
                ThreadUtils.post(openWebTask);
            } else {
                openWebTask.run();
            }
        } else {
            FxToast.showError(getContext(), "游戏唤起失败，请稍后再试");
        }
    }
}
