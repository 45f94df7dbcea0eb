package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.gift2.GiftAvailability;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.eventbus.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.view.MaskGuideView;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftDto;
import com.zaltatro.dorvatia.allinone.watch.gift.service.request.EmptyGiftRequest;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreView;
import com.zaltatro.dorvatia.allinone.watch.giftstore.IGiftStoreService;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftComboState;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftSendConfig;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDo;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.UpgradeGiftConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.UpgradeGiftHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader.GiftStoreProvider;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.delegate.FitSupportController;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.BatchRecommendHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftLoadEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongEntity;
import java.util.List;

/**
 * Implements GiftStoreView: hands store results to the renderer for their tab, passes messages on
 * to the service or to uiHandler, and turns a GiftStoreDto into a GiftDto to send.
 */
public class GiftStoreUiCore implements GiftStoreView {

    private int tabIndex;
    private IGiftStoreService giftStoreService;
    private Activity activity;

    private MaskGuideView guideMask;
    /**
     * Static, so these two are shared by every instance of this class.
     */
    static GiftComboState cachedGift, currentGift;
    private int currentPage;
    /**
     * Starts on tab 4, which pickRenderer maps to no renderer.
     */
    private int selectedTab = 4;
    private int promotionCount = 0;
    public GiftPageView clickHandler;
    private GiftStoreTabRenderer giftStateHelper;
    private GiftStorePresenter categoryHelper;
    private SongEntity currentSong;
    private boolean isMobileLive = false;
    private GiftSendConfig pendingGift;
    private GiftSendConfig foldableGiftItem;
    private boolean hongbaoVisible = false;

    private GiftListPanel giftListPanel;
    private View rootView;

    private GiftTarget giftTarget;

    private UiHandler uiHandler = new UiHandler(this);

    private GiftAvailability giftAdapter;
    private GiftStoreProvider dataProvider;

    private FitSupportController fitSupport;
    private FitSupportController.FitSupportCallback fitCallback;

    @Override
    public void showGiftStore(int tabIndex, GiftStoreDo storeDo) {
        // Null for tab 4, so results for that tab are dropped.
        GiftStoreTabCallback tabCallback = pickRenderer(tabIndex);
        if (tabCallback != null) {
            tabCallback.onGiftResult(tabIndex, storeDo);
        }
    }

    // Tab 4 has no renderer, tab 3 goes to the state helper, every other tab to the category helper
    private GiftStoreTabCallback pickRenderer(int tabIndex) {
        if (tabIndex == 4) {
            return null;
        } else if (tabIndex == 3) {
            return giftStateHelper;
        } else {
            return categoryHelper;
        }
    }

    @Override
    public void forwardToService(Message msg) {
        // Goes straight to the service, unlike dispatchMessage, which passes the message to
        // uiHandler.
        giftStoreService.handleMessage(msg);
    }

    @Override
    public void dispatchMessage(Message msg) {
        uiHandler.sendMessage(msg);
    }

    private boolean isStoreHouseGift(GiftStoreDto dto) {
        // True only when sendFrom is 1, the value the GiftDto marks as sent from the panel, and
        // the gift list entry is flagged as from the storehouse.
        return dto != null && dto.giftList != null && dto.sendFrom == 1 && dto.giftList.isFromStoreHouse;
    }

