/*
 * Looks up whether a song can be favourited and toggles it from the live-room song panel, caching
 * lookup results in memory by song hash. When the V2 collect switch is on, resolveCollect reads
 * the cache or asks the server for a SongCollectEntity. It can also start a cloud query whose
 * answer reaches the CollectStateListener through a weakly held callback. toggleFavorite runs
 * resolveCollect under a blocking loading dialog and then hands the song to addSongToPlaylist.
 * That method either cancels an existing collect or forwards a message carrying a
 * CloudMusicListFile to the host. The loading dialog and the cache are shared state, released by
 * onDestroy2, onHide and destroy.
 */
package com.zaltatro.dorvatia.allinone.watch.song.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.AppRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.redloading.ui.LoadingDialog;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.cloudlist.entity.CloudQuerySongEntity;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.CloudMusicApi;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicListFile;
import com.zaltatro.dorvatia.allinone.watch.dynamic.entity.SongCollectEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SingSongInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SongCollectController extends ResettableMediaDelegate {
   /**
    * Song hash to server collect entity, filled only by a successful lookup with a usable hash, so
    * stored values are never null; cleared in destroy.
    */
   public HashMap<String, SongCollectEntity> songCollectMap = new HashMap<>();
   /**
    * Created once on first use and reused afterwards; it is only dismissed, never released.
    */
   private Dialog loadingDialog;
   /**
    * Created with the controller and passed to every cloud query, so all cloud answers go to the
    * one CollectStateListener.
    */
   private SongCollectController.WeakCloudQueryCallback cloudCallback = new SongCollectController.WeakCloudQueryCallback(this);
   /**
    * Receives cloud query answers; may stay null, in which case those answers are dropped.
    */
   private SongCollectController.CollectStateListener listener;

   public SongCollectController(Activity activity, LiveRoomHost host) {
      super(activity, host);
   }

   @Override
   public void bindView(View view) {
      super.bindView(view);
   }

   @Override
   public void onDestroy2() {
      // Only the dialog is dismissed here; the cache is kept until destroy.
      this.dismissLoadingDialog();
   }

   /**
    * The lyric panel that owns this controller is hidden: a pending loading dialog goes with it.
    */
   public void onHide() {
      this.dismissLoadingDialog();
   }

   public void setListener(SongCollectController.CollectStateListener listener) {
      this.listener = listener;
   }

   /**
    * Calls nothing when songInfo is null or its hash is empty. Otherwise resultListener is called
    * exactly once with the entity or null, except when the activity goes away before a server
    * reply arrives.
    */
   public void resolveCollect(SingSongInfo songInfo, boolean queryCloud, SongCollectController.CollectResultListener resultListener) {
      if (songInfo != null && !TextUtils.isEmpty(songInfo.hash)) {
         if (FAConstant.isRoomCollectSongV2On()) {
            // A cache hit answers synchronously without any network call; a miss falls through to
            // the server request below.
            if (this.songCollectMap.containsKey(songInfo.hash)) {
               HashMap<String, SongCollectEntity> cache = this.songCollectMap;
               if (cache.get(songInfo.hash) != null) {
                  SongCollectEntity cached = this.songCollectMap.get(songInfo.hash);
                  if (queryCloud) {
                     // The cloud query uses the entity's own songHash, not songInfo.hash, and its
                     // answer arrives later through cloudCallback, independent of resultListener.
                     CloudMusicApi.getInstance().querySongCollect(this.getContext2(), new CloudQuerySongEntity(cached.songHash, 0L), this.cloudCallback);
                  }

                  if (resultListener != null) {
                     resultListener.onCollectResult(songInfo.hash, cached);
                  }

                  return;
               }
            }

            // The anonymous callback captures songInfo, queryCloud and resultListener, so the
            // reply is matched to the request that started it rather than to any newer call.
            this.requestCollectState(songInfo.hash, new NetworkCallbacks.ObjectCallback<SongCollectEntity>() {
               @Override
               public void onSuccess(SongCollectEntity entity) {
                  this.handleResult(entity);
               }

               public void handleResult(SongCollectEntity entity) {
                  // If the activity is unavailable, the result is not cached and resultListener is
                  // not called. A null entity is reported to resultListener as a failure.
                  if (!SongCollectController.this.isActivityUnavailable()) {
                     // The literal text "null" is rejected as a hash so that an unset value
                     // rendered as text never becomes a cache key.
                     if (entity != null && songInfo != null && !TextUtils.isEmpty(songInfo.hash) && !songInfo.hash.equalsIgnoreCase("null")) {
                        // The result is cached before listeners run, so a nested resolveCollect
                        // for the same hash already hits the cache.
                        SongCollectController.this.songCollectMap.put(songInfo.hash, entity);
                        if (resultListener != null) {
                           resultListener.onCollectResult(songInfo.hash, entity);
                        }

                        if (queryCloud) {
                           CloudMusicApi.getInstance().querySongCollect(SongCollectController.this.getContext2(), new CloudQuerySongEntity(entity.songHash, 0L), SongCollectController.this.cloudCallback);
                        }
                     } else if (resultListener != null && songInfo != null) {
                        resultListener.onCollectResult(songInfo.hash, (SongCollectEntity)null);
                     }

                  }
               }

               @Override
               public void onFail(Integer errorCode, String message) {
                  // Server failure and network error are both reported as a null entity, which
                  // callers treat the same as "not resolvable".
                  if (resultListener != null && songInfo != null) {
                     resultListener.onCollectResult(songInfo.hash, (SongCollectEntity)null);
                  }

               }

               @Override
               public void onNetworkError() {
                  if (resultListener != null && songInfo != null) {
                     resultListener.onCollectResult(songInfo.hash, (SongCollectEntity)null);
                  }

               }
            });
         } else {
            // With the switch off there is no server lookup, no caching and no resultListener
            // call; only the optional cloud query runs, keyed by songInfo.hash.
            if (queryCloud && songInfo != null) {
               CloudMusicApi.getInstance().querySongCollect(this.getContext2(), new CloudQuerySongEntity(songInfo.hash, 0L), this.cloudCallback);
            }

         }
      }
   }

   /**
    * With the switch on, this depends on the server lookup having an entity with a usable
    * songHash. With the switch off, it relies on songInfo.collectEntity having been set earlier,
    * because addSongToPlaylist does nothing without it.
    */
   public void toggleFavorite(final SingSongInfo songInfo, final int sourceId) {
      if (songInfo != null && !TextUtils.isEmpty(songInfo.hash)) {
         if (FAConstant.isRoomCollectSongV2On()) {
            // The dialog cannot be cancelled by the user, so it must be dismissed in the result
            // callback or by onHide, onDestroy2 or destroy.
            this.showLoadingDialog();
            // queryCloud is false because only the entity is needed here; the collect state itself
            // comes from songInfo.isCollected.
            this.resolveCollect(songInfo, false, new SongCollectController.CollectResultListener() {
               @Override
               public void onCollectResult(String hash, SongCollectEntity entity) {
                  if (!SongCollectController.this.isActivityUnavailable()) {
                     SongCollectController.this.dismissLoadingDialog();
                     if (entity != null && songInfo != null && !TextUtils.isEmpty(entity.songHash) && !entity.songHash.equalsIgnoreCase("null")) {
                        if (songInfo != null && !TextUtils.isEmpty(songInfo.hash) && songInfo.hash.equalsIgnoreCase(hash)) {
                           songInfo.collectEntity = entity;
                        }

                        // This assignment is unconditional, so the entity is attached to songInfo
                        // even when the returned hash differs from songInfo.hash.
                        songInfo.collectEntity = entity;
                        SongCollectController.this.addSongToPlaylist(songInfo, sourceId);
                     } else if (songInfo != null) {
                        // The message depends on the state before the toggle: a song already
                        // collected failed to be cancelled, otherwise it failed to be collected.
                        if (songInfo.isCollected) {
                           FxToast.showError(AppRouter.getContext(), "取消失败");
                        } else {
                           FxToast.showError(AppRouter.getContext(), "收藏失败");
                        }
                     }

                  }
               }
            });
         } else {
            this.addSongToPlaylist(songInfo, sourceId);
         }

      }
   }

   /** Another name of toggleFavorite. */
   public void toggleCollect(SingSongInfo songInfo, int sourceId) {
      toggleFavorite(songInfo, sourceId);
   }

   public void addSongToPlaylist(SingSongInfo songInfo, int sourceId) {
      if (songInfo != null && songInfo.collectEntity != null) {
         // For example, singer "A" and song "B" give the display name "A - B".
         String displayName = songInfo.collectEntity.singer + " - " + songInfo.collectEntity.songName;
         CloudMusicListFile file = new CloudMusicListFile(displayName, songInfo.collectEntity.songName, songInfo.collectEntity.singer, songInfo.collectEntity.songHash, 0, 1, (int)songInfo.duration, (short)0, "", songInfo.collectEntity.mixSongId);
         // Only a tap on the favourite icon, and only while the config value is not "1", goes
         // through the cancel path below; every other source just forwards the file.
         if (sourceId == ResourceIds.IdRes.favorite_icon && !TextUtils.equals(AppConfig.getZeroValue(), "1")) {
            file.isFromFavorivteIcon = true;
            file.isCollect = songInfo.isCollected;
            if (songInfo.isCollected) {
               HashMap<String, String> params = new HashMap<>();
               params.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
               params.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
               // A collected song is cancelled directly through CloudMusicApi and nothing is
               // forwarded; the aid/rid map built above is used only by the statistics event.
               CloudMusicApi.getInstance().cancelCollect(new CloudQuerySongEntity(songInfo.collectEntity.songHash, songInfo.collectEntity.mixSongId));
               StatisticsEvents.onEvent(this.getContext2(), "fx_collect_originalsong_cancle_popup_click", file.getmFileHash(), "", "", params);
               return;
            }
         }

         // Message 5203 carries the file to the host through the delegate's message channel; an
         // uncollected favourite-icon tap reaches this point with isFromFavorivteIcon set.
         this.forwardMessage(this.createMessageWithObject(5203, file));
      }

   }

   public void showLoadingDialog() {
      if (!this.isActivityUnavailable()) {
         Dialog current = this.loadingDialog;
         if (current == null) {
            // setAutoShow(true) makes create() show the dialog, so the first call needs no
            // explicit show().
            this.loadingDialog = (new LoadingDialogBuilder(this.activity, 977676876)).setCancelable(false).setAutoShow(true).create();
            current = this.loadingDialog;
            if (current instanceof LoadingDialog) {
               ((LoadingDialog)current).setLoadingId(977676876);
            }
         } else if (!current.isShowing()) {
            this.loadingDialog.show();
         }

      }
   }

   public void dismissLoadingDialog() {
      Dialog current = this.loadingDialog;
      if (current != null && current.isShowing()) {
         this.loadingDialog.dismiss();
      }

   }

   private void requestCollectState(String hash, NetworkCallbacks.ObjectCallback<SongCollectEntity> callback) {
      if (!TextUtils.isEmpty(hash)) {
         // The request is tagged with the activity class, or null when there is no activity, and
         // the token and user id come from GlobalUser at call time.
         HttpClientFactory.newBuilder().url("https://api.example/musicCollect/song/validCollect").param("hash", hash).param("pid", GlobalUser.getUserId()).param("appid", AppConstants.APP_ID).param("token", GlobalUser.getToken()).requestType(HttpRequestType.VALID_COLLECT).tag(this.getActivity7() != null ? this.getActivity7().getClass() : null).build().execute(callback);
      }

   }

   @Override
   public void destroy() {
      super.destroy();
      this.dismissLoadingDialog();
      // Clearing the cache means a controller reused after destroy looks every song up on the
      // server again.
      this.songCollectMap.clear();
   }

   /**
    * Holds the controller through a WeakReference, so a pending cloud query does not keep the
    * controller reachable; a cleared reference drops the answer.
    */
   private static class WeakCloudQueryCallback implements CloudMusicApi.SongSelectCallback {
      private WeakReference<SongCollectController> controller;

      public WeakCloudQueryCallback(SongCollectController controller) {
         this.controller = new WeakReference<>(controller);
      }

      @Override
      public void onQueryResult(CloudQuerySongEntity entity, boolean collected) {
         WeakReference<SongCollectController> reference = this.controller;
         if (reference != null && entity != null) {
            SongCollectController target = reference.get();
            // The answer is delivered only while the controller still exists, its activity is
            // usable and a listener is set; otherwise it is silently discarded.
            if (target != null && !target.isActivityUnavailable() && target.listener != null) {
               target.listener.onCollectStateChanged(entity.getSongHash(), collected);
            }

         }
      }
   }

   public interface CollectStateListener {
      void onCollectStateChanged(String songHash, boolean collected);
   }

   public interface CollectResultListener {
      void onCollectResult(String hash, SongCollectEntity entity);
   }
}
