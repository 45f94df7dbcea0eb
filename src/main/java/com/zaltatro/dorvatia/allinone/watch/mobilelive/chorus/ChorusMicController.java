/*
 * Runs a live-room chorus session over the mic SDK. setChorusCallback starts it: once record-audio
 * permission is granted, a mic token comes from a per-room cache or a network request and
 * initialises the shared LiveMicController. The weakly referenced ChorusMicCallback then moves the
 * session through its steps: init success, joinChannel, startPublishing, push success. It also
 * shows remote streams on a TextureView surface. Accompaniment, scoring and headset mode go to an
 * IFAStreamPusherManager taken from the room host, and ChorusAudioPrepCallback passes recorded
 * audio through that pusher. Event-bus handlers and SDK callbacks share flags such as silent,
 * muted, pushSucceeded and playStarted; setMicEnabled is the teardown used by reset, destroy and
 * the failure callbacks, and it clears those flags through resetState.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.chorus;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.app.event.ForegroundEvent;
import com.zaltatro.common.player.fxplayer.player.music.AudioExtParam;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IRecorderStatusCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.ChorusCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.ChorusController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.ChorusStateListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity.ChorusSongInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusActiveEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusSongEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusVolumeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.MicTokenCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.protocol.ChorusRequestApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ChorusInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.support.DorvatiaHttpRequest;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.support.GameConstants;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.UserHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicTokenEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyMicLog;
import com.zaltatro.dorvatia.allinone.watch.playermanager.PlayerSilentEvent;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom.model.BooleanEntity;
import com.zaltatro.dorvatia.mic.FAMediaPlayer;
import com.zaltatro.dorvatia.mic.LiveMicApi;
import com.zaltatro.dorvatia.mic.LiveMicCallback;
import com.zaltatro.dorvatia.mic.LiveMicController;
import com.zaltatro.dorvatia.mic.MicStatus;
import com.zaltatro.dorvatia.mic.StreamQualityData;
import com.zaltatro.dorvatia.mic.entity.MicStatistics;
import com.zaltatro.dorvatia.mic.kgmixer.bean.KuGouMixStreamEvent;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.PlayStreamQuality;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class ChorusMicController extends ResettableMediaDelegate implements ChorusController {
   /**
    * Set in initLiveMic to the LiveMicController singleton and null before that, so every use
    * checks it first; teardown releases it but does not null it.
    */
   private LiveMicController micController;
   private String channelName;
   /**
    * Set only by onInitSuccess and cleared by resetState; requestPlay refuses to change the mic
    * while it is false.
    */
   private boolean initSuccess = false;
   /**
    * Local mute state last applied by requestPlay; isReady returns it, and the sound-level
    * callbacks read it to decide how local levels are reported.
    */
   private boolean muted = false;
   /**
    * True while all playback volume is zeroed by setSilent or a PlayerSilentEvent; cancelSilent,
    * RoomSilentEvent and PlayerSilentEvent restore volume 100 and clear it.
    */
   private boolean silent = false;
   /**
    * Counts onMixStreamError calls since the last onMixStreamSuccess or init success.
    */
   private int mixErrorCount = 0;
   /**
    * Counts token-refresh retries after token init errors; onInitSuccess and resetState set it
    * back to 0.
    */
   private int initRetryCount = 0;
   private ChorusCallback chorusCallback;
   /**
    * Guards requestToken against overlapping requests; cleared on any token failure, init error,
    * push success, first rendered frame and teardown.
    */
   private boolean requestingToken = false;
   private boolean firstFrameRendered;
   /**
    * Set by onLocalPushSuccess. While true, onTokenReady ignores new tokens and
    * setSilent/cancelSilent are allowed to act.
    */
   private boolean pushSucceeded;
   private int pendingCount;
   /**
    * Whether the last play-quality report showed rendered frames, so the recovery message is
    * forwarded once per change from no frames to frames.
    */
   private boolean hasVideoFrames;
   private ChorusStateListener stateListener;
   /**
    * Chooses which player the playback methods drive: true uses the mic controller's media player,
    * false uses the pusher; it starts true and this class never changes it.
    */
   private boolean useMediaPlayer = true;
   private ChorusMicController.ChorusMicCallback micCallback;
   private Surface surface;
   private View container;
   private TextureView textureView;
   /**
    * Last stream list given to startPlayStreams, kept so the surface listener can start the same
    * streams when a texture becomes available later.
    */
   private MicStreamInfo[] streamInfos;
   /**
    * Prevents starting the streams twice on the same surface; cleared when the surface is
    * destroyed, in onUserAdded and in resetState.
    */
   private boolean playStarted = false;
   private IFAStreamPusherManager pusherManager;
   /**
    * -100 is the marker for "no volume to restore"; restorePlayVolume applies only other values.
    */
   private float playVolume = -100.0F;
   /**
    * Records that message 205451 was forwarded, so setMicEnabled forwards the paired 205452 only
    * once.
    */
   private boolean stateNotified = false;

   /**
    * Builds the Surface at once if the TextureView already has a SurfaceTexture; otherwise it
    * waits for the texture through a listener that creates the Surface and starts any streams
    * already stored.
    */
   public ChorusMicController(Activity activity, LiveRoomHost host, TextureView textureView, View container) {
      super(activity, host);
      this.container = container;
      this.textureView = textureView;
      if(textureView != null) {
         SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
         if(surfaceTexture != null) {
            this.surface = new Surface(surfaceTexture);
         } else {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
               @Override
               public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                  ChorusMicController.this.surface = new Surface(texture);
                  // If no users have been added yet, streamInfos is still null and
                  // startPlayStreams returns without doing anything.
                  ChorusMicController.this.startPlayStreams(ChorusMicController.this.streamInfos);
               }

               @Override
               public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
               }

               @Override
               public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                  // The Surface is released here and the TextureView releases the SurfaceTexture.
                  // Streams are started again on a new surface once a texture becomes available.
                  if(ChorusMicController.this.surface != null) {
                     ChorusMicController.this.surface.release();
                     ChorusMicController.this.surface = null;
                  }
                  // Cleared so the next available texture starts the streams again on its new
                  // Surface.
                  ChorusMicController.this.playStarted = false;
                  return true;
               }

               @Override
               public void onSurfaceTextureUpdated(SurfaceTexture texture) {
               }
            });
         }
      }

   }

   @Override
   public void reset() {
      // Full teardown with reason 3, which also ends an active order when the local user is the
      // boss; the pusher and state listener are then dropped so later events cannot reach them.
      this.setMicEnabled(false, 3);
      this.pusherManager = null;
      this.stateListener = null;
   }

   private void startPlayStreams(MicStreamInfo[] infos) {
      // A null or empty list, or no TextureView, returns at once without storing the list.
      if(infos != null && infos.length != 0 && this.textureView != null) {
         if(this.container != null) {
            // Sizes the TextureView to the container's current width and height, creating layout
            // params if it has none.
            ViewGroup.LayoutParams layoutParams = this.textureView.getLayoutParams();
            if(layoutParams == null) {
               layoutParams = new ViewGroup.LayoutParams(this.container.getWidth(), this.container.getHeight());
            }
            layoutParams.width = this.container.getWidth();
            layoutParams.height = this.container.getHeight();
            this.textureView.setLayoutParams(layoutParams);
         }

         this.streamInfos = infos;
         this.textureView.setVisibility(View.VISIBLE);
         // The Surface is created lazily here in case the texture became ready without the
         // listener firing first.
         if(this.surface == null) {
            SurfaceTexture surfaceTexture = this.textureView.getSurfaceTexture();
            if(surfaceTexture != null) {
               this.surface = new Surface(surfaceTexture);
            }
         }

         if(this.surface != null && !this.playStarted) {
            AppLog.debug("ChoursMic", "playStream: 直播间停止播放");
            // Message 205451 is forwarded before any stream starts; stateNotified lets teardown
            // send the matching 205452.
            this.forwardMessage(this.createMessage(205451));
            this.stateNotified = true;

            for(int i = 0; i < infos.length; ++i) {
               MicStreamInfo info = infos[i];
               if(this.micController != null && info != null) {
                  // Set inside the loop, so it stays false when micController is null or every
                  // entry is null, and a later call can try again.
                  this.playStarted = true;
                  // Every stream in the list is drawn onto the same single Surface.
                  this.micController.startPlayStream(this.surface, info, false);
               }
            }
         }

      }
   }

   /**
    * Only logs whether the app moved to the background or the foreground; the session is not
    * changed.
    */
   public void onEventMainThread(ForegroundEvent event) {
      if(event == null) {
         return;
      }
      AppLog.debug("ChoursMic", event.isBackground ? "应用切换到后台了" : "应用切换到前台了");
   }

   /**
    * Does nothing when no callback has been set.
    */
   private void notifyError(String message, int code) {
      if(this.chorusCallback != null) {
         this.chorusCallback.onChorusError(message, code);
      }

   }

   /**
    * Once publishing has succeeded, a new token only clears the request flag. Otherwise the mic is
    * initialised only if chorus is enabled in the static cache; if not, the attempt is dropped and
    * both flags are cleared.
    */
   public void onTokenReady(MicTokenEntity entity) {
      if(this.pushSucceeded) {
         this.requestingToken = false;
      } else {
         if(LiveRoomInOneStaticCache.isChorusEnabled()) {
            this.initLiveMic(entity);
         } else {
            this.requestingToken = false;
            this.pushSucceeded = false;
         }

      }
   }

   @Override
   public void setChorusCallback(ChorusCallback callback) {
      this.chorusCallback = callback;
      if(!this.isActivityUnavailable()) {
         String[] permissions = new String[]{"android.permission.RECORD_AUDIO"};
         if(PermissionHelper.hasPermissions(this.getContext(), permissions)) {
            this.requestToken();
         } else {
            PermissionHelper.requestPermissionType3(this.activity, new PermissionAdapter.PermissionCallback() {
               @Override
               public void onAccept() {
                  if(!ChorusMicController.this.isActivityUnavailable()) {
                     ChorusMicController.this.requestToken();
                  }
               }

               @Override
               public void onReject() {
                  if(ChorusMicController.this.chorusCallback != null) {
                     ChorusMicController.this.chorusCallback.onChorusError("没有权限", -1);
                  }

               }
            });
         }

      }
   }

   /**
    * Uses a cached token for the current room at once when one exists, otherwise fetches one.
    * roomId is captured before the call so that a reply which arrives after the room changed is
    * not cached under the new room.
    */
   private void requestToken() {
      if(!this.isActivityUnavailable()) {
         if(!this.requestingToken) {
            this.requestingToken = true;
            final int roomId = LiveRoomInOneStaticCache.getRoomId();
            MicTokenEntity cachedToken = MicTokenCache.getInstance().getToken(roomId);
            if(cachedToken != null) {
               this.onTokenReady(cachedToken);
            } else {
               ChorusRequestApi.requestMicToken(roomId, new ObjectCallback<MicTokenEntity>() {
                  @Override
                  public void onSuccess(MicTokenEntity entity) {
                     this.onTokenResult(entity);
                  }

                  public void onTokenResult(MicTokenEntity token) {
                     if(!ChorusMicController.this.isActivityUnavailable()) {
                        // A null token counts as a failure with code 200002 and frees the guard so
                        // a later call can retry.
                        if(token == null) {
                           ChorusMicController.this.requestingToken = false;
                           AppLog.debug("ChoursMic", "获取连麦token失败");
                           ChorusMicController.this.notifyError("获取连麦token失败", 200002);
                        } else {
                           AppLog.debug("ChoursMic", "获取连麦token成功");
                           // If the room changed while the request was in flight, the token is not
                           // cached but is still passed to onTokenReady.
                           if(token != null && roomId == LiveRoomInOneStaticCache.getRoomId()) {
                              MicTokenCache.getInstance().cacheToken(roomId, token);
                           }

                           ChorusMicController.this.onTokenReady(token);
                        }
                     }

                  }

                  @Override
                  public void onFail(Integer errorCode, String message) {
                     ChorusMicController.this.requestingToken = false;
                     if(!ChorusMicController.this.isActivityUnavailable()) {
                        AppLog.debug("ChoursMic", "获取连麦token失败:" + message + "-" + errorCode);
                        // An empty server message falls back to the default failure text; the
                        // server error code is passed through as it is.
                        ChorusMicController.this.notifyError(TextUtils.isEmpty(message)?"获取连麦token失败":message, errorCode.intValue());
                     }

                  }

                  @Override
                  public void onNetworkError() {
                     ChorusMicController.this.requestingToken = false;
                     if(!ChorusMicController.this.isActivityUnavailable()) {
                        AppLog.debug("ChoursMic", "获取连麦token失败:网络异常");
                        // Network errors always report code 600001 with a fixed no-network
                        // message.
                        ChorusMicController.this.notifyError("当前没有网络,请检查网络设置", 600001);
                     }

                  }
               }, this.activity.getClass());
            }

         }
      }
   }

   @Override
   public void markStarted() {
      super.markStarted();
      if(this.silent) {
         this.forwardMessage(this.createMessage(20517));
         this.cancelSilent();
      }

   }

   /**
    * Returns the host's room data for the given type only when it implements
    * IFAStreamPusherManager, otherwise null; callers therefore null-check the pusher everywhere.
    */
   private IFAStreamPusherManager getPusherManager(int type) {
      if(this.media != null) {
         Object roomData = this.media.getRoomData(type, false);
         if(roomData instanceof IFAStreamPusherManager) {
            return (IFAStreamPusherManager)roomData;
         }
      }

      return null;
   }

   /**
    * Order matters: the pusher is fetched before the audio-prep callback is installed, because
    * that callback writes recorded audio through it. The mic callback must be set before init,
    * because init reports back asynchronously through onInitSuccess or onInitError. The token
    * supplies channelId, accessKey and expireTime.
    */
   private void initLiveMic(MicTokenEntity token) {
      this.pusherManager = this.getPusherManager(1);
      this.micController = LiveMicController.getInstance();
      this.micController.setAudioPrep(true, new ChorusMicController.ChorusAudioPrepCallback(this));
      this.micController.setVideoPrep(true);
      this.micCallback = new ChorusMicController.ChorusMicCallback(this);
      this.micController.setMicCallback(this.micCallback);
      // The channel name is "FX_" followed by the room id, for example "FX_1234" for room 1234.
      this.channelName = "FX_" + LiveRoomInOneStaticCache.getRoomId();
      SdkInitParam param = new SdkInitParam();
      param.std_plat = AppFacade.getLiveSourceId();
      param.std_imei = AppFacade.getMidText();
      param.std_kid = GlobalUser.getKugouId();
      param.std_rid = LiveRoomInOneStaticCache.getRoomId();
      param.android_id = AppFacade.getAndroidId();
      param.channel = AppFacade.getChannelId();
      param.version = AppFacade.getVersionCode();
      param.appid = AppFacade.getAppId();
      param.channelId = token.channelId;
      param.role = 2;
      param.videoAppId = GameConstants.gameType;
      param.accessToken = token.accessKey;
      param.et = token.expireTime;
      param.speakerMode = true;
      param.enableMixStreamHeart = false;
      param.layout = 1;
      param.micType = 26;
      param.codec = 1;
      param.multiple_16 = true;
      param.useSdkChangeCheck = false;
      param.mixRetryCount = 3;
      param.useSEI = FAConstant.isMobileLiveUseSei();
      param.enableSmallStream = FAConstant.isMicEnableSmallStream();
      param.isOpenNetworkJitter = FAConstant.isMicOpenNetworkJitter();
      param.enbleLowLatancy = true;
      param.isChoru = true;
      this.micController.init(DorvatiaRouter.getApplication(), param, new DorvatiaHttpRequest());
   }

   @Override
   public boolean isReady() {
      return this.muted;
   }

   @Override
   public boolean requestPlay(boolean mute) {
      if(!this.initSuccess) {
         AppLog.debug("ChoursMic", "muteLocalUser fail, init not success");
         return false;
      } else {
         AppLog.verboseFormat("ChoursMic", "muteLocalUser, enable = %s", new Object[]{Boolean.valueOf(mute)});
         if(this.silent) {
            AppLog.debug("ChoursMic", "muteLocalUser mIsSilent");
            return true;
         } else if(this.micController != null) {
            if(this.muted == mute) {
               AppLog.debug("ChoursMic", String.format("muteLocalUser mIsMuted = %s", new Object[]{Boolean.valueOf(this.muted)}));
               return mute;
            } else {
               this.micController.muteLocalUser(mute);
               this.muted = mute;
               if(mute) {
                  FxToast.show(this.getContext(), "已关闭麦克风", 1);
                  EventBus.getDefault().post(new ChorusActiveEvent(true));
               } else {
                  FxToast.show(this.getContext(), "已打开麦克风", 1);
                  EventBus.getDefault().post(new ChorusActiveEvent(false));
               }

               return mute;
            }
         } else {
            return false;
         }
      }
   }

   /**
    * Any state other than 1 restores volume 100 if silenced. Unlike cancelSilent, it leaves the
    * local mic mute untouched and does not require a successful push.
    */
   public void onEventMainThread(RoomSilentEvent event) {
      if(event != null && !this.isActivityUnavailable() && this.micController != null) {
         if(event.state != 1) {
            if(this.silent) {
               this.micController.setAllPlayVolume(100);
               this.silent = false;
            }
         }

      }
   }

   /**
    * Logs the headset change and, when a pusher exists, sets headset mode 1 for connected and 0
    * otherwise.
    */
   public void onEventMainThread(UserHelper.HeadsetEvent event) {
      if(event != null) {
         if(event.connected) {
            AppLog.debug("ChoursMic", "连接上耳机了");
         } else {
            AppLog.debug("ChoursMic", "没有连接耳机");
         }

         if(this.pusherManager != null) {
            IFAStreamPusherManager manager = this.pusherManager;
            byte headsetMode;
            if(event.connected) {
               headsetMode = 1;
            } else {
               headsetMode = 0;
            }

            manager.setHeadsetMode(headsetMode);
         }
      }

   }

   @Override
   public void playAccompany(ChorusSongInfoEntity song) {
      if(this.pusherManager != null && song != null) {
         this.pusherManager.setOnAccompanyCompletionListener(new IRecorderStatusCallback.OnAccompanyCompletionListener() {
            @Override
            public void onAccompanyCompletion(IFAStreamPusherManager manager) {
               if(ChorusMicController.this.stateListener != null) {
                  ChorusMicController.this.stateListener.onChorusEvent(2, false);
               }

            }
         });
         this.pusherManager.setOnAccompanyPreparedListener(new IRecorderStatusCallback.OnAccompanyPreparedListener() {
            @Override
            public void onAccompanyPrepared(IFAStreamPusherManager manager) {
               ChorusMicController.this.disableExtendAudioTrack();
               ChorusMicController.this.restorePlayVolume();
               if(ChorusMicController.this.stateListener != null) {
                  ChorusMicController.this.stateListener.onChorusEvent(1, false);
               }

            }
         });
         this.pusherManager.setHeadsetMode(0);
         AudioExtParam param = new AudioExtParam();
         param.path = song.getSongPath();
         param.playType = AudioExtParam.MPT_Accompany;
         param.userID = GlobalUser.getUserId();
         param.roomID = LiveRoomInOneStaticCache.getRoomId();
         param.streamID = LiveRoomInOneStaticCache.getStreamId();
         param.songHash = song.getSongHash();
         param.songName = song.getSongName();
         if(song.isVipSong()) {
            param.playType = AudioExtParam.MPT_Vip;
         }

         this.pusherManager.playAccompany(param);
      }
   }

   /**
    * Acts only when the pusher reports exactly two audio tracks.
    */
   private void disableExtendAudioTrack() {
      if(this.pusherManager != null) {
         if(this.pusherManager.getAudioTrackCount() == 2) {
            this.pusherManager.enableExtendAudioTrack(false);
         }

      }
   }

   private void restorePlayVolume() {
      // Skips the call when playVolume still holds the -100 marker, so the pusher keeps its
      // current volume.
      if(this.pusherManager != null && this.pusherManager != null && this.playVolume != -100.0F) {
         this.pusherManager.setPlayVolume(this.playVolume);
      }

   }

   @Override
   public void startMediaPlayer(String path, long startMs) {
      AppLog.debug("ChoursMic", "startMediaPlayer:" + path + "-----" + startMs);
      if(this.useMediaPlayer) {
         if(this.micController != null && this.micController.getMediaPlayer() != null) {
            this.micController.getMediaPlayer().startPlay(path, null, startMs, 0L, 0L);
         }
      } else if(this.pusherManager != null) {
         this.pusherManager.startPlay();
      }

   }

   @Override
   public void release() {
      if(this.useMediaPlayer) {
         if(this.micController != null && this.micController.getMediaPlayer() != null) {
            this.micController.getMediaPlayer().stopPlay();
         }
      } else if(this.pusherManager != null) {
         this.pusherManager.stopPlay();
      }

   }

   @Override
   public void mutePlayVolume() {
      if(this.micController != null && this.micController.getMediaPlayer() != null) {
         this.micController.getMediaPlayer().setPlayVolume(0.0F);
      }

      if(this.pusherManager != null) {
         this.pusherManager.setPlayVolume(-100.0F);
      }

   }

   @Override
   public void setCurrentTime(long positionMs) {
      if(this.useMediaPlayer) {
         if(this.micController != null && this.micController.getMediaPlayer() != null) {
            this.micController.getMediaPlayer().seekTo(positionMs);
         }
      } else if(this.pusherManager != null) {
         this.pusherManager.seekTo((int)positionMs);
      }

   }

   @Override
   public long getTotalDuration() {
      if(this.useMediaPlayer) {
         return this.micController != null && this.micController.getMediaPlayer() != null?this.micController.getMediaPlayer().getPlayDurationMs():0L;
      } else {
         return this.pusherManager != null?this.pusherManager.getPlayDurationMs():0L;
      }
   }

   @Override
   public long getStartTime() {
      if(this.useMediaPlayer) {
         return this.micController != null && this.micController.getMediaPlayer() != null?this.micController.getMediaPlayer().getPlayPositionMs():0L;
      } else {
         return this.pusherManager != null?this.pusherManager.getPlayPositionMs():0L;
      }
   }

   @Override
   public boolean isSinging() {
      return this.useMediaPlayer;
   }

   @Override
   public void addStateListener(ChorusStateListener listener) {
      this.stateListener = listener;
   }

   @Override
   public int getScore() {
      return this.pusherManager != null?this.pusherManager.getAudioScore():0;
   }

   @Override
   public void updateScores(int[] scores, int count) {
      if(this.pusherManager != null) {
         this.pusherManager.initGetScore(scores, count);
      }

   }

   @Override
   public void setPaused(boolean enable) {
      if(this.pusherManager != null) {
         this.pusherManager.enableScoring(enable);
      }

   }

   @Override
   public int getRank() {
      return this.pusherManager != null?this.pusherManager.immediatelyDisplay():0;
   }

   @Override
   public boolean isFinished() {
      return this.pusherManager != null?this.pusherManager.judgeTrueSing():false;
   }

   /**
    * State 5 zeroes all playback volume and state 6 restores 100; other states are ignored.
    * Neither path mutes the local mic or needs a successful push.
    */
   public void onEventMainThread(PlayerSilentEvent event) {
      if(event != null && !this.isActivityUnavailable() && this.micController != null) {
         if(event.state == 5) {
            if(!this.silent) {
               this.micController.setAllPlayVolume(0);
               this.silent = true;
            }
         } else if(event.state == 6 && this.silent) {
            this.micController.setAllPlayVolume(100);
            this.silent = false;
         }
      }

   }

   @Override
   public void setSinging(boolean hasFocus) {
      if(hasFocus) {
         this.onAudioGain();
      } else {
         this.onAudioLoss();
      }

   }

   /**
    * Silences only when publishing has succeeded and the base class's stopped flag is set.
    */
   private void onAudioLoss() {
      AppLog.debug("ChoursMic", "onAudioLossFocus");
      if(this.pushSucceeded && this.stopped) {
         AppLog.debug("ChoursMic", "onAudioLossFocus stopParty");
         this.setSilent();
      }

   }

   private void onAudioGain() {
      AppLog.debug("ChoursMic", "onAudioGetFocus");
      PartyMicLog.log("ChoursMic", "onAudioGetFocus");
      this.cancelSilent();
   }

   /**
    * Zeroes all playback and mutes the local mic once per silence. The muted field is not updated,
    * so requestPlay's bookkeeping stays as it was.
    */
   private void setSilent() {
      if(this.pushSucceeded) {
         if(!this.silent) {
            if(this.micController != null) {
               AppLog.debug("ChoursMic", "setSilent");
               this.micController.setAllPlayVolume(0);
               this.micController.muteLocalUser(true);
               this.silent = true;
            }

         }
      }
   }

   /**
    * Reverses setSilent with volume 100 and the mic unmuted, and only acts when silenced after a
    * successful push.
    */
   private void cancelSilent() {
      if(this.pushSucceeded) {
         if(this.silent) {
            if(this.micController != null) {
               PartyMicLog.log("ChoursMic", "cancelSilent");
               this.micController.setAllPlayVolume(100);
               this.micController.muteLocalUser(false);
               this.silent = false;
            }

         }
      }
   }

   @Override
   public void destroy() {
      this.setMicEnabled(false, 3);
      this.stateListener = null;
      super.destroy();
   }

   @Override
   public void setMicEnabled(boolean notifyRoom, int reason) {
      if(LiveRoomInOneStaticCache.getChorusInfo() != null && LiveRoomInOneStaticCache.getChorusInfo().isBoss() && LiveRoomInOneStaticCache.isChorusOrderActive() && reason == 3) {
         ChorusRequestApi.endChorusOrder(LiveRoomInOneStaticCache.getChorusInfo().getOrderId(), 3, "哎呀不好金主已离开房间", this.getHostActivity() != null?this.getHostActivity().getClass():null, null);
      }

      EventBus.getDefault().post(new ChorusSongEvent(2));
      EventBus.getDefault().post(new BooleanEntity(true));
      if(this.micController != null) {
         // Publishing and reporting are stopped before release, and both callbacks are detached so
         // late SDK events cannot reach this controller.
         this.micController.stopPublishing();
         this.micController.stopReport(false);
         this.micController.release();
         this.micController.setMicCallback(null);
         this.micController.setAudioPrep(false, null);
      }

      if(this.textureView != null) {
         // Removing the listener stops a texture that becomes available later from restarting
         // streams after teardown.
         this.textureView.setSurfaceTextureListener(null);
         this.textureView.setVisibility(View.GONE);
      }

      if(this.stateNotified) {
         this.forwardMessage(this.createMessageWithObject(205452, Boolean.valueOf(notifyRoom)));
         this.stateNotified = false;
      }

      this.resetState();
   }

   /**
    * Clears every session flag and the chorus info in the static cache. micController,
    * pusherManager, surface and streamInfos are left as they are.
    */
   private void resetState() {
      this.initSuccess = false;
      this.muted = false;
      this.silent = false;
      this.mixErrorCount = 0;
      this.initRetryCount = 0;
      this.firstFrameRendered = false;
      this.pushSucceeded = false;
      this.pendingCount = 0;
      this.requestingToken = false;
      this.playStarted = false;
      this.stateNotified = false;
      LiveRoomInOneStaticCache.setChorusInfo((ChorusInfoEntity)null);
   }

   /**
    * Holds the controller weakly, so the mic controller singleton that keeps this callback does
    * not keep the controller alive.
    */
   private static class ChorusAudioPrepCallback implements LiveMicApi.AudioPrepCallback {
      private WeakReference<ChorusMicController> chorusRef;

      public ChorusAudioPrepCallback(ChorusMicController controller) {
         this.chorusRef = new WeakReference<>(controller);
      }

      @Override
      public byte[] onRecordAudioData(byte[] data, int sampleRate, int channelCount) {
         if(this.chorusRef != null) {
            ChorusMicController controller = this.chorusRef.get();
            if(controller != null && !controller.isActivityUnavailable()) {
               int playState;
               if(controller.micController != null && controller.micController.getMediaPlayer() != null && controller.micController.getMediaPlayer().isPlaying()) {
                  playState = 3;
               } else {
                  playState = 0;
               }

               byte[] result;
               if(controller.pusherManager == null) {
                  result = null;
               } else {
                  result = controller.pusherManager.writeZegoRecordDataWithPts(data, data.length, sampleRate, channelCount, playState, (int)controller.getStartTime());
               }

               return result;
            }
         }

         return new byte[0];
      }
   }

   /**
    * Each handler reads the weak reference and ignores the event once the controller is collected
    * or its activity is unavailable.
    */
   private static class ChorusMicCallback implements FAMediaPlayer.MediaPlayerCallback, LiveMicCallback {
      private WeakReference<ChorusMicController> chorusRef;

      public ChorusMicCallback(ChorusMicController controller) {
         this.chorusRef = new WeakReference<>(controller);
      }

      @Override
      public void onAccSyncFinish(int type) {
      }

      @Override
      public void onKuGouMixStreamEvent(int type, KuGouMixStreamEvent.KGMixBaseParam param) {
      }

      @Override
      public void onInitSuccess(int type) {
         if(this.chorusRef != null) {
            ChorusMicController controller = this.chorusRef.get();
            if(controller != null && !controller.isActivityUnavailable()) {
               controller.initRetryCount = 0;
               controller.mixErrorCount = 0;
               controller.initSuccess = true;
               if(controller.pusherManager != null) {
                  controller.pusherManager.setRecordByZego(44100, 2, FAConstant.getViewerLiveChorusEarBack(), 0);
               }

               if(controller.micController != null) {
                  controller.micController.joinChannel(1);
                  controller.micController.setRecordVolume(200);
               }

               AppLog.debug("ChoursMic", ">>>>>>LiveMicChorus Init Success");
               if(controller.micController != null && controller.micController.getMediaPlayer() != null) {
                  controller.micController.getMediaPlayer().setCallback(controller.micCallback);
               }
            }
         }

      }

      @Override
      public void onError(int type) {
      }

      @Override
      public void onRecorderError(int type) {
      }

      @Override
      public void onInitError(int type, int errorCode, int extra) {
         if(this.chorusRef != null) {
            ChorusMicController controller = this.chorusRef.get();
            if(controller != null && !controller.isActivityUnavailable()) {
               controller.requestingToken = false;
               if(errorCode == MicStatus.InitError.initConfig_AppTokenTimeout || errorCode == MicStatus.InitError.initConfig_AppTokenError) {
                  MicTokenCache.getInstance().removeToken(LiveRoomInOneStaticCache.getRoomId());
                  // retry with a fresh token at most twice
                  if(controller.initRetryCount++ <= 1) {
                     controller.requestToken();
                     return;
                  }
               }

               controller.notifyError("连麦失败", -1);
               AppLog.verboseFormat("ChoursMic", ">>>>>>LiveMicChorus init error %d", new Object[]{Integer.valueOf(errorCode)});
            }
         }

      }

      @Override
      public void onJoinChannelSuccess(int type, String channel) {
         if(this.chorusRef != null) {
            ChorusMicController controller = this.chorusRef.get();
            if(controller != null && !controller.isActivityUnavailable()) {
               if(controller.micController != null) {
                  controller.micController.startPublishing();
               }

               AppLog.debug("ChoursMic", ">>>>>>LiveMicChorus Join Channel Success");
            }
         }

      }

      @Override
      public void onJoinChannelError(int type, String channel, int errorCode, int extra) {
         if(this.chorusRef != null) {
            ChorusMicController controller = this.chorusRef.get();
            if(controller != null && !controller.isActivityUnavailable()) {
               controller.notifyError("合唱加入失败，请稍后再试", errorCode);
               AppLog.debug("ChoursMic", ">>>>>>LiveMicChorus Join Channel Error");
               controller.setMicEnabled(false, 3);
            }
         }

      }

      @Override
      public void onConnectionStateChanged(int type, int state, int reason) {
         if(this.chorusRef != null) {
            ChorusMicController controller = this.chorusRef.get();
            if(controller != null && !controller.isActivityUnavailable()) {
               if(state == MicStatus.ConnectionState.State_DisConnect) {
                  controller.setMicEnabled(true, 3);
                  controller.notifyError("合唱已被关闭", -1);
               } else if(state == MicStatus.ConnectionState.State_ConnectFail) {
                  controller.setMicEnabled(true, 3);
               } else if(state == MicStatus.ConnectionState.State_ReConnecting) {
                  if(!NetworkUtils.isNetworkAvailable()) {
                     controller.setMicEnabled(true, 3);
                     controller.notifyError("网络异常,合唱已被断开", -1);
                  } else {
                     FxToast.show(controller.getContext(), "网络似乎不太好", 1);
                  }
               }

               AppLog.debug("ChoursMic", ">>>>>>LiveMicChorus Connection State Changed:" + state);
            }
         }

      }

      @Override
      public void onUserAdded(int type, MicStreamInfo[] infos) {
         if(this.chorusRef != null) {
            ChorusMicController controller = this.chorusRef.get();
            if(controller != null && !controller.isActivityUnavailable()) {
               AppLog.debug("ChoursMic", ">>>>>>LiveMicChorus onUserAdded ");
               if(controller.micController != null && infos != null) {
                  controller.playStarted = false;
                  controller.startPlayStreams(infos);

                  for(int i = 0; i < infos.length; ++i) {
                     MicStreamInfo info = infos[i];
                     if(info != null) {
                        controller.micController.enableLowLatancy(info, true);
                        AppLog.verboseFormat("ChoursMic", "start PlayStream info id：%s", new Object[]{info.userID});
                     }
                  }
               }
            }
         }

      }

      @Override
      public void onUserDeleted(int type, MicStreamInfo[] infos) {
         if(this.chorusRef != null) {
            ChorusMicController controller = this.chorusRef.get();
            if(controller != null && !controller.isActivityUnavailable()) {
               AppLog.debug("ChoursMic", ">>>>>>LiveMicChorus onUserDeleted ");
               if(infos != null) {
                  for(int i = 0; i < infos.length; ++i) {
                     MicStreamInfo info = infos[i];
                     if(controller.micController != null && info != null) {
                        controller.micController.stopPlayStream(info);
                        AppLog.verboseFormat("ChoursMic", "stop PlayStream info id：%s", new Object[]{info.userID});
                     }
                  }
               }

               controller.setMicEnabled(false, 2);
            }
         }

      }

      @Override
      public void onLocalPushSuccess(int type, MicStreamInfo info) {
         if(this.chorusRef != null) {
            ChorusMicController controller = this.chorusRef.get();
            if(controller != null && !controller.isActivityUnavailable()) {
               controller.pushSucceeded = true;
               controller.requestingToken = false;
               AppLog.debug("ChoursMic", ">>>>>>LiveMicChorus onLocalPushSuccess ");
               if(controller.micController != null) {
                  controller.micController.startReport();
               }

               if(controller.chorusCallback != null) {
                  controller.chorusCallback.onChorusFinished();
               }
            }
         }

      }

      @Override
      public void onLocalPushFailed(int type, int errorCode, int extra, MicStreamInfo info) {
         if(this.chorusRef != null) {
            ChorusMicController controller = this.chorusRef.get();
            if(controller != null && !controller.isActivityUnavailable()) {
               AppLog.debug("ChoursMic", ">>>>>>LiveMicChorus onLocalPushFailed ");
               controller.notifyError("合唱失败", -1);
               controller.setMicEnabled(false, 3);
            }
         }

      }

      @Override
      public void onCapturedAudioVADStateUpdate(int type, MicStreamInfo info, int state) {
      }

      @Override
      public void onLocalSoundLevelUpdate(int type, MicStreamInfo info, float level) {
         if(level >= 7.0F) {
            if(this.chorusRef != null) {
               ChorusMicController controller = this.chorusRef.get();
               if(controller != null && !controller.isActivityUnavailable()) {
                  if(!controller.isReady()) {
                     EventBus.getDefault().post(new ChorusVolumeEvent(level, 0.0F));
                     return;
                  }

               }
            }
         }

      }

      @Override
      public void onPlaySoundLevelUpdate(int type, MicStreamInfo[] infos, float[] levels) {
         try {
            if(infos != null && levels != null && ChorusHelper.canChorus()) {
               int length = infos.length;
               if(length != levels.length) {
                  return;
               }

               if(this.chorusRef != null) {
                  ChorusMicController controller = this.chorusRef.get();
                  if(controller != null && !controller.isActivityUnavailable()) {
                     ChorusVolumeEvent volumeEvent = new ChorusVolumeEvent(0.0F, 0.0F);

                     for(int i = 0; i < length; ++i) {
                        MicStreamInfo info = infos[i];
                        if(!TextUtils.isEmpty(info.userID)) {
                           long userId = Long.valueOf(info.userID);
                           if(userId != GlobalUser.getUserId() && userId != GlobalUser.getKugouId() || controller.isReady()) {
                              if(userId == LiveRoomInOneStaticCache.getStarUserId() || userId == LiveRoomInOneStaticCache.getStarKugouId()) {
                                 volumeEvent.setVolume(levels[i]);
                              }
                           } else {
                              volumeEvent.setPitch(levels[i]);
                           }
                        }
                     }

                     EventBus.getDefault().post(volumeEvent);
                  }
               }
            }
         } catch (Exception e) {
            // ignore malformed stream info
         }

      }

      @Override
      public void onPlaySuccess(int type, MicStreamInfo info) {
      }

      @Override
      public void onPlayFailed(int type, MicStreamInfo info, int errorCode, int extra) {
      }

      @Override
      public void onFirstFrameRendered(int type, MicStreamInfo info, int width, int height) {
         if(this.chorusRef != null) {
            ChorusMicController controller = this.chorusRef.get();
            if(controller != null && !controller.isActivityUnavailable()) {
               controller.forwardMessage(Delegate.createMessageWithArgs(104, 0, 0));
               controller.firstFrameRendered = true;
               controller.requestingToken = false;
            }
         }

      }

      @Override
      public void onPlayVideoSize(int type, MicStreamInfo info, int width, int height) {
      }

      @Override
      public void onPlayQualityUpdate(int type, MicStreamInfo info, PlayStreamQuality quality) {
         if(this.chorusRef != null) {
            ChorusMicController controller = this.chorusRef.get();
            if(controller != null && !controller.isActivityUnavailable() && quality != null) {
               if(quality.vrndFps <= 0.0D) {
                  controller.forwardMessage(Delegate.createMessageWithArgs(103, 1, 2));
                  controller.hasVideoFrames = false;
               } else if(!controller.hasVideoFrames && quality.vrndFps > 0.0D) {
                  controller.hasVideoFrames = true;
                  controller.forwardMessage(Delegate.createMessageWithArgs(104, 0, 0));
               }
            }
         }

      }

      @Override
      public void onPublishQualityUpdate(int type, StreamQualityData data) {
      }

      @Override
      public void onMediaInfo(int type, MicStreamInfo info, byte[] data, long timestamp) {
         try {
            AppLog.debug("ChoursMic", ">>>>>>LiveMicChorus onMediaInfo ");
         } catch (Exception e) {
            e.printStackTrace();
         }

      }

      @Override
      public void onRecvCustomCommand(int type, String userId, String command) {
      }

      @Override
      public void onLiveEvent(int type, int event, HashMap<String, String> extras) {
      }

      @Override
      public void onPeerToPeerLatency(int type, int latency) {
      }

      @Override
      public void onHeartbeatCallback(String channel, int type, int state, int extra, byte[] data) {
      }

      @Override
      public void onConnectOtherRoomStatus(int type, int status) {
      }

      @Override
      public void onServerMixStreamSuccess(int type, long roomId, int state, int extra) {
      }

      @Override
      public void onServerMixStreamError(int type, long roomId, int errorCode, int extra) {
      }

      @Override
      public void onServerMixStreamSocketStatus(int type, long roomId, int status, int extra) {
      }

      @Override
      public void onSdkChanged(int type) {
      }

      @Override
      public void onServerMixInit() {
      }

      @Override
      public void onMixStreamError(int type, String streamName, int errorCode, int extra) {
         if(this.chorusRef != null) {
            ChorusMicController controller = this.chorusRef.get();
            if(controller != null && !controller.isActivityUnavailable()) {
               // Counts consecutive mix errors; onMixStreamSuccess and init success reset the
               // count.
               ++controller.mixErrorCount;
               int errorCount = controller.mixErrorCount;
            }
         }
      }

      @Override
      public void onMixStreamSuccess(int type, String streamName) {
         if(this.chorusRef != null) {
            ChorusMicController controller = this.chorusRef.get();
            if(controller != null && !controller.isActivityUnavailable()) {
               controller.mixErrorCount = 0;
            }
         }

      }

      @Override
      public void onMediaPlayerState(int state) {
         if(this.chorusRef != null) {
            ChorusMicController controller = this.chorusRef.get();
            if(controller != null && !controller.isActivityUnavailable() && controller.stateListener != null) {
               controller.stateListener.onChorusEvent(state, true);
            }
         }

      }

      @Override
      public void onStatistics(MicStatistics statistics) {
      }
   }
}
