/*
 * Connects an IKuqunLivePlayerCommon player to the LiveMicController singleton: it starts the mic
 * SDK, joins a channel, publishes the local stream, plays remote streams and, for the owner role,
 * keeps a server mix stream updated. Callers go through login(), which starts SDK init when needed
 * and queues actions in loginSucceedAction. onInitSuccess calls login again to join the channel,
 * and onJoinChannelSuccess runs the queued actions, one of which starts publishing. SDK callbacks
 * update shared flags (hasInitSDK, hasLogin, hasPublish) and the stream maps keyed by mic user id,
 * then forward results to zegoStateListener. A WorkHandler on its own HandlerThread repeats a
 * side-info heartbeat while the SDK stays initialized.
 */
package com.zaltatro.android.zego.forkuqun.fxsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.zaltatro.crash.ErrorReporter;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.drawable.KuqunLogger;
import com.zaltatro.android.kuqun.drawable.LinkPreferenceUtil;
import com.zaltatro.android.kuqun.player.helper.KuqunLinkBiHelper;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.android.zego.LiveHeartRportManager;
import com.zaltatro.android.zego.ZegoInfoUtil;
import com.zaltatro.android.zego.ZegoKuqunUtil;
import com.zaltatro.android.zego.forfx.MicHttpRequestImpl;
import com.zaltatro.android.zego.fxmic.live.transform.IAudioPrepCallback;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;
import com.zaltatro.android.zego.fxmic.monitor.YSMicMonitorFactory;
import com.zaltatro.android.zego.fxmic.reporter.BaseMicReporter;
import com.zaltatro.android.zego.kuqun.IKuqunLive;
import com.zaltatro.android.zego.kuqun.IKuqunLivePlayerCommon;
import com.zaltatro.android.zego.kuqun.IKuqunZegoStateListener;
import com.zaltatro.android.zego.kuqun.ZegoStreamResult;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.report.MicReportManager;
import com.zaltatro.dorvatia.mic.FAMediaPlayer;
import com.zaltatro.dorvatia.mic.HttpHeartbeat;
import com.zaltatro.dorvatia.mic.LiveMicApi;
import com.zaltatro.dorvatia.mic.LiveMicCallback;
import com.zaltatro.dorvatia.mic.LiveMicController;
import com.zaltatro.dorvatia.mic.MicSdkLog;
import com.zaltatro.dorvatia.mic.MicStatus;
import com.zaltatro.dorvatia.mic.StreamQualityData;
import com.zaltatro.dorvatia.mic.entity.MicStatistics;
import com.zaltatro.dorvatia.mic.kgmixer.bean.KuGouMixStreamEvent;
import com.zaltatro.dorvatia.mic.param.AudioData;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.MixUserInfo;
import com.zaltatro.dorvatia.mic.param.PlayStreamQuality;
import com.zaltatro.framework.common.utils.ListUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Plays four roles at once: it receives every LiveMicCallback event from the controller, serves as
 * the IKuqunLinkPlayer API to callers, and is also the IAudioPrepCallback that each captured audio
 * buffer passes through before it is sent.
 */
public class KuqunLivePlayerLinkImpl implements KuqunZegoConstants, IAudioPrepCallback, IKuqunLive.IKuqunLinkPlayer, LiveMicCallback {
   private static final String TAG = "KuqunLivePlayerLinkImpl";
   /**
    * Public static switch that only adds the extra state dump in isLineLiving when logging is also
    * enabled.
    */
   public static boolean zegoLog;
   /**
    * Gate for onLiveEvent; while it is false, no live event is forwarded to the listener.
    */
   private static boolean enableZegoEvent = false;
   private static final int DEFAULT_HEART_BEAT_TMILLIS = 400;
   private static final boolean HEAD_DELAY_TEST = false;
   private static final String MIX_STREAM_HEAD = "mixStream_";
   /**
    * Owner of role and mode decisions: getCurrentRole(), isMultiSingleMode() and isZegoSwitch()
    * are read from it on every call instead of being cached, and it is told about pushes,
    * deletions, sound levels and side info.
    */
   private final IKuqunLivePlayerCommon mKuqunLivePlayer;
   private HandlerThread thread;
   @Deprecated
   private int mCurrentRoomId;
   /**
    * Latch for the first captured audio buffer, which schedules the first heartbeat after 10 ms;
    * logoutAndRelease resets it so the next session starts the heartbeat again.
    */
   private boolean firstAudioPrep = false;
   /**
    * Last role passed to setChorusRole, stored before any adjustment so that startPublish can
    * reapply it together with curAllPlayVolume once publishing begins.
    */
   private int mChorusRole;
   private int curAllPlayVolume = 100;
   /**
    * FIFO queue of work that needs a joined channel; login and realLogin add to it while init or
    * join is still pending, and onJoinChannelSuccess drains it.
    */
   public List<Runnable> loginSucceedAction = Collections.synchronizedList(new ArrayList());
   /**
    * Publish intent, as opposed to hasPublish, which is the actual state; volatile because queued
    * login actions read it on whichever thread delivers the join callback, to decide between
    * pushing and a forced stop.
    */
   private volatile boolean isNeedPublish = false;
   private boolean hasPublish = false;
   /**
    * Guards against a second startPublishing call while one start is in flight; it is cleared by
    * push success, push failure and stopPublish.
    */
   private boolean isWaitPublishing = false;
   protected String mPublishStreamID = null;
   protected String mPublishUserId = null;
   private boolean isCloseCapture = false;
   /**
    * Pending capture request made before init and login finished: 2 means close and 1 means open
    * (the literals match NEED_CLOSE_CAPTURE and NEED_OPEN_CAPTURE); onLocalPushSuccess applies it
    * and sets it back to 0.
    */
   private int needCloseCapture = 0;
   private static final int NEED_OPEN_CAPTURE = 1;
   private static final int NEED_CLOSE_CAPTURE = 2;
   /**
    * Own published stream as reported by onLocalPushSuccess; it supplies the mix layout for
    * updateMixStreamInfo and the retry after a mix error, and lets controlOtherRoomStream skip the
    * own user.
    */
   private MicStreamInfo mSelfPushMicStreamInfo;
   private SdkInitParam curInitparam;
   private boolean hasLogin;
   private boolean isLogining;
   private volatile boolean hasInitSDK;
   private boolean initSDKing;
   /**
    * String form of the init param's channelId; it builds the mix stream id and is the reference
    * value for deciding whether a stream belongs to another room.
    */
   private String currentChannelId;
   private IKuqunZegoStateListener zegoStateListener;
   private WorkHandler mWorkHandler;
   private ChorusMediaPlayer chorusMediaPlayer;
   /**
    * Per-stream volume restored when a stream is unmuted; preLiveTogether sets it to 100.
    */
   private int mCurrentZegoLineVolume = 100;
   /**
    * Time of the last peer-to-peer latency report; while it is recent, publish-quality rtt is not
    * forwarded.
    */
   private long lastNotifyDelay;
   private long lastQualityNotify;
   boolean hasSetVelumForLineLive = false;
   boolean[] firstLog = new boolean[2];
   /**
    * Streams known in the current session, keyed by mic user id, including the own stream while
    * publishing; stopPublish clears it, while mRoomStreamList keeps the other users so
    * switchToMultiStreamPlay can restore them.
    */
   private final Map<String, ZegoStreamResult> mActiveStreamList = Collections.synchronizedMap(new HashMap());
   private Map<String, ZegoStreamResult> mRoomStreamList = Collections.synchronizedMap(new HashMap());
   /**
    * Streams the user muted; startPlayStream and resumeZegoLive reapply mute to them, and
    * getActiveStream reports their user ids.
    */
   private final List<MicStreamInfo> mMutedStream = Collections.synchronizedList(new ArrayList());
   /**
    * Streams that reported onPlaySuccess, keyed by mic user id; startPlayStream and isLineLiving
    * use it to tell a known stream from one that is actually playing.
    */
   private Map<String, ZegoStreamResult> mPlayingStreamList = Collections.synchronizedMap(new HashMap());
   /**
    * Streams from another room; handleStreamAdded keys entries by mic user id, while
    * controlOtherRoomStream keys them by channel id.
    */
   private final Map<String, ZegoStreamResult> mOtherRoomStreamMap = Collections.synchronizedMap(new HashMap());
   private boolean isEnableMusicRecord;
   private ZegoKuqunLiveSoundHelper mLiveSoundHelper;
   private boolean loadSoSucceed = false;
   private String otherRoomChannelId = "";
   /**
    * Owner id from the init param; judgeIsOwnerStream compares against it, and
    * loginRoomAndStartLive treats 0 or a different value as a room change.
    */
   private long ownerKugouUid;
   /**
    * SDK type from the last init callback, where 0 means unknown; onInitSuccess treats a change
    * from a non-zero value as an SDK switch.
    */
   private int mMicApiType = 0;
   /**
    * SDK type of the last push result; resetPushApiType sets it to 0 so that the next push success
    * does not report an SDK change.
    */
   private int mPushApiType = 0;
   /**
    * Last positive record volume, restored when capture is reopened; it starts at 100 for each
    * initSdk.
    */
   private int curNoMuteVolume = 100;
   private long lastNotifySelfSoundLevel = 0L;
   private long lastOwnerSendSound;
   /**
    * Playback retries per mic user id; addRetryCount allows one retry while the count is below 1.
    */
   final Map<String, Integer> retryCountMap = Collections.synchronizedMap(new HashMap());
   /**
    * Per-group throttle timestamps for remote sound levels: index 0 is this room's streams and
    * index 1 is other-room streams.
    */
   private final long[] lastDealSoundChange = new long[]{0L,0L};
   /**
    * Whether the listener has already had the mix result for this start; it makes
    * notifyFirstMixStream fire once until setHasNotifyMixStreamForStart(false) resets it.
    */
   private boolean hasNotifyMixStreamForStart = false;
   /**
    * Set when pauseZegoLive closed capture itself, so that resumeZegoLive reopens only what the
    * pause closed.
    */
   private boolean closeCaptureForPause = false;
   private MicHttpRequestImpl httpRequestInterface;
   private boolean isChorusFocusMode;
   /**
    * Reason passed to the last non-forced stopPublish; it is replayed when a queued login action
    * finds the publish intent withdrawn.
    */
   private int stopPushCode;
   /**
    * Makes the owner's first this-room stream call preLiveTogether(100) once per session.
    */
   private boolean owner_hasIntZegoVolume;
   private String mWaintingUserId;
   /**
    * Marks that one delayed mix retry has been scheduled after a mix error.
    */
   private boolean hasRetryMixStream;
   /**
    * Static locks, shared by all instances: LOGIN_LOCK serialises the join decision and
    * publishLock serialises publish start and stop.
    */
   private static final byte[] LOGIN_LOCK = new byte[0];
   private static final byte[] publishLock = new byte[0];
   private static int debug_loginFailCount = 0;
   private boolean isChorusMode;
   /**
    * Process-wide controller obtained with getInstance(); callbacks reach this object only after
    * initSdk registers it with setMicCallback.
    */
   private final LiveMicController mLiveMicController;

   static {
      // Sends the mic SDK's info, error and warning logs to the matching KgLog methods, once per
      // class load.
      MicSdkLog.setLogCallback(new MicSdkLog.LogCallbackInterface() {
         @Override
         public void i(String tag, String msg) {
            KgLog.logInfoDual(tag, msg);
         }

         @Override
         public void e(String tag, String msg) {
            KgLog.logErrorWithTag(tag, msg);
         }

         @Override
         public void w(String tag, String msg) {
            KgLog.logWarn(tag, msg);
         }
      });
   }

   /**
    * Read from the player on each call, so a switch made there takes effect immediately in uid
    * conversion.
    */
   private boolean isZegoSwitch() {
      return this.mKuqunLivePlayer.isZegoSwitch();
   }

   /**
    * Role code 1 is the owner and 2 is a member; any other role code makes both checks false.
    */
   private boolean isOwnerRole() {
      return this.mKuqunLivePlayer.getCurrentRole() == 1;
   }

   private boolean isMemberRole() {
      return this.mKuqunLivePlayer.getCurrentRole() == 2;
   }

   private boolean isMultiStreamMode() {
      return this.mKuqunLivePlayer.isMultiSingleMode();
   }

   /**
    * Builds the owner's mix stream id from the channel, e.g. channel "123" gives "mixStream_123";
    * stopPlayStream uses the same prefix to recognise mix streams.
    */
   private String getMixStreamId() {
      return "mixStream_" + this.currentChannelId;
   }

   /**
    * Checks native library support before taking the controller, so initSdk can report failure at
    * once when loading was not possible.
    */
   public KuqunLivePlayerLinkImpl(IKuqunLivePlayerCommon commonPlayer) {
      this.mKuqunLivePlayer = commonPlayer;
      this.initLoadSo();
      this.mLiveMicController = LiveMicController.getInstance();
   }

   /**
    * loadSoSucceed becomes true only when isSupported() returns true without throwing; otherwise
    * it stays false and initSdk reports reason 1001 through onInitError.
    */
   private void initLoadSo() {
      try {
         if (KuqunUtilsCommon.isSupported()) {
            if (KgLog.isLogEnabled()) {
               KgLog.logInfoDual("KuqunLivePlayerLinkImpl", "static initializer --- 跳过插件加载so逻辑");
            }

            this.loadSoSucceed = true;
         }
      } catch (Throwable e) {
         this.loadSoSucceed = false;
         KgLog.logErrorWithTag("KuqunLivePlayerLinkImpl", "KuqunLivePlayerLinkImpl 加载so失败!");
         KgLog.logThrowable("torahlog", e);
      }

   }

   /**
    * Clears both init flags, so the next login() tries initSdk again, then reports init stage
    * failure (1, 2) and a login failure at step 1.
    */
   @Override
   public void onInitError(int micApiType, int errno, int reason) {
      this.hasInitSDK = false;
      this.initSDKing = false;
      this.mMicApiType = micApiType;
      this.notifyInitSdkApm(1, 2, errno + "");
      this.notifyLoginSdkFail(reason, 1);
   }

