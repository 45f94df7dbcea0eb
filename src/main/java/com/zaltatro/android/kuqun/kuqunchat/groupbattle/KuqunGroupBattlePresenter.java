/*
 * Runs the team battle and the cross-room battle of a group chat room for one chat fragment. It
 * sends launch and close requests, loads battle info over the network, applies battle push
 * messages, and redraws the battle view with ranks, scores, a countdown and timed tasks. Network
 * results are delivered on the main thread and push messages go through fragment.postOnUi, so
 * battleInfo, gameId and the view change on the UI side. Shared room state lives in
 * GroupStatusManager and AcrossBattleManager, which this class both reads and writes. Nothing is
 * drawn until setView supplies a view, and release cancels all work and resets state.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleUtil;
import com.zaltatro.android.kuqun.kuqunchat.dialog.SwitchModeDialogUtil;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunLiveSeat;
import com.zaltatro.android.kuqun.kuqunchat.event.ExitEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.IntFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.api.GroupBattleApi;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.dialog.BattleDialogBase;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.dialog.BattleStartDialog;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.dialog.ConfirmDialog;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.dialog.TwoButtonDialog;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleInfo;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleInfoEntity;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleLaunchEntity;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.event.AnchorPkStateEvent;
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLivePresenter;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.common.utils.ListUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class KuqunGroupBattlePresenter implements GroupBattleManager {
   /**
    * Owner of this presenter; it supplies context, resources, dialogs, UI posting and the
    * link-live delegate, and its isAlive check is made before most callbacks touch the UI.
    */
   private KuQunChatFragment fragment;
   /**
    * Timer for the current battle phase; each startCountDown replaces it after cancelCountDown
    * stops the previous one, and when it runs out it triggers scheduleErrorCheck.
    */
   private CountDownTimer countDownTimer;
   private BattleUiView view;
   /**
    * Game id of the battle being shown; status 3 and status 9 messages with a different gameid are
    * ignored, and showResultPage keys its once-only check on it. It is set from fetched info,
    * start messages, setGameId and server refreshes, and exitBattle and release reset it.
    */
   private String gameId;
   /**
    * Game ids whose result page was already shown, so a repeated status 3 redraw or end message
    * does not show the page again; only release clears it, so it gains one entry per game whose
    * result is shown.
    */
   private List<String> shownGameIds = new ArrayList();
   /**
    * Latest battle snapshot, null when no battle is shown; network results replace it whole, while
    * push messages update it in place through GroupBattleUtils.parseBattleInfo.
    */
   private KuqunGroupBattleInfo battleInfo;
   /**
    * False while a battle info request is in flight and true once it has answered, with success or
    * error; refreshBattleState does nothing until it is true, and isInfoReady exposes it. Being
    * volatile, a read from any thread sees the latest write.
    */
   private volatile boolean infoReady = false;
   /**
    * Member ids of up to eight seats, captured for playMode 8 and passed to
    * AcrossBattleUtil.startRivalBattle; it stays null until the first playMode 8 seat list
    * arrives.
    */
   private long[] seatUids = null;
   /**
    * Set true while a close request with closeType 1 is pending, and cleared when its reply or
    * error reaches a live fragment.
    */
   private boolean launching = false;
   /**
    * Orders tasks by ascending start time; updateTaskInfo sorts the active tasks with it before
    * splitting them. When either task is null the result is 0, so null tasks have no defined place
    * in the order.
    */
   private Comparator<KuqunGroupBattleInfo.TaskInfo> taskComparator = new Comparator<KuqunGroupBattleInfo.TaskInfo>() {
      @Override
      public int compare(KuqunGroupBattleInfo.TaskInfo first, KuqunGroupBattleInfo.TaskInfo second) {
         return this.compareByStart(first, second);
      }

      public int compareByStart(KuqunGroupBattleInfo.TaskInfo first, KuqunGroupBattleInfo.TaskInfo second) {
         if (first != null && second != null) {
            long firstStart = first.getStart();
            long secondStart = second.getStart();
            if (firstStart < secondStart) {
               return -1;
            } else if (firstStart == secondStart) {
               return 0;
            } else {
               return 1;
            }
         } else {
            return 0;
         }
      }
   };
   /**
    * Holds every network and delayed subscription except the close request; finishBattle and
    * release clear it, which cancels pending info requests, start checks and error checks.
    */
   private SubscriptionManager subscriptions;
   /**
    * The close request is kept apart from subscriptions, so finishBattle clearing them leaves it
    * running; release unsubscribes it.
    */
   private Subscription closeSubscription;
   /**
    * Makes the UI switch after a successful close request run once; each close request resets it,
    * and an end message (status 9) that finished the battle first sets it.
    */
   private boolean closeHandled = false;
   /**
    * Result panel, created lazily by showResult on the view's header and hidden by exitBattle and
    * release.
    */
   private GroupBattleView resultView;
   /**
    * True for a cross-room battle (playMode 8 or message type 8); it selects point-based PK
    * progress over the two score bars and decides whether the AcrossBattleUtil enter and leave
    * hooks run.
    */
   private boolean crossRoomMode;

   /**
    * Only stores the fragment and creates the subscription holder; no request is sent until a seat
    * list or a launch arrives.
    */
   public KuqunGroupBattlePresenter(KuQunChatFragment fragment) {
      this.gameId = "";
      this.fragment = fragment;
      this.subscriptions = SubscriptionManager.create();
   }

   @Override
   public void startGroupBattle() {
      this.launchGroupBattle(1);
   }

   @Override
   public void startAcrossRoomBattle() {
      this.launchGroupBattle(2);
   }

   /**
    * A request is sent only when the user has the host role, the network is available (a toast is
    * shown otherwise) and the fragment is alive. A group admin gets a dialog about closing the
    * current mode instead, and no request is sent. launchType 1 comes from startGroupBattle and 2
    * from startAcrossRoomBattle; the same value goes to the server and selects the follow-up on
    * success.
    */
   private void launchGroupBattle(final int launchType) {
      if (GroupBattleUtils.isHostRole()) {
         if (NetworkUtils.checkNetworkWithToast(this.fragment.getHostContext())) {
            if (this.fragment.isAlive()) {
               if (HeartBeatManager.instance.isGroupAdminRole()) {
                  SwitchModeDialogUtil.INSTANCE.createLinkLiveDialog(this.fragment, "是否关闭当前玩法，关闭后将恢复到单人模式，可重新开启队内团战", new Function0<LinkLivePresenter>() {
                     @Override
                     public LinkLivePresenter invoke() {
                        return KuqunGroupBattlePresenter.this.fragment.getLinkLivePresenter();
                     }
                  });
               } else {
                  // The progress dialog is shown before the id check, and both the result and the
                  // error callbacks dismiss it.
                  this.fragment.showProgressDialog();
                  int groupId = GroupStatusManager.getInstance().getGroupId();
                  long userId = UserInfoHelper.getUserId();
                  // Both the group id and the user id must be positive, otherwise no request is
                  // made.
                  if (groupId > 0 && userId > 0L) {
                     Subscription subscription = GroupBattleApi.launchBattle(groupId, userId, launchType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<KuqunGroupBattleLaunchEntity>() {
                        public void handleResult(KuqunGroupBattleLaunchEntity entity) {
                           if (KuqunGroupBattlePresenter.this.fragment.isAlive()) {
                              KuqunGroupBattlePresenter.this.fragment.dismissProgressDialog();
                              if (entity != null) {
                                 // A reply with status 0 shows the server's error text as a toast,
                                 // or the generic request-failed string when that text is empty.
                                 if (entity.getStatus() == 0) {
                                    String error = entity.getError();
                                    if (TextUtils.isEmpty(error)) {
                                       error = KuqunGroupBattlePresenter.this.fragment.getResources().getString(R.string.kuqun_battle_request_failed);
                                    }

                                    AppContext.showToast(error);
                                 }

                                 if (entity.getStatus() == 1) {
                                    // The host role is checked again when the reply arrives, not
                                    // only when the request was sent.
                                    if (!GroupBattleUtils.isHostRole()) {
                                       return;
                                    }

                                    if (launchType == 1) {
                                       if (KgLog.isLogEnabled()) {
                                          KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "我是主播/主持，发起团战成功，检查自动切换到多人交友团战UI");
                                       }

                                       // For launchType 1 the local state switches at once, unless
                                       // the room is not live, is already in live mode 3, or
                                       // already has a group battle on. Otherwise battle state 1,
                                       // live mode 3 and link state 2 are set, IntFlagEvent(1) is
                                       // posted and room info is sent to the player.
                                       if (GroupStatusManager.getInstance().isNotLive() || GroupStatusManager.getInstance().isLiveMode3() || GroupBattleUtils.isGroupBattleOn()) {
                                          return;
                                       }

                                       GroupStatusManager.getInstance().setBattleState(1);
                                       GroupStatusManager.getInstance().setLiveModeLegacy(3);
                                       GroupStatusManager.getInstance().setLinkState(2);
                                       EventBus.getDefault().post(new IntFlagEvent(1));
                                       PlayerCommander.sendRoomInfo();
                                    }

                                    // For launchType 2 nothing changes locally; the returned game
                                    // id goes to checkGameStart, which asks the server again after
                                    // three seconds if no start message has filled battleInfo by
                                    // then.
                                    if (launchType == 2) {
                                       if (entity.getData() == null) {
                                          return;
                                       }

                                       String launchedGameId = entity.getData().getGameid();
                                       if (!TextUtils.isEmpty(launchedGameId)) {
                                          KuqunGroupBattlePresenter.this.checkGameStart(launchedGameId);
                                       }
                                    }
                                 }
                              }

                           }
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                           if (KuqunGroupBattlePresenter.this.fragment.isAlive()) {
                              KuqunGroupBattlePresenter.this.fragment.dismissProgressDialog();
                              if (KgLog.isLogEnabled() && throwable != null) {
                                 KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "launchGroupBattle error:" + throwable.toString());
                              }

                              AppContext.showToast(KuqunGroupBattlePresenter.this.fragment.getResources().getString(R.string.kuqun_battle_request_failed));
                           }
                        }

                        @Override
                        public void onNext(KuqunGroupBattleLaunchEntity entity) {
                           this.handleResult(entity);
                        }
                     });
                     // Added to the shared set so that release and finishBattle cancel it.
                     this.subscriptions.add(subscription);
                  }
               }
            }
         }
      }
   }

   @Override
   public void closeGroupBattle(final int closeType, final int closeReason, final Runnable callback) {
      if (GroupBattleUtils.isHostRole()) {
         if (NetworkUtils.checkNetworkWithToast(this.fragment.getHostContext())) {
            int groupId = GroupStatusManager.getInstance().getGroupId();
            long userId = UserInfoHelper.getUserId();
            if (groupId > 0 && userId > 0L) {
               final boolean ending;
               if (closeType == 1) {
                  ending = true;
               } else {
                  ending = false;
               }

               if (ending) {
                  this.launching = true;
               }

               // closeHandled is reset before sending; if a status 9 end message arrives before
               // the reply, it sets the flag, and the reply then skips the UI switch but still
               // runs callback.
               this.closeHandled = false;
               this.closeSubscription = GroupBattleApi.sendBattleAction(groupId, userId, closeType, closeReason).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<KuqunNetResult>() {
                  public void handleResult(KuqunNetResult result) {
                     if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "closeGroupBattle onNext :" + KuqunNetResult.toString(result));
                     }

                     if (KuqunGroupBattlePresenter.this.fragment.isAlive()) {
                        if (result != null) {
                           // A status 0 reply shows the server's error, other statuses apart from
                           // 1 do nothing, and a null reply shows the generic failure toast. In
                           // each of these cases a closeType 1 request clears launching
                           // afterwards, but only for a live fragment.
                           if (result.status == 0) {
                              String error = result.error;
                              if (TextUtils.isEmpty(error)) {
                                 error = KuqunGroupBattlePresenter.this.fragment.getResources().getString(R.string.kuqun_battle_request_failed);
                              }

                              AppContext.showToast(error);
                           } else if (result.status == 1) {
                              if (!KuqunGroupBattlePresenter.this.closeHandled) {
                                 KuqunGroupBattlePresenter.this.closeHandled = true;
                                 boolean keepGameState;
                                 if (closeReason == 0) {
                                    keepGameState = true;
                                 } else {
                                    keepGameState = false;
                                 }

                                 // Example: closeType 0 with closeReason 0 while a group battle is
                                 // on calls switchToNormalUi(true), which zeroes the battle state
                                 // but keeps the game state; any non-zero closeReason would also
                                 // reset the game state and clear the across battle.
                                 if (closeType == 0 && GroupBattleUtils.isHostRole() && (GroupBattleUtils.isGroupBattleOn() || AcrossBattleManager.instance.isAcrossBattleLaunched())) {
                                    if (KgLog.isLogEnabled()) {
                                       KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "我是主播/主持，我取消了团战发起（未开始），直接切换UI");
                                    }

                                    KuqunGroupBattlePresenter.this.switchToNormalUi(keepGameState);
                                 }

                                 // This case uses KuQunGroupMembersManager.isHost instead of
                                 // GroupBattleUtils.isHostRole, and exitBattle then clears battle
                                 // data, the view and the countdown.
                                 if (closeType == 1 && KuQunGroupMembersManager.getInstance().isHost() && (GroupBattleUtils.isGroupBattleRunning() || AcrossBattleManager.instance.isAcrossBattleRunning())) {
                                    if (KgLog.isLogEnabled()) {
                                       KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "我是主播，我主动结束了团战（进行中），直接结束");
                                    }

                                    KuqunGroupBattlePresenter.this.exitBattle(keepGameState);
                                 }
                              }

                              if (callback != null) {
                                 callback.run();
                              }
                           }
                        } else {
                           AppContext.showToast(KuqunGroupBattlePresenter.this.fragment.getResources().getString(R.string.kuqun_battle_request_failed));
                        }

                        if (ending) {
                           KuqunGroupBattlePresenter.this.launching = false;
                        }

                     }
                  }

                  @Override
                  public void onCompleted() {
                  }

                  @Override
                  public void onError(Throwable throwable) {
                     if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "closeGroupBattle error:" + throwable);
                     }

                     if (KuqunGroupBattlePresenter.this.fragment.isAlive()) {
                        if (ending) {
                           KuqunGroupBattlePresenter.this.launching = false;
                        }

                        AppContext.showToast(KuqunGroupBattlePresenter.this.fragment.getResources().getString(R.string.kuqun_battle_request_failed));
                     }
                  }

                  @Override
                  public void onNext(KuqunNetResult result) {
                     this.handleResult(result);
                  }
               });
            }
         }
      }
   }

   @Override
   public void requestGroupBattleInfo(final int gameType, final int playMode) {
      if (KgLog.isLogEnabled()) {
         KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "请求团战信息接口 gameType:" + gameType + " playMode:" + playMode);
      }

      int groupId = GroupStatusManager.getInstance().getGroupId();
      long userId = UserInfoHelper.getUserId();
      this.infoReady = false;
      Subscription subscription = GroupBattleApi.queryBattleInfo(groupId, userId, 0, gameType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<KuqunGroupBattleInfoEntity>() {
         public void handleResult(KuqunGroupBattleInfoEntity entity) {
            if (KuqunGroupBattlePresenter.this.fragment.isAlive()) {
               KuqunGroupBattlePresenter presenter = KuqunGroupBattlePresenter.this;
               KuqunGroupBattleInfo data;
               if (entity != null) {
                  data = entity.getData();
               } else {
                  data = null;
               }

               presenter.battleInfo = data;
               KuqunGroupBattlePresenter.this.infoReady = true;
               // refreshBattleState runs before gameId is updated and reads only battleInfo and
               // seatUids; when the data is null, gameId keeps its previous value.
               KuqunGroupBattlePresenter.this.refreshBattleState(gameType, playMode);
               if (KuqunGroupBattlePresenter.this.battleInfo != null) {
                  KuqunGroupBattlePresenter.this.gameId = KuqunGroupBattlePresenter.this.battleInfo.getGameid();
               }

               if (KgLog.isLogEnabled()) {
                  KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "请求团战信息接口成功,获取到gameid：" + KuqunGroupBattlePresenter.this.gameId);
               }

               KuqunGroupBattlePresenter.this.refreshSeatUi();
            }
         }

         @Override
         public void onCompleted() {
         }

         @Override
         public void onError(Throwable throwable) {
            if (KgLog.isLogEnabled() && throwable != null) {
               KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "requestGroupBattleInfo error:" + throwable.toString());
            }

            KuqunGroupBattlePresenter.this.battleInfo = null;
            KuqunGroupBattlePresenter.this.infoReady = true;
            KuqunGroupBattlePresenter.this.refreshSeatUi();
         }

         @Override
         public void onNext(KuqunGroupBattleInfoEntity entity) {
            this.handleResult(entity);
         }
      });
      this.subscriptions.add(subscription);
   }

   /**
    * Same request and state updates as requestGroupBattleInfo, with callback in place of
    * refreshSeatUi; the callback runs only on success with a live fragment and never on error.
    */
   private void requestGroupBattleInfoThen(final int gameType, final int playMode, final Runnable callback) {
      if (KgLog.isLogEnabled()) {
         KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "请求团战信息接口 gameType:" + gameType + " playMode:" + playMode);
      }

      int groupId = GroupStatusManager.getInstance().getGroupId();
      long userId = UserInfoHelper.getUserId();
      this.infoReady = false;
      Subscription subscription = GroupBattleApi.queryBattleInfo(groupId, userId, 0, gameType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<KuqunGroupBattleInfoEntity>() {
         public void handleResult(KuqunGroupBattleInfoEntity entity) {
            if (KuqunGroupBattlePresenter.this.fragment.isAlive()) {
               KuqunGroupBattlePresenter presenter = KuqunGroupBattlePresenter.this;
               KuqunGroupBattleInfo data;
               if (entity != null) {
                  data = entity.getData();
               } else {
                  data = null;
               }

               presenter.battleInfo = data;
               KuqunGroupBattlePresenter.this.infoReady = true;
               KuqunGroupBattlePresenter.this.refreshBattleState(gameType, playMode);
               if (KuqunGroupBattlePresenter.this.battleInfo != null) {
                  KuqunGroupBattlePresenter.this.gameId = KuqunGroupBattlePresenter.this.battleInfo.getGameid();
               }

               if (KgLog.isLogEnabled()) {
                  KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "请求团战信息接口成功,获取到gameid：" + KuqunGroupBattlePresenter.this.gameId);
               }

               if (callback != null) {
                  callback.run();
               }

            }
         }

         @Override
         public void onCompleted() {
         }

         @Override
         public void onError(Throwable throwable) {
            if (KgLog.isLogEnabled() && throwable != null) {
               KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "requestGroupBattleInfo error:" + throwable.toString());
            }

            KuqunGroupBattlePresenter.this.battleInfo = null;
            KuqunGroupBattlePresenter.this.infoReady = true;
         }

         @Override
         public void onNext(KuqunGroupBattleInfoEntity entity) {
            this.handleResult(entity);
         }
      });
      this.subscriptions.add(subscription);
   }

   /**
    * Calls fragment.handleLiveAndSeatInfo with the fragment's current link state and live index,
    * and only when hasEntered is true and isAttached is false.
    */
   private void refreshSeatUi() {
      if (this.fragment.hasEntered && !this.fragment.isAttached) {
         if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("handleLiveAndSeatInfo", "获取团战信息的接口较慢，由它触发多人交友座位UI消息发送");
         }

         this.fragment.handleLiveAndSeatInfo(this.fragment.linkLiveState, this.fragment.liveIndex);
      }

   }

   @Override
   public void onSeatListChanged(int playMode, List<KuQunLiveSeat> seats) {
      boolean crossRoom = true;
      if (playMode == 5) {
         this.requestGroupBattleInfo(0, playMode);
      } else if (playMode == 8) {
         this.requestGroupBattleInfo(1, playMode);
         this.seatUids = new long[8];
         if (ListUtils.isNotEmpty(seats)) {
            int count = Math.min(seats.size(), 8);

            for(int index = 0; index < count; ++index) {
               this.seatUids[index] = seats.get(index).memberId;
            }
         }
      }

      if (playMode != 8) {
         crossRoom = false;
      }

      this.setCrossRoomMode(crossRoom);
   }

   @Override
   public void onSeatListChangedThen(int playMode, List<KuQunLiveSeat> seats, Runnable callback) {
      boolean crossRoom = true;
      if (playMode == 5) {
         this.requestGroupBattleInfoThen(0, playMode, callback);
      } else if (playMode == 8) {
         this.requestGroupBattleInfoThen(1, playMode, callback);
         this.seatUids = new long[8];
         if (ListUtils.isNotEmpty(seats)) {
            int count = Math.min(seats.size(), 8);

            for(int index = 0; index < count; ++index) {
               this.seatUids[index] = seats.get(index).memberId;
            }
         }
      }

      if (playMode != 8) {
         crossRoom = false;
      }

      this.setCrossRoomMode(crossRoom);
   }

   /**
    * Writes the fetched status into shared room state, only when battleInfo is non-null and
    * infoReady is true. gameType 0 sets the battle state directly. For gameType 1,
    * AcrossBattleUtil.startRivalBattle decides from the info, the seat ids, the cross-room flag
    * and the status; when it returns true, the game type becomes 8, the PK state takes the status,
    * and a cross-room battle in a timed status runs the enter hook.
    */
   private void refreshBattleState(int gameType, int playMode) {
      if (this.battleInfo != null) {
         if (this.infoReady) {
            if (gameType == 0) {
               GroupStatusManager.getInstance().setBattleState(this.battleInfo.getStatus());
            } else if (gameType == 1) {
               boolean crossRoom;
               if (playMode == 8) {
                  crossRoom = true;
               } else {
                  crossRoom = false;
               }

               int status = this.battleInfo.getStatus();
               if (AcrossBattleUtil.INSTANCE.startRivalBattle(this.battleInfo, this.seatUids, crossRoom, status)) {
                  GroupStatusManager.getInstance().setGameType(8);
                  GroupStatusManager.getInstance().setPkState(this.battleInfo.getStatus());
                  if (crossRoom && GroupBattleUtils.isTimedStatus(status)) {
                     AcrossBattleUtil.INSTANCE.onEnter();
                  }
               }
            }

         }
      }
   }

   /**
    * Leaves the battle UI without a full exit: battleInfo and the battle state are cleared and the
    * link-live delegate re-evaluates the battle mode. Unlike exitBattle, it leaves gameId, the
    * countdown, the result panel and the leave hook alone. With keepGameState false, the game
    * state is also reset and the across battle cleared.
    */
   private void switchToNormalUi(boolean keepGameState) {
      if (KgLog.isLogEnabled()) {
         KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "切回到多人交友非团战UI模式");
      }

      this.battleInfo = null;
      this.resetBattleState(keepGameState);
      this.fragment.linkLiveDelegate.updateBattleMode();
      EventBus.getDefault().post(new ExitEvent());
   }

   @Override
   public boolean isInfoReady() {
      return this.infoReady;
   }

   @Override
   public void onBattleMessage(MsgEntity msg) {
      // message type 198 carries group battle (type 4) and across-room battle (type 8) notifications
      if (msg != null && !TextUtils.isEmpty(msg.message) && msg.msgtype == 198) {
         try {
            JSONObject message = new JSONObject(msg.message);
            int type = message.optInt("type");
            int roomId = message.optInt("roomid");
            boolean isGroupBattle;
            if (type == 4) {
               isGroupBattle = true;
            } else {
               isGroupBattle = false;
            }

            boolean isAcrossBattle;
            if (type == 8) {
               isAcrossBattle = true;
            } else {
               isAcrossBattle = false;
            }

            // type cannot be both 4 and 8, so once this check passes exactly one of isGroupBattle
            // and isAcrossBattle is true.
            if ((isGroupBattle || isAcrossBattle) && roomId == GroupStatusManager.getInstance().getGroupId()) {
               int status = message.optInt("status");
               JSONObject info = message.optJSONObject("info");
               // Status 1 sets crossRoomMode at once from the type, before the runnable runs. A
               // type 8 message is applied only while the across battle is active, and a type 4
               // one always. With info present, the game id and battle fields are parsed, the
               // status goes to the battle or PK state, a cross-room battle runs the enter hook
               // and the view is redrawn. Battle mode is turned on and an ExitEvent is posted even
               // when info is null.
               if (status == 1) {
                  if (KgLog.isLogEnabled()) {
                     KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "收到团战开始消息:" + info);
                  }

                  boolean crossRoom;
                  if (type == 8) {
                     crossRoom = true;
                  } else {
                     crossRoom = false;
                  }

                  this.setCrossRoomMode(crossRoom);
                  this.fragment.postOnUi(new Runnable() {
                     @Override
                     public void run() {
                        if (KuqunGroupBattlePresenter.this.fragment.isAlive()) {
                           if (!isAcrossBattle || AcrossBattleManager.instance.isAcrossBattleActive()) {
                              if (KuqunGroupBattlePresenter.this.battleInfo == null) {
                                 KuqunGroupBattlePresenter.this.battleInfo = new KuqunGroupBattleInfo();
                              }

                              if (info != null) {
                                 KuqunGroupBattlePresenter.this.gameId = info.optString("gameid");
                                 GroupBattleUtils.parseBattleInfo(info, KuqunGroupBattlePresenter.this.battleInfo);
                                 KuqunGroupBattlePresenter.this.setBattleStatus(isGroupBattle, KuqunGroupBattlePresenter.this.battleInfo.getStatus());
                                 if (KuqunGroupBattlePresenter.this.crossRoomMode) {
                                    AcrossBattleUtil.INSTANCE.onEnter();
                                 }

                                 if (KuqunGroupBattlePresenter.this.fragment.linkLiveDelegate != null && KuqunGroupBattlePresenter.this.fragment.linkLiveDelegate.updateBattleMode() && KgLog.isLogEnabled()) {
                                    KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "收到团战开始消息，UI之前没有在团战模式，要切换，这里是补救措施");
                                 }

                                 KuqunGroupBattlePresenter.this.refreshBattleUi();
                              }

                              KuqunGroupBattlePresenter.this.fragment.linkLiveDelegate.setBattleMode(true);
                              EventBus.getDefault().post(new ExitEvent());
                           }
                        }
                     }
                  });
               } else if (status == 2) {
                  if (KgLog.isLogEnabled()) {
                     KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "收到取消团战消息:" + message.toString());
                  }

                  this.fragment.postOnUi(new Runnable() {
                     @Override
                     public void run() {
                        if (KuqunGroupBattlePresenter.this.fragment.isAlive()) {
                           if (isGroupBattle && GroupBattleUtils.isGroupBattleOn() || isAcrossBattle && AcrossBattleManager.instance.isAcrossBattleActive()) {
                              KuqunGroupBattlePresenter.this.switchToNormalUi(isGroupBattle);
                           }

                        }
                     }
                  });
               } else if (status == 3) {
                  if (KgLog.isLogEnabled()) {
                     KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "收到团战信息变更消息:" + info);
                     if (info != null) {
                        GroupBattleUtils.logBattleInfo(info);
                     }
                  }

                  this.fragment.postOnUi(new Runnable() {
                     @Override
                     public void run() {
                        if (KuqunGroupBattlePresenter.this.fragment.isAlive()) {
                           if (isGroupBattle && !GroupBattleUtils.isGroupBattleLive() || isAcrossBattle && !AcrossBattleManager.instance.isAcrossBattleActive()) {
                              if (KgLog.isLogEnabled()) {
                                 KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "当前直播状态已经是不是【多人交友-团战】，来的消息不处理了");
                              }

                           } else if (info != null) {
                              if (!info.optString("gameid").equals(KuqunGroupBattlePresenter.this.gameId)) {
                                 if (KgLog.isLogEnabled()) {
                                    KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "gameid不一致，不是这场游戏的消息，扔掉");
                                 }

                              } else {
                                 int version = info.optInt("version");
                                 if (KuqunGroupBattlePresenter.this.battleInfo != null && KuqunGroupBattlePresenter.this.battleInfo.getVersion() > version) {
                                    if (KgLog.isLogEnabled()) {
                                       KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "送礼version比之前的还小，消息时序有问题，扔掉");
                                    }

                                 } else {
                                    if (KuqunGroupBattlePresenter.this.battleInfo == null) {
                                       KuqunGroupBattlePresenter.this.battleInfo = new KuqunGroupBattleInfo();
                                    }

                                    GroupBattleUtils.parseBattleInfo(info, KuqunGroupBattlePresenter.this.battleInfo);
                                    KuqunGroupBattlePresenter.this.setBattleStatus(isGroupBattle, KuqunGroupBattlePresenter.this.battleInfo.getStatus());
                                    // In a fighting status outside cross-room mode, a positive
                                    // attack_value is shown by the delegate and flags the left
                                    // score change, and a positive defend_value flags the right
                                    // one and is passed along as its amount. Cross-room fighting
                                    // passes no change flags, and outside a fighting status the
                                    // battle effect is hidden.
                                    boolean fighting = GroupBattleUtils.isFightingStatus(KuqunGroupBattlePresenter.this.battleInfo.getStatus());
                                    boolean attackChanged = false;
                                    boolean defendChanged = false;
                                    int defendValue = 0;
                                    if (fighting) {
                                       if (!KuqunGroupBattlePresenter.this.crossRoomMode) {
                                          int attackValue = info.optInt("attack_value");
                                          if (attackValue > 0) {
                                             if (KuqunGroupBattlePresenter.this.fragment.linkLiveDelegate != null) {
                                                KuqunGroupBattlePresenter.this.fragment.linkLiveDelegate.showAttackValue(attackValue);
                                             }

                                             attackChanged = true;
                                          }

                                          defendValue = info.optInt("defend_value");
                                          if (defendValue > 0) {
                                             defendChanged = true;
                                          }
                                       }
                                    } else {
                                       if (KuqunGroupBattlePresenter.this.fragment.linkLiveDelegate != null) {
                                          KuqunGroupBattlePresenter.this.fragment.linkLiveDelegate.setBattleEffectVisible(false);
                                       }
                                    }

                                    KuqunGroupBattlePresenter.this.updateBattleUi(attackChanged, defendChanged, (long)defendValue);
                                 }
                              }
                           }
                        }
                     }
                  });
               } else if (status == 9) {
                  if (KgLog.isLogEnabled()) {
                     KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "收到团战结束消息:" + message.toString());
                  }

                  this.fragment.postOnUi(new Runnable() {
                     @Override
                     public void run() {
                        if (KuqunGroupBattlePresenter.this.fragment.isAlive()) {
                           if (message.optString("gameid").equals(KuqunGroupBattlePresenter.this.gameId)) {
                              if (KgLog.isLogEnabled()) {
                                 KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "当前的团战结束消息确认gameid一致，执行关闭");
                              }

                              if (isAcrossBattle && info != null && info.optInt("flag") == 1) {
                                 if (KuqunGroupBattlePresenter.this.battleInfo == null) {
                                    KuqunGroupBattlePresenter.this.battleInfo = new KuqunGroupBattleInfo();
                                 }

                                 JSONObject resultInfo = info.optJSONObject("info");
                                 GroupBattleUtils.parseBattleInfo(resultInfo, KuqunGroupBattlePresenter.this.battleInfo);
                                 // Compares (win == 1) with isPrimaryMemberSelf(): result 1 when
                                 // both are true or both false, otherwise result 2. Example: win 0
                                 // seen by a non-primary member gives false == false, so result 1.
                                 if (info.optInt("win") == 1 == AcrossBattleManager.instance.isPrimaryMemberSelf()) {
                                    KuqunGroupBattlePresenter.this.battleInfo.setResult(1);
                                 } else {
                                    KuqunGroupBattlePresenter.this.battleInfo.setResult(2);
                                 }

                                 if (KuqunGroupBattlePresenter.this.showResultPage() && KuqunGroupBattlePresenter.this.view != null) {
                                    KuqunGroupBattlePresenter.this.view.getHeaderView().postDelayed(new Runnable() {
                                       @Override
                                       public void run() {
                                          KuqunGroupBattlePresenter.this.finishBattle(false);
                                       }
                                    }, 5000L);
                                    return;
                                 }
                              }

                              KuqunGroupBattlePresenter.this.finishBattle(isGroupBattle);
                              KuqunGroupBattlePresenter.this.closeHandled = true;
                           }

                        }
                     }
                  });
               } else if (status == 4) {
                  if (KuQunGroupMembersManager.getInstance().isAnchorPkOpen()) {
                     this.fragment.postOnUi(new Runnable() {
                        @Override
                        public void run() {
                           if (KuqunGroupBattlePresenter.this.fragment.getPkDelegate() != null) {
                              KuqunGroupBattlePresenter.this.fragment.getPkDelegate().refreshPkState();
                           }

                        }
                     });
                  }
               } else if (status == 5) {
                  EventBus.getDefault().post(new AnchorPkStateEvent());
                  if (KuQunGroupMembersManager.getInstance().isAnchorPkOpen()) {
                     this.fragment.postOnUi(new Runnable() {
                        @Override
                        public void run() {
                           if (KuqunGroupBattlePresenter.this.fragment.getPkDelegate() != null) {
                              KuqunGroupBattlePresenter.this.fragment.getPkDelegate().refreshPkState();
                           }

                        }
                     });
                  }
               }
            }
         } catch (JSONException exception) {
            exception.printStackTrace();
         }
      }

   }

   @Override
   public void release() {
      if (this.subscriptions != null) {
         this.subscriptions.clear();
      }

      if (this.closeSubscription != null) {
         this.closeSubscription.unsubscribe();
      }

      if (this.countDownTimer != null) {
         this.countDownTimer.cancel();
      }

      if (this.view != null) {
         this.view.resetBattle();
      }

      if (this.resultView != null) {
         this.resultView.setPanelVisible(false);
      }

      this.shownGameIds.clear();
      this.gameId = "";
      this.infoReady = false;
      this.launching = false;
      this.crossRoomMode = false;
      this.resetBattleState(false);
   }

   @Override
   public void setView(BattleUiView view) {
      this.view = view;
   }

   @Override
   public void refreshBattleUi() {
      if (this.view != null) {
         this.view.setCrossRoom(this.crossRoomMode);
      }

      this.updateBattleUi(false, false, 0L);
   }

   /**
    * Redraws only when both the view and battleInfo exist. Status 1 sets view status 1 and shows
    * the countdown entry only for a host allowed to launch. Status 2 maps jsStatus 0, 1 and 2 to
    * view statuses 2, 3 and 4. Status 3 sets view status 5 and tries the result page, and any
    * other status resets the leading side and hides the result panel. Each side's rank list is
    * converted for display, or null when empty.
    */
   private void updateBattleUi(boolean attackChanged, boolean defendChanged, long defendValue) {
      if (this.view != null) {
         if (this.battleInfo != null) {
            if (this.battleInfo.getStatus() == 1) {
               if (GroupBattleUtils.isHostRole()) {
                  this.view.setCountdownVisible(GroupBattleUtils.canShowLaunchEntry());
               } else {
                  this.view.setCountdownVisible(false);
               }

               this.view.setBattleStatus(1);
            } else {
               this.view.setCountdownVisible(false);
            }

            if (this.battleInfo.getStatus() == 2) {
               if (this.battleInfo.getJsStatus() == 0) {
                  this.view.setBattleStatus(2);
               } else {
                  if (this.battleInfo.getJsStatus() == 1) {
                     this.view.setBattleStatus(3);
                  }

                  if (this.battleInfo.getJsStatus() == 2) {
                     this.view.setBattleStatus(4);
                  }
               }
            }

            List rankBeans;
            if (this.battleInfo.getStatus() == 3) {
               this.view.setBattleStatus(5);
               // showResultPage shows the panel once per game id; later status 3 redraws only
               // update the leading side.
               this.showResultPage();
            } else {
               this.view.setLeadingSide(0);
               this.showResult(0, (List)null, (List)null);
            }

            rankBeans = this.battleInfo.getAttackRankList();
            BattleUiView battleView = this.view;
            List ranks;
            if (ListUtils.isNotEmpty(rankBeans)) {
               ranks = GroupBattleUtils.toRankList(rankBeans);
            } else {
               ranks = null;
            }

            battleView.setLeftRanks(ranks);
            rankBeans = this.battleInfo.getDefendRankList();
            battleView = this.view;
            if (ListUtils.isNotEmpty(rankBeans)) {
               ranks = GroupBattleUtils.toRankList(rankBeans);
            } else {
               ranks = null;
            }

            battleView.setRightRanks(ranks);
            // In a fighting status, a cross-room battle is drawn as attack points against defend
            // points, and a local one as two score bars with current and max values.
            if (GroupBattleUtils.isFightingStatus(this.battleInfo.getStatus())) {
               if (this.crossRoomMode) {
                  int attackPoint = this.battleInfo.getAttackPoint();
                  int defendPoint = this.battleInfo.getDefendPoint();
                  this.view.setPkProgress(attackPoint, defendPoint);
               } else {
                  KuqunGroupBattleInfo.BattleValBean attackVal = this.battleInfo.getAttackVal();
                  if (attackVal != null) {
                     int current = attackVal.getCurrent();
                     int max = attackVal.getMax();
                     this.view.setLeftScore(current, max, attackChanged);
                  }

                  KuqunGroupBattleInfo.BattleValBean defendVal = this.battleInfo.getDefendVal();
                  if (defendVal != null) {
                     int current = defendVal.getCurrent();
                     int max = defendVal.getMax();
                     // Right bar style: current between 0 and the start value, both exclusive,
                     // gives style 2; current exactly 0 gives style 3; anything else, including
                     // current at or above start, gives style 1. Example: with start 100, current
                     // 40 gives 2, while current 100 or 120 gives 1.
                     if (current < defendVal.getStart() && current > 0) {
                        this.view.setRightProgressStyle(2);
                     } else if (current == 0) {
                        this.view.setRightProgressStyle(3);
                     } else {
                        this.view.setRightProgressStyle(1);
                     }

                     this.view.setRightScore(current, max, defendChanged, defendValue);
                  }
               }
            }

            // Cross-room status 3 also draws the points bar, whether or not isFightingStatus
            // covers status 3.
            if (this.battleInfo.getStatus() == 3 && this.crossRoomMode) {
               int attackPoint = this.battleInfo.getAttackPoint();
               int defendPoint = this.battleInfo.getDefendPoint();
               this.view.setPkProgress(attackPoint, defendPoint);
            }

            // Cancelling first keeps at most one timer writing to the view; without it an older
            // timer would keep ticking with stale times after the new one starts.
            this.cancelCountDown();
            long timestamp = this.battleInfo.getTimestamp();
            long startTime = this.battleInfo.getStartTime();
            long endTime = this.battleInfo.getEndTime();
            if (GroupBattleUtils.isTimedStatus(this.battleInfo.getStatus())) {
               this.startCountDown(timestamp, startTime, endTime);
            }

         }
      }
   }

   /**
    * Sets the leading side from the result, then shows the panel only for a result other than 3
    * and only the first time for this gameId. Result 1 uses the attack ranks, result 2 the defend
    * ranks, and any other value no ranks. The gameId is recorded before showResult runs, so a game
    * whose win list is empty still counts as shown. The return value tells whether a panel was
    * shown; status 9 uses it to delay finishing.
    */
   private boolean showResultPage() {
      if (this.battleInfo != null && this.view != null) {
         int result = this.battleInfo.getResult();
         this.view.setLeadingSide(result);
         if (result != 3) {
            List<KuqunGroupBattleInfo.RankBean> rankList = null;
            if (result == 1) {
               rankList = this.battleInfo.getAttackRankList();
            } else if (result == 2) {
               rankList = this.battleInfo.getDefendRankList();
            }

            if (!this.shownGameIds.contains(this.gameId)) {
               if (KgLog.isLogEnabled()) {
                  KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "展示当前gameId=" + this.gameId + " 的结果页");
               }

               this.shownGameIds.add(this.gameId);
               return this.showResult(result, rankList, this.battleInfo.getWinResults());
            }
         }

         if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "这个惩罚消息已经来过，不展示结果页 gameId=" + this.gameId);
         }
      }

      return false;
   }

   /**
    * Times are in seconds and the timer in milliseconds. The timer starts only when endTime is
    * positive and timestamp lies in [startTime, endTime). With no PK timer running, the remainder
    * is endTime minus timestamp: end 1000 and timestamp 940 give 60000 ms. With one running, it is
    * endTime*1000 minus (now minus getTimerEnd) minus getTimerStart*1000: endTime 160,
    * getTimerStart 100 and 2000 ms since getTimerEnd give 160000 - 102000 = 58000 ms. A remainder
    * of zero or less starts nothing.
    */
   private void startCountDown(long timestamp, long startTime, long endTime) {
      if (endTime > 0L && timestamp >= startTime && timestamp < endTime) {
         long remainMillis;
         // use the synced server clock when available, otherwise the message timestamp
         if (PKManager.isTimerRunning()) {
            long elapsed = SystemClock.elapsedRealtime() - PKManager.getTimerEnd();
            remainMillis = PKManager.getTimerStart() * 1000L;
            remainMillis = endTime * 1000L - (elapsed + remainMillis);
         } else {
            remainMillis = (endTime - timestamp) * 1000L;
         }

         if (remainMillis <= 0L) {
            if (KgLog.isLogEnabled()) {
               KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "游戏状态时进行中status = 2，但倒计时时长为0，有异常");
            }

         } else {
            if (this.view != null) {
               // The hint shows the full remainder as soon as the timer is built, before the first
               // tick updates it.
               this.view.setHintText(KuqunUtils.formatSeconds(remainMillis / 1000L));
            }

            // Ticks every 500 ms, and each tick shows the whole seconds left (rounded down) and
            // recomputes the active tasks from them. When the time runs out, scheduleErrorCheck
            // looks three seconds later for the status change that should have come.
            this.countDownTimer = new CountDownTimer(remainMillis, 500L) {
               @Override
               public void onFinish() {
                  KuqunGroupBattlePresenter.this.scheduleErrorCheck();
               }

               @Override
               public void onTick(long millisUntilFinished) {
                  long remainSeconds = millisUntilFinished / 1000L;
                  String text = KuqunUtils.formatSeconds(remainSeconds);
                  if (KuqunGroupBattlePresenter.this.view != null) {
                     KuqunGroupBattlePresenter.this.view.setHintText(text);
                     KuqunGroupBattlePresenter.this.updateTaskInfo(remainSeconds);
                  }

               }
            };
            this.countDownTimer.start();
         }
      }
   }

   @Override
   public void exitBattle(boolean keepGameState) {
      this.battleInfo = null;
      this.gameId = "";
      if (this.view != null) {
         this.view.resetBattle();
      }

      if (this.resultView != null) {
         this.resultView.setPanelVisible(false);
      }

      if (this.crossRoomMode) {
         AcrossBattleUtil.INSTANCE.onLeave();
      }

      this.cancelCountDown();
      this.resetBattleState(keepGameState);
      this.fragment.linkLiveDelegate.updateBattleMode();
      this.fragment.linkLiveDelegate.setBattleEffectVisible(false);
      this.fragment.linkLiveDelegate.setBattleMode(false);
      EventBus.getDefault().post(new ExitEvent());
   }

   @Override
   public void updateBattleEntry() {
      if (this.view != null) {
         boolean battleOn;
         if (!GroupBattleUtils.isGroupBattleOn() && !AcrossBattleManager.instance.isAcrossBattleLaunched()) {
            battleOn = false;
         } else {
            battleOn = true;
         }

         BattleUiView battleView = this.view;
         boolean showEntry;
         if (GroupBattleUtils.canShowLaunchEntry() && battleOn) {
            showEntry = true;
         } else {
            showEntry = false;
         }

         battleView.setCountdownVisible(showEntry);
      }
   }

   @Override
   public void showJoinDialog() {
      // A user joins the battle by taking a seat (GroupBattleUtils.isJoined), so the confirmed
      // dialog opens the link seats as the link button does.
      new ConfirmDialog(this.fragment.getHostContext(), new BattleDialogBase.BeginButtonListener() {
         @Override
         public void onBeginBtnClick() {
            LinkLivePresenter presenter = KuqunGroupBattlePresenter.this.fragment.getLinkLivePresenter();
            if (KuqunGroupBattlePresenter.this.fragment.isAlive() && presenter != null) {
               presenter.showLinkSeat(0);
            }
         }
      }).show();
   }

   @Override
   public void confirmLeave(int delay, int notJoined, final Runnable onLeave) {
      // A one-element array gives both anonymous classes a shared flag they can change, since
      // captured locals must stay final.
      final boolean[] left = new boolean[1];
      final Runnable leave = new Runnable() {
         @Override
         public void run() {
            // Runs once, whether the button or the countdown comes first.
            if (!left[0]) {
               left[0] = true;
               onLeave.run();
            }
         }
      };
      final BattleStartDialog dialog = new BattleStartDialog(this.fragment.getHostContext(), new TwoButtonDialog.CloseListener() {
         @Override
         public void onCloseBtnClick() {
            leave.run();
         }
      });
      dialog.setTexts(R.string.battle_leave_title, notJoined == 1 ? R.string.battle_leave_message : R.string.battle_leave_message_joined);
      dialog.show();
      if (delay > 0) {
         new CountDownTimer(delay * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
               // A dialog closed by its other button or by an exit event leaves the user here.
               if (dialog.isShowing()) {
                  dialog.dismiss();
                  leave.run();
               }
            }
         }.start();
      }
   }

   @Override
   public void setGameId(String gameId) {
      this.gameId = gameId;
   }

   @Override
   public List<PKContributeResult.Rank> getRankList(boolean attack) {
      if (this.battleInfo == null) {
         return null;
      } else {
         List attackRanks = this.battleInfo.getAttackRankList();
         List defendRanks = this.battleInfo.getDefendRankList();
         List ranks;
         if (attack) {
            if (ListUtils.isNotEmpty(attackRanks)) {
               ranks = GroupBattleUtils.toRankList(attackRanks);
            } else {
               ranks = null;
            }
         } else if (ListUtils.isNotEmpty(defendRanks)) {
            ranks = GroupBattleUtils.toRankList(defendRanks);
         } else {
            ranks = null;
         }

         return ranks;
      }
   }

   @Override
   public void setCrossRoomMode(boolean crossRoomMode) {
      if (KgLog.isLogEnabled()) {
         KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "设置 - 是否为新版跨房团战:" + crossRoomMode);
      }

      this.crossRoomMode = crossRoomMode;
   }

   private void cancelCountDown() {
      if (this.countDownTimer != null) {
         this.countDownTimer.cancel();
      }

   }

   /**
    * Creates the result panel on first use when a view exists. Result 0 hides the panel and
    * returns false; result 1 marks the attack side as winner, and any other value the defend side.
    * For game type 8, AcrossBattleUtil merges the win list for the winning side. An empty list
    * shows nothing and returns false, otherwise the panel is shown and true returned; a dead
    * fragment also gives false.
    */
   private boolean showResult(int result, List<KuqunGroupBattleInfo.RankBean> rankList, List<KuqunGroupBattleInfo.WinResult> winResults) {
      if (this.resultView == null && this.view != null) {
         this.resultView = new GroupBattleView(this.fragment, this.view.getHeaderView());
      }

      if (this.resultView != null && this.fragment.isAlive()) {
         if (result == 0) {
            this.resultView.setPanelVisible(false);
         } else {
            boolean attackWin;
            if (result == 1) {
               attackWin = true;
            } else {
               attackWin = false;
            }

            boolean gameType8 = GroupStatusManager.getInstance().isGameType8();
            List displayResults;
            if (gameType8) {
               displayResults = AcrossBattleUtil.INSTANCE.mergeWinResults(attackWin, winResults);
            } else {
               displayResults = winResults;
            }

            if (!ListUtils.isNotEmpty(displayResults)) {
               return false;
            }

            this.resultView.showResult(attackWin, displayResults, rankList, gameType8, this.crossRoomMode);
            return true;
         }
      }

      return false;
   }

   /**
    * After exitBattle, clears every shared subscription, which drops pending info requests, start
    * checks and error checks; the separate close request keeps running.
    */
   private void finishBattle(boolean keepGameState) {
      this.exitBattle(keepGameState);
      if (this.subscriptions != null) {
         this.subscriptions.clear();
      }

   }

   /**
    * Routes a status to the battle state for a group battle and to the PK state otherwise, the
    * same split refreshBattleState uses.
    */
   private void setBattleStatus(boolean groupBattle, int status) {
      if (groupBattle) {
         GroupStatusManager.getInstance().setBattleState(status);
      } else {
         GroupStatusManager.getInstance().setPkState(status);
      }

   }

   /**
    * The battle state always drops to 0. keepGameState false also stops the across battle, resets
    * the game state and clears AcrossBattleManager. Message-driven finishes pass true for type 4
    * battles and false for type 8, and release always passes false.
    */
   private void resetBattleState(boolean keepGameState) {
      GroupStatusManager.getInstance().setBattleState(0);
      if (!keepGameState) {
         AcrossBattleUtil.INSTANCE.onBattleStopped(true);
         GroupStatusManager.getInstance().resetGameState();
         AcrossBattleManager.instance.clearBattle();
      }

   }

   /**
    * In a fighting status, finds the tasks whose window [start, start+last] in seconds contains
    * the time passed since the battle began, sorts them by start, and lets
    * GroupBattleUtils.splitTaskInfo split them into tags and current tasks. The first current task
    * is shown with its seconds left. Example: startTime 100 and endTime 280 give 180 s; with 150 s
    * remaining, 30 have passed, so a task starting at 20 and lasting 15 is active (20 ≤ 30 ≤ 35)
    * with 15 - 10 = 5 s left. Without any active task or fighting status, tags and task are
    * cleared.
    */
   private void updateTaskInfo(long remainSeconds) {
      if (this.battleInfo != null && GroupBattleUtils.isFightingStatus(this.battleInfo.getStatus())) {
         List<KuqunGroupBattleInfo.TaskInfo> taskInfoList = this.battleInfo.getTaskInfoList();
         if (ListUtils.isNotEmpty(taskInfoList)) {
            long duration = this.battleInfo.getEndTime() - this.battleInfo.getStartTime();
            long passedSeconds = duration - remainSeconds;
            ArrayList activeTasks = new ArrayList();

            for (KuqunGroupBattleInfo.TaskInfo task : taskInfoList) {
               if (passedSeconds >= task.getStart() && passedSeconds <= task.getStart() + task.getLast()) {
                  activeTasks.add(task);
               }
            }

            if (activeTasks.isEmpty()) {
               if (this.view != null) {
                  this.view.setTags((List)null);
                  this.view.setTask((KuqunGroupBattleInfo.TaskInfo)null, 0L);
               }

            } else {
               Collections.sort(activeTasks, this.taskComparator);
               Pair taskPair = GroupBattleUtils.splitTaskInfo(this.fragment.getHostContext(), activeTasks);
               if (this.view != null) {
                  this.view.setTags((List)taskPair.first);
                  if (ListUtils.isNotEmpty((Collection)taskPair.second)) {
                     KuqunGroupBattleInfo.TaskInfo currentTask = (KuqunGroupBattleInfo.TaskInfo)((List)taskPair.second).get(0);
                     if (currentTask != null) {
                        long taskRemain = currentTask.getLast() - (passedSeconds - currentTask.getStart());
                        this.view.setTask((KuqunGroupBattleInfo.TaskInfo)((List)taskPair.second).get(0), taskRemain);
                     } else {
                        this.view.setTask((KuqunGroupBattleInfo.TaskInfo)null, 0L);
                     }
                  } else {
                     this.view.setTask((KuqunGroupBattleInfo.TaskInfo)null, 0L);
                  }
               }

            }
         }
      } else if (this.view != null) {
         this.view.setTags((List)null);
         this.view.setTask((KuqunGroupBattleInfo.TaskInfo)null, 0L);
      }

   }

   // re-checks the battle status 3 seconds after the countdown ends, in case a status message was lost
   private void scheduleErrorCheck() {
      // The live and active flags, the group id and the status are captured now. After the delay,
      // the check goes on only if a captured flag is still true and the group id is unchanged, and
      // it acts only if battleInfo still has the captured status 2 or 3. Example: status 2 when
      // the timer ends and still 2 three seconds later leads to requestBattleInfoRefresh(2); any
      // other case only logs.
      final boolean groupBattleLive = GroupBattleUtils.isGroupBattleLive();
      final boolean acrossBattleActive = AcrossBattleManager.instance.isAcrossBattleActive();
      if (groupBattleLive || acrossBattleActive) {
         if (this.battleInfo != null) {
            final int groupId = GroupStatusManager.getInstance().getGroupId();
            Subscription subscription = rx.Observable.just(Integer.valueOf(this.battleInfo.getStatus())).delay(3000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Integer>() {
               @Override
               public void call(Integer status) {
                  this.checkStatus(status);
               }

               public void checkStatus(Integer status) {
                  boolean acrossStillActive = false;
                  boolean groupStillLive;
                  if (groupBattleLive && GroupBattleUtils.isGroupBattleLive()) {
                     groupStillLive = true;
                  } else {
                     groupStillLive = false;
                  }

                  if (acrossBattleActive && AcrossBattleManager.instance.isAcrossBattleActive()) {
                     acrossStillActive = true;
                  }

                  if (groupStillLive || acrossStillActive) {
                     if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "容错检查开始");
                     }

                     if (groupId == GroupStatusManager.getInstance().getGroupId()) {
                        if (status.intValue() == 2 && KuqunGroupBattlePresenter.this.battleInfo != null && KuqunGroupBattlePresenter.this.battleInfo.getStatus() == status.intValue()) {
                           if (KgLog.isLogEnabled()) {
                              KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "有异常，PK中结束后倒计时3秒都没有切到惩罚模式");
                           }

                           KuqunGroupBattlePresenter.this.requestBattleInfoRefresh(status.intValue());
                        } else if (status.intValue() == 3 && KuqunGroupBattlePresenter.this.battleInfo != null && KuqunGroupBattlePresenter.this.battleInfo.getStatus() == status.intValue()) {
                           if (KgLog.isLogEnabled()) {
                              KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "有异常，惩罚模式结束后倒计时3秒都没有切到团战结束");
                           }

                           KuqunGroupBattlePresenter.this.requestBattleInfoRefresh(status.intValue());
                        } else if (KgLog.isLogEnabled()) {
                           KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "容错检查完毕，没发现异常");
                        }

                     }
                  }
               }
            }, new ErrorLoggingAction());
            this.subscriptions.add(subscription);
         }
      }
   }

   /**
    * Runs only while a group battle is live or a cross-room battle has launched. Three seconds
    * later, in the same group, nothing happens if battleInfo is in a fighting status for
    * launchedGameId. Otherwise requestBattleInfoRefresh(1) is called, but only when battleInfo is
    * still null and a group battle is on.
    */
   private void checkGameStart(final String launchedGameId) {
      boolean groupBattleLive = GroupBattleUtils.isGroupBattleLive();
      boolean needCheck;
      if (!groupBattleLive && !AcrossBattleManager.instance.isAcrossBattleLaunched()) {
         needCheck = false;
      } else {
         needCheck = true;
      }

      if (needCheck) {
         final int groupId = GroupStatusManager.getInstance().getGroupId();
         Subscription subscription = rx.Observable.just(launchedGameId).subscribeOn(Schedulers.io()).delay(3000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<String>() {
            @Override
            public void call(String checkedGameId) {
               this.checkGameId(checkedGameId);
            }

            public void checkGameId(String checkedGameId) {
               if (groupId == GroupStatusManager.getInstance().getGroupId()) {
                  if (KuqunGroupBattlePresenter.this.battleInfo == null || !GroupBattleUtils.isFightingStatus(KuqunGroupBattlePresenter.this.battleInfo.getStatus()) || !launchedGameId.equals(KuqunGroupBattlePresenter.this.gameId)) {
                     if (KuqunGroupBattlePresenter.this.battleInfo == null && GroupBattleUtils.isGroupBattleOn()) {
                        if (KgLog.isLogEnabled()) {
                           KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "有异常，还没收到团战开始消息");
                        }

                        KuqunGroupBattlePresenter.this.requestBattleInfoRefresh(1);
                     }

                  } else {
                     if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "无异常，已正常收到收到团战开始消息");
                     }

                  }
               }
            }
         }, new ErrorLoggingAction());
         this.subscriptions.add(subscription);
      }
   }

   /**
    * Fetches the info again with third argument 1, asking for gameType 0 while a group battle is
    * live and 1 otherwise; keepGameState follows the same choice. checkedStatus is the status that
    * failed to change locally. For 2, server status 3 replaces battleInfo and redraws, and server
    * status 0 exits. For 3, server status 0 exits. For 1, server status 2 with no local info is
    * adopted together with its game id. A null reply or an error changes nothing.
    */
   private void requestBattleInfoRefresh(final int checkedStatus) {
      long userId = UserInfoHelper.getUserId();
      int groupId = GroupStatusManager.getInstance().getGroupId();
      final int queryMode;
      if (GroupBattleUtils.isGroupBattleLive()) {
         queryMode = 0;
      } else {
         queryMode = 1;
      }

      Subscription subscription = GroupBattleApi.queryBattleInfo(groupId, userId, 1, queryMode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<KuqunGroupBattleInfoEntity>() {
         public void handleResult(KuqunGroupBattleInfoEntity entity) {
            if (entity != null && entity.getData() != null) {
               boolean keepGameState;
               if (queryMode == 0) {
                  keepGameState = true;
               } else {
                  keepGameState = false;
               }

               KuqunGroupBattleInfo data = entity.getData();
               // Each case also requires the local battleInfo to still be at the checked status
               // (or still null for 1), so a push message that arrived during the request takes
               // precedence over this reply.
               if (checkedStatus == 2 && KuqunGroupBattlePresenter.this.battleInfo != null && KuqunGroupBattlePresenter.this.battleInfo.getStatus() == 2) {
                  if (data.getStatus() == 3) {
                     if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "从接口返回，确认团战中阶段结束后，丢了惩罚阶段消息了,执行刷新");
                     }

                     KuqunGroupBattlePresenter.this.battleInfo = data;
                     KuqunGroupBattlePresenter.this.refreshBattleUi();
                  }

                  if (data.getStatus() == 0) {
                     if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "从接口返回，确认团战中结束后，丢了结束消息了，执行刷新");
                     }

                     KuqunGroupBattlePresenter.this.exitBattle(keepGameState);
                  }
               }

               if (checkedStatus == 3 && data.getStatus() == 0 && KuqunGroupBattlePresenter.this.battleInfo != null && KuqunGroupBattlePresenter.this.battleInfo.getStatus() == 3) {
                  if (KgLog.isLogEnabled()) {
                     KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "从接口返回，确认惩罚阶段结束后，丢了结束消息了，执行刷新");
                  }

                  KuqunGroupBattlePresenter.this.exitBattle(keepGameState);
               }

               if (checkedStatus == 1 && data.getStatus() == 2 && KuqunGroupBattlePresenter.this.battleInfo == null) {
                  KuqunGroupBattlePresenter.this.battleInfo = data;
                  KuqunGroupBattlePresenter.this.gameId = KuqunGroupBattlePresenter.this.battleInfo.getGameid();
                  if (KgLog.isLogEnabled()) {
                     KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "从接口返回，确认开始团战后，丢了游戏开始消息了，执行刷新- gameId:" + KuqunGroupBattlePresenter.this.gameId + " 状态:" + GroupBattleUtils.getStatusDesc(KuqunGroupBattlePresenter.this.battleInfo.getStatus()));
                  }

                  // The adopted status goes to the battle state unless the across battle is
                  // active, in which case it goes to the PK state.
                  KuqunGroupBattlePresenter.this.setBattleStatus(!AcrossBattleManager.instance.isAcrossBattleActive(), KuqunGroupBattlePresenter.this.battleInfo.getStatus());
                  KuqunGroupBattlePresenter.this.refreshBattleUi();
               }

            }
         }

         @Override
         public void onCompleted() {
         }

         @Override
         public void onError(Throwable throwable) {
         }

         @Override
         public void onNext(KuqunGroupBattleInfoEntity entity) {
            this.handleResult(entity);
         }
      });
      this.subscriptions.add(subscription);
   }
}
