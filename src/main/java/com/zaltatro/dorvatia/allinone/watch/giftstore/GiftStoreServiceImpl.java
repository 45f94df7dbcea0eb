/*
 * Coordinates the gift panel through a data core and a UI core, both built in the constructor and
 * both given this instance; most methods forward straight to the UI core. A tab refresh optionally
 * selects the tab in the UI and then asks the data core to load gifts. The result comes back
 * through storeListener into showGiftStore and then to the renderer. Gift sending goes to a
 * GiftAgentListener installed by showGiftAgent, and the send methods do nothing until one is set.
 * Target and entry calls also move the data core's current room id to the target's kugouId.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore;

import android.app.Activity;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.gift2.GiftAvailability;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftAgentListener;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftAgentRequest;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftDto;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftEventListener;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftResultCallback;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.CarUpgradeGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.DiyRocketGiftDefaultEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftSendConfig;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDo;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftUpgradeOverEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader.GiftLoadCallback;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader.GiftStoreDataCore;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader.GiftStoreProvider;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.render.GiftStoreUiCore;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LiveRoomGameRedPointEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ResultCodeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.MuteListEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongEntity;

/**
 * 礼物面板流程控制类。数据由 {@link GiftStoreProvider} 加载，界面由 {@link GiftStoreView} 渲染。
 */
public class GiftStoreServiceImpl implements IGiftStoreService {
   protected Activity activity;
   private LiveRoomHost liveMedia;
   /**
    * Loaded, failed and no-network results are all rendered the same way, on the tab given by the
    * result's own type.
    */
   private GiftLoadCallback storeListener = new GiftLoadCallback() {
      @Override
      public void onSuccess(GiftStoreDo gsd) {
         GiftStoreServiceImpl.this.showGiftStore(gsd.type, gsd);
      }

      @Override
      public void onFail(GiftStoreDo gsd) {
         GiftStoreServiceImpl.this.showGiftStore(gsd.type, gsd);
      }

      @Override
      public void onNoNetwork(GiftStoreDo gsd) {
         GiftStoreServiceImpl.this.showGiftStore(gsd.type, gsd);
      }
   };
   protected boolean landscape;
   private GiftAvailability adapter;
   private GiftStoreProvider coreStore;
   private GiftStoreView renderer;
   private GiftStoreCallback.DialogFactory callback;
   /**
    * Null until showGiftAgent runs. While it is null, the three send methods return without
    * calling their listener or callback.
    */
   private GiftAgentListener giftAgent;

   public GiftStoreServiceImpl(boolean landscape, Activity activity, LiveRoomHost host, GiftStoreCallback.DialogFactory dialog) {
      this.landscape = landscape;
      this.activity = activity;
      this.liveMedia = host;
      this.callback = dialog;
      // The data core is built before the renderer because the renderer's constructor takes it.
      coreStore = new GiftStoreDataCore(landscape, activity, this);
      adapter = FactoryProvider.getInstance().getGiftAvailability();
      renderer = new GiftStoreUiCore(activity, landscape, this, coreStore, adapter, dialog);
   }

   @Override
   public void showGiftEntry(GiftSendConfig config) {
      renderer.showGiftEntry(config);
      // The entry is rendered even when config is null; only the room-id update needs both a
      // config and a target.
      if (coreStore != null && config != null && config.giftTarget != null) {
         coreStore.setCurrentRoomId(config.giftTarget.kugouId);
      }
   }

   @Override
   public void showGiftStore(int r, GiftStoreDo gsr) {
      renderer.showGiftStore(gsr.type, gsr);
   }

   @Override
   public void showGiftDialog(GiftStoreDto dto) {
      renderer.showGiftDialog(dto);
   }

   @Override
   public void sendGift(GiftDto dto, GiftEventListener listener) {
      if (giftAgent != null) {
         giftAgent.sendGift(dto, listener);
      }
   }

