package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.giftstore.GiftStoreAdapter;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.core.FaStarDog;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftDto;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftSendBatch;
import com.zaltatro.dorvatia.allinone.watch.gift.limit.api.GiftCollectService;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftBatchInfo;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftResultCallback;
import com.zaltatro.dorvatia.allinone.watch.gift.singcoin.SingCoinGuide;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftListSorter;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreDataManager;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreView;
import com.zaltatro.dorvatia.allinone.watch.giftstore.IGiftStoreService;
import com.zaltatro.dorvatia.allinone.watch.giftstore.WeekGalleryConfig;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader.GiftStoreDataCore;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader.GiftStoreProvider;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftComboState;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftSendConfig;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.SpecialGiftsEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.DrawCardGiftManager;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftStoreHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.PrGiftProgressHelper;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.delegate.FitSupportController;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LiveRoomHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.FirstMeeetEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.FlagEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftStoreDialogStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.MicSettingsEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FirstChargeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.IntimacyRequester;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomUserHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomDialogHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.entity.TravelConfigEntity;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftStoreUiCore implements GiftStoreView {
    /**
     * These static fields are shared by every instance of this class.
     */
    static GiftComboState currentGift;
    static GiftComboState cachedGiftEntity;
    static GiftComboState cachedGift;
    private SongEntity currentSong;
    private boolean isDialogShown;
    private boolean isDismissed;
    private int contentHeight;
    private int headerExpandRange;
    private int fitsTopMargin;
    private GiftBannerPresenter bannerPresenter;
    private GiftStorePresenter categoryHelper;
    private GiftStoreTabRenderer giftStateHelper;
    private GiftPanelView detailPresenter;
    private boolean hasBeenLoaded;
    private int quickSendGiftNum;
    private boolean isBatchSending;
    private GiftSendConfig pendingSelectGift;
    private GiftSendConfig pendingGift;
    private int giftSortOrder;
    private GiftSendConfig foldableGiftItem;
    private GiftListPanel giftListPanel;
    private int tabIndex;
    private View rootView;
    private FitSupportController fitSupport;
    private GiftTarget giftTarget;
    private int lastRequestId;
    private int currentPage2 = 4;
    private boolean isSending = false;
    private boolean hasScrolled = false;
    private boolean hasRedPoint = false;
    private boolean needScrollToGift = false;
    private boolean isKoiTabShown = false;
    private boolean isDataLoaded = false;
    private boolean isFirstShow = false;
    private boolean isAnchorMode = true;
    /**
     * Refreshes the data manager. onStart removes any pending run of it from uiHandler.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            GiftStoreDataManager.getInstance().refresh();
        }
    };
    private UiHandler uiHandler = new UiHandler(this);
    private Activity activity;
    private IGiftStoreService giftStoreService;
    private GiftStoreAdapter giftAdapter;
    private GiftStoreProvider dataProvider;
    private boolean isMobileLive;
    private LiveRoomDialogHost albumPanel;
    private SingCoinGuide singCoinView;


    /**
     * Builds one batch from the given gifts, one unit each, and sends it to the current gift
     * target. A null list or a missing target sends nothing. A list with only null entries still
     * sends an empty batch.
     */
    public void sendBatchGift(List<GiftListInfo.GiftList> inputGifts, int fromPanel, int priceFace, int number) {
        AppLog.debug("star_task", "GiftStoreDialogDelegate: sendBatchGift: ");
        if (inputGifts == null) {
            return;
        }
        GiftTarget target = giftTarget;
        if (target == null) {
            return;
        }
        GiftSendBatch batch = new GiftSendBatch();
        // The batch and each gift are marked as from the panel only when fromPanel equals 4.
        batch.fromPanel = fromPanel == 4;
        // priceFace is stored as the combo count and number as the combo sum, on the batch and on
        // every gift.
        batch.comboCount = priceFace;
        batch.comboSum = number;
        for (GiftListInfo.GiftList gift : inputGifts) {
            if (gift == null) continue;
            GiftDto dto = new GiftDto.GiftDtoBuilder(gift.id)
                    .setGift(gift).setTarget(target).setNum(1)
                    .setRoomId((long) LiveRoomInOneStaticCache.getRoomId())
                    .setStarUserId(LiveRoomInOneStaticCache.getStarUserId())
                    .setSendToOther(LiveRoomInOneStaticCache.getStarUserId() != target.userId)
                    .setFromPanel(fromPanel == 4)
                    .setLiveType(LiveRoomInOneStaticCache.getLiveType())
                    .setComboCount(priceFace)
                    .setComboSum(number)
                    .build();
            batch.addGift(dto);
        }
        // Without a service nothing is sent and none of the callbacks below run.
        if (giftStoreService != null) {
            giftStoreService.sendGiftToTarget(batch, target, new GiftResultCallback() {
                // The list is created per send call. It collects IDs reported through
                // addIllegalGift and is passed on with the success event.
                private List<Integer> illegalGiftIds = new ArrayList<>();

                @Override
                public void onSendGiftSuccess(GiftBatchInfo giftBatchInfo) {
                    if (giftBatchInfo == null) {
                        return;
                    }
                    AppLog.debug("star_task", "GiftStoreDialogDelegate: sendBatchGift: onSendGiftSuccess: ");
                    DorvatiaRouter.updateCoins();
                    if (LiveRoomInOneStaticCache.isStarTaskOpen()) {
                        dispatchMessage(Delegate.createMessage(659));
                    }
                    if (giftBatchInfo.isBatch) {
                        // Batch success reports the number of gifts in the returned list together
                        // with the illegal IDs collected so far.
                        FxEventBus.getInstance().post(new MicSettingsEvent(true, giftBatchInfo.giftList.size(), illegalGiftIds));
                    }
                }

                @Override
                public void onSendGiftFail(GiftBatchInfo giftBatchInfo) {
                    if (giftBatchInfo == null) {
                        return;
                    }
                    AppLog.debug("star_task", "GiftStoreDialogDelegate: sendBatchGift: onSendGiftFail: ");
                    if (giftBatchInfo.isBatch) {
                        // Batch failure reports a zero count and no ID list.
                        FxEventBus.getInstance().post(new MicSettingsEvent(false, 0, null));
                    }
                }

                @Override
                public void onSendGiftFinish(GiftBatchInfo giftBatchInfo) {
                }

                @Override
                public void addIllegalGift(int giftId) {
                    AppLog.debug("star_task", "GiftStoreDialogDelegate: sendBatchGift: addIllegalGift: giftId=" + giftId);
                    illegalGiftIds.add(giftId);
                }
            });
        }
    }

    /**
     * Hides the panel and resets its state. The selection, song and scroll flags are reset before
     * the login check, so they apply to every user.
     */
    @Override
    public void onClose() {
        isKoiTabShown = false;
        isDialogShown = false;
        giftListPanel.onHide();
        giftListPanel.getGiftAdapter().reset();
        giftStateHelper.reset();
        if (isDismissed) {
            dispatchMessage(Delegate.createMessage(5013));
        }
        if (currentSong != null) {
            FxEventBus.getInstance().post(new FlagEvent(true));
        }
        currentSong = null;
        // The selection is cleared only when a send happened during this showing and the user did
        // not scroll the list.
        if (isSending && !hasScrolled) {
            clearSelection();
        }
        isSending = false;
        hasScrolled = false;
        if (LiveRoomInOneStaticCache.isFitSupportRoom() && fitSupport != null) {
            fitSupport.release();
        }
        notifyPanelShown();
        notifyStoreUpdated();
        setLoadingVisible(true);
        GiftStoreHelper.getInstance().release();
        PrGiftProgressHelper.INSTANCE.stopProgressPolling();
        // Callers that are not logged in stop here, so the later resets never run for them: the
        // category helper, the detail presenter, the sorter, the quick-send counter and
        // foldableGiftItem, and the closed-status event is not posted.
        if (!GlobalUser.isLogin()) return;
        // The dialog event is posted only on the first close after this object is created, because
        // isFirstShow is set to true right after and never cleared in this class.
        if (!isFirstShow && !isGiftBlocked() && canRefreshGift()) {
            postDialogEvent();
        }
        if (!isFirstShow) {
            isFirstShow = !isFirstShow;
        }
        if (fitSupport != null) {
            fitSupport.setCallback((FitSupportController.FitSupportCallback) null);
        }
        if (!isMobileLive) {
            LiveRoomInOneStaticCache.setGiftStoreSource(0);
        }
        if (singCoinView != null) {
            singCoinView.setGiftStoreHidden(true);
        }
        categoryHelper.reset();
        giftStateHelper.reset();
        detailPresenter.onDismiss();
        FxEventBus.getInstance().post(new GiftStoreDialogStatusEvent(false));
        if (AppRuntime.isLiteApp() || AppRuntime.isSdkApp()) {
            dismissMaskGuide();
        }
        GiftListSorter.getInstance().reset();
        // Quick-send statistics are reported when lastRequestId equals 8. The extra value keeps
        // its backslashes; for gift 123 with quickSendGiftNum 2 it reads
        // {\"gift_id\":123,\"gift_num\":2}, and it stays empty when nothing is selected.
        if (lastRequestId == 8) {
            GiftListInfo.GiftList currentGift = giftListPanel.getSelectedGift();
            String extra = "";
            if (currentGift != null) {
                extra = new StringBuilder("{\\\"").append("gift_id").append("\\\":").append(currentGift.id).append(",").append("\\\"").append("gift_num").append("\\\":").append(quickSendGiftNum).append("}").toString();
            }
            StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_sendgift_quicksend_unsuccess_after_click.getKey(), "1", quickSendGiftNum > 0 ? "1" : "0", extra);
        }
        // Reset after reporting, so the count covers only one showing of the panel.
        quickSendGiftNum = 0;
        foldableGiftItem = null;
    }

    private void clearSelection() {
        giftListPanel.setSelectedGift((GiftListInfo.GiftList) null);
        categoryHelper.selectCategory(0);
    }

    /**
     * Runs when the panel is shown: it starts loading the current page's categories, digital
     * collections and tabs, and cancels any pending refresh.
     */
    @Override
    public void onStart() {
        isKoiTabShown = true;
        FaStarDog.getInstance().report(2004, 1, null);
        attachFitSupport();
        updateLayoutPosition();
        if (singCoinView != null) {
            singCoinView.setGiftStoreHidden(false);
        }
        if (giftListPanel != null) {
            giftListPanel.onShow();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacks(refreshTask);
        }
        if (rootView != null) {
            // The layout position is computed at once and again 300 ms later.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLayoutPosition();
                }
            }, 300L);
        }
        bannerPresenter.onShow();
        if (FAConstant.isLiveRoomHelperEnabled() && !isMobileLive) {
            LiveRoomHelper.getInstance().prepare(getContext());
        }
        scrollToSelectedGift(false);
        StatisticsEvents.onLiveRoomEvent(activity, FAStatisticsKey.fx_room_giftbar_halfpage_new_show.getKey(), "", "", isAnchorMode ? "1" : "2");
        IntimacyRequester.setGiftStoreOpened(true);
        LiveRoomUserHelper.getInstance().refresh();
        if (detailPresenter != null) {
            detailPresenter.onOpen();
        }
        FansPlateManager.getInstance().request();
        DrawCardGiftManager.Companion.requestEntrance();
        if (!FAConstant.isGiftBannerClosed() && !AppRuntime.isSdkApp() && !AppRuntime.isLiteApp()) {
            canShowBanner(currentPage2);
        }
        if (WeekGalleryConfig.getInstance().isWeekGalleryEnabled()) {
            canShowTab(currentPage2);
        }
        FAConstant.markGiftStoreShown();
        if (dataProvider != null) {
            // A one-element array lets the listener below set this flag. It starts true only when
            // a gift is pending and is not yet in the cache; otherwise the selection steps are
            // skipped unless the recharge fallback sets it.
            boolean[] loadSuccess = {pendingGift != null && GiftStoreCache.getInstance().getGift(pendingGift.number) == null};
            dataProvider.loadCategory(currentPage2, canShowStar(currentPage2), new GiftStoreDataCore.GiftListLoadListener() {
                @Override
                public void onGiftListLoaded(SpecialGiftsEntity specialGiftsEntity, int code) {
                    if (isActivityGone()) {
                        return;
                    }
                    // onClose clears isKoiTabShown, so a load that finishes after the panel closed
                    // only handles the result code and selects nothing.
                    if (!isKoiTabShown) {
                        handleCode(code);
                        return;
                    }
                    boolean isDynaGif = false;
                    // Fall back to the first-recharge gift when no other gift is pending
                    if ((pendingGift == null || pendingGift.number <= 0) && specialGiftsEntity != null) {
                        if (specialGiftsEntity.getRechargeGift() != null && FAConstant.isRechargeGiftEnabled() && GiftStoreUiCore.isFirstMeetActive()) {
                            GiftListInfo.GiftList rechargeGift = specialGiftsEntity.getRechargeGift();
                            if (rechargeGift != null) {
                                // A new config is built only when none is pending. A pending
                                // config whose number is zero or negative is reused, with its
                                // fields overwritten below.
                                if (pendingGift == null) {
                                    GiftSendConfig.GiftSendConfigBuilder builder = new GiftSendConfig.GiftSendConfigBuilder(3, 11).withNumber(rechargeGift.id);
                                    pendingGift = builder.build();
                                }
                                pendingGift.number = rechargeGift.id;
                                pendingGift.extraInfo = null;
                                pendingGift.fromPanel = false;
                                pendingGift.showEffect = false;
                                // Forces the selection path even though the recharge gift was not
                                // the pending one, and asks for the dynamic-gift scroll.
                                loadSuccess[0] = true;
                                isDynaGif = true;
                            }
                        }
                    }
                    if (!loadSuccess[0]) {
                        handleCode(code);
                        return;
                    }
                    if (pendingGift != null && dataProvider != null) {
                        prepareGiftSelection(pendingGift.number, pendingGift.fromPanel, pendingGift.showEffect, pendingGift.extraInfo);
                        GiftListInfo.GiftList targetGift = GiftStoreCache.getInstance().getGift(pendingGift.number);
                        // The category is selected only for a cached gift whose category is above
                        // zero. handleCode runs in both branches, and before the scroll in this
                        // one.
                        if (targetGift != null && targetGift.category > 0) {
                            int categoryIndex = dataProvider.getCategoryIndex(targetGift.category);
                            if (categoryIndex >= 0 && categoryHelper != null) {
                                categoryHelper.selectCategory(categoryIndex);
                            }
                            if (giftListPanel != null) {
                                giftListPanel.setScrollToSelected(true);
                            }
                            handleCode(code);
                            scrollToSelectedGift(isDynaGif);
                        } else {
                            handleCode(code);
                        }
                        if (pendingGift.number > 0 && !isPkSend() && pendingGift.showEffect) {
                            AppLog.debug("gift_appreciate", "GiftStoreUICore: show: 显示礼物提示");
                            giftListPanel.showGiftTips();
                        }
                        // The pending gift is consumed once, so a later load does not select it
                        // again.
                        pendingGift = null;
                    } else {
                        handleCode(code);
                    }
                }
            });
            dataProvider.removeGift(currentPage2);
        }
        if (FAConstant.isDigitalCollectionEnabled() && GiftStoreCache.getInstance().hasDigitalCollectionTab()) {
            AppLog.debug("gift_collect", "GiftStoreUICore: onShow: 存在数字藏品tab");
            GiftCollectService.requestDigitalCollection(new BaseStringCallback() {
                @Override
                public void onSuccess(String response) {
                    AppLog.debug("gift_collect", "GiftStoreUICore: onSuccess: ");
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONArray giftListArray = json.optJSONArray("giftList");
                        if (giftListArray != null && giftListArray.length() > 0) {
                            String jsonStr = giftListArray.toString();
                            // The TypeToken keeps the element type of the list, which a plain
                            // class token would lose to erasure.
                            List<GiftListInfo.GiftList> giftList = JsonUtils.gson.fromJson(jsonStr, new TypeToken<List<GiftListInfo.GiftList>>() {
                            }.getType());
                            if (giftList != null) {
                                GiftListInfo info = GiftStoreCache.getInstance().buildGiftListInfo(giftList);
                                if (info != null) {
                                    GiftStoreCache.getInstance().setGiftListInfo(info);
                                    // Tab data and the follow-up selection are skipped when
                                    // currentPage2 is 2.
                                    if (currentPage2 != 2) {
                                        categoryHelper.setTabData(0, dataProvider.getTabData(0));
                                        if (giftSortOrder > 0) {
                                            // A stored sort order takes priority over a pending
                                            // selection. The scroll runs 100 ms later, then the
                                            // order is zeroed so a later response does not repeat
                                            // it.
                                            uiHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    onScrollToGift(currentPage2, giftSortOrder);
                                                    giftSortOrder = 0;
                                                }
                                            }, 100L);
                                        } else if (pendingSelectGift != null) {
                                            prepareGiftSelection(pendingSelectGift.number, pendingSelectGift.fromPanel, pendingSelectGift.showEffect, pendingSelectGift.extraInfo);
                                            int index = dataProvider.getCategoryIndex(FAConstant.getDigitalCollectionCategory());
                                            if (index >= 0) {
                                                categoryHelper.selectCategory(index);
                                            }
                                            // The pending selection is cleared only after it has
                                            // been applied to a received list.
                                            pendingSelectGift = null;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(Integer integer, String s) {
                    AppLog.debug("gift_collect", "GiftStoreUICore: onFail: ");
                }

                @Override
                public void onNetworkError() {
                    AppLog.debug("gift_collect", "GiftStoreUICore: onNetworkError: ");
                }
            });
        }
        loadGiftTabs();
    }

    /**
     * All four must hold: an entity exists, both its countdown and the manager's countdown are
     * above zero, and the feature is enabled.
     */
    public static boolean isFirstMeetActive() {
        FirstMeeetEntity first = LiveRoomInOneStaticCache.getFirstMeetEntity();
        long countDown = FirstChargeManager.getInstance().getCountDown();
        return first != null && first.countDown > 0 && countDown > 0 && LiveRoomInOneStaticCache.isFirstMeetEnabled();
    }

    private void requestTravelConfig() {
        // The room ID is captured when the request is made, so the response can be matched against
        // the room current when it arrives.
        final int roomId = LiveRoomStateHelper.getRoomId();
        HttpClientFactory.newDefaultClient().newLongClient()
                .setUrl("https://service.example/revenue/specialGift/worldTravel/getConfig")
                .setConfigKey(new FxConfigKey("api.fx.revenue.specialGift_worldTravel_getConfig"))
                .addParam("sourceId", 0)
                .addParam("appid", DorvatiaRouter.getAppId())
                .addParam("std_kid", GlobalUser.getKugouId())
                .addParam("std_rid", roomId)
                .execute(new ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity response) {
                // The response is cast directly, so any other entity type throws
                // ClassCastException.
                applyConfig((TravelConfigEntity) response);
            }

            public void applyConfig(TravelConfigEntity entity) {
                if (entity == null) return;
                if (isActivityGone()) return;
                // Ignore responses that arrive after the room has changed
                if (roomId != LiveRoomInOneStaticCache.getRoomId()) {
                    return;
                }
                LiveRoomInOneStaticCache.setTravelConfig(entity);
                // Only the gift with this fixed ID gets the description, corner marker and red
                // point. If it is not cached, the list data is still updated.
                GiftListInfo.GiftList gift = GiftStoreCache.getInstance().getGift(100000008);
                if (gift != null) {
                    if (!TextUtils.isEmpty(entity.getActivityDesc()) && gift.extGiftEntity != null) {
                        gift.extGiftEntity.desc = entity.getActivityDesc();
                    }
                    if (Boolean.TRUE.equals(entity.getActivityEnabled())) {
                        // Flags are keyed per station name, so every new station shows the "New"
                        // marker again. This method only reads these flags and never writes them.
                        boolean labelShowed = (Boolean) SpUtils.get(getContext(), "key_travel_label_showed_prefex" + entity.getStationName(), Boolean.valueOf(false));
                        if (!labelShowed) {
                            gift.cornerMarkerType = 1;
                            gift.cornerMarkerText2 = "New";
                            gift.cornerColor1 = "#DD00FF";
                            gift.cornerColor2 = "#6600FF";
                        } else {
                            gift.cornerMarkerType = 0;
                            gift.cornerMarkerText2 = "";
                            gift.cornerColor1 = "";
                            gift.cornerColor2 = "";
                        }
                        // The red point on the gift's category is only ever turned on here, never
                        // cleared.
                        boolean redPointShowed = (Boolean) SpUtils.get(getContext(), "key_travel_redpoint_showed_prefex" + entity.getStationName(), Boolean.valueOf(false));
                        if (!redPointShowed) {
                            GiftListInfo.CategoryList category = GiftStoreCache.getInstance().getCategory(gift.category);
                            if (category != null) {
                                category.showRedPoint = true;
                            }
                        }
                    }
                }
                updateGiftListData();
            }

            @Override
            public void onFail(Integer code, String msg) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }
}