    @Override
    public void showGiftDialog(GiftStoreDto dto) {
        if (dto == null) {
            return;
        }

        // On mobile live a send with sendPosition 1 is ignored outright. This check runs before
        // giftTarget would be replaced below.
        if (isMobileLive && dto.sendPosition == 1) {
            return;
        }

        int position = dto.sendPosition;
        // Position 1 replaces the giftTarget field with the room user from the static cache. The
        // new target stays in place for later sends.
        if (position == 1) {
            // 替换giftTarget
            giftTarget = new GiftTarget(LiveRoomInOneStaticCache.getUserId(),
                LiveRoomInOneStaticCache.getKugouId(),
                LiveRoomInOneStaticCache.getNickName(),
                LiveRoomInOneStaticCache.getUserLogo());
        }

        GiftListInfo.GiftList giftItem = dto.giftList;

        // The gift is looked up again only when an id is given, no animation is requested and it
        // is not a storehouse gift. Otherwise dto.giftList is used as it is.
        if (dto.giftId > 0 && !dto.showAnimation && !isStoreHouseGift(dto)) {
            GiftListInfo.GiftList item;
            if (TextUtils.isEmpty(dto.sendMessage)) { // 如果没有捎话
                item = dataProvider.getGiftAt(0, dto.giftId);
            } else {
                item = dataProvider.findGift(0, dto.giftId, dto.sendMessage);
            }
            if (item != null) {
                giftItem = item;
            } else {
                // With sendIndex 13, an unknown gift posts a failed GiftLoadEvent and stops
                // without a toast.
                if (dto.sendIndex == 13) {
                    GiftLoadEvent loadEvent = new GiftLoadEvent(false, dto.giftId);
                    FxEventBus.getInstance().post(loadEvent);
                    return;
                }
                UpgradeGiftConfigEntity.UpgradeCarGift gift =
                    UpgradeGiftHelper.getInstance().getUpgradeCarGift(dto.giftId);
                if (gift != null) {
                    // The entry the provider returns for id 0 is overwritten with the upgrade car
                    // gift's fields. Null images become empty strings.
                    GiftListInfo.GiftList findGift = dataProvider.getGiftById(0);
                    if (findGift != null) {
                        findGift.id = dto.giftId;
                        findGift.name = gift.name;
                        findGift.image = gift.img;
                        findGift.price = gift.coin;
                        findGift.mobileImage = gift.giftImg == null ? "" : gift.giftImg;
                        findGift.imageTrans = gift.img == null ? "" : gift.img;
                    }
                }
            }
        }

        int number = dto.number;
        int sendFrom = dto.sendFrom;
        int comboSum = dto.comboSum;
        int[] customPoint = dto.customPoint;
        int giftSendFromForReport = dto.giftSendFromForReport;
        int sendIndex = dto.sendIndex;

        // 礼物支持自定义礼物目标
        if (dto.giftTarget != null) {
            // A target carried by the dto replaces the field and is pushed to the panel, so it
            // also applies to later sends.
            giftTarget = dto.giftTarget;
            giftListPanel.setGiftTarget(giftTarget);
        }

        GiftTarget target = giftTarget;
        if (target == null) {
            FxToast.show(activity, "请重新选择送礼对象");
            return;
        }

        if (giftItem == null) {
            giftItem = giftListPanel.getSelectedGift();
        }

        // 礼物 = null
        if (giftItem == null) {
            FxToast.showWithDuration(activity, "请选中要赠送的礼物", 1);
            return;
        }

        if (checkDressUpPrompt(giftItem)) {
            return;
        }

        // A recent-tab gift with status 0 is removed from the recent cache, and an
        // EmptyGiftRequest is posted instead of sending.
        if (giftItem.isRecentTab() && !giftItem.isSendStorageFromRecentTab() && giftItem.status == 0) {
            FxToast.showRes(activity, R.string.fa_gift_recent_unavailable_tip);
            GiftStoreCache.getInstance().removeRecentGift(giftItem.id);
            FxEventBus.getInstance().post(new EmptyGiftRequest());
            return;
        }

        // 送礼个数
        int sendNumber;
        // A number of 0 or less falls back to the panel's selected count. If that is still 0 or
        // less, the menu is closed and nothing is sent.
        if (number <= 0) {
            sendNumber = clickHandler.getSelectedNumber();
        } else {
            sendNumber = number;
        }

        if (sendNumber <= 0) {
            if (clickHandler.isMenuShowing()) {
                setMenuVisible(false);
            }
            return;
        }

        // Id -1 sends no gift. It forwards message 300901 and calls onResume.
        if (giftItem.id == -1) {
            forwardToService(Delegate.createMessage(300901));
            onResume();
            return;
        }

        List<GiftTarget> targets = dto.targets;
        // A non-empty target list goes to the batch send. The confession tip, Fit handling, DIY
        // confirmation and statistics below are skipped for it.
        if (targets != null && !targets.isEmpty()) {
            sendBatchGift(targets, giftItem, sendNumber, comboSum);
            return;
        }

        if (giftItem.isConfessionLetter() && RemoteConfig.isFxConfessionGiftEnable()) {
            GiftListInfo.BatchRecommendContentEntity.Entity entity =
                BatchRecommendHelper.getRecommendEntity(giftItem.id, sendNumber);
            // effectId is 0 when no recommend entity matches this gift and count.
            long effectId = entity != null ? entity.effectId : 0L;
            dto.tip = new GiftStoreDto.GiftTipInfo(BatchRecommendHelper.getTipText(entity),
                GlobalUser.getUser().getNickName(),
                giftTarget.userName, effectId);
        }
        int fitSupportFlag = 0;
        // Fit送礼支持逻辑
        if (sendFrom != 3 && LiveRoomInOneStaticCache.isFitSupportRoom()
            && (!dto.isTipEnabled() || dto.fromLucky)) {
            if (fitSupport != null && fitSupport.isEnabled()) {
                fitSupportFlag = 1;
                // The Fit selection replaces the target. If nothing is selected, no gift is sent:
                // either a default target is set and the entry is shown while waiting, or the
                // target panel opens. In both cases a tip toast follows after 300 ms.
                target = fitSupport.getSelectedTarget();
                if (target == null) {
                    if (!isAvailable()) {
                        fitSupport.setWaitingForTarget(true);
                        if (giftTarget == null) {
                            if (isMobileLive) {
                                giftTarget = new GiftTarget(GlobalUser.getUserId(), GlobalUser.getKugouId(),
                                    GlobalUser.getNickName(), GlobalUser.getUser().getUserLogo());
                            } else {
                                giftTarget = new GiftTarget(LiveRoomInOneStaticCache.getUserId(),
                                    LiveRoomInOneStaticCache.getKugouId(),
                                    LiveRoomInOneStaticCache.getNickName(),
                                    LiveRoomInOneStaticCache.getUserLogo());
                            }
                            giftListPanel.setGiftTarget(giftTarget);
                        }
                        showGiftEntry(new GiftSendConfig.GiftSendConfigBuilder(giftSendFromForReport, sendIndex)
                            .withShowToast(hongbaoVisible).withTraceId("")
                            .withGiftTarget(giftTarget).build());
                        onSongChanged(false, null);
                    } else {
                        if (rootView != null) {
                            fitSupport.showTargetPanel();
                        }
                    }
                    if (rootView != null) {
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FxToast.showWithDuration(activity, activity.getString(R.string.fa_fit_support_tip), 0);
                            }
                        }, 300L);
                    }
                    if (sendFrom == 1) {
                        // The callback is built only once. Later waits resend the gift and number
                        // captured on the first call. number is the raw dto value, so 0 falls back
                        // to the panel count again when it is resent.
                        if (fitCallback == null) {
                            final GiftListInfo.GiftList capturedGift = giftItem;
                            final int capturedNumber = number;
                            fitCallback = new FitSupportController.FitSupportCallback() {
                                @Override
                                public void onTargetChosen() {
                                    showGiftDialog(new GiftStoreDto.GiftStoreDtoBuilder(capturedGift, capturedNumber, comboSum)
                                            .withSendFrom(sendFrom).withGiftSendFromForReport(giftSendFromForReport)
                                            .withSendIndex(sendIndex).build());
                                }
                            };
                        }
                        fitSupport.setCallback(fitCallback);
                    }
                    return;
                }
            }
        }

        // 当前礼物自定义组件ID
        int makeId = 0;
        // makeId stays 0 when there is no category helper.
        if (categoryHelper != null) {
            makeId = categoryHelper.getMakeId();
        }
        GiftDto giftDto;
        if (isMobileLive) {
            GiftDto.GiftDtoBuilder builder = new GiftDto.GiftDtoBuilder(giftItem.id)
                .setGift(giftItem).setTarget(target).setNumber(sendNumber).setComboSum(comboSum)
                .setFitSupport(fitSupportFlag == 1)
                .setSong(currentSong).setRoomId((long) MobileLiveStaticCache.getRoomId())
                .setHasSong(currentSong != null).setSenderUserId(GlobalUser.getUserId())
                .setMakeId(makeId).setSendToOther(GlobalUser.getUserId() != target.getUserId());
            GiftDto.GiftDtoBuilder giftDtoBuilder = builder.setSendFromPanel(sendFrom == 1)
                .setSendFromCombo(sendFrom == 2)
                .setCurrentTab(clickHandler.getCurrentTab()).setCustomPoint(customPoint)
                .setRoomSource(LiveRoomInOneStaticCache.getRoomSource())
                .setSendFromFitSupport(sendFrom == 3).setMenuShowing(clickHandler.isMenuShowing())
                .setHeadLineType(giftItem.headLineType).setSendFromOther(sendFrom == 4)
                .setSendFromForReport(giftSendFromForReport).setSendIndex(sendIndex)
                .setShowAnimation(dto.showAnimation).setGlobal(giftItem.isGlobal)
                .setSingerGift(giftItem.isSingerGift()).setTipInfo(dto.tip);
            // Special source sets its own logo and the target's room id.
            if (isFromSpecialSource()) {
                giftDtoBuilder.setSpecialSource(isFromSpecialSource())
                    .setLogoUrl(ImageUrlHelper.getSizedUrl(target.logoUrl, "200x200"))
                    .setTargetRoomId(target.roomId);
            }
            giftDto = giftDtoBuilder.build();
        } else {
            GiftDto.GiftDtoBuilder builder = new GiftDto.GiftDtoBuilder(giftItem.id)
                .setGift(giftItem).setTarget(target).setNumber(sendNumber).setComboSum(comboSum)
                .setFitSupport(fitSupportFlag == 1)
                .setSong(currentSong).setRoomId((long) LiveRoomInOneStaticCache.getRoomId())
                .setHasSong(currentSong != null).setSenderUserId(LiveRoomInOneStaticCache.getUserId())
                .setMakeId(makeId).setSendToOther(LiveRoomInOneStaticCache.getUserId() != target.userId)
                .setPkMode(LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.PK)
                .setRoomCategory(LiveRoomInOneStaticCache.getRoomCategory())
                .setSendFromPanel(sendFrom == 1)
                .setSendFromCombo(sendFrom == 2)
                .setCurrentTab(clickHandler.getCurrentTab())
                .setCustomPoint(customPoint)
                .setRoomSource(LiveRoomInOneStaticCache.getRoomSource())
                .setSendFromForReport(giftSendFromForReport)
                .setHeadLineType(giftItem.headLineType)
                .setSendFromOther(sendFrom == 4)
                .setSendFrom(sendFrom)
                .setSendIndex(sendIndex)
                .setGlobal(giftItem.isGlobal)
                .setShowAnimation(dto.showAnimation)
                .setTipInfo(dto.tip)
                .setSingerGift(giftItem.isSingerGift())
                .setSendFromFitSupport(sendFrom == 3)
                .setMenuShowing(clickHandler.isMenuShowing());
            // The PK send uses the PK room id. The special-source block runs after it, so when
            // both apply, its logo and room id win.
            if (isPkSend() && !isFromSpecialSource()) {
                builder
                    .setPkSend(isPkSend())
                    .setLogoUrl(ImageUrlHelper.getSizedUrl(target.logoUrl, "200x200"))
                    .setTargetRoomId(LiveRoomInOneStaticCache.getPkRoomId());
            }
            if (isFromSpecialSource()) {
                builder
                    .setSpecialSource(isFromSpecialSource())
                    .setLogoUrl(ImageUrlHelper.getSizedUrl(target.logoUrl, "200x200"))
                    .setTargetRoomId(target.roomId);
            }
            giftDto = builder.build();
        }

        //点击赠送前检查礼物是否需要弹出二次确认窗
        if (giftItem != null && !TextUtils.isEmpty(giftItem.makeId)
            && giftItem.isDiyRocketGift()
            && !FactoryProvider.getInstance().getDiyResourceChecker().isRocketPartsReady(giftItem.diyRocketPartEntities)
            && dto.needConfirm) {
            showCustomComponentDialog(giftItem, makeId, giftDto);
        } else if (giftItem != null && !TextUtils.isEmpty(giftItem.makeId)
            && giftItem.isDiyCarGift()
            && !FactoryProvider.getInstance().getDiyResourceChecker().isCarPartsReady(giftItem.diyCarPartEntities)
            && dto.needConfirm) {
            showCustomComponentDialog(giftItem, makeId, giftDto);
        } else {
            sendGift(giftItem, makeId, giftDto);
        }

        //统计:我与ta有才艺发起的礼物
        if (dto.giftTarget != null && dto.giftTarget.isTalentShowSource() && giftItem != null) {
            // state is "1" when the room id equals the target's kugouId. The total is price times
            // count, for example 10 × 3 gives "30".
            String state = LiveRoomStateHelper.getRoomId() == dto.giftTarget.kugouId ? "1" : "0";
            String totalPrice = String.valueOf(giftItem.price * sendNumber);
            StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_multitalen_giftcard_give_btn_click.getKey(), state, totalPrice);
        }
    }

}