   @Override
   public void sendGiftToTarget(GiftAgentRequest giftInfo, GiftTarget target, GiftResultCallback callbak) {
      // The single-target send goes to the agent's batch method, together with the target and the
      // callback.
      if (giftAgent != null) {
         giftAgent.sendBatchGift(giftInfo, target, callbak);
      }
   }

   @Override
   public void sendListGift(GiftAgentRequest currentSelectedGift, GiftListInfo.GiftList currentSelectedGiftList, GiftResultCallback callback) {
      // The selected gift and the selected list go to the agent's multi-gift batch method.
      if (giftAgent != null) {
         giftAgent.sendBatchMultiGift(currentSelectedGift, currentSelectedGiftList, callback);
      }

   }

   @Override
   public void onLiveRoomEvent(MuteListEvent event) {
      renderer.onLiveRoomEvent(event);
   }

   @Override
   public void setMenuVisible(boolean visible) {
      // A user who is not logged in is sent to login and no charge dialog opens.
      if (!GlobalUser.isLogin()) {
         AppFacade.startLogin(activity);
         return;
      }
      // Pay type is 1 when sing coins are enabled and 0 otherwise.
      ChargeDialogBuilder.create(activity).setHost(liveMedia).setMenuVisible(visible)
              .setPayType(FAConstant.isSingCoinEnabled() ? 1 : 0)
              .show();
   }

   @Override
   public void setLoading(boolean loading) {
      renderer.setLoading(loading);
   }

   @Override
   public void setRefreshing(boolean refreshing) {
      renderer.setRefreshing(refreshing);
   }

   @Override
   public void onDelegateHideEvent() {
      renderer.onDelegateHideEvent();
   }

   @Override
   public void onLiveRoomGameRedPointEvent(LiveRoomGameRedPointEvent event) {
      renderer.onLiveRoomGameRedPointEvent(event);
   }

   @Override
   public void onGiftTargetSelected(GiftTarget target) {
      // The renderer is updated before the room id changes. A null target still reaches the
      // renderer but leaves the room id unchanged.
      renderer.onGiftTargetSelected(target);
      if (target != null) {
         coreStore.setCurrentRoomId(target.kugouId);
      }
   }

   @Override
   public void onGiftTargetRemoved(GiftTarget target) {
      renderer.onGiftTargetRemoved(target);
      if (target != null) {
         coreStore.setCurrentRoomId(target.kugouId);
      }
   }

   @Override
   public void onReset() {
      renderer.onReset();
   }

   @Override
   public void onPause() {
      renderer.onPause();
   }

   @Override
   public void onResume() {
      renderer.onResume();
   }

   @Override
   public void onSelectNumDialogEvent(ResultCodeEvent event) {
      renderer.onSelectNumDialogEvent(event);
   }

   @Override
   public boolean isShowing() {
      return renderer.isShowing();
   }

   @Override
   public FACommonLoadingView getLoadingView() {
      return renderer.getLoadingView();
   }

   @Override
   public void showGiftAgent(GiftAgentListener listener) {
      this.giftAgent = listener;
   }

   @Override
   public void onStart() {
      renderer.onStart();
   }

   @Override
   public void onStop() {
      renderer.onStop();
   }

   @Override
   public void onDestroyView() {
      renderer.onDestroyView();
   }

   @Override
   public void onHide() {
      renderer.onHide();
   }

   @Override
   public void updateTab(int type, boolean force) {
      // Selects the tab in the UI and then loads it.
      refreshTab(type, force, false);
   }

   @Override
   public void loadGiftList(int type, boolean force) {
      // Loads only. forceLoad set to true skips the tab selection in refreshTab.
      refreshTab(type, force, true);
   }

   /**
    * For example, updateTab(3, false) calls setTabSelected(3, false) and then loadGifts(3, false,
    * false, storeListener). loadGiftList(3, true) skips the first call and runs loadGifts(3, true,
    * true, storeListener).
    */
   private void refreshTab(int type, boolean force, boolean forceLoad) {
      if (forceLoad == false) {
         renderer.setTabSelected(type, force);
      }
      coreStore.loadGifts(type, force, forceLoad, storeListener);
   }