   /**
    * Example: a previous type 1 and a new type 2 is an SDK change, while a previous 0 (first init)
    * is not. After a change with publish intent, login and publish state are reset, the own entry
    * is dropped, other-room streams are merged into mRoomStreamList for switchToMultiStreamPlay,
    * and publishing restarts with sdkChange true. Without a change, login(null) joins the channel
    * and the join callback runs the queued actions; after a change without publish intent, nothing
    * more happens here.
    */
   @Override
   public void onInitSuccess(int micApiType) {
      this.hasInitSDK = true;
      this.initSDKing = false;
      int oldSdkType = this.mMicApiType;
      boolean isSdkChange = oldSdkType > 0 && oldSdkType != micApiType;
      this.mMicApiType = micApiType;
      this.notifyInitSdkApm(1, 1, null);
      KuqunLogger.logKuqun("KuqunLivePlayerLinkImpl zegostart onInitSuccess --- 初始化连麦SDK成功");
      // Marks the start of the join stage for the listener, right after the init stage succeeded.
      this.notifyInitSdkApm(2, 0, null);
      if (isSdkChange) {
         if (this.isNeedPublishing()) {
            this.hasLogin = false;
            this.isLogining = false;
            this.hasPublish = false;
            this.isWaitPublishing = false;
            // Playback entries belong to the old SDK, so they are emptied to let startPlayStream
            // play every stream again on the new one.
            this.mPlayingStreamList.clear();
            this.updateRoomStreamList(false, this.mPublishUserId, null);
            if (!TextUtils.isEmpty(this.otherRoomChannelId)) {
               Map<String, ZegoStreamResult> otherMap = this.mOtherRoomStreamMap;
               if (!otherMap.isEmpty()) {
                  // Other-room entries are added only where their key is missing, so existing room
                  // entries are never overwritten.
                  Iterator iterator = otherMap.entrySet().iterator();

                  while(iterator.hasNext()) {
                     Map.Entry<String, ZegoStreamResult> entry = (Map.Entry)iterator.next();
                     String key = entry.getKey();
                     if (!this.mRoomStreamList.containsKey(key)) {
                        this.mRoomStreamList.put(key, entry.getValue());
                     }
                  }
               }
            }

            this.safeStartLinkPublish(this.curInitparam, true);
         }
      } else {
         this.login((Runnable)null);
      }

   }

   @Override
   public void onSdkChanged(int micApiType) {
      if (ErrorLogger.isEnabled()) {
         ErrorLogger.info("KuqunLivePlayerLinkImpl", "onSdkChanged micApiType = " + micApiType);
      }

   }

   /**
    * Only disconnect and connect-fail states act here. Publishing is stopped first, and that stop
    * clears mActiveStreamList, so only members who were not publishing get the per-stream deletion
    * below.
    */
   @Override
   public void onConnectionStateChanged(int micApiType, int state, int error) {
      if (state == MicStatus.ConnectionState.State_DisConnect || state == MicStatus.ConnectionState.State_ConnectFail) {
         KuqunLogger.logWarning("zegostart", "KuqunLivePlayerLinkImpl onConnectionStateChanged 断开房间了: " + state + " errorCode: " + error);
         this.hasLogin = false;
         if (this.hasPublish) {
            this.stopPublish();
         }

         if (this.isMemberRole()) {
            // Works on a copy because handleStreamDelete removes entries from mActiveStreamList
            // while this loop runs.
            Map<String, ZegoStreamResult> stream = new HashMap(this.mActiveStreamList);
            if (stream.size() > 0) {
               int i = 0;
               MicStreamInfo[] remove = new MicStreamInfo[stream.size()];

               for (Map.Entry<String, ZegoStreamResult> entry : stream.entrySet()) {
                  ZegoStreamResult result = entry.getValue();
                  remove[i] = new MicStreamInfo(result.getZegoUid(), result.getUserName(), result.getStreamId());
                  ++i;
               }

               this.handleStreamDelete(remove, micApiType);
            }
         }

         // ConnectFail with error 63000001 gets its own fixed message; every other case embeds
         // state and error as "state.error" in the text.
         this.onZegoStateOrder(19, state, (long) error, (
               state == MicStatus.ConnectionState.State_ConnectFail && error == 63000001) ? "连麦服务已断开，可能当前账号在其他设备登录" :
                         "连麦服务已断开，错误码" + state + "." + error);
      }

   }

   /**
    * Marks the login as done before draining, so actions that call login or realLogin run at once
    * instead of being queued again.
    */
   @Override
   public void onJoinChannelSuccess(int micApiType, String channelId) {
      this.hasLogin = true;
      this.isLogining = false;
      this.notifyInitSdkApm(2, 1, null);
      KuqunLogger.logKuqun("KuqunLivePlayerLinkImpl onJoinChannelSuccess --- zegostart 登录房间成功:" + channelId);

      // Takes from the head of the synchronized list one item at a time, so actions added while
      // this loop runs are also run, in arrival order.
      while(this.loginSucceedAction.size() > 0) {
          this.loginSucceedAction.remove(0).run();
      }

      this.onZegoStateOrder(2, 1, null);
   }

   /**
    * Queued actions stay in loginSucceedAction and run after a later successful join.
    */
   @Override
   public void onJoinChannelError(int micApiType, String channelId, int error, int state) {
      this.hasLogin = false;
      this.isLogining = false;
      this.notifyInitSdkApm(2, 2, state + "");
      KuqunLogger.logKuqun("KuqunLivePlayerLinkImpl onJoinChannelError --- zegostart 登录房间失败:" + channelId + " " + state);
      this.notifyLoginSdkFail(error, 2);
   }

