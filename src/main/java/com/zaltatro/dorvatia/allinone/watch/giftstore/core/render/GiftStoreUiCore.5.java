package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.gift2.GiftAvailability;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.constant.ConstantConfig;
import com.zaltatro.dorvatia.allinone.common.eventbus.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.view.MaskGuideView;
import com.zaltatro.dorvatia.allinone.sdk.main.album.model.AlbumGiftInfo;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.fansteam.event.FansTeamGiftEvent;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftDto;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftDtoList;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftBatchInfo;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftEventListener;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftResultCallback;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftLimitHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreView;
import com.zaltatro.dorvatia.allinone.watch.giftstore.IGiftStoreService;
import com.zaltatro.dorvatia.allinone.watch.giftstore.LastGiftListHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftComboState;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftSendConfig;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDo;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader.GiftStoreProvider;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftWallSendEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.StoreHouseGiftSentEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flags.RoomFlags;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GiftSendStateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomDialogHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GiftStoreUiCore implements GiftStoreView {

	public static final String GIFT_STORE_PRINT_TAG = "PrSelectGiftCountDelegate";
	private static final int DELAYMILLIS_TIME = 200;
	private int tabIndex;
	private Activity activity;
	private IGiftStoreService giftStoreService;
	private Dialog customComponentDialog;
	private GiftSendConfig foldableGiftItem;
	private Dialog dialog;
	private MaskGuideView guideMask;
	private int screenHeight;
	private int contentHeight;
	private boolean isDismissed;
	public GiftPageView clickHandler;
	public GiftBindPanel extraDelegate;
	private boolean isMobileLive;
	private GiftAvailability giftAdapter;
	/**
	 * Last gift sent outside PK mode. It is static and shared across panel instances.
	 */
	static GiftComboState currentGift;
	/**
	 * Last gift sent in PK mode or by a batch send. It is static as well.
	 */
	static GiftComboState cachedGift;
	private int currentPage;

	private UiHandler uiHandler = new UiHandler(this);
	private GiftSendConfig pendingGift;
	private GiftSendConfig pendingSelectGift;
	private int giftSortOrder;
	private int currentPage2 = 4;

	private GiftStoreProvider dataProvider;
	private GiftTarget giftTarget;

	private LiveRoomDialogHost albumPanel;
	private GiftStorePresenter categoryHelper;
	private GiftListAdapter giftBannerListener;

	private Runnable refreshTask= new Runnable() {
		@Override
		public void run() {
			LastGiftListHelper.getInstance().requestLastGiftList();
		}
	};

	/**
	 * Sends one gift through the service. A first-recharge gift not taken from the storehouse only
	 * opens the first-meet popup and is never sent. Everything after the send happens in the
	 * listener callbacks.
	 */
	private void sendGift(GiftListInfo.GiftList giftList, int count, GiftDto giftDto) {
		if (giftList != null && !giftList.isFromStoreHouse && giftList.isFirstRechargePag()) {
			showFirstMeetPopup();
			return ;
		}
		giftStoreService.sendGift(giftDto, new GiftEventListener() {
			@Override
			public void onSendGiftSuccess(GiftDO giftDO) {
				LogUtil.debug(GIFT_STORE_PRINT_TAG, "onSendGiftSuccess giftDO:" + giftDO.num);
				handleMessage3(Delegate.createMessage(205346));
				DorvatiaRouter.updateCoins();
				if (giftDO.isFromStoreHouse && !giftDO.isSongGift()) {
					FxEventBus.getInstance().post(new StoreHouseGiftSentEvent(giftDO));
					sendStoreRequest(true);
				}

				onPanelShown(giftDO.isSendLuckyGift, false);
				if (giftList.gameType == 1) { //赠送成功处理
					openGameWebPage(giftList, 1);
				}
				if (LiveRoomInOneStaticCache.isNotifyAfterSendEnabled()){
					handleMessage3(Delegate.createMessage(659));
				}
				if (giftDO.isFromGiftWall) {
					GiftWallSendEvent loadEvent = new GiftWallSendEvent(true, giftDO.giftid);
					FxEventBus.getInstance().post(loadEvent);
				}
				if (giftDO.sendScene == 5 || giftDO.sendScene == 6) {
					FansTeamGiftEvent loadEvent = new FansTeamGiftEvent(true, giftDO.giftid, giftDO.sendScene, giftDO.roomId);
					FxEventBus.getInstance().post(loadEvent);
				}
				// Removing the pending task before re-posting debounces rapid successes. A burst
				// of combo sends triggers a single last-gift-list request, 200 ms after the last
				// success.
				if (uiHandler != null) {
					uiHandler.removeCallbacks(refreshTask);
					uiHandler.postDelayed(refreshTask, DELAYMILLIS_TIME);
				}
				// The album panel is told on every send in mobile live. In a normal room it is
				// told only when the send was not triggered by continuous clicking.
				if (giftList.isKugouAlbum() && (!giftDO.isTriggerContinusClick || isMobileLive) && albumPanel != null) {
					// In mobile live the viewer's own Kugou id is used as the source. In a normal
					// room the star's id is used.
					long roomId = isMobileLive ? MobileLiveStaticCache.getRoomId() : LiveRoomInOneStaticCache.getRoomId();
					long sourceKugouid = isMobileLive ? GlobalUser.getKugouId() : LiveRoomInOneStaticCache.getStarKugouId();
					AlbumGiftInfo info = new AlbumGiftInfo();
					info.albumId = giftList.albumId;
					info.num = giftDO.num;
					info.name = giftList.name;
					info.image = giftList.image;
					info.imageTrans = giftList.imageTrans;
					info.remark = "";
					info.extra = "";
					info.roomId = roomId;
					info.kugouId = sourceKugouid;
					albumPanel.onAlbumGiftSent(info);
				}
				setSidebarVisible(true);
				// Non-PK sends are stored in the static currentGift and refresh section 0. PK
				// sends are stored in cachedGift and refresh section 2. Both fields are static, so
				// they are shared by every instance.
				if (!isPkSend()) {
					// Gifts with specialType 10 never become combo state. In non-PK mode, items
					// from the recent tab are skipped too.
					if (giftList.specialType != 10 && !giftList.isRecentTab()) {
						currentGift = new GiftComboState(giftList.id, giftList.category, giftDO.num, count,
								giftDO.isFromStoreHouse, (int) giftDO.price, giftList.gameType, giftList.specialType, giftList.isGlobal);
						currentGift.isWealthGod = giftList.isWealthGod;
						currentGift.isCarUpgradeGift = giftList.isCarUpgradeGift();
						currentGift.isChanceGift = giftList.isChanceGift();
						currentGift.isGameGift = giftList.isGameGift();
						currentGift.nftId = giftList.getNftExtAttr() != null ? giftList.getNftExtAttr().nftId : "";
						if (!giftDO.isFromStoreHouse) {
							// The recent flag is looked up only for non-storehouse gifts.
							// Storehouse gifts leave it unset here.
							currentGift.isRecentGift = LastGiftListHelper.getInstance().isRecentGift(currentGift.giftId);
						}
						// The provider marks the gift as selected only when combo state was
						// recorded for it.
						dataProvider.markGiftSelected(giftDO.gift);
					}
					GiftStoreDo.GiftListData info = dataProvider.getStoreSection(0);
					categoryHelper.updateSection(0, info);
				} else {

					if (giftList.specialType != 10) {
						cachedGift = new GiftComboState(giftList.id, giftList.category, giftDO.num, count,
								giftDO.isFromStoreHouse, (int) giftDO.price, giftList.gameType, giftList.specialType, giftList.isGlobal);
						cachedGift.isWealthGod = giftList.isWealthGod;
						cachedGift.isCarUpgradeGift = giftList.isCarUpgradeGift();
						cachedGift.isChanceGift = giftList.isChanceGift();
						cachedGift.isGameGift = giftList.isGameGift();
						cachedGift.nftId = giftList.getNftExtAttr() != null ? giftList.getNftExtAttr().nftId : "";
						cachedGift.isRecentGift = !giftDO.isFromStoreHouse && LastGiftListHelper.getInstance().isRecentGift(cachedGift.giftId);
					}

					GiftStoreDo.GiftListData info = dataProvider.getStoreSection(2);
					categoryHelper.updateSection(2, info);
				}

				if (LiveRoomStateHelper.isAfterSendCheckEnabled() && ConstantConfig.isAfterSendEnabled() && LiveRoomStateHelper.shouldShowAfterSend(giftTarget.kugouId, isMobileLive)){
					LiveRoomStateHelper.showAfterSend(giftTarget,isMobileLive);
				}

				if (LiveRoomStateHelper.isSendTipEnabled() && LiveRoomStateHelper.shouldShowSendTip(giftTarget.kugouId, isMobileLive)){
					LiveRoomStateHelper.showSendTip(giftTarget,isMobileLive);
				}

				if (giftTarget.fromSource == 1 || giftTarget.fromSource == 2) {
					StatisticsEvents.onEvent(activity, "fx_pk_room_votes_success_show",
							giftTarget.fromSource == 1 ? "1" : "2");
				}

				if (giftTarget.isFreeMicSource()) {
					StatisticsEvents.onEvent(activity, "fx_freewheat_live_send_success_show", RoomFlags.getRoomFlag(), RoomFlags.getRoomFlagFor(isPkSend()));
				}

				if (LiveRoomStateHelper.isSendStateSyncEnabled()){
					GiftSendStateHelper.setGiftSent(true);
				}

				if (LiveRoomInOneStaticCache.isSaveLastGiftCountEnabled()) {
					SpUtils.put(activity, "last_gift_count_sp_key", Integer.valueOf(giftDO.num));
				}

				if (giftDO.giftSendFromV3 == 8) {
					// The escaped quotes put backslash-quote pairs into the string itself. For
					// example, a storehouse send with consume id 77 yields
					// {\"send_source\":2,\"consume_id\":77}.
					String extendStr = "{\\\"send_source\\\":" + (giftDO.isFromStoreHouse ? 2 : 1) + ",\\\"consume_id\\\":" + giftDO.sendResultGlobalId + "}";
					StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_sendgift_quicksend_success_click.getKey(), String.valueOf(giftDO.giftid), String.valueOf(giftDO.num), extendStr);
				}

				if (giftDO.giftSendFromV3 == 1) {
					if (giftList != null) {
						// gift_num is the count currently selected in the page view, or 0 when
						// there is none.
						String extendStr = "{\\\"gift_num\\\":" + (clickHandler != null ? clickHandler.getSelectedCount(): 0) + ",\\\"consume_id\\\":" + giftDO.sendResultGlobalId + "}";
						GiftListInfo.CategoryList categoryList = GiftStoreCache.getInstance().getCategoryById(giftList.category);
						// Storehouse sends are labelled "仓库". Other sends use the category's class
						// name, or an empty string when the category is not in the cache.
						StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_giftbar_tab_send_success_click.getKey(), giftDO.isFromStoreHouse ? "仓库" : categoryList != null ? categoryList.className : "", giftList.id + "", extendStr);
					}
				}

				if (GlobalUser.isLoggedIn()) {
					loadRecentGifts();
				}
			}

			@Override
			public void onSendGiftFail(GiftDO giftDO) {
				LogUtil.debug(GIFT_STORE_PRINT_TAG, "onSendGiftFail giftDO:" + giftDO);
				setSidebarVisible(true);
				showPendingEvent();
				if (giftDO.isFromGiftWall) {
					GiftWallSendEvent loadEvent = new GiftWallSendEvent(false, giftDO.giftid);
					FxEventBus.getInstance().post(loadEvent);
				}
				if (giftDO.sendScene == 5 || giftDO.sendScene == 6) {
					FansTeamGiftEvent loadEvent = new FansTeamGiftEvent(false, giftDO.giftid, giftDO.sendScene, giftDO.roomId);
					FxEventBus.getInstance().post(loadEvent);
				}
			}

			@Override
			public void onSendGiftFinish(GiftDO giftDO) {
				LogUtil.debug(GIFT_STORE_PRINT_TAG, "onSendGiftFinish giftDO:" + giftDO);
				setSidebarVisible(true);
				GiftLimitHelper.showLimitNotice(getContext());
			}

			@Override
			public void onCheckLegalSuccess(GiftDO giftDO) {
				LogUtil.debug(GIFT_STORE_PRINT_TAG, "onCheckLegalSuccess giftDO:" + giftDO);
				isDismissed = false;
				onResume();
				markDataChanged();

				setSidebarVisible(false);
				if (!giftList.isFromStoreHouse) {
					if (!isMobileLive && LiveRoomInOneStaticCache.isPriceReportEnabled()) {
						if (giftDO != null) {
							// The price and count product is truncated to int. For example, price
							// 5.5 with num 3 reports 16.
							reportOfflinePriceClick((int) (giftDO.price * giftDO.num));
						}
					}
				} else {
					if (FactoryProvider.isReportEnabled()) {
						StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_liveroom_gifts_warehouse_send.getKey());
					}
				}
			}
		});
	}

	/**
	 * "仍然送出" closes the dialog and sends with the same gift, count and DTO. "前往改造" sends message
	 * 12000 with false and then queues a follow-up task.
	 */
	private void showCustomComponentDialog(final GiftListInfo.GiftList giftList, final int count, final GiftDto giftDto) {
		customComponentDialog = DialogUtils3.showDialog(activity, "", "部分定制组件异常，将以默认效果送出，是否继续？", "仍然送出", "前往改造",
				true, true, new DialogUtils.DialogClickListener() {
					@Override
					public void onOKClick(DialogInterface dialog) {
						dialog.dismiss();
						sendGift(giftList, count, giftDto);
					}

					@Override
					public void onCancelClick(DialogInterface dialog) {
						final Message message=Delegate.createMessageWithObject(
								12000,
								false);
						GiftStoreUiCore.this.handleMessage3(message);
						// The follow-up is posted rather than run inline. It checks that the
						// activity is not finishing, because it may run after the activity has
						// started closing.
						ThreadUtils.post(new Runnable() {
							@Override
							public void run() {
								if (DisplayUtils.isActivityFinishing(activity))
									return;
								handleMessage3(Delegate.createMessage(
										giftList.isDiyCarGift() ? 205373 : 205271));
								onResume();
							}
						});
					}
				});
	}

	/**
	 * Sends one gift to several targets in one batch. The checks run in order: an empty target
	 * list returns silently, a missing gift or a count of 0 or less shows a toast, a dress-up
	 * prompt stops the send, and id -1 sends message 300901 instead.
	 */
	private void sendBatchGift(List<GiftTarget> targetList, GiftListInfo.GiftList giftList, int count, int sortIndex) {
		if (CollectionUtils.isEmpty(targetList)) {
			return ;
		}
		if (giftList == null) {
			FxToast.show(activity, "请选中要赠送的礼物", 1);
			return ;
		}
		if (checkDressUpPrompt(giftList)) {
			return ;
		}
		if (giftList.id == -1) {
			handleMessage3(Delegate.createMessage(300901));
			onResume();
			return ;
		}
		// The tab index is read now, before the async send, so the combo state records the tab
		// that was active when the user sent.
		int sortOrder = categoryHelper != null ? categoryHelper.getCurrentIndex() : 0;
		if (count <= 0) {
			FxToast.show(activity, "请选中要赠送的数量", 1);
			return ;
		}
		GiftDtoList giftDtoList = new GiftDtoList();
		giftDtoList.screenHeight = screenHeight;
		giftDtoList.contentHeight = contentHeight;
		// Null targets are skipped. Every built DTO shares the same gift, count and sort index.
		for (GiftTarget target : targetList) {
			if (target == null) {
				continue;
			}
			giftDtoList.add(new GiftDto.GiftDtoBuilder(giftList.id)
					.gift(giftList)
					.target(target)
					.count(count)
					.roomId((long) LiveRoomInOneStaticCache.getShortRoomId())
					.starKugouId(LiveRoomInOneStaticCache.getStarKugouId())
					.roomSource(LiveRoomInOneStaticCache.getRoomSource())
					.screenHeight(screenHeight)
					.contentHeight(contentHeight)
					.sortIndex(sortIndex)
					.build());
		}
		// With no service, nothing is sent and the user gets no feedback.
		if (giftStoreService != null) {
			giftStoreService.sendListGift(giftDtoList, giftList, new GiftResultCallback() {
				// Collects the ids that addIllegalGift reports. The list belongs to this one batch
				// call.
				private List<Integer> illegalGiftIds = new ArrayList<>();

				@Override
				public void onSendGiftSuccess(GiftBatchInfo giftDOList) {
					// A null batch result skips every success step, including the coin refresh.
					if (giftDOList == null) return;
					Iterator iterator = giftDOList.gifts.iterator();
					while (iterator.hasNext()) {
						LogUtil.debug(GIFT_STORE_PRINT_TAG, "全麦送礼onSendGiftSuccess giftDO:" + ((GiftDO) iterator.next()).num);
					}
					DorvatiaRouter.updateCoins();
					if (LiveRoomInOneStaticCache.isNotifyAfterSendEnabled()){
						handleMessage3(Delegate.createMessage(659));
					}
					setSidebarVisible(true);
					// A batch send always records into cachedGift as a non-storehouse gift and
					// refreshes section 0, whether or not this is a PK send.
					if (giftList.specialType != 10) {
						cachedGift = new GiftComboState(giftList.id, giftList.category, count, sortOrder,
								false, giftList.price, giftList.gameType, giftList.specialType, giftList.isGlobal);
						cachedGift.isWealthGod = giftList.isWealthGod;
						cachedGift.isCarUpgradeGift = giftList.isCarUpgradeGift();
						cachedGift.isChanceGift = giftList.isChanceGift();
						cachedGift.isGameGift = giftList.isGameGift();
						cachedGift.isRecentGift = LastGiftListHelper.getInstance().isRecentGift(cachedGift.giftId);
					}
					GiftStoreDo.GiftListData info = dataProvider.getStoreSection(0);
					categoryHelper.updateSection(0, info);

					if (LiveRoomStateHelper.isAfterSendCheckEnabled() && ConstantConfig.isAfterSendEnabled() && LiveRoomStateHelper.shouldShowAfterSend(giftTarget.kugouId, isMobileLive)){
						LiveRoomStateHelper.showAfterSend(giftTarget,isMobileLive);
					}

					if (LiveRoomStateHelper.isSendTipEnabled() && LiveRoomStateHelper.shouldShowSendTip(giftTarget.kugouId, isMobileLive)){
						LiveRoomStateHelper.showSendTip(giftTarget,isMobileLive);
					}

					if (giftTarget.fromSource == 1 || giftTarget.fromSource == 2) {
						StatisticsEvents.onEvent(activity, "fx_pk_room_votes_success_show",
								giftTarget.fromSource == 1 ? "1" : "2");
					}

					if (giftTarget.isFreeMicSource()) {
						StatisticsEvents.onEvent(activity, "fx_freewheat_live_send_success_show", RoomFlags.getRoomFlag(), RoomFlags.getRoomFlagFor(isPkSend()));
					}

					if (LiveRoomStateHelper.isSendStateSyncEnabled()){
						GiftSendStateHelper.setGiftSent(true);
					}

					if (LiveRoomInOneStaticCache.isSaveLastGiftCountEnabled()) {
						// The stored count is the per-target count requested, not the total across
						// targets.
						SpUtils.put(activity, "last_gift_count_sp_key", Integer.valueOf(count));
					}
				}

				@Override
				public void onSendGiftFail(GiftBatchInfo arg0) {
					if (arg0 == null) return;

					LogUtil.debug(GIFT_STORE_PRINT_TAG, "全麦送礼onSendGiftFail giftDO");
					LogUtil.debug("star_task", "GiftStoreDialogDelegate: sendBatchGift: onSendGiftFail: ");
					setSidebarVisible(true);
				}

				@Override
				public void addIllegalGift(int arg0) {
					LogUtil.debug(GIFT_STORE_PRINT_TAG, "全麦送礼 addIllegalGift giftId:" + arg0);
					LogUtil.debug("star_task", "GiftStoreDialogDelegate: sendBatchGift: addIllegalGift: giftId=" + arg0);
					illegalGiftIds.add(Integer.valueOf(arg0));
				}

				@Override
				public void onCheckLegalSuccess(GiftBatchInfo arg0) {
					LogUtil.debug(GIFT_STORE_PRINT_TAG, "全麦送礼 onCheckLegalSuccess");
					isDismissed = false;
					onResume();
					markDataChanged();

					setSidebarVisible(false);
				}
			});
		}
	}
}
