/*
 * Routes event-bus events and lifecycle or UI calls into a gift store service that the constructor
 * creates, mostly by calling one matching service method. Many event handlers build a GiftStoreDto
 * with a gift target and pass it to showGiftDialog. The target comes from the event, the room
 * state, the logged-in user or the static cache, depending on the event and on the storeHouse
 * flag. Four booleans record whether the select-number and gift-number panels are active and
 * whether they were suspended while another dialog showed, so DialogStateEvent can restore them.
 * The constructor registers with EventBus2 and the scroll interceptor, and onResume undoes both
 * and releases the service.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.capture.event.CaptureHideEvent;
import com.zaltatro.dorvatia.allinone.watch.capture.event.CaptureShowEvent;
import com.zaltatro.dorvatia.allinone.watch.capture.event.CaptureStartEvent;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftAgentListener;
import com.zaltatro.dorvatia.allinone.watch.gift.diycar.DiyCarEvent;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity.DiyRocketEvent;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.CarUpgradeGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftSendConfig;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftUpgradeOverEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftCacheHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftStateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LiveRoomGameRedPointEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.DialogCloseEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.DialogStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.LoginEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ResultCodeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.SelectNumEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.TalentShowGiftEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftListEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftTargetEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.MuteListEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ResultEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.StarGiftEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.VolumeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.event.OfficialChannelEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.HeadlineGift;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.HideEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongEntity;
import com.zaltatro.dorvatia.coin.CoinEvent;
import com.zaltatro.dorvatia.mobilelive.viewer.event.GiftSendEvent;

public class GiftStoreDialogDelegate implements GiftStoreCallback {
   private IGiftStoreService service;
   /**
    * selectNumActive mirrors the last ResultCodeEvent.success. The two suspended flags are set
    * only while another dialog is showing over an active panel, and are cleared once the panel is
    * restored.
    */
   private boolean selectNumActive, redPointSuspended, selectNumSuspended;
   /**
    * Set from SelectNumEvent.active, and read only when a dialog shows, to decide whether the
    * refreshing state must be suspended.
    */
   private boolean giftNumPanelActive;
   private Activity activity;
   /**
    * When true, the GiftSendItem, VolumeEvent and MuteListEvent handlers do nothing, and
    * HeadlineGift targets the logged-in user instead of the cached room user.
    */
   private boolean storeHouse;
   /**
    * Kept as a field so that onResume can remove the same instance that the constructor added.
    */
   private ScrollInterceptorManager.ViewerScrollCallback scrollListener;

   public GiftStoreDialogDelegate(Activity activity, boolean storeHouse, LiveRoomHost host, GiftStoreCallback.DialogFactory callback) {
      EventBus2.getInstance().register(this);
      this.activity = activity;
      this.storeHouse = storeHouse;
      // The storeHouse flag becomes the service's landscape argument, which it passes on to both
      // its data and UI cores.
      service = new GiftStoreServiceImpl(storeHouse, activity, host, callback);
      scrollListener = new ScrollInterceptorManager.ViewerScrollCallback() {
         @Override
         public void onScrollBegin(int positionItem) {
            super.onScrollBegin(positionItem);
            // Pausing on every scroll start means the panel's renderer is paused whenever the
            // viewer begins swiping between items.
            service.onPause();
         }
      };
      ScrollInterceptorManager.getInstance().addCallback(scrollListener);
   }

   @Override
   public void showGiftAgent(GiftAgentListener agent) {
      service.showGiftAgent(agent);
   }

   @Override
   public void onSongChanged(boolean isPlay, SongEntity entity) {
      service.onSongChanged(isPlay, entity);
   }

   @Override
   public void onReset() {
      service.refresh();
   }

   @Override
   public void setMenuVisible(boolean visible) {
      service.setPlaying(visible);
   }

   @Override
   public void setLoading(boolean loading) {
      service.setEnabled(loading);
   }

   @Override
   public void setRefreshing(boolean refreshing) {
      service.setVisible(refreshing);
   }

   @Override
   public void setPlaying(boolean playing) {
      service.setInteractive(playing);
   }

   @Override
   public void showGiftDialog(GiftStoreDto dto) {
      service.showGiftDialog(dto);
   }

   @Override
   public void onGiftCountChanged(int type, int quantity) {
      service.onGiftCountChanged(type, quantity);
   }

   @Override
   public void onPause() {
      // Releases the renderer's view first, then selects tab 3 without force and loads its gifts
      // through updateTab.
      service.releaseView();
      service.updateTab(3, false);
   }

   @Override
   public void onResume() {
      // Teardown: after this the delegate is off the event bus, the service is released and scroll
      // starts no longer pause it.
      EventBus2.getInstance().unregister(this);
      service.release();
      ScrollInterceptorManager.getInstance().removeCallback(scrollListener);
   }

   @Override
   public void onDestroy() {
      service.onStop();
   }

   @Override
   public void onClose() {
      service.onDestroyView();
   }

   @Override
   public boolean isShowing() {
      return service.isShowing();
   }

   @Override
   public void refresh() {
      // The null check guards the only call that is allowed to arrive before the service exists.
      // service.onResume goes straight to the renderer's onResume.
      if (service != null) {
         service.onResume();
      }
   }

   @Override
   public FACommonLoadingView getLoadingView() {
      return service.getLoadingView();
   }

   @Override
   public void showGiftEntry(GiftSendConfig config) {
      service.showGiftEntry(config);
   }

   @Override
   public void updateTab(int type, boolean force) {
      service.updateTab(type, force);
   }

   @Override
   public void onStart() {
      service.onHide();
   }

   @Override
   public void onStop() {
      service.onStart();
   }

   public void onEventMainThread(StarGiftEvent event) {
      // When both static-cache flags are set, the official channel's tip shows instead of the gift
      // dialog, and the event is otherwise ignored.
      if (LiveRoomInOneStaticCache.getClanPkChatText() && LiveRoomInOneStaticCache.getUserHighLightVideoGuide()) {
         OfficialChannelHelper.showChannelTip(activity);
         return;
      }
      if (event != null && event.gift != null) {
         // A special gift suppresses the dialog entirely.
         if (event.gift.special) {
            return;
         }
         // An explicit target wins. Otherwise the gift goes to the room's star, whose id, room id
         // and nickname come from LiveRoomStateHelper and whose logo comes from getSelfUserLogo.
         GiftTarget target = null;
         if (event.target != null) {
            target = event.target;
         } else {
            target = new GiftTarget(LiveRoomStateHelper.getRoomStarUserId(),
                    LiveRoomStateHelper.getRoomId(),
                    LiveRoomStateHelper.getRoomNickName(),
                    LiveRoomStateHelper.getSelfUserLogo());
         }
         // The event's count is cast to int, so any fraction is dropped. The dialog is marked as
         // opened from source 1, and the rank and hour rank are used as the report source and the
         // send index.
         GiftStoreDto dto = new GiftStoreDto.GiftStoreDtoBuilder(event.gift.giftId,(int) event.count,0)
                 .withSendFrom(1).withGiftSendFromForReport(event.rankNum).withSendIndex(event.hourRank)
                 .withGiftList(event.giftList).withSendMessage(event.gift.nftId).withShowAnimation(event.isNumberOne)
                 .withNeedConfirm(event.enabled).withGiftTarget(target)
                 .build();
         service.showGiftDialog(dto);
      }
   }

   /**
    * 汽车升级弹窗
    */
   public void onEventMainThread(CarUpgradeGiftEntity event) {
      if (event != null && service != null) {
         service.showCarUpgrade(event);
      }
   }

   /**
    * 头条送礼物
    */
   public void onEventMainThread(HeadlineGift event) {
      // In storeHouse mode with nobody logged in, target stays null and the dialog is still shown
      // with no gift target.
      GiftTarget target = null;
      if (storeHouse) {
         if (GlobalUser.isLogin()) {
            //收礼人
            target = new GiftTarget(GlobalUser.getKugouId(), GlobalUser.getUserId(), GlobalUser.getUserInfo().getNickName(), GlobalUser.getUserInfo().getUserLogo());
         }
      } else {
         target = new GiftTarget(LiveRoomInOneStaticCache.getUserId(), LiveRoomInOneStaticCache.getKugouId2(),
                 LiveRoomInOneStaticCache.getNickName(), LiveRoomInOneStaticCache.getUserLogo());
      }

      GiftStoreDto dto = new GiftStoreDto.GiftStoreDtoBuilder(event.giftId,event.giftCount,0)
              .withSendFrom(3).withGiftTarget(target)
              .withSendIndex(4).build();
      service.showGiftDialog(dto);
   }

   public void onEventMainThread(GiftTargetEvent giftTargetEvent) {
      if (giftTargetEvent != null && giftTargetEvent.target != null) {
         GiftTarget target = giftTargetEvent.target;
         // The event's count is passed as the builder's first argument and its type as the second.
         // The send source is -1 and the priority becomes the send index.
         GiftStoreDto dto = new GiftStoreDto.GiftStoreDtoBuilder(giftTargetEvent.count, giftTargetEvent.type,0)
                 .withSendFrom(-1).withSendIndex(giftTargetEvent.priority).withGiftTarget(target)
                 .build();
         service.showGiftDialog(dto);
      }
   }

   public void onEventMainThread(GiftListEvent event) {
      if (event != null && event.giftList != null) {
         // The gift list is flagged as coming from the store house before it is handed to the
         // builder, so the dialog receives the flagged list.
         event.giftList.isFromStoreHouse = true;
         GiftTarget target;
         target = new GiftTarget(LiveRoomInOneStaticCache.getUserId(), LiveRoomInOneStaticCache.getKugouId2(),
                 LiveRoomInOneStaticCache.getNickName(), LiveRoomInOneStaticCache.getUserLogo());
         // The list's id and its expiring-gift count fill the first two builder slots, and the
         // send index is 20.
         GiftStoreDto dto = new GiftStoreDto.GiftStoreDtoBuilder(event.giftList.id,event.giftList.expireGiftNum,0)
                 .withGiftList(event.giftList)
                 .withSendIndex(20).withGiftTarget(target)
                 .build();
         service.showGiftDialog(dto);
      }
   }

   public void onEventMainThread(GiftSendItem event) {
      if (!storeHouse) {
         if (event != null) {
            GiftTarget target = new GiftTarget(LiveRoomInOneStaticCache.getUserId(), LiveRoomInOneStaticCache.getKugouId2(),
                    LiveRoomInOneStaticCache.getNickName(), LiveRoomInOneStaticCache.getUserLogo());
            GiftStoreDto.GiftStoreDtoBuilder builder =null;
            // With a gift, the dialog uses that gift and quantity and plays the animation. Without
            // one, comboIndex fills the first slot with a count of 1. In both cases comboTimes is
            // the send source and comboTotal the send index.
            if (event.gift != null) {
               builder = new GiftStoreDto.GiftStoreDtoBuilder(event.gift,event.quantity,0)
                       .withShowAnimation(true);
            } else {
                 builder = new GiftStoreDto.GiftStoreDtoBuilder(event.comboIndex,1,0);
            }
            GiftStoreDto dto= builder.withSendFrom(event.comboTimes).withSendIndex(event.comboTotal)
                    .withGiftTarget(target).build();
            service.showGiftDialog(dto);
         }
      }
   }

   /**
    * 在直播间单次送出
    */
   public void onEventMainThread(VolumeEvent event) {
      AppLog.debug("star_task", "GiftStoreDialogDelegate: onEventMainThread: GiftWallSingleSendEvent");
      if (!storeHouse) {
         if (event != null) {
            GiftTarget target = new GiftTarget(LiveRoomInOneStaticCache.getUserId(), LiveRoomInOneStaticCache.getKugouId2(),
                    LiveRoomInOneStaticCache.getNickName(), LiveRoomInOneStaticCache.getUserLogo());
            // The volume value fills the builder's first slot with a count of 1. The send source
            // is 4 and the send index is 13.
            GiftStoreDto dto = new GiftStoreDto.GiftStoreDtoBuilder(event.getVolume(),1,0).withSendFrom(4)
                    .withSendIndex(13)
                    .withGiftTarget(target).build();
            service.showGiftDialog(dto);
         }
      }
   }

   /**
    * 在直播间群送出
    */
   public void onEventMainThread(MuteListEvent event) {
      AppLog.debug("star_task", "GiftStoreDialogDelegate: onEventMainThread: GiftWallBatchSendEvent");
      if (!storeHouse) {
         if (event != null) {
            // A null mute list is dropped here, so the renderer's onLiveRoomEvent only ever
            // receives events that carry a list.
            if (event.muteList != null) {
               service.onLiveRoomEvent(event);
            }
         }
      }
   }

   public void onEventMainThread(LiveRoomGameRedPointEvent event) {
      service.onLiveRoomGameRedPointEvent(event);
   }

   public void onEventMainThread(CaptureHideEvent event) {
      if (event == null)
         return;
      service.setFullScreen(false);
   }

   public void onEventMainThread(UserStatusEvent event) {
      // Code 257 empties the gift cache and the gift-state helper and re-requests the gift limit
      // flag and the last gift list. Code 260 only clears the data core's gifts. A single code can
      // match at most one branch.
      if (event != null && event.code == 257) {
         //清空缓存列表
         GiftCacheHelper.clear();
         GiftLimitHelper.getInstance().requestGiftLimitFlag();
         LastGiftListHelper.getInstance().requestLastGiftList();
         GiftStateHelper.getInstance().clear();
      }
      if (event != null && event.code == 260) {
         service.clearGifts();
      }
   }

   public void onEventMainThread(CaptureStartEvent event) {
      if (event == null) {
         return;
      }
      // Capture start is handled exactly like capture show, which turns full-screen mode on.
      onEventMainThread(new CaptureShowEvent());
   }

   public void onEventMainThread(CaptureShowEvent event) {
      if (event == null)
         return;
      service.setFullScreen(true);
   }

   public void onEventMainThread(LoginEvent event) {
      // Login selects tab 3 without force and reloads its gifts.
      service.updateTab(3, false);
   }

   public void onEventMainThread(CoinEvent event) {
      // Coin changes only reset the renderer and do not reload any tab.
      service.onReset();
   }

   public void onEventMainThread(SelectNumEvent event) {
      // A suspended event is ignored completely, so giftNumPanelActive keeps its old value. The
      // active state reaches the renderer wrapped as a ResultCodeEvent with code 0.
      if (event != null && !event.suspended) {
         giftNumPanelActive = event.active;
         if (service != null) {
            service.onSelectNumDialogEvent(new ResultCodeEvent(event.active, 0));
         }
      }
   }

   public void onEventMainThread(DialogStateEvent event) {
      // Only event.dialog is checked for null; the event itself is dereferenced directly.
      if (event.dialog == null)
         return;
      // When the dialog hides, only panels that were suspended earlier are restored, whatever the
      // active flags hold now. For example, if selectNumActive was true when the dialog showed,
      // setLoading(false) ran and selectNumSuspended became true; on hide, setLoading(true) runs
      // and the flag is cleared.
      if (event.dialog.isShowing() == false) {
         if (selectNumSuspended) {
            service.setLoading(true);
            selectNumSuspended = false;
         }
         if (redPointSuspended) {
            service.setRefreshing(true);
            redPointSuspended = false;
         }
      } else {
         if (selectNumActive) {
            service.setLoading(false);
            selectNumSuspended = true;
         }
         // The gift-number panel maps to setRefreshing and redPointSuspended, in the same way that
         // the select-number panel maps to setLoading and selectNumSuspended.
         if (giftNumPanelActive) {
            service.setRefreshing(false);
            redPointSuspended = true;
         }
      }
   }

   public void onEventMainThread(DiyCarEvent event) {
      if (event != null && event.entity != null) {
         // A DiyCarEvent reaches the data core's addDiyRocketGift through the service's
         // removeDiyRocketDefault.
         service.removeDiyRocketDefault(event.entity);
      }
   }

   public void onEventMainThread(DiyRocketEvent event) {
      if (event != null && event.entity != null) {
         // A DiyRocketEvent reaches the data core's setDiyRocketGift.
         service.setDiyRocketDefault(event.entity);
      }
   }

   public void onEventMainThread(ResultCodeEvent event) {
      if (event == null)
         return;
      // The flag is recorded before the event is forwarded, so a DialogStateEvent delivered later
      // sees the newest select-number state.
      selectNumActive = event.success;
      service.onSelectNumDialogEvent(event);
   }

   public void onEventMainThread(HideEvent event) {
      service.onDelegateHideEvent();
   }

   public void onEventMainThread(GiftSendEvent event) {
      // The gift's price multiplied by the event's timestamp field is compared with the combo
      // threshold. With a timestamp of 3, a price of 500 and a threshold of 1000, the product is
      // 1500, so the target is selected.
      if (event.timestamp * event.gift.price >= FAConstant.getGiftComboThreshold()) {
         service.onGiftTargetSelected(event.target);
      }
   }

   public void onEventMainThread(TalentShowGiftEvent event) {
      if (event != null && service != null) {
         if (event.target != null) {
            // Removing the target in the service also sets the data core's current room id to that
            // target's kugouId.
            service.onGiftTargetRemoved(event.target);
         }
      }
   }

   public void onEventMainThread(GiftSourceHolder data) {
      if (service != null && data != null) {
         // setRoomId also forces a data-only reload of tab 3 when the renderer is available.
         service.setRoomId(data.sourceId);
      }
   }

   public void onEventMainThread(OfficialChannelEvent event) {
      if (LiveRoomInOneStaticCache.getClanPkChatText() && !OfficialChannelHelper.isChannelOpened()) {
         if (service != null) {
            // The room id becomes the kugou id of the current channel's star.
            service.setRoomId(OfficialChannelHelper.getCurrentChannel().getStarInfo().getKugouId());
         }
      }
   }

   public void onEventMainThread(DialogCloseEvent event) {
      AppLog.debug("wdw-boss", "关闭Dialog事件");
      // Only a close that really happened and was not handled elsewhere resumes the renderer.
      if(event != null && !event.handled && event.closed) {
         service.onResume();
      }
   }

   public void onEventMainThread(ResultEvent event) {
      service.onBackPressed();
   }

   @Override
   public void release() {
      service.resetGiftState();
   }

   @Override
   public void showUpgradeOver(GiftUpgradeOverEntity.GiftUpgradeOverContent item) {
      service.showUpgradeOver(item);
   }

}