   /**
    * Type 3 is sent for the owner and 4 otherwise; callers pass step 1 for init failure and 2 for
    * join failure.
    */
   private void notifyLoginSdkFail(int error, int step) {
      if (this.zegoStateListener != null) {
         int type = this.isOwnerRole() ? 3 : 4;

         try {
            this.zegoStateListener.onLoginZegoFailed(type, step, error);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   public void onUserAdded(int micApiType, MicStreamInfo[] stream) {
      this.handleStreamAdded(stream, micApiType);
   }

   /**
    * Converts the mic uid with the current switch setting and compares the result with the owner
    * id from the init params.
    */
   public boolean judgeIsOwnerStream(String zegoUid) {
      long kugouUserId = ZegoKuqunUtil.getKugouUserIdFromZegoUid(zegoUid, this.isZegoSwitch());
      boolean isOwner = kugouUserId == this.ownerKugouUid;
      return isOwner;
   }

   /**
    * Entries whose uid converts to 0 are skipped entirely. In mix mode this-room streams go into
    * the room lists here, while in multi-stream mode they are recorded by onPlaySuccess. The owner
    * adds every stream to the mix and, for another room in multi-stream mode, also connects that
    * room. Other-room streams are stored with micUserId set so isOtherRoomStream can match them
    * later, and this-room streams are announced to the listener as pushing.
    */
   private void handleStreamAdded(MicStreamInfo[] stream, int micApiType) {
      if (stream != null) {
         KuqunLogger.logKuqun("KuqunLivePlayerLinkImpl handleStreamAdded --- 流增加: enter");
         if (stream.length > 0) {
            StringBuilder sb = new StringBuilder();
            boolean needToSetOwnerVolume = false;
            MicStreamInfo[] infos = stream;
            int count = stream.length;

            for(int index = 0; index < count; ++index) {
               MicStreamInfo info = infos[index];
               if (info != null) {
                  String zegoUid = info.userID;
                  if (ZegoKuqunUtil.getKugouUserIdFromZegoUid(zegoUid, this.isZegoSwitch()) != 0L) {
                     sb.append(KuqunFxUtil.getPrettyStr(info));
                     boolean isOtherRoom = this.isOtherRoomStream(info, true, micApiType);
                     boolean needUpdateStreamList = !isOtherRoom && !this.isMultiStreamMode();
                     if (needUpdateStreamList) {
                        ZegoStreamResult result = new ZegoStreamResult(info.streamID, zegoUid,
                                this.isZegoSwitch());
                        this.updateRoomStreamList(true, zegoUid, result);
                     }

                     if (this.isOwnerRole()) {
                        if (isOtherRoom) {
                           if (this.isMultiStreamMode()) {
                              this.otherRoomChannelId = info.channelID;
                              this.mLiveMicController.connectOtherRoom(info.userID, info.channelID);
                           }

                           this.addStreamToMix(info, this.getMixStreamId());
                        } else {
                           this.addStreamToMix(info, this.getMixStreamId());
                        }
                     }

                     this.startPlayStream(info, micApiType);
                     if (isOtherRoom) {
                        if (KgLog.isLogEnabled()) {
                           KgLog.logDebugWithTag("KuqunLivePlayerLinkImpl",
                                 "handleStreamAdded 增加其他房间直播流");
                        }

                        if (!this.mOtherRoomStreamMap.containsKey(zegoUid)) {
                           ZegoStreamResult streamResult = new ZegoStreamResult(info.streamID, zegoUid,
                                   this.isZegoSwitch());
                           streamResult.setMicUserId(zegoUid);
                           this.mOtherRoomStreamMap.put(zegoUid, streamResult);
                        }
                     } else {
                        ZegoStreamResult stateResult = new ZegoStreamResult(info.streamID, zegoUid,
                                this.isZegoSwitch());
                        stateResult.setPushing(true);
                        if (this.zegoStateListener != null) {
                           try {
                              this.zegoStateListener.onPullOtherStreamStateUpdate(0, stateResult);
                           } catch (Exception e) {
                              e.printStackTrace();
                           }
                        }

                        needToSetOwnerVolume = true;
                     }
                  }
               }
            }

            KuqunLogger.logKuqun("KuqunLivePlayerLinkImpl handleStreamAdded --- 流增加, 具体内容: " + sb.toString());
            // After the loop, the owner's first this-room stream sets the line volume to 100 once
            // per session.
            if (this.isOwnerRole() && !this.owner_hasIntZegoVolume && needToSetOwnerVolume) {
               this.owner_hasIntZegoVolume = true;
               this.preLiveTogether(100);
            }
         }
      }

   }

   /**
    * Nothing is played in mix mode. In multi-stream mode a stream plays when its user is not both
    * active and playing, or when the playing entry has a different stream id, e.g. a user who
    * republished as a new stream. The own user id is never played. In both modes the owner's
    * waiting state is checked at the end.
    */
   private void startPlayStream(MicStreamInfo stream, int micApiType) {
      if (stream != null && !TextUtils.isEmpty(stream.streamID)) {
         String streamID = stream.streamID;
         if (!this.isMultiStreamMode()) {
            KuqunLogger.logKuqun(
                    "KuqunLivePlayerLinkImpl startPlay --- 混流不会播放单流:" + KuqunFxUtil.getPrettyStr(stream));
         } else {
            String userID = stream.userID;
            boolean playStream;
            if (this.mActiveStreamList.get(userID) == null || !this.mPlayingStreamList.containsKey(userID)) {
               playStream = true;
            } else {
               playStream = false;
            }

            if (!playStream) {
               ZegoStreamResult result = this.mPlayingStreamList.get(userID);
               if (result == null || !TextUtils.equals(result.getStreamId(), stream.streamID)) {
                  playStream = true;
               } else {
                  playStream = false;
               }
            }

            if (playStream && !TextUtils.isEmpty(userID) && !TextUtils.equals(userID,
                    this.mPublishUserId)) {
               KuqunLogger.logKuqun(
                       "KuqunLivePlayerLinkImpl startPlayStream --- 播放单流:" + KuqunFxUtil.getPrettyStr(
                               stream));
               // Reports a play start; the non-zero override makes zegoPlayStatistic pick type 1,
               // 2 or 3 from role and publish state.
               this.zegoPlayStatistic(1, 0, stream, micApiType);

               this.mLiveMicController.startPlayStream((SurfaceView)null, stream);
               // Mute is applied again right after playback starts, because a new play does not
               // keep the mute of an earlier play of that stream.
               if (this.mMutedStream.contains(stream)) {
                  KuqunLogger.logKuqun(
                          "KuqunLivePlayerLinkImpl muteStream startPlayStream --- 静音这个:" + streamID);
                  this.muteStream(true, stream);
               }
            }
         }

         this.judgeIfNeedResetWaitStateForOwner(streamID);
      }

   }

   /**
    * Clears the owner's waiting user once a stream id contains that user id as a substring.
    */
   private void judgeIfNeedResetWaitStateForOwner(String streamID) {
      if (this.isOwnerRole() && !TextUtils.isEmpty(this.mWaintingUserId) && streamID.contains(this.mWaintingUserId)) {
         KuqunLogger.logKuqun(
                 "KuqunLivePlayerLinkImpl handleStreamAdded --- info.streamID:" + streamID + " mWaintingUserId:" + this.mWaintingUserId);
         this.mWaintingUserId = null;
      }

   }

   /**
    * Mute sets the volume to 0 and, for the owner, removes the stream from the mix only when it
    * was not muted before. Unmute restores mCurrentZegoLineVolume and adds the stream back to the
    * mix only if it really was muted. This keeps mix calls paired with changes to the muted list.
    */
   private void muteStream(boolean isMute, MicStreamInfo stream) {
      if (stream != null) {
         KuqunLogger.logKuqun(
                 "KuqunLivePlayerLinkImpl muteStream --- streamID:" + stream.streamID + (isMute ? " 静音" : " 正常播放，音量:" + this.mCurrentZegoLineVolume));
         String streamID = stream.streamID;
         if (isMute) {
            this.mLiveMicController.setPlayVolume(stream, 0);
            if (!this.mMutedStream.contains(stream)) {
               this.mMutedStream.add(stream);
               if (this.isOwnerRole()) {
                  this.deleteStreamFromMix(stream, this.getMixStreamId());
               }
            }
         } else {
            this.mLiveMicController.setPlayVolume(stream, this.mCurrentZegoLineVolume);
            if (this.mMutedStream.remove(stream) && this.isOwnerRole()) {
               this.addStreamToMix(stream, this.getMixStreamId());
            }
         }
      }

   }

   /**
    * overrideType 0 keeps type 0, used for play results; any other value is replaced by role: 1
    * for owner, 2 for a publishing member, 3 otherwise. Streams without a user id are not
    * reported.
    */
   private void zegoPlayStatistic(int overrideType, int code, MicStreamInfo stream, int micApiType) {
      if (stream != null && !TextUtils.isEmpty(stream.userID)) {
         int type = overrideType;
         if (overrideType != 0) {
            if (this.isOwnerRole()) {
               type = 1;
            } else if (this.isPublishing()) {
               type = 2;
            } else {
               type = 3;
            }
         }

         Bundle bundle = new Bundle();
         bundle.putInt("streamType", 0);
         bundle.putInt("code", code);
         bundle.putString("streamId", stream.streamID);
         bundle.putString("streamUserId", stream.userID);
         bundle.putInt("micApiType", micApiType);
         this.onZegoStateOrder(1, type, bundle);
      }
   }

   /**
    * Listener errors are logged and swallowed, so a failing listener never breaks the SDK callback
    * that triggered it.
    */
   private void onZegoStateOrder(int key, int code, Bundle bundle) {
      if (this.zegoStateListener != null) {
         try {
            this.zegoStateListener.onZegoStateOrder2(key, code, bundle);
         } catch (Exception e) {
            KgLog.logThrowable("torahlog", e);
         }
      }
   }

   private void onZegoStateOrder(int key, int code, long fromCode, String msg) {
      if (this.zegoStateListener != null) {
         try {
            this.zegoStateListener.onZegoStateOrder(key, code, fromCode, msg);
         } catch (Exception e) {
            KgLog.logThrowable("torahlog", e);
         }
      }

   }

   @Override
   public void onUserDeleted(int micApiType, MicStreamInfo[] stream) {
      this.handleStreamDelete(stream, micApiType);
   }

   /**
    * Returns true when at least one stream had an active entry. For those, the owner removes it
    * from the mix and the player is told. Every stream is then dropped from the room list, stopped
    * and unmuted. Other-room streams are only logged, and this-room streams are reported to the
    * listener as not pushing.
    */
   private boolean handleStreamDelete(MicStreamInfo[] streams, int micApiType) {
      boolean isDeleteStream = false;
      if (streams != null && streams.length > 0) {
         KuqunLogger.logKuqun("KuqunLivePlayerLinkImpl handleStreamDelete --- 流删除: enter");
         StringBuilder sb = new StringBuilder();
         boolean needUpdateStreamList = false;
         MicStreamInfo[] infos = streams;
         int count = streams.length;

         for(int index = 0; index < count; ++index) {
            MicStreamInfo info = infos[index];
            sb.append(KuqunFxUtil.getPrettyStr(info));
            if (this.mActiveStreamList.remove(info.userID) != null) {
               if (this.isOwnerRole()) {
                  this.deleteStreamFromMix(info, this.getMixStreamId());
               }

               this.mKuqunLivePlayer.onUserDeleted(ZegoKuqunUtil.getKugouUserIdFromZegoUid(info.userID, this.isZegoSwitch()));
               isDeleteStream = true;
            }

            this.mRoomStreamList.remove(info.userID);
            // stopPlayStream also calls onUserDeleted for non-mix stream ids, so a user with an
            // active entry is passed to the player by both steps.
            this.stopPlayStream(info);
            this.mMutedStream.remove(info);
            ZegoStreamResult result = new ZegoStreamResult(info.streamID, info.userID,
                    this.isZegoSwitch());
            result.setPushing(false);
            boolean isOwnerStream;
            if (!needUpdateStreamList) {
               isOwnerStream = this.judgeIsOwnerStream(info.userID);
               needUpdateStreamList = isOwnerStream;
            }

            if (this.isOtherRoomStream(info, false, micApiType)) {
               if (KgLog.isLogEnabled()) {
                  KgLog.logDebugWithTag("KuqunLivePlayerLinkImpl", "handleStreamDelete 删除其他房间直播流");
               }
            } else if (this.zegoStateListener != null) {
               try {
                  this.zegoStateListener.onPullOtherStreamStateUpdate(1, result);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }

         KuqunLogger.logKuqun("KuqunLivePlayerLinkImpl handleStreamDelete --- 流删除，具体内容：" + sb.toString());
      }

      return isDeleteStream;
   }

   /**
    * Mix streams, identified by the "mixStream_" prefix, are stopped without a user deletion or a
    * playing-map change because they are not keyed per user.
    */
   private void stopPlayStream(MicStreamInfo info) {
      if (info != null && !TextUtils.isEmpty(info.streamID)) {
         String streamID = info.streamID;
         if (KgLog.isDebugEnabled()) {
            KgLog.logDebugWithTag("KuqunLivePlayerLinkImpl", "stopPlayStream - 停止播放:" + streamID);
         }

         this.mLiveMicController.stopPlayStream(info);
         if (!streamID.startsWith("mixStream_")) {
            this.mKuqunLivePlayer.onUserDeleted(
                    ZegoKuqunUtil.getKugouUserIdFromZegoUid(info.userID, this.isZegoSwitch()));
            this.mPlayingStreamList.remove(info.userID);
         }
      }

   }

   /**
    * SDK change here means the push type differs from a non-zero earlier one, which happens when
    * safeStartLinkPublish kept mPushApiType; the self-push state code is then 4 instead of 0. The
    * own stream is recorded in both room maps, a deferred capture request is applied, and the
    * owner starts the mix from the new stream.
    */
   @Override
   public void onLocalPushSuccess(int micApiType, MicStreamInfo info) {
      String logStr = getLogStr(info);
      int oldSdkType = this.mPushApiType;
      boolean isSdkChange = oldSdkType > 0 && oldSdkType != micApiType;
      KuqunLogger.logKuqun(
              "KuqunLivePlayerLinkImpl zegostart onLocalPushSuccess -推流成功-- micApiType:" + micApiType + ", sdkChange = " + isSdkChange + " " + logStr);
      if (this.isOwnerRole()) {
         HttpHeartbeat.getInstance().setHttpRequest(this.httpRequestInterface);
         MicReportManager.getInstance().setEnabled(true);
      }

      KuqunLinkBiHelper.sendEnterRoomBi(-1, this.mCurrentRoomId, 3, "zego推流成功");
      this.hasPublish = true;
      this.isWaitPublishing = false;
      this.mPushApiType = micApiType;
      this.mKuqunLivePlayer.afterLinkPush();
      this.mLiveMicController.startReport();
      this.mSelfPushMicStreamInfo = info;
      this.mPublishStreamID = info.streamID;
      this.mPublishUserId = info.userID;
      ZegoStreamResult result = new ZegoStreamResult(info.streamID, info.userID, this.isZegoSwitch());
      this.updateRoomStreamList(true, info.userID, result);
      this.notifySelfPushStateChange(info.streamID, isSdkChange ? 4 : 0, micApiType);
      // Example: controlCaptureVolume(true) called before login left needCloseCapture at 2, so
      // capture is closed now and the request is cleared.
      if (this.needCloseCapture > 0) {
         this.controlCaptureVolume(this.needCloseCapture == 2);
         this.needCloseCapture = 0;
      }

      this.updateMixStreamInfo(info, this.getMixStreamId());
   }

   /**
    * Reopens capture if it was closed, removes the own entry recorded by an earlier success, and
    * reports code 1 with no stream id and type 0.
    */
   @Override
   public void onLocalPushFailed(int micApiType, int reason, int error, MicStreamInfo mMicStreamInfo) {
      String logStr = getLogStr(mMicStreamInfo);
      int oldSdkType = this.mPushApiType;
      boolean isSdkChange = oldSdkType > 0 && oldSdkType != micApiType;
      KuqunLogger.logKuqun(
              "KuqunLivePlayerLinkImpl onLocalPushFailed --- 推流错误:" + reason + " " + error + " " + logStr + ", micApiType = " + micApiType + ", sdkChange = " + isSdkChange);
      this.hasPublish = false;
      this.isWaitPublishing = false;
      this.mPushApiType = micApiType;
      if (this.isCloseCapture) {
         this.controlCaptureVolume(false);
      }

      MicStreamInfo temp = this.mSelfPushMicStreamInfo;
      if (temp != null) {
         this.updateRoomStreamList(false, temp.userID, null);
      }

      this.mSelfPushMicStreamInfo = null;
      this.notifySelfPushStateChange(null, 1, 0);
   }

   /**
    * Only chorus mode forwards rtt, as state 22, when no peer latency arrived within 6100 ms and
    * at most one quality value per 3000 ms. Example: latency at t=0 and quality at t=5000 is
    * skipped; quality at t=7000 with the last forward at t=3500 is sent.
    */
   @Override
   public void onPublishQualityUpdate(int micApiType, StreamQualityData quality) {
      if (quality != null) {
         if (ErrorLogger.isEnabled()) {
            ErrorLogger.verbose("zegoQuality", " 推流质量回调:\n音频帧率(采集):" + quality.capAudio + " 音频帧率(网络发送):" + quality.encAudio + " rtt:" + quality.rtt + " 丢包率:" + quality.pktLostRate + " 网络质量:" + quality.quality);
         }

         // A latency time more than 10 s in the future means the clock went back, so it is reset
         // to let rtt through.
         if (this.lastNotifyDelay - 10000L > System.currentTimeMillis()) {
            this.lastNotifyDelay = 0L;
         }

         if (this.isChorusMode()
                 && System.currentTimeMillis() - this.lastNotifyDelay > 6100L
                 && System.currentTimeMillis() - this.lastQualityNotify > 3000L) {
            this.lastQualityNotify = System.currentTimeMillis();
            if (ErrorLogger.isEnabled()) {
               ErrorLogger.verbose("kuqunchorus", "onPublishQualityUpdate " + quality.rtt);
            }

            this.notifyOnZegoStateOrder(22, quality.rtt, null);
         }
      }

   }

   /**
    * Throttled to one update per 300 ms; a negative gap, from a clock moved back, restarts the
    * timer instead of blocking updates. While capture is closed the level is reported as 0.
    */
   @Override
   public void onLocalSoundLevelUpdate(int micApiType, MicStreamInfo stream, float lneedifferent) {
      if (System.currentTimeMillis() - this.lastNotifySelfSoundLevel > 300L) {
         this.lastNotifySelfSoundLevel = System.currentTimeMillis();
         if (KgLog.isLogEnabled()) {
            KgLog.logVerbose("ZegoSoundLevel", "onLocalSoundLevelUpdate --- 自己说话声音的大小:" + lneedifferent);
         }

         long uid = ZegoKuqunUtil.getKugouUserIdFromZegoUid(stream.userID, this.isZegoSwitch());
         if (this.isCloseCapture()) {
            lneedifferent = 0.0F;
         }

         this.mKuqunLivePlayer.onLocalRecordSound(new long[]{uid}, new float[]{lneedifferent});
         if (this.mLiveSoundHelper != null) {
            this.mLiveSoundHelper.onSelfSoundLevelUpdate(lneedifferent);
         }
      } else if (System.currentTimeMillis() - this.lastNotifySelfSoundLevel < 0L) {
         this.lastNotifySelfSoundLevel = System.currentTimeMillis();
      }

   }

   /**
    * Other-room results only reset retries and report success. For this room, a stream id ending
    * in "KG_ACC" is stored as the accompaniment id and any other as the main id, creating the
    * entry if handleStreamAdded did not. The entry is marked pushing and put into
    * mPlayingStreamList, which startPlayStream and isLineLiving read.
    */
   @Override
   public void onPlaySuccess(int micApiType, MicStreamInfo stream) {
      if (stream != null) {
         this.completeOtherRoomZegoUid(stream);
         KuqunLogger.logKuqun(
                 "KuqunLivePlayerLinkImpl onPlaySuccess --- 播放流成功:" + stream.userID + " " + stream.streamID);
         String streamID = stream.streamID;
         String zegoUid = stream.userID;
         if (this.isOtherRoomStream(stream, false, micApiType)) {
             this.resetRetryCount(zegoUid);
             this.zegoPlayStatistic(0, 0, stream, micApiType);
         } else {
            boolean isAVSep = false;
            if (!TextUtils.isEmpty(streamID) && streamID.endsWith("KG_ACC")) {
               isAVSep = true;
            }

            ZegoStreamResult result = this.mActiveStreamList.get(zegoUid);
            if (result == null) {
               result = new ZegoStreamResult(isAVSep ? null : streamID, stream.userID, this.isZegoSwitch());
               if (isAVSep) {
                  result.setAccStreamId(streamID);
               }

               this.updateRoomStreamList(true, zegoUid, result);
               KuqunLogger.logKuqun("KuqunLivePlayerLinkImpl onPlaySuccess - 理论上不应该走到这里:" + streamID);
            } else if (isAVSep) {
               result.setAccStreamId(streamID);
            } else {
               result.setStreamId(streamID);
            }

            result.setPushing(true);
            this.mPlayingStreamList.put(zegoUid, result);
            this.resetRetryCount(zegoUid);
            this.zegoPlayStatistic(0, 0, stream, micApiType);
         }
      }

   }

   /**
    * Copies every room entry into mActiveStreamList while holding that map's own monitor, the same
    * one updateRoomStreamList uses, then plays from a snapshot. Because stopPublish emptied
    * mPlayingStreamList, every user except the own one is played again.
    */
   private void switchToMultiStreamPlay() {
      synchronized(this.mActiveStreamList) {
         if (this.mRoomStreamList.size() > 0) {
            Iterator iterator = this.mRoomStreamList.entrySet().iterator();

            while(iterator.hasNext()) {
               Map.Entry<String, ZegoStreamResult> entry = (Map.Entry)iterator.next();
               this.mActiveStreamList.put(entry.getKey(), entry.getValue());
            }
         }
      }

      Map<String, ZegoStreamResult> stream = new HashMap(this.mActiveStreamList);
      KuqunLogger.logKuqun("KuqunLivePlayerLinkImpl switchToMultiStreamPlay --- 上麦前，播放已存在的流:" + stream.size());
      if (stream.size() > 0) {
         Iterator iterator = stream.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry<String, ZegoStreamResult> entry = (Map.Entry)iterator.next();
            ZegoStreamResult result = entry.getValue();
            MicStreamInfo info = KuqunFxUtil.transToMicStreamInfo(result);
            this.startPlayStream(info, this.mMicApiType);
         }
      }

   }

   /**
    * Other-room failures are only reported. This-room failures leave the playing map and retry
    * once: e.g. the first failure raises the count from none to 1 and plays again, and the second
    * finds 1, resets it to 0 and reports the error, so a third failure would retry again.
    */
   @Override
   public void onPlayFailed(int micApiType, MicStreamInfo stream, int reason, int error) {
      if (stream != null) {
         KuqunLogger.logKuqun(
                 "KuqunLivePlayerLinkImpl onPlayFailed --- 播放流失败:" + stream.streamID + " " + reason + " " + error);
         this.completeOtherRoomZegoUid(stream);
         String zegoUid = stream.userID;
         if (this.isOtherRoomStream(stream, false, micApiType)) {
            this.resetRetryCount(zegoUid);
            this.zegoPlayStatistic(0, error, stream, micApiType);
         } else {
            String streamID = stream.streamID;
            this.mPlayingStreamList.remove(zegoUid);
            if (this.addRetryCount(streamID, zegoUid)) {
               this.startPlayStream(stream, micApiType);
            } else {
               this.resetRetryCount(zegoUid);
               this.zegoPlayStatistic(0, error, stream, micApiType);
            }
         }
      }

   }

   /**
    * Returns true and raises the count when it is missing or below 1, otherwise false with the
    * count unchanged.
    */
   private boolean addRetryCount(String streamId, String zegoUid) {
      Integer count = this.retryCountMap.get(zegoUid);
      if (count == null || count < 1) {
         KuqunLogger.logKuqun("KuqunLivePlayerLinkImpl addRetryCount - 重试一次:" + streamId);
         this.retryCountMap.put(zegoUid, count != null ? count + 1 : 1);
         return true;
      } else {
         return false;
      }
   }

   private void resetRetryCount(String zegoUid) {
      this.retryCountMap.put(zegoUid, 0);
   }

   @Override
   public void onPlayQualityUpdate(int micApiType, MicStreamInfo stream, PlayStreamQuality quality) {
      if (KgLog.isLogEnabled()) {
         KgLog.logDebugWithTag("zegoQuality",
                 "拉流质量 :streamID:" + stream.streamID + "\n音频帧率(解码):" + String.format(
                         Locale.CHINA, "%.2f", quality.adecFps) + " 音频帧率(dejitter):" + String.format(
                         Locale.CHINA, "%.2f", quality.adjFps) + " 码率（kb/s）:" + String.format(
                         Locale.CHINA, "%.2f", quality.akbps) + " 音频帧率(网络接收):" + String.format(
                         Locale.CHINA, "%.2f", quality.anetFps) + " 音频帧率(渲染):" + String.format(
                         Locale.CHINA, "%.2f", quality.arndFps) + " 音频卡顿次数:" + quality.audioBreakRate + " 延迟rtt:" + quality.rtt + " 丢包率pktLostRate:" + quality.pktLostRate + " 网络质量quality:" + quality.quality);
      }

   }

   @Override
   public void onFirstFrameRendered(int micApiType, MicStreamInfo info, int width, int height) {
   }

   @Override
   public void onPlayVideoSize(int micApiType, MicStreamInfo info, int width, int height) {
   }

   /**
    * Payloads shorter than 2 bytes are ignored; the first byte is only logged and the rest goes to
    * the player, e.g. [5, 1, 2] forwards [1, 2]. The copy length is payload.length - 1.
    */
   @Override
   public void onMediaInfo(int micApiType, MicStreamInfo stream, byte[] payload, long uin) {
      if (payload != null && payload.length >= 2) {
         byte[] tmp = new byte[payload.length - 1];
         System.arraycopy(payload, 1, tmp, 0, tmp.length);
         if (KgLog.isLogEnabled()) {
            KgLog.logVerbose("mediasideInfo", "onMediaInfo --- 单流MediaSideInfo:" + payload[0] + " " + Arrays.toString(tmp));
         }

         this.mKuqunLivePlayer.onRecvMediaSideInfo(tmp);
      }

   }

   @Override
   public void onHeartbeatCallback(String heartResponse, int httpCode, int type, int micApiType, byte[] data) {
   }

   /**
    * Fills missing uids first, then splits streams and levels by room while keeping indexes
    * paired, so each group is throttled and handled on its own.
    */
   @Override
   public void onPlaySoundLevelUpdate(int micApiType, MicStreamInfo[] stream, float[] mLineLiveMicVolums) {
      if (stream != null && stream.length != 0) {
         this.completeOtherRoomZegoUid(stream);
         List thisRoomMicStreams = new ArrayList();
         List otherStreams = new ArrayList();
         List thisRoomMicVolums = new ArrayList();
         List otherVolums = new ArrayList();

         for(int i = 0; i < stream.length; ++i) {
            if (this.isOtherRoomStream(stream[i], false, micApiType)) {
               otherStreams.add(stream[i]);
               otherVolums.add(mLineLiveMicVolums[i]);
            } else {
               thisRoomMicStreams.add(stream[i]);
               thisRoomMicVolums.add(mLineLiveMicVolums[i]);
            }
         }

         this.checkPlaySoundLevelUpdate(thisRoomMicStreams, thisRoomMicVolums, 0);
         this.checkPlaySoundLevelUpdate(otherStreams, otherVolums, 1);
      }

   }

   /**
    * At most one update per 200 ms for each group index; a negative gap, from a clock moved back,
    * restarts that group's timer.
    */
   private void checkPlaySoundLevelUpdate(List<MicStreamInfo> infos, List<Float> volum, int type) {
      if (ListUtils.isNotEmpty(infos)) {
         if (System.currentTimeMillis() - this.lastDealSoundChange[type] > 200L) {
            this.lastDealSoundChange[type] = System.currentTimeMillis();
            MicStreamInfo[] array = new MicStreamInfo[infos.size()];
            float[] arrays = new float[infos.size()];

            for(int i = 0; i < infos.size(); ++i) {
               array[i] = infos.get(i);
               arrays[i] = volum.get(i);
            }

            this.handlSoundChanged(array, arrays);
         } else if (System.currentTimeMillis() - this.lastDealSoundChange[type] < 0L) {
            this.lastDealSoundChange[type] = System.currentTimeMillis();
         }

      }
   }

   private void completeOtherRoomZegoUid(MicStreamInfo[] stream) {
      MicStreamInfo[] infos = stream;
      int count = stream.length;

      for(int index = 0; index < count; ++index) {
         MicStreamInfo info = infos[index];
         this.completeOtherRoomZegoUid(info);
      }

   }

   /**
    * Changes the SDK-supplied object in place: a stream with an id but no user id gets the uid of
    * the other-room entry with that stream id; a warning is logged if none matches.
    */
   private void completeOtherRoomZegoUid(MicStreamInfo stream) {
      if (!TextUtils.isEmpty(stream.streamID) && TextUtils.isEmpty(stream.userID)) {
         stream.userID = this.getOtherRoomZegoUid(stream.streamID);
         if (KgLog.isLogEnabled() && TextUtils.isEmpty(stream.userID)) {
            KgLog.logWarn("KuqunLivePlayerLinkImpl",
                    "onPlaySoundLevelUpdate --- 补全跨直播间的ZegoUid失败:" + stream.userID + " " + stream.streamID);
         }
      }

   }

   /**
    * Converts each mic uid to a user id with the current switch setting, keeping the order of the
    * levels array; with a null stream array, null ids are passed on together with the levels.
    */
   public void handlSoundChanged(MicStreamInfo[] stream, float[] mLineLiveVolums) {
      long[] kgIDs = null;
      if (stream != null) {
         int length = stream.length;
         kgIDs = new long[length];
         StringBuilder sb = new StringBuilder();

         for(int i = 0; i < kgIDs.length; ++i) {
            kgIDs[i] = ZegoKuqunUtil.getKugouUserIdFromZegoUid(stream[i].userID, this.isZegoSwitch());
            if (KgLog.isLogEnabled()) {
               sb.append("{").append(kgIDs[i]).append(",").append(mLineLiveVolums[i]).append("},");
            }
         }

         if (KgLog.isLogEnabled()) {
            KgLog.logVerbose("ZegoSoundLevel", "handlSoundChanged --- 别人说话声音:" + sb);
         }
      }

      if (this.mLiveSoundHelper != null) {
         this.mLiveSoundHelper.onOtherSoundLevelUpdate(kgIDs, mLineLiveVolums);
      }

      this.mKuqunLivePlayer.handlSoundChanged(kgIDs, mLineLiveVolums);
   }

   /**
    * The first error before any start notification schedules one retry after 500 ms, using
    * whatever own stream is recorded then. A second error, with hasRetryMixStream set, or any
    * error after the notification, clears the retry flag and reports failure; notifyFirstMixStream
    * passes that on only if nothing was reported yet.
    */
   @Override
   public void onMixStreamError(int micApiType, String mixId, int reason, int error) {
      KuqunLogger.logKuqun(
              "KuqunLivePlayerLinkImplonMixStreamError --- mixStreamId:" + mixId + " errCode:" + reason + " subCode:" + error);
      if (!this.hasNotifyMixStreamForStart && !this.hasRetryMixStream) {
         this.hasRetryMixStream = true;
         BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
               try {
                  Thread.sleep(500L);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }

               KuqunLivePlayerLinkImpl.this.updateMixStreamInfo(KuqunLivePlayerLinkImpl.this.mSelfPushMicStreamInfo, KuqunLivePlayerLinkImpl.this.getMixStreamId());
            }
         });
      } else {
         this.hasRetryMixStream = false;
         this.notifyFirstMixStream(false, reason);
      }

   }

   /**
    * Clearing the retry flag lets a later error schedule a new retry.
    */
   @Override
   public void onMixStreamSuccess(int micApiType, String mixId) {
      KuqunLogger.logKuqun(
              "KuqunLivePlayerLinkImpl zegostart onMixStreamSuccess --- 更新混流成功:" + mixId);
      this.hasRetryMixStream = false;
      this.notifyFirstMixStream(true, 0);
   }

   @Override
   public void onServerMixInit() {
   }

   @Override
   public void onServerMixStreamSocketStatus(int micApiType, long id, int status, int reason) {
   }

   @Override
   public void onServerMixStreamSuccess(int micApiType, long id, int audioSamplerate, int audioChannel) {
   }

   @Override
   public void onServerMixStreamError(int micApiType, long id, int errorCode, int duration) {
   }

   @Override
   public void onKuGouMixStreamEvent(int micApiType, KuGouMixStreamEvent.KGMixBaseParam param) {
   }

   @Override
   public void onStatistics(MicStatistics mic) {
   }

   /**
    * Events 7 and 8 are never forwarded; other events go out as state 4 with a formatted time,
    * event name and the raw map.
    */
   @Override
   public void onLiveEvent(int micApiType, int eventId, HashMap<String, String> hashMap) {
      if (enableZegoEvent && 7 != eventId && 8 != eventId) {
         String eventName = ZegoInfoUtil.getZegoLiveEventName(eventId);
         String msg = this.getCurPrettyTime() + ":" + eventName + ":" + hashMap;
         this.onZegoStateOrder(4, 0, 0L, msg);
         if (KgLog.isDebugEnabled()) {
            KgLog.logDebugWithTag("zegoEvent KuqunLivePlayerLinkImpl", "onLiveEvent - 直播事件:" + msg);
         }
      }

   }

   /**
    * Stores the time of the latency report so onPublishQualityUpdate holds back its rtt fallback
    * for the next 6100 ms.
    */
   @Override
   public void onPeerToPeerLatency(int micApiType, int latency) {
      if (this.isChorusMode()) {
         this.lastNotifyDelay = System.currentTimeMillis();
         if (ErrorLogger.isEnabled()) {
            ErrorLogger.verbose("kuqunchorus", "onPeerToPeerLatency " + latency);
         }

         this.notifyOnZegoStateOrder(22, latency, null);
      }

   }

   /**
    * Unmutes the chorus player once the SDK reports the accompaniment as synced, only in full
    * chorus mode.
    */
   @Override
   public void onAccSyncFinish(int micApiType) {
      if (ErrorLogger.isEnabled()) {
         ErrorLogger.verbose("kuqunvchorus", "onAccSyncFinish " + this.isChorusMode);
      }

      if (this.isChorusMode()) {
         this.chorusMediaPlayer.setMute(false);
      }

   }

   @Override
   public void onCapturedAudioVADStateUpdate(int micApiType, MicStreamInfo stream, int state) {
      if (this.mLiveSoundHelper != null && this.isOwnerRole()) {
         this.mLiveSoundHelper.onCapturedAudioVADStateUpdate(state);
      }

   }

   /**
    * Sends the mix result at most once until the flag is reset; success passes reason 0, and
    * nothing is sent while no listener is set.
    */
   private void notifyFirstMixStream(boolean isSuc, int reason) {
      if (this.zegoStateListener != null && !this.hasNotifyMixStreamForStart) {
         this.hasNotifyMixStreamForStart = true;

         try {
            this.zegoStateListener.onMixStreamConfigUpdateForStart(reason);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * A null stream is only logged; non-owners do not start a mix.
    */
   private void updateMixStreamInfo(MicStreamInfo stream, String mixStreamId) {
      if (stream == null) {
         KuqunLogger.logKuqun("KuqunLivePlayerLinkImpl 混流逻辑有点问题:" + mixStreamId);
      } else {
         if (this.isOwnerRole()) {
            KuqunLogger.debug("zegostart",
                    "KuqunLivePlayerLinkImpl 房主开启混流任务:" + stream.userID + " sid:" + mixStreamId);
            this.mLiveMicController.startMixStream(
                    KuqunFxUtil.getMixInfo(stream, this.isZegoSwitch()), mixStreamId);
         }

      }
   }

   /**
    * Setting false lets the next mix success or failure reach the listener again.
    */
   public void setHasNotifyMixStreamForStart(boolean hasNotifyMixStreamForStart) {
      this.hasNotifyMixStreamForStart = hasNotifyMixStreamForStart;
   }

   private static String getLogStr(MicStreamInfo mMicStreamInfo) {
      if (mMicStreamInfo == null) {
         return "MicStreamInfo == null";
      } else {
         return "MicStreamInfo{userID='" + mMicStreamInfo.userID + '\'' + ", userName='" + mMicStreamInfo.userName + '\'' + ", streamID='" + mMicStreamInfo.streamID + '\'' + '}';
      }
   }

   /**
    * Throttled to one send per 300 ms, encoded by getSoundStr and sent as side info type 5;
    * sendMediaSideInfo sends it only while publishing.
    */
   @Override
   public void sendSoundLevelToLinkSdk(Map<Long, Integer> soundMap) {
      if (System.currentTimeMillis() - this.lastOwnerSendSound < 300L) {
      } else {
         this.lastOwnerSendSound = System.currentTimeMillis();
         String soundStr = ZegoKuqunUtil.getSoundStr(soundMap);
         if (KgLog.isLogEnabled()) {
            KgLog.logVerbose("zegosoundLevel", "sendSoundLevelToLinkSdk --- 发送混流谁说话:" + soundStr);
         }

         this.sendMediaSideInfo(5, soundStr);
      }

   }

   @Override
   public void logoutAndRelease() {
      this.logoutAndRelease(0);
   }

   /**
    * Removes pending heartbeats and clears hasInitSDK, which also stops the WorkHandler from
    * rescheduling. Helpers are released, recording is disabled, every stream map is cleared, the
    * other room is disconnected, state flags and SDK types are reset, the controller is released,
    * and state 21 reports the given reason.
    */
   public void logoutAndRelease(int type) {
      Arrays.fill(this.firstLog, false);
      this.firstAudioPrep = false;
      this.mChorusRole = 0;
      this.curAllPlayVolume = 100;
      this.owner_hasIntZegoVolume = false;
      if (this.mWorkHandler != null) {
         this.mWorkHandler.removeCallbacksAndMessages(null);
      }

      if (this.mLiveSoundHelper != null) {
         this.mLiveSoundHelper.release();
      }

      if (this.chorusMediaPlayer != null) {
         this.chorusMediaPlayer.stopAccompany();
      }

      this.setEnableMusicRecord(false);
      this.mMutedStream.clear();
      this.retryCountMap.clear();
      this.mActiveStreamList.clear();
      this.mRoomStreamList.clear();
      this.mPlayingStreamList.clear();
      this.disConnectOtherRoom();
      this.mWaintingUserId = null;
      this.hasLogin = false;
      this.isLogining = false;
      this.hasPublish = false;
      this.isWaitPublishing = false;
      this.hasInitSDK = false;
      this.initSDKing = false;
      this.closeCaptureForPause = false;
      this.mMicApiType = 0;
      this.resetPushApiType();
      this.releaseSdk();
      if (KgLog.isLogEnabled()) {
         KgLog.logWarn("KuqunLivePlayerLinkImpl", "logoutAndRelease zegostart --- reason:" + type);
      }
      this.notifyOnZegoStateOrder(21, type, null);
   }

   /**
    * Any Throwable from release is reported rather than thrown, so logoutAndRelease still reaches
    * its final notification.
    */
   public void releaseSdk() {
      if (this.mLiveMicController != null) {
         try {
            this.mLiveMicController.release();
         } catch (Throwable e) {
            ErrorReporter.report(e, "释放连麦", true);
         }
      }

   }

   /**
    * Returns false after onInitError(0, 2, 1001) when native loading failed, and true without work
    * when init is done or under way. Otherwise it picks chorus mode, registers this object as
    * callback and audio-prep hook, sets the channel and heartbeat, enables voice detection and the
    * sound helper for the owner, and returns the controller's init result; onInitSuccess or
    * onInitError follows.
    */
   public boolean initSdk(SdkInitParam param) {
      if (!this.loadSoSucceed) {
         this.onInitError(0, 2, 1001);
         return false;
      } else if (!this.hasInitSDK && !this.initSDKing) {
         this.curNoMuteVolume = 100;
         this.notifyInitSdkApm(1, 0, null);
         this.initSDKing = true;
         if (LinkPreferenceUtil.isHttpsSupported()) {
            AppContext.showToast("开启了连麦SDK测试环境");
            if (KgLog.isLogEnabled()) {
               KgLog.logWarn("KuqunLivePlayerLinkImpl",
                       "KuqunLivePlayerLinkImpl --- 开启了连麦SDK测试环境:" + true);
            }

            LiveMicController.setTestMode(true);
         }

         if (param.isChoru) {
            // A new ChorusMediaPlayer is made on each chorus init; isChorusMode() also requires it
            // to be non-null.
            this.chorusMediaPlayer = new ChorusMediaPlayer(this.mLiveMicController, this);
            this.isChorusMode = true;
         } else {
            this.isChorusMode = false;
         }

         // The callback is set before init so the init result arrives in onInitSuccess or
         // onInitError here.
         this.mLiveMicController.setMicCallback(this);
         this.mLiveMicController.setAudioExtraCollection(true);
         this.currentChannelId = String.valueOf(param.channelId);
         this.setAudioPrep(true, this);
         KuqunLogger.logInfo("KuqunLivePlayerLinkImplzegostart",
                 "initSdk --- 初始化sdk:" + param.roomId + " currentChannelId:" + this.currentChannelId + " isChoru:" + param.isChoru);
         if (this.mLiveMicController != null) {
            LiveHeartRportManager.initMicHeartReport(param);
            com.zaltatro.dorvatia.mic.param.SdkInitParam micParams = KuqunFxUtil.transSdkInitParam(param);
            if (this.isOwnerRole()) {
               micParams.enableHumanVoiceDetection = true;
               this.initVoiceNullHelper(true);
            }

            this.mLiveMicController.setMicMonitorFactory(new YSMicMonitorFactory());
            this.httpRequestInterface = new MicHttpRequestImpl();
            return this.mLiveMicController.init(KuqunFacade.getApplication(), micParams,
                    this.httpRequestInterface);
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   /**
    * Posted to the background executor as state 18. Callers use type 1 for init and 2 for join,
    * with code 0 for start, 1 for success and 2 for failure.
    */
   private void notifyInitSdkApm(int type, int code, String msg) {
      BackgroundExecutor.getInstance().execute(new Runnable() {
         @Override
         public void run() {
            if (KuqunLivePlayerLinkImpl.this.zegoStateListener != null) {
               try {
                  KuqunLivePlayerLinkImpl.this.zegoStateListener.onZegoStateOrder(18, type, code, msg);
               } catch (Exception e) {
                  KgLog.logThrowable("KuqunLivePlayerLinkImpl", e);
               }
            }

         }
      });
   }

   /**
    * Also stored in the static BaseMicReporter field, so the reporter's listener follows the
    * latest call made on any instance.
    */
   @Override
   public void setZegoStateListener(IKuqunZegoStateListener stateListener) {
      BaseMicReporter.zegoStateListener = stateListener;
      this.zegoStateListener = stateListener;
      if (this.mLiveSoundHelper != null) {
         this.mLiveSoundHelper.setZegoStateListener(stateListener);
      }

   }

   public IKuqunZegoStateListener getZegoStateListener() {
      return this.zegoStateListener;
   }

   /**
    * Passing a null callback hands null to the controller; otherwise each recorded buffer goes to
    * callback and its return value is used.
    */
   public void setAudioPrep(boolean setAudioPrep, final IAudioPrepCallback callback) {
      if (this.mLiveMicController != null) {
         this.mLiveMicController.setAudioPrep(setAudioPrep, callback == null ? null : new LiveMicApi.AudioPrepCallback() {
            @Override
            public byte[] onRecordAudioData(byte[] data, int length, int sampleRate) {
               return callback.onRecordAudioData(data, length, sampleRate);
            }
         });
      }

   }

   @Override
   public boolean isPublishing() {
      return this.hasPublish;
   }

   @Override
   public boolean isNeedPublishing() {
      return this.isNeedPublish;
   }

   @Override
   public void stopPublish() {
      this.stopPublish(1);
   }

   @Override
   public void stopPublish(int state) {
      this.stopPublish(state, false);
   }

   /**
    * A normal stop records the intent and reason, and does nothing more unless publishing. A
    * forced stop runs the full teardown even when nothing was published; it is used when a queued
    * login action finds the intent withdrawn. The owner turns off reporting and stops the mix
    * unless the player keeps pushing. Reason 3 skips restarting mix-mode playback. The publish
    * flags and push type are reset last in every case.
    */
   private void stopPublish(int state, boolean force) {
      if (!force) {
         this.isNeedPublish = false;
         this.stopPushCode = state;
         if (ErrorLogger.isEnabled()) {
            ErrorLogger.debug("KuqunLivePlayerLinkImpl", "stopPublish isNeedPublish=false");
         }
      }

      synchronized(publishLock) {
         if (!this.hasPublish && !force) {
            KuqunLogger.logKuqun(
                    "KuqunLivePlayerLinkImpl stopPublish --- 已经结束推流或者还没开始");
         } else {
            if (this.isOwnerRole()) {
               MicReportManager.getInstance().setEnabled(false);
               this.mLiveMicController.stopReport(true);
               if (!this.mKuqunLivePlayer.continuePushStream()) {
                  this.mLiveMicController.stopMixStream(this.getMixStreamId());
                  KuqunLogger.logKuqun("KuqunLivePlayerLinkImpl stopPublish --- 群主停掉混流");
               }
            }

            this.needCloseCapture = 0;
            this.mLiveMicController.stopPublishing();
            this.updateRoomStreamList(false, this.mPublishUserId, null);
            if (this.isCloseCapture) {
               this.controlCaptureVolume(false);
            }

            // Stopped before mActiveStreamList is cleared, because stopAllPlayingStream iterates
            // that map to find what to stop.
            this.stopAllPlayingStream();
            if (state != 3) {
               this.startPlayMixMod();
            }

            this.mActiveStreamList.clear();
            this.notifySelfPushStateChange(this.mPublishStreamID, state, 0);
            if (this.isChorusMode() && this.isPlayingWithChorusMedia()) {
               this.chorusMediaPlayer.stopAccompany();
            }

            KuqunLogger.logKuqun(
                    "KuqunLivePlayerLinkImpl stopPublish --- 停止推流 :" + this.hasPublish + " 原因：" + state);
         }

         if (!this.hasLogin && this.hasPublish) {
            ;
         }

         this.isWaitPublishing = false;
         this.hasPublish = false;
         this.resetPushApiType();
      }
   }

   /**
    * Other-room streams go first, through the no-argument variant. Each active entry then has its
    * accompaniment stream, if any, and its main stream stopped while the map's monitor is held.
    */
   private void stopAllPlayingStream() {
      this.removeAllOtherRoomStream();
      synchronized(this.mActiveStreamList) {
         Iterator iterator = this.mActiveStreamList.entrySet().iterator();

         while(true) {
            if (!iterator.hasNext()) {
               break;
            }

            Map.Entry<String, ZegoStreamResult> entry = (Map.Entry)iterator.next();
            String key = entry.getKey();
            if (!TextUtils.isEmpty(key)) {
               KuqunLogger.logKuqun("KuqunLivePlayerLinkImpl stopAllPlayingStream : " + key);
               ZegoStreamResult result = entry.getValue();
               if (result.getAccStreamId() != null) {
                  MicStreamInfo accInfo = new MicStreamInfo(result.getZegoUid(), "",
                          result.getAccStreamId());
                  this.stopPlayStream(accInfo);
               }

               MicStreamInfo streamInfo = KuqunFxUtil.transToMicStreamInfo(result);
               this.stopPlayStream(streamInfo);
            }
         }
      }

   }

   private void startPlayMixMod() {
      this.mKuqunLivePlayer.reStartPlayMixMod();
   }

   @Override
   public void retryLoginRoomAndStartLive() {
      // Repeats the full start with the last stored params; callers must have stored them through
      // initParams or a start call.
      this.loginRoomAndStartLive(this.curInitparam);
   }

   /**
    * Stores the params for later login and init, along with the room id and owner id.
    */
   @Override
   public void initParams(SdkInitParam initParam) {
      this.curInitparam = initParam;
      this.mCurrentRoomId = (int)initParam.roomId;
      this.ownerKugouUid = initParam.ownerId;
   }

   /**
    * A room change, meaning the owner was unknown or differs, or not publishing, resets the mix
    * notification so the next mix result is reported. The push type is reset, publishing starts
    * through login, and in-app recording is enabled.
    */
   @Override
   public void loginRoomAndStartLive(SdkInitParam initParam) {
      boolean isSdkRoomChange = this.ownerKugouUid == 0L || this.ownerKugouUid != initParam.ownerId;
      this.initParams(initParam);
      this.isNeedPublish = true;
      if (ErrorLogger.isEnabled()) {
         ErrorLogger.debug("KuqunLivePlayerLinkImpl", "loginRoomAndStartLive isNeedPublish=true");
      }

      if (!this.isPublishing() || isSdkRoomChange) {
         this.setHasNotifyMixStreamForStart(false);
      }

      this.resetPushApiType();
      this.startPublish(3);
      this.setEnableMusicRecord(true);
   }

   /**
    * Runs as a login action, so it needs a joined channel. Under publishLock, isWaitPublishing
    * stops a second start, and hasPublish is set as soon as startPublishing is called, before
    * onLocalPushSuccess. The stored chorus role and volume are then reapplied, or play volume goes
    * to 100 outside chorus mode.
    */
   private void startPublish(int publishReason) {
      this.login(new Runnable() {
         @Override
         public void run() {
            if (!KuqunLivePlayerLinkImpl.this.isPublishing()) {
               synchronized(KuqunLivePlayerLinkImpl.publishLock) {
                  if (KuqunLivePlayerLinkImpl.this.isWaitPublishing) {
                     return;
                  }

                  KuqunLivePlayerLinkImpl.this.isWaitPublishing = true;
                  KuqunLivePlayerLinkImpl.this.mLiveMicController.startPublishing();
                  KuqunLogger.logKuqun(
                          "KuqunLivePlayerLinkImpl safeStartPublish --- 开始推流:");
                  KuqunLivePlayerLinkImpl.this.hasPublish = true;
                  if (KuqunLivePlayerLinkImpl.this.isChorusMode()) {
                     KuqunLivePlayerLinkImpl.this.setChorusRole(KuqunLivePlayerLinkImpl.this.mChorusRole, KuqunLivePlayerLinkImpl.this.curAllPlayVolume);
                  } else {
                     KuqunLivePlayerLinkImpl.this.controlPlayVolume(100);
                  }
               }
            } else {
                KuqunLogger.logKuqun(
                        "KuqunLivePlayerLinkImpl startAutoPublish --- 已经开始推流??");
            }

         }
      });
   }

   private boolean checkLogin() {
      return this.hasLogin;
   }

   private boolean checkInitSDK() {
      return this.hasInitSDK;
   }

   /**
    * The first captured buffer schedules the side-info heartbeat after 10 ms; every buffer is then
    * replaced by the listener's mixed output.
    */
   @Override
   public byte[] onRecordAudioData(byte[] data, int length, int sampleRate) {
      if (!this.firstAudioPrep) {
         this.firstAudioPrep = true;
         this.resetHeartBeat(10);
      }

      return this.thirdDataAccompanyMix(data, length, sampleRate);
   }

   /**
    * Returns null when there is no listener, recording is off, or the listener throws. In chorus
    * mode with the SDK player playing, type 3 and its position in ms are passed; otherwise type 0
    * and offset 0.
    */
   private byte[] thirdDataAccompanyMix(byte[] data, int length, int sampleRate) {
      byte[] result = null;

      try {
         if (this.zegoStateListener != null && this.isEnableMusicRecord) {
            int type = 0;
            long offset = 0L;
            if (this.isChorusMode()) {
               FAMediaPlayer mediaPlayer = this.mLiveMicController.getMediaPlayer();
               if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                  offset = mediaPlayer.getPlayPositionMs();
                  type = 3;
               }
            }

            result = this.zegoStateListener
                    .writeZegoRecordData2(data, length, sampleRate, false, type, offset);
         }
      } catch (Exception e) {
         KgLog.logThrowable("KuqunLivePlayerLinkImpl", e);
      }

      return result;
   }

   /**
    * The flag is set locally even when no listener exists to receive setRecordByZego.
    */
   @Override
   public void setEnableMusicRecord(boolean enable) {
      this.isEnableMusicRecord = enable;
      if (KgLog.isLogEnabled()) {
         KgLog.logDebugFormat("KuqunLivePlayerLinkImpl", "setEnableMusicRecord, 开启内采?：%s, isOwnerRole = %s", enable, this.isOwnerRole());
      }

      try {
         if (this.zegoStateListener != null) {
            this.zegoStateListener.setRecordByZego(enable);
         } else {
            ErrorLogger.warn("KuqunLivePlayerLinkImpl", "setEnableMusicRecord, 开启内采错误：zegoStateListener为空");
         }
      } catch (Exception e) {
         KgLog.logThrowable("zegostart", e);
      }

      KuqunLogger.logKuqun("KuqunLivePlayerLinkImpl setEnableMusicRecord --- 开启内采?:" + enable);
   }

   /**
    * Also true while init is in flight, so callers do not start a second init.
    */
   @Override
   public boolean hasInit() {
      return this.hasInitSDK || this.initSDKing;
   }

   /**
    * Only mode 4 is sent to the controller. Example: 0x0002AC44 splits into 2 channels and a
    * sample rate of 44100.
    */
   @Override
   public void onSoundRecord(int mode, int samplerateAndChannel, byte[] data) {
      if (mode == 4) {
         // high 16 bits carry the channel count, low 16 bits the sample rate
         int channel = (-65536 & samplerateAndChannel) >> 16;
         int samplerate = 65535 & samplerateAndChannel;
         if (this.mLiveMicController != null) {
            AudioData audioData = new AudioData();
            audioData.samplerate = samplerate;
            audioData.channels = channel;
            audioData.data = data;
            this.mLiveMicController.sendRecordAudioFrame(audioData);
         }
      }

   }

   /**
    * Records params and intent, then publishes once the channel is joined. Unless this is an SDK
    * switch or publishing is under way, the push type is reset; after a switch the old type stays,
    * so onLocalPushSuccess reports code 4. If the intent was withdrawn before the join, the stored
    * stop reason is replayed as a forced stop.
    */
   @Override
   public void safeStartLinkPublish(final SdkInitParam initParam, final boolean sdkChange) {
      this.initParams(initParam);
      this.isNeedPublish = true;
      if (initParam.isChoru && this.hasInitSDK && !this.isChorusMode && ErrorLogger.isEnabled()) {
         ErrorLogger.warn("KuqunLivePlayerLinkImpl zegostart", "SDK合唱模式有误");
      }

      if (ErrorLogger.isEnabled()) {
         ErrorLogger.debug("KuqunLivePlayerLinkImpl zegostart", "safeStartLinkPublish ");
      }

      if (!sdkChange && !this.isPublishing()) {
         this.resetPushApiType();
      }

      this.login(new Runnable() {
         @Override
         public void run() {
            KuqunLinkBiHelper.sendEnterRoomBi(-1, KuqunLivePlayerLinkImpl.this.mCurrentRoomId, 2, "登录zego成功");
            if (KuqunLivePlayerLinkImpl.this.isNeedPublish) {
               KuqunLivePlayerLinkImpl.this.startPushAndLink();
               // Capture is closed when the params ask for muteSelf, or when after an SDK switch
               // it had been closed before.
               if (initParam.muteSelf || sdkChange && KuqunLivePlayerLinkImpl.this.isCloseCapture) {
                  KuqunLivePlayerLinkImpl.this.controlCaptureVolume(true);
               }
            } else {
               ErrorLogger.warn("KuqunLivePlayerLinkImpl", "太晚了，业务已经设置停止推了，不用再推流了");
               KuqunLivePlayerLinkImpl.this.stopPublish(KuqunLivePlayerLinkImpl.this.stopPushCode, true);
            }

         }
      });
   }

   /**
    * Only positive volumes become the unmute target, so 0 never replaces it; the controller gets
    * the volume only while capture is open and publishing.
    */
   @Override
   public void setRecordVolume(int volume) {
      if (volume > 0) {
         this.curNoMuteVolume = volume;
      }

      if (!this.isCloseCapture && this.hasPublish) {
         this.mLiveMicController.setRecordVolume(volume);
      }

   }

   /**
    * Order matters: the line volume is set, the player is told, existing room streams start
    * playing, publishing starts, and one second later the music aux volume is set to 50.
    */
   private void startPushAndLink() {
      KuqunLogger.logKuqun(
              "KuqunLivePlayerLinkImpl startPushAndLink --- 准备连麦推流:");
      this.preLiveTogether(100);
      this.mKuqunLivePlayer.onPreLinkPush();
      this.switchToMultiStreamPlay();
      this.startPublish(4);
      this.afterLiveTogether();
   }

   private void afterLiveTogether() {
      BackgroundExecutor.getInstance().execute(new Runnable() {
         @Override
         public void run() {
            try {
               Thread.sleep(1000L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }

            if (KuqunLivePlayerLinkImpl.this.zegoStateListener != null) {
               try {
                  KuqunLivePlayerLinkImpl.this.zegoStateListener.setMusicAuxVolume(50);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

         }
      });
   }

   /**
    * Sets the volume that muteStream restores on unmute; hasSetVelumForLineLive only records that
    * this ran.
    */
   private void preLiveTogether(int volume) {
      this.mCurrentZegoLineVolume = volume;
      if (!this.hasSetVelumForLineLive) {
         this.hasSetVelumForLineLive = true;
      }

   }

   private static Context getContext() {
      return AppContext.getContext();
   }

   /**
    * Without init it starts initSdk and queues the action; onInitSuccess then calls login(null),
    * which joins. With init but no channel it goes through realLogin, and with a joined channel it
    * runs the action now on the caller's thread.
    */
   private void login(Runnable action) {
      if (!this.checkInitSDK()) {
         this.initSdk(this.curInitparam);
         if (action != null) {
             this.loginSucceedAction.add(action);
         }

      } else {
         if (!this.checkLogin()) {
            this.realLogin(action);
         } else if (action != null) {
            action.run();
         }

      }
   }

   /**
    * Checks hasLogin again inside LOGIN_LOCK so concurrent calls join once. When a join is in
    * flight the action is only queued; otherwise it is queued and joinChannel starts with the
    * current role.
    */
   private void realLogin(Runnable action) {
      if (!this.hasLogin) {
         synchronized(LOGIN_LOCK) {
            if (!this.isLogining) {
               if (!this.hasLogin) {
                  if (action != null) {
                      this.loginSucceedAction.add(action);
                  }

                  KuqunLogger.logKuqun("KuqunLivePlayerLinkImpl joinChannel zegostart--- 登录连麦房间，role:" + this.mKuqunLivePlayer.getCurrentRole());
                  this.isLogining = true;
                  this.mLiveMicController.joinChannel(this.mKuqunLivePlayer.getCurrentRole());
               } else if (action != null) {
                  action.run();
               }
            } else if (action != null) {
                this.loginSucceedAction.add(action);
            }

         }
      } else if (action != null) {
         action.run();
      }

   }

   @Deprecated
   public void changePlayStreamVolume(int allSudV) {
   }

   @Deprecated
   public int getMusicAuxVolume() {
      return 0;
   }

   /**
    * Maps the incoming volume with integer division, e.g. 100 gives 5, 57 gives 0, 50 gives 0 and
    * 0 gives -5.
    */
   @Override
   public void setMusicAuxVolume(int zegoMusicAuxVolume) {
      int result = zegoMusicAuxVolume / 10 - 5;
      if (KgLog.isLogEnabled()) {
         KgLog.logDebugWithTag("KuqunLivePlayerLinkImpl",
                 "setMusicAuxVolume --- musicvolume:" + result);
      }

      if (this.zegoStateListener != null) {
         try {
            this.zegoStateListener.setMusicAuxVolume(result);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   public void setdebugint(int debugint) {
      if (KgLog.isLogEnabled()) {
         KgLog.logDebugWithTag("KuqunLivePlayerLinkImpl", "setdebugint --- debugInt:" + debugint);
      }

   }

   /**
    * Only values from 1000 to 1010 are stored, as a count from 0 to 10, with a toast; other values
    * are just logged.
    */
   public static void setloginFailCount(int debugint) {
      if (KgLog.isLogEnabled()) {
         KgLog.logDebugWithTag("KuqunLivePlayerLinkImpl", "setloginFailCount --- debugInt:" + debugint);
      }

      if (debugint >= 1000 && debugint <= 1010) {
         debug_loginFailCount = debugint - 1000;
         AppContext.showToast("接下来登陆失败" + debug_loginFailCount + "次");
      }

   }

   public String getCurPrettyTime() {
      return ZegoInfoUtil.getPrettyTime(System.currentTimeMillis());
   }

   /**
    * Text whose default-charset bytes plus 6 would exceed 2048 is dropped with a warning, so at
    * most 2042 bytes pass; e.g. 2043 bytes is rejected. The packed bytes are sent only when the
    * SDK is initialised and publishing; otherwise they are dropped, and send errors are logged.
    */
   @Override
   public void sendMediaSideInfo(int type, String info) {
      if (!TextUtils.isEmpty(info)) {
         if (ErrorLogger.isEnabled()) {
            ErrorLogger.verbose("sendMediaSideInfo", " 发送内容:type=" + type + " " + info);
         }

         byte[] bytes = info.getBytes();
         if (bytes.length + 1 + 5 > 2048) {
            KgLog.logWarn("KuqunLivePlayerLinkImpl",
                    "sendMediaSideInfo --- 设置info长度超长:" + info);
         } else {
            if (!this.firstLog[1]) {
               this.firstLog[1] = true;
               if (KgLog.isLogEnabled()) {
                  KgLog.logDebugWithTag("KuqunLivePlayerLinkImpl",
                          "sendMediaSideInfo --- 首次发送歌曲信息时间" + this.getCurPrettyTime());
               }
            }

            bytes = ZegoKuqunUtil.packageMediaSideInfoByte(type, bytes);
            if (KgLog.isLogEnabled()) {
               KgLog.logVerbose("MediaSideInfo", " bytes:" + Arrays.toString(bytes));
            }

            try {
               if (this.hasInitSDK() && this.isPublishing()) {
                  this.mLiveMicController.sendMediaMessage(bytes);
               }
            } catch (Exception e) {
               KgLog.logThrowable("kuqun", e);
            }

         }
      }
   }

   @Override
   public void reSetHeartBeat() {
      this.resetHeartBeat(400);
   }

   /**
    * Creates the thread and handler on first use only. Removing message 1 first means repeated
    * calls push the next heartbeat back instead of adding more.
    */
   private void resetHeartBeat(int delayMillis) {
      if (this.mWorkHandler == null) {
         this.thread = new HandlerThread(this.getClass().getSimpleName());
         this.thread.start();
         this.mWorkHandler = new WorkHandler(this.thread.getLooper(), this);
      }

      this.mWorkHandler.removeMessages(1);
      this.mWorkHandler.sendEmptyMessageDelayed(1, (long)delayMillis);
   }

   public boolean hasInitSDK() {
      return this.hasInitSDK;
   }

   /**
    * A publishing owner counts as linked with at least two active entries (its own plus another),
    * any playing stream, or a waiting user. A member needs to be publishing and playing at least
    * one stream.
    */
   @Override
   public boolean isLineLiving() {
      if (KgLog.isLogEnabled() && zegoLog) {
         KgLog.logInfoDual("KuqunLivePlayerLinkImpl",
                 "isLineLiving--- isOwner?" + this.isOwnerRole() + "\nmWaintingUserId:" + this.mWaintingUserId + " mPlayingStreamList.size:" + this.mPlayingStreamList.size() + " isPublishing():" + this.isPublishing());
      }

      if (this.isOwnerRole()) {
         if (this.isPublishing()) {
            return this.mActiveStreamList.size() >= 2 ||
                    this.mPlayingStreamList.size() >= 1 || this.mWaintingUserId != null;
         } else {
            return false;
         }
      } else {
         return this.isPublishing() && this.mPlayingStreamList.size() >= 1;
      }
   }

   @Override
   public boolean isZegoLiving() {
      if (ErrorLogger.isEnabled()) {
         ErrorLogger.log("isZegoLiving " + this.mActiveStreamList);
      }

      return ListUtils.isNotEmptyMap(this.mActiveStreamList);
   }

   /**
    * Only members are asked about active streams; owners get false.
    */
   @Override
   public boolean isZegoPlaying() {
      return this.isMemberRole() ? this.isZegoLiving() : false;
   }

   @Override
   public boolean isCloseCapture() {
      return this.isCloseCapture;
   }

   @Override
   @Deprecated
   public int getZegoActiveStreamCount() {
      return this.mActiveStreamList.size();
   }

   /**
    * Reopens capture only if the pause closed it, restores play volume to 100, then mutes again
    * each muted stream that is still active. Since those streams are already in the muted list,
    * the mix is not changed.
    */
   @Override
   public void resumeZegoLive() {
      if (KgLog.isLogEnabled()) {
         KgLog.logDebugWithTag("KuqunLivePlayerLinkImpl", "resumeZegoLive --- 恢复连麦播放器");
      }

      if ((this.isOwnerRole() || this.isPublishing()) && this.closeCaptureForPause) {
         this.controlCaptureVolume(false);
      }

      this.controlPlayVolume(100);
      List<MicStreamInfo> tempList = new ArrayList(this.mMutedStream);
      Iterator iterator = tempList.iterator();

      while(iterator.hasNext()) {
         MicStreamInfo temp = (MicStreamInfo)iterator.next();
         MicStreamInfo stream = KuqunFxUtil.transToMicStreamInfo(this.mActiveStreamList
                 .get(temp.userID));
         if (stream != null) {
            this.muteStream(true, stream);
         }
      }

   }

   /**
    * Closes capture only when it was open, marking the close as the pause's own, and sets play
    * volume to 0.
    */
   @Override
   public void pauseZegoLive() {
      KuqunLogger.logKuqun(
              "KuqunLivePlayerLinkImpl pauseZegoLive --- 暂停连麦播放器");
      if ((this.isOwnerRole() || this.isPublishing()) && !this.isCloseCapture) {
         this.controlCaptureVolume(true);
         this.closeCaptureForPause = true;
      }

      this.controlPlayVolume(0);
   }

   public void deleteStreamFromMix(MicStreamInfo stream) {
      this.deleteStreamFromMix(stream, this.getMixStreamId());
   }

   /**
    * Converts the stream to mix user info with the current switch setting and removes it from the
    * given mix; the add method below uses the same conversion.
    */
   public void deleteStreamFromMix(MicStreamInfo stream, String mixStreamId) {
      if (stream != null) {
         KuqunLogger.logKuqun(
                 "KuqunLivePlayerLinkImpl deleteStreamFromMix --- 删除混流:" + stream.userID);
         if (this.mLiveMicController != null) {
            MixUserInfo info = KuqunFxUtil.getMixInfo(stream, this.isZegoSwitch());
            this.mLiveMicController.deleteStream(new MixUserInfo[]{info}, mixStreamId);
         }

      }
   }

   public void addStreamToMix(MicStreamInfo stream, String mixStreamId) {
      if (stream != null) {
         KuqunLogger.logKuqun(
                 "KuqunLivePlayerLinkImpl addStreamToMix --- 添加到混流:" + stream.userID);
         if (this.mLiveMicController != null) {
            MixUserInfo info = KuqunFxUtil.getMixInfo(stream, this.isZegoSwitch());
            this.mLiveMicController.updateMixUser(new MixUserInfo[]{info}, mixStreamId);
         }

      }
   }

   /**
    * Works on a copy of the active map and lets muteStream handle the stream built from the entry
    * found.
    */
   @Override
   public void muteUserStream(String zegoUid, boolean mute) {
      if (zegoUid != null) {
         Map<String, ZegoStreamResult> map = new HashMap(this.mActiveStreamList);
         MicStreamInfo info = KuqunFxUtil.transToMicStreamInfo(map.get(zegoUid));
         this.muteStream(mute, info);
      }

   }

   /**
    * Before init and join, the request is stored as 2 for close or 1 for open, and
    * onLocalPushSuccess applies it. Otherwise capture is muted or unmuted, the saved record volume
    * comes back on open, the pause marker is cleared and state 20 reports 1 or 0. It returns true
    * in both cases.
    */
   @Override
   public boolean controlCaptureVolume(boolean close) {
      if (this.hasInitSDK && this.hasLogin) {
         this.needCloseCapture = 0;
         this.isCloseCapture = close;
         KuqunLogger.logKuqun(
                 "KuqunLivePlayerLinkImpl controlCaptureVolume --- 自己闭麦:" + close);
         this.mLiveMicController.muteLocalUser(close);
         if (!close) {
            this.setRecordVolume(this.curNoMuteVolume);
         }

         this.closeCaptureForPause = false;
         this.onZegoStateOrder(20, this.isCloseCapture ? 1 : 0, 0L, "");
         return true;
      } else {
         if (ErrorLogger.isEnabled()) {
            ErrorLogger.warn("KuqunLivePlayerLinkImpl",
                    "controlCaptureVolume -- 未初始完成hasInitSDK:" + this.hasInitSDK + " hasLogin:" + this.hasLogin);
         }

         if (close) {
            this.needCloseCapture = 2;
         } else {
            this.needCloseCapture = 1;
         }

         return true;
      }
   }

   /**
    * Ignored before init and join, and curAllPlayVolume then keeps its old value.
    */
   @Override
   public void controlPlayVolume(int volume) {
      if (this.hasInitSDK && this.hasLogin) {
         KuqunLogger.logKuqun(
                 "KuqunLivePlayerLinkImplcontrolPlayVolume --- 流播放音量变化:" + volume);
         this.curAllPlayVolume = volume;
         this.mLiveMicController.setAllPlayVolume(volume);
      }

   }

   /**
    * Accepts channel 1 or 2, where 2 is the current channel. An owner not publishing, a member
    * with channel 1, and channel 2 without publishing all return early, and entries for the own
    * user are skipped. Start replaces an older stream under the same channel key, then plays,
    * connects, records and mixes the new one. Stop reverses those steps, and channel 1 also
    * disconnects the other room.
    */
   @Override
   public void controlOtherRoomStream(int channel, Map<String, ZegoStreamResult> streamList, boolean startPlay) {
      if (this.hasInitSDK && this.hasLogin && streamList != null && streamList.size() != 0) {
         boolean isCurrentChannel = channel == 2;
         if (channel != 1 && !isCurrentChannel) {
            return;
         }

         if (!this.hasPublish && this.isOwnerRole()) {
            return;
         }

         if (channel == 1 && this.isMemberRole()) {
            return;
         }

         if (isCurrentChannel && !this.isPublishing()) {
            return;
         }

         Iterator iterator = streamList.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry<String, ZegoStreamResult> entry = (Map.Entry)iterator.next();
            String channelId = entry.getKey();
            ZegoStreamResult streamResult = entry.getValue();
            String zegoStreamId = streamResult.getStreamId();
            String zegoUid = streamResult.getZegoUid();
            if (this.mSelfPushMicStreamInfo == null || !zegoUid.equals(this.mSelfPushMicStreamInfo.userID)) {
               if (KgLog.isLogEnabled()) {
                  KgLog.logDebugWithTag("KuqunLivePlayerLinkImpl",
                          "controlOtherRoomStream isPull = " + startPlay + ", , userId = " + zegoUid + ", streamId：" + zegoStreamId + ", " + this.mActiveStreamList.containsKey(zegoUid) + ", " + this.mPlayingStreamList.containsKey(zegoUid));
               }

               MicStreamInfo stream = KuqunFxUtil.transToMicStreamInfo(streamResult);
               if (startPlay) {
                  // A user that is already active and playing is left alone, so repeated calls do
                  // not restart playback.
                  if (this.mActiveStreamList.containsKey(zegoUid) && this.mPlayingStreamList.containsKey(zegoUid)) {
                     continue;
                  }

                  if (this.mOtherRoomStreamMap.containsKey(channelId)) {
                     ZegoStreamResult oldRoomInfo = this.mOtherRoomStreamMap.get(channelId);
                     if (oldRoomInfo != null && !TextUtils.isEmpty(oldRoomInfo.getZegoUid())) {
                        String oldStreamId = oldRoomInfo.getStreamId();
                        String oldZegoUid = oldRoomInfo.getZegoUid();
                        if (KgLog.isLogEnabled()) {
                           KgLog.logDebugWithTag("KuqunLivePlayerLinkImpl",
                                   "拉房间:" + channelId + " 的流，发现存在一条旧流:" + oldStreamId + ",需要做移除操作");
                        }

                        String zegoOldUid = oldRoomInfo.getZegoUid();
                        MicStreamInfo old = KuqunFxUtil.transToMicStreamInfo(new ZegoStreamResult(oldStreamId, zegoOldUid, this.isZegoSwitch()));
                        if (this.mPlayingStreamList.containsKey(oldZegoUid)) {
                           this.stopPlayStream(old);
                           this.deleteStreamFromMix(old, this.getMixStreamId());
                        }

                        this.updateRoomStreamList(false, oldZegoUid, null);
                        this.mMutedStream.remove(old);
                     }
                  }

                  this.mOtherRoomStreamMap.put(channelId, streamResult);
                  // On the current channel a stream flagged mute goes into the muted list before
                  // playback, so startPlayStream mutes it as soon as it starts.
                  if (isCurrentChannel && streamResult.isMute() && !this.mMutedStream.contains(stream)) {
                     this.mMutedStream.add(stream);
                  }

                  this.startPlayStream(stream, this.mMicApiType);
                  if (KgLog.isLogEnabled()) {
                     KgLog.logDebugWithTag("KuqunLivePlayerLinkImpl", "连接对方房间: userId = " + streamResult.getMicUserId() + " ,channelId = " + streamResult.getChannelId() + " ,otherRoomCaptainId = " + streamResult.getOtherRoomCaptainId());
                  }

                  this.otherRoomChannelId = streamResult.getChannelId();
                  streamResult.getOtherRoomCaptainId();
                  this.mLiveMicController.connectOtherRoom(streamResult.getMicUserId(),
                          this.otherRoomChannelId);
                  if (!this.mActiveStreamList.containsKey(zegoUid)) {
                     this.updateRoomStreamList(true, zegoUid, new ZegoStreamResult(zegoStreamId, streamResult.getZegoUid(), this.isZegoSwitch()));
                  }

                  this.addStreamToMix(stream, this.getMixStreamId());
               } else {
                  this.mOtherRoomStreamMap.remove(channelId);
                  this.stopPlayStream(stream);
                  this.updateRoomStreamList(false, zegoUid, null);
                  this.mMutedStream.remove(stream);
                  this.deleteStreamFromMix(stream);
                  if (channel == 1) {
                     this.disConnectOtherRoom();
                  }
               }
            }
         }
      }
   }

   /**
    * Needs init, join and publishing; members may only act on channel 2. Entries keyed by the own
    * room id are skipped. Each other entry is stopped, removed from the room lists and unmuted,
    * and the owner also removes it from the mix. The other room is disconnected after the loop,
    * which also clears the map.
    */
   @Override
   public void removeAllOtherRoomStream(int channel) {
      if (this.hasInitSDK && this.hasLogin && this.hasPublish) {
         boolean isCurrentChannel = channel == 2;
         if ((!this.isMemberRole() || isCurrentChannel) && (!isCurrentChannel || this.hasPublish)) {
            boolean isPub = this.isPublishing();
            if (this.isOwnerRole() || isPub) {
               Iterator iterator = this.mOtherRoomStreamMap.entrySet().iterator();

               while(true) {
                  Map.Entry<String, ZegoStreamResult> entry;
                  String myChannelId;
                  do {
                     if (!iterator.hasNext()) {
                        this.disConnectOtherRoom();
                        return;
                     }

                     entry = (Map.Entry)iterator.next();
                     myChannelId = "" + this.mCurrentRoomId;
                  } while(entry.getKey().equals(myChannelId));

                  ZegoStreamResult streamResult = entry.getValue();
                  if (streamResult != null) {
                     String uid = streamResult.getZegoUid();
                     MicStreamInfo info = KuqunFxUtil.transToMicStreamInfo(streamResult);
                     this.stopPlayStream(info);
                     this.updateRoomStreamList(false, uid, null);
                     this.mMutedStream.remove(info);
                     if (this.isOwnerRole()) {
                        MicStreamInfo stream = KuqunFxUtil.transToMicStreamInfo(streamResult);
                        this.deleteStreamFromMix(stream);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Snapshots the map before disconnecting, because disConnectOtherRoom clears it. While
    * publishing, each entry not keyed by the own room id is stopped and removed; unlike the
    * channel variant, the mix is not changed here.
    */
   public void removeAllOtherRoomStream() {
      Map<String, ZegoStreamResult> otherMap;
      synchronized(this.mOtherRoomStreamMap) {
         otherMap = new HashMap(this.mOtherRoomStreamMap);
      }

      this.disConnectOtherRoom();
      if (this.hasInitSDK && this.hasLogin && this.hasPublish) {
         Map<String, ZegoStreamResult> tempMap = otherMap;
         if (ListUtils.isNotEmptyMap(tempMap)) {
            Iterator iterator = tempMap.entrySet().iterator();

            while(true) {
               Map.Entry<String, ZegoStreamResult> entry;
               String myChannelId;
               do {
                  if (!iterator.hasNext()) {
                     return;
                  }

                  entry = (Map.Entry)iterator.next();
                  myChannelId = "" + this.mCurrentRoomId;
               } while(entry.getKey().equals(myChannelId));

               ZegoStreamResult streamResult = entry.getValue();
               if (streamResult != null) {
                  String uid = streamResult.getZegoUid();
                  MicStreamInfo info = KuqunFxUtil.transToMicStreamInfo(streamResult);
                  this.stopPlayStream(info);
                  this.updateRoomStreamList(false, uid, null);
                  this.mMutedStream.remove(info);
               }
            }
         }
      }
   }

   /**
    * Linear search over a copy of the values; returns the uid of the first entry with the same
    * stream id, or null.
    */
   private String getOtherRoomZegoUid(String streamID) {
      if (streamID == null) {
         return null;
      } else {
         Iterator iterator = (new ArrayList(this.mOtherRoomStreamMap.values())).iterator();

         ZegoStreamResult streamResult;
         do {
            if (!iterator.hasNext()) {
               return null;
            }

            streamResult = (ZegoStreamResult)iterator.next();
         } while(!streamID.equals(streamResult.getStreamId()));

         return streamResult.getZegoUid();
      }
   }

   @Override
   public String getOwnerPushStreamId() {
      if (this.hasInitSDK) {
         MicStreamInfo info = this.mSelfPushMicStreamInfo;
         if (info != null && !TextUtils.isEmpty(info.streamID)) {
            return this.mSelfPushMicStreamInfo.streamID;
         }
      }

      return null;
   }

   @Override
   public void muteLiveStream(boolean isMute, String zegoStreamUid) {
      if (!TextUtils.isEmpty(zegoStreamUid)) {
         ZegoStreamResult streamResult = this.mActiveStreamList.get(zegoStreamUid);
         if (streamResult != null) {
            MicStreamInfo info = KuqunFxUtil.transToMicStreamInfo(streamResult);
            this.muteStream(isMute, info);
         }

      }
   }

   /**
    * Returns an empty string before init or with no active streams; otherwise the muted user ids
    * are passed along to build the result.
    */
   @Override
   public String getActiveStream() {
      if (!this.hasInitSDK) {
         return "";
      } else {
         Map<String, ZegoStreamResult> map = this.mActiveStreamList;
         if (!ListUtils.isNotEmptyMap(map)) {
            return "";
         }

         List<String> ids = new ArrayList();
         List<MicStreamInfo> muteList = new ArrayList(this.mMutedStream);
         if (ListUtils.isNotEmpty(muteList)) {
            Iterator iterator = muteList.iterator();

            while (iterator.hasNext()) {
               MicStreamInfo stream = (MicStreamInfo) iterator.next();
               if (stream != null) {
                  ids.add(stream.userID);
               }
            }
         }

         String result = ZegoKuqunUtil.getActiveStream(this.mActiveStreamList, ids);
         return result;
      }
   }

   /**
    * Works only while the sound helper is doing a voice check; optInt gives 0 for missing keys,
    * and both values are sent as state 1000.
    */
   @Override
   public void handleReceiveVoiceCheckResult(String json) {
      if (this.mLiveSoundHelper != null && this.mLiveSoundHelper.isVoiceCheck()) {
         try {
            JSONObject jsonObject = new JSONObject(json);
            int hasVoice = jsonObject.optInt("hasVoice");
            int state = jsonObject.optInt("state");
            this.onZegoStateOrder(1000, hasVoice, (long) state, "");
         } catch (Exception e) {
            ErrorLogger.logException(e);
         }

      }
   }

   @Override
   public void playSongWithChorusMediaPlayer(String songId, String urlOrFilePath,
        int offSet, long beginTime, long endTime) {
      // Role 1 starts the accompaniment as the leading side; without a chorus player the call is
      // only logged.
      if (this.chorusMediaPlayer != null) {
         this.chorusMediaPlayer.startAccompany(songId, this.mChorusRole == 1, urlOrFilePath,
                 offSet, beginTime, endTime);
      } else if (ErrorLogger.isEnabled()) {
         ErrorLogger.warn("kuqunchorus", "playSongWithChorusMediaPlayer fail");
      }

   }

   /**
    * The requested role is stored first, so a later publish start reapplies it. Without
    * publishing, role 0 is treated as -1; a role of 0 or below stops the accompaniment. Outside
    * chorus mode it stops there. Example: role 2, otherVolume 250, focus off gives SDK role 1,
    * play volume 50 and record volume 100.
    */
   @Override
   public void setChorusRole(int chorusRole, int otherVolume) {
      if (ErrorLogger.isEnabled()) {
         ErrorLogger.debug("kuqunchorus", "setChorusRole 设置合唱角色：" + chorusRole + " isChorusMode:" + this.isChorusMode()+" otherVolume:"+otherVolume);
      }
      this.mChorusRole = chorusRole;
      synchronized (publishLock) {
         if (!this.isPublishing() && chorusRole == 0) {
            chorusRole = -1;
         }
      }
      if (chorusRole <= 0 && this.chorusMediaPlayer != null) {
         this.chorusMediaPlayer.stopAccompany();
      }
      if (!this.isChorusMode()) {
         ErrorLogger.warn("kuqunchorus", "setChorusRole 合唱状态有误，不会设置角色");
         return;
      }
      if (ErrorLogger.isEnabled()) {
         ErrorLogger.debug("kuqunchorus", "setChorusRole 实际设置合唱角色：" + chorusRole);
      }
      if (chorusRole >= -1 && chorusRole <= 3) {
         // role 1 maps to SDK role 2, roles 2 and 3 map to SDK role 1, the rest pass through
         int sdkRole = 2;
         if (chorusRole != 1) {
            sdkRole = chorusRole != 2 && chorusRole != 3 ? chorusRole : 1;
         }

         if (this.hasInitSDK) {
            this.mLiveMicController.switchChorusRole(sdkRole);
         }
      }
      if (chorusRole > 0) {
         // Volumes outside 0 to 200 fall back to 50, and focus mode silences the other streams
         // completely.
         int volume = otherVolume < 0 || otherVolume > 200 ? 50 : otherVolume;
         this.controlPlayVolume(this.isChorusFocusMode ? 0 : volume);
      } else {
         this.controlPlayVolume(100);
      }

      if (chorusRole == 3) {
         this.setRecordVolume(50);
      } else {
         this.setRecordVolume(100);
      }
   }

   /**
    * The flag is stored even outside chorus mode, so setChorusRole uses it later; here it changes
    * volume only when a positive role is set.
    */
   @Override
   public void setChorusFocusMode(boolean focusMode) {
      this.isChorusFocusMode = focusMode;
      if (!this.isChorusMode()) {
         ErrorLogger.debug("kuqunchorus", "setChorusFocusMode 非合唱状态，不设置" + focusMode);
      } else {
         if (ErrorLogger.isEnabled()) {
            ErrorLogger.debug("kuqunchorus", "setChorusFocusMode 实际设置专注模式：" + focusMode);
         }

         if (this.mChorusRole > 0) {
            this.controlPlayVolume(focusMode ? 0 : 100);
         }
      }

   }

   @Override
   public long getPlayDurationMs() {
      // Returns -1 when no chorus player was created; the position method below returns -1
      // whenever full chorus mode is off.
      if (this.chorusMediaPlayer != null)  {
         return this.chorusMediaPlayer.getPlayDurationMs();
      } else {
         if (ErrorLogger.isEnabled()) {
            ErrorLogger.warn("kuqunchorus", "getPlayDurationMs fail");
         }

         return -1L;
      }
   }

   @Override
   public long getPlayPosTimeMills() {
      if (this.isChorusMode()) {
         return this.chorusMediaPlayer.getPlayPosTimeMills();
      } else {
         if (ErrorLogger.isEnabled()) {
            ErrorLogger.warn("kuqunchorus", "getPlayPosTimeMills fail");
         }

         return -1L;
      }
   }

   /**
    * Returns 1 after a release with reason 1 for reInit or 0 otherwise when the requested mode
    * differs from the init mode, and 0 when they match.
    */
   @Override
   public int checkZegoForChorusModeChange(boolean newChorusMode, boolean reInit) {
      if (this.isChorusMode != newChorusMode) {
         if (ErrorLogger.isEnabled()) {
            ErrorLogger.warn("KuqunLivePlayerLinkImpl kuqunchorus", "checkZegoForChorusModeChange --重新初始化zego。合唱：" + newChorusMode + " reInit:" + reInit);
         }

         this.logoutAndRelease(reInit ? 1 : 0);
         return 1;
      } else {
         return 0;
      }
   }

   @Override
   public void enableExtendAudioTrack(boolean originTrack, boolean remoteTrack) {
      if (this.isChorusMode()) {
         if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("kuqunchorus", "enableExtendAudioTrack--开原唱:" + originTrack + " 推远程:" + remoteTrack);
         }
         this.mLiveMicController.getMediaPlayer().enableExtendAudioTrack(originTrack, remoteTrack);
      }
   }

   @Override
   public int getAudioTrackCount() {
      if (this.isChorusMode()) {
         int result = (int) this.mLiveMicController.getMediaPlayer().getAudioTrackCount();
         if (ErrorLogger.isEnabled()) {
            ErrorLogger.verbose("kuqunchorus", "getAudioTrackCount:" + result);
         }
         return result;
      } else {
         return 0;
      }
   }

   @Override
   public boolean isChorusMode() {
      // Requires a finished init and a chorus player, so it is false after logoutAndRelease even
      // though the isChorusMode field keeps its value.
      return this.hasInitSDK && this.isChorusMode && this.chorusMediaPlayer != null;
   }

   @Override
   public boolean isChorusFocusMode() {
      return this.isChorusFocusMode;
   }

   @Override
   public boolean isPlayingWithChorusMedia() {
      boolean result = false;
      if (this.isChorusMode()) {
         FAMediaPlayer mediaPlayer = this.mLiveMicController.getMediaPlayer();
         result = mediaPlayer != null && mediaPlayer.isPlaying();
         if (ErrorLogger.isEnabled()) {
            ErrorLogger.verbose("kuqunchorus", "isPlayingWithChorusMedia:" + result);
         }

      }
      return result;
   }

   @Override
   public void seekToForChorus(long position) {
      if (ErrorLogger.isEnabled()) {
         ErrorLogger.verbose("kuqunchorus", "seekToForChorus:" + position + " " + this.isChorusMode);
      }

      if (this.isChorusMode()) {
         this.mLiveMicController.getMediaPlayer().seekTo(position);
      }

   }

   @Override
   public void setChorusPlayVolume(float v) {
      if (ErrorLogger.isEnabled()) {
         ErrorLogger.verbose("kuqunchorus", "setChorusPlayVolume:" + v);
      }

      if (this.isChorusMode()) {
         FAMediaPlayer mediaPlayer = this.mLiveMicController.getMediaPlayer();

         if (mediaPlayer != null) {
            mediaPlayer.setPlayVolume(v);
         }
      }

   }

   @Override
   public boolean isMicSDKChange(int micApiType)
   {
       // An SDK change means both types are known (greater than 0) and differ.
       return (micApiType > 0 && mMicApiType > 0 && micApiType != mMicApiType);
   }

   private void initVoiceNullHelper(boolean isOwner) {
      this.getLiveSoundHelper();
   }

   /**
    * Built once with the listener and role current at that moment; its voice-check results are
    * sent as side info type 4.
    */
   private ZegoKuqunLiveSoundHelper getLiveSoundHelper() {
      if (this.mLiveSoundHelper == null) {
         this.mLiveSoundHelper =
                    new ZegoKuqunLiveSoundHelper(this.zegoStateListener, this.isOwnerRole(),
                            new ZegoKuqunLiveSoundHelper.LiveSoundCallback() {
            @Override
            public void responseVoiceCheckResult(List<Long> kugouUids, boolean hasVoice, int code) {
               KuqunLivePlayerLinkImpl.this.sendMediaSideInfo(4, ZegoKuqunUtil.getResponseVoiceCheckData(hasVoice, code));
            }
         });
      }

      return this.mLiveSoundHelper;
   }

   /**
    * Clears the map and the channel id even when no other room was connected.
    */
   private void disConnectOtherRoom() {
      if (KgLog.isLogEnabled()) {
         KgLog.logDebugWithTag("KuqunLivePlayerLinkImpl", "disConnectOtherRoom otherRoomChannelId = " + this.otherRoomChannelId);
      }

      if (!TextUtils.isEmpty(this.otherRoomChannelId)) {
         this.mLiveMicController.disConnectOtherRoom(this.otherRoomChannelId);
      }

      this.mOtherRoomStreamMap.clear();
      this.otherRoomChannelId = "";
   }

   /**
    * Only SDK type 3 can give other-room streams. For an added stream, any channel other than the
    * current one counts, including a null channel. For other events a non-empty different channel
    * counts; failing that, the stream's user id is matched against the recorded micUserId values,
    * ignoring "0".
    */
   private boolean isOtherRoomStream(MicStreamInfo stream, boolean isAddStream, int micApiType) {
      if (micApiType != 3) {
         return false;
      } else {
         String channelId = stream.channelID;
         if (isAddStream) {
            return !TextUtils.equals(channelId, this.currentChannelId);
         } else if (!TextUtils.isEmpty(channelId) && !TextUtils.equals(channelId, this.currentChannelId)) {
            return true;
         } else if (!ListUtils.isNotEmptyMap(this.mOtherRoomStreamMap)) {
            return false;
         } else if (stream != null && !TextUtils.isEmpty(stream.userID) && !stream.userID.equals("0")) {
            Iterator iterator = (new ArrayList(this.mOtherRoomStreamMap.entrySet())).iterator();

            while(iterator.hasNext()) {
               Map.Entry<String, ZegoStreamResult> entry = (Map.Entry)iterator.next();
               ZegoStreamResult streamResult = entry.getValue();
               if (streamResult != null) {
                  String micUserId = streamResult.getMicUserId();
                  if (!TextUtils.equals(micUserId, "0") && TextUtils.equals(micUserId, stream.userID)) {
                     return true;
                  }
               }
            }

            return false;
         } else {
            return false;
         }
      }
   }


   /**
    * Unlike the other notify helpers, this catches only RemoteException, which onZegoStateOrder2
    * declares.
    */
   private void notifyOnZegoStateOrder(int state, int fromCode, Bundle bundle) {
      if (this.zegoStateListener != null) {
         try {
            this.zegoStateListener.onZegoStateOrder2(state, fromCode, bundle);
         } catch (RemoteException e) {
            KgLog.logException(e);
         }
      }

   }

   private void notifySelfPushStateChange(String streamId, int code, int micApiType) {
      if (this.zegoStateListener != null) {
         try {
            this.zegoStateListener.onSelfPushStreamStateUpdate(streamId, code, micApiType);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   private void resetPushApiType() {
      this.mPushApiType = 0;
   }

   /**
    * Changes both maps together under mActiveStreamList's monitor, which switchToMultiStreamPlay
    * and stopAllPlayingStream also hold, so the maps stay the same outside that window.
    */
   private void updateRoomStreamList(boolean isAddStream, String useId, ZegoStreamResult streamResult) {
      synchronized(this.mActiveStreamList) {
         if (isAddStream) {
            this.mActiveStreamList.put(useId, streamResult);
            this.mRoomStreamList.put(useId, streamResult);
         } else {
            this.mActiveStreamList.remove(useId);
            this.mRoomStreamList.remove(useId);
         }

      }
   }

   @Deprecated
   public int getStreamVolume() {
      return 0;
   }

   public String getZegoPlaySound() {
      return null;
   }

   @Deprecated
   public int stopMediaPlay(boolean on) {
     return 0;
   }

   @Override
   public void onRecorderError(int i) {

   }

   @Override
   public void onRecvCustomCommand(int i, String s, String s1) {

   }

   @Override
   public void onConnectOtherRoomStatus(int micApiType, int status) {

   }

   @Override
   public void notifyVoiceCheck(String uid, Bundle data) {

   }

   /**
    * Holds the player through a WeakReference, so queued heartbeats do not keep a released player
    * alive.
    */
   static class WorkHandler extends Handler {
      public static final int MSG_SIDE_INFO_HEART_BEAT = 1;
      private final WeakReference<com.zaltatro.android.zego.forkuqun.fxsdk.KuqunLivePlayerLinkImpl> ref;

      public WorkHandler(Looper looper, com.zaltatro.android.zego.forkuqun.fxsdk.KuqunLivePlayerLinkImpl player) {
         super(looper);
         this.ref = new WeakReference(player);
      }

      @Override
      public void handleMessage(Message msg) {
         com.zaltatro.android.zego.forkuqun.fxsdk.KuqunLivePlayerLinkImpl player = this.ref.get();
         if (player == null) {
            return;
         }

         if (msg.what == 1) {
            String info = "{\"roomId\":" + player.currentChannelId + "}";
            KgLog.isDebugEnabled();

            player.sendMediaSideInfo(2, info);
             this.removeMessages(1);
            if (player.hasInitSDK) {
                this.sendEmptyMessageDelayed(1, 400L);
            }
         }

      }
   }
}