   @Override
   public void setPlaying(boolean playing) {
      renderer.setPlaying(playing);
   }

   @Override
   public void setEnabled(boolean enabled) {
      renderer.setEnabled(enabled);
   }

   @Override
   public void setVisible(boolean visible) {
      renderer.setVisible(visible);
   }

   @Override
   public void setInteractive(boolean interactive) {
      renderer.setInteractive(interactive);
   }

   @Override
   public void onGiftCountChanged(int type, int quantity) {
      renderer.onGiftCountChanged(type, quantity);
   }

   @Override
   public void refresh() {
      renderer.refresh();
   }

   @Override
   public void onSongChanged(boolean isPlay, SongEntity entity) {
      renderer.onSongChanged(isPlay, entity);
   }

   @Override
   public void setFullScreen(boolean fullscreen) {
      renderer.setFullScreen(fullscreen);
   }

   @Override
   public void setTabSelected(int position, boolean active) {

   }

   @Override
   public void releaseView() {
      renderer.releaseView();
   }

   @Override
   public void handleMessage(Message msg) {
      // what == 18：按 arg1 刷新礼物页签，obj 为是否强制，arg2 == 1 表示只加载数据
      if (msg != null && msg.what == 18) {
         // For what 18, obj must hold a non-null Boolean, or the unboxing throws. For example,
         // arg1 3, obj true and arg2 1 give refreshTab(3, true, true), a forced data-only load of
         // tab 3.
         refreshTab(msg.arg1, (Boolean) msg.obj, msg.arg2 == 1);
         return;
      }
      // Messages with any other what value go to the live room host and are dropped when there is
      // none.
      if (liveMedia != null) {
         liveMedia.handleMessage(msg);
      }
   }

   @Override
   public void release() {
      // Releases the renderer first and then calls refresh on the data core.
      renderer.release();
      coreStore.refresh();
   }

   @Override
   public void dispatchMessage(Message msg) {
      renderer.dispatchMessage(msg);
   }

   @Override
   public boolean isAvailable() {
      return renderer.isAvailable();
   }

   @Override
   public void handleCode(int code) {
      renderer.handleCode(code);
   }

   @Override
   public void resetGiftState() {
      renderer.resetGiftState();
   }

   @Override
   public void showUpgradeOver(GiftUpgradeOverEntity.GiftUpgradeOverContent item) {
      if (renderer != null) {
         renderer.showUpgradeOver(item);
      }
   }

   @Override
   public void setDiyRocketDefault(DiyRocketGiftDefaultEntity diyRocketGiftDefaultEntity) {
      coreStore.setDiyRocketGift(diyRocketGiftDefaultEntity);
   }

   @Override
   public void removeDiyRocketDefault(DiyRocketGiftDefaultEntity entity) {
      // The remove call is routed to the data core's addDiyRocketGift.
      coreStore.addDiyRocketGift(entity);
   }

   @Override
   public void clearGifts() {
      coreStore.clearGifts();
   }

   @Override
   public void showCarUpgrade(CarUpgradeGiftEntity entity) {
      // A car upgrade is shown only while the renderer reports itself available; otherwise it is
      // dropped and not queued.
      if (coreStore != null && renderer != null && renderer.isAvailable() == true) {
         renderer.showCarUpgrade(entity);
      }
   }

   @Override
   public void setRoomId(long sourceId) {
      // The room id is stored before the reload, so the forced data-only load of tab 3 uses the
      // new id.
      if (coreStore != null) {
         coreStore.setCurrentRoomId(sourceId);
      }
      if (isAvailable()) {
         refreshTab(3, true, true);
      }
   }

   @Override
   public void onClose() {
      renderer.onClose();
   }

   @Override
   public void cleanUp() {
      if (coreStore != null) {
         renderer.cleanUp();
      }
   }

   @Override
   public void onBackPressed() {
      if (renderer != null) {
         renderer.onBackPressed();
      }
   }
}
