/*
 * Runs the host-side flow for opening a mini program from a live room and reports each outcome
 * through LifeCycleCallback or a toast. startMpLifeCycle loads or fetches the program's MPInfo,
 * may check that a match is still valid, asks the server for the program's status, closes or
 * reports another running program, and then requests a start. A successful start, or a status
 * saying the program is already running, adds the id to runningAppIds and starts a repeating
 * status sync on the main-thread Handler. Socket events for the room remove ids from that set, and
 * the sync stops once it is empty. isAllowAccessHome is a separate cached permission check.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.starsetting;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.base.famp.FampManager;
import com.zaltatro.dorvatia.allinone.base.famp.apm.MpApmTracer;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MPInfo;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.MPCallback;
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.match.MatchInfoHolder;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.asset.MPAssetLoader;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.CloseRunningAppProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.MPAccessHomeProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.MPStartProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.MPStatusProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.MPSyncStatusProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.MatchInfoProtocol;
import com.zaltatro.android.kuqun.kuqunchat.miniprogram.protocol.entity.MPEventSocketMessage;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPMatchInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPRunningAppEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPStarAccessHomeEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPStartEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramApmReporter;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 主播版MP主流程代理类（MPStatusProtocol/MpStartProtocol/AssetLoader）
 *
 * <p>额外负责：
 * <ul>
 *   <li>{@link #starMode}：根据开关决定通过 {@link LifeCycleCallback} 回调状态还是直接 toast</li>
 *   <li>{@link #checkAccessHome}：通过 MPAccessHomeProtocol 校验当前小程序是否允许进入</li>
 *   <li>{@link #runningAppIds} + {@link #syncRunnable}：按心跳周期定时同步运行中小程序的状态</li>
 * </ul>
 */
public class MPStarSettingDelegate extends ResettableMediaDelegate implements SocketMessageListener {

    /**
     * Single self-rescheduling sync task, created lazily by scheduleSync and reused for every
     * later call, so at most one sync chain is pending on mainHandler at a time.
     */
    private Runnable syncRunnable;
    /**
     * Ids of programs this delegate has started or found running. The sync sends all of them, and
     * processEventSocket removes ids when the server ends, forbids or removes a program.
     */
    private Set<String> runningAppIds;
    /**
     * When false, isAllowAccessHome always answers true without a request. When true, handleMPInfo
     * runs the full status flow even for programs that are not in user mode.
     */
    private boolean checkAccessHome;
    /**
     * Read once in the constructor from the open-strategy switch. It decides whether results and
     * status text go to the callback (onStarting, onStatus) or to onMessage and a toast.
     */
    private boolean starMode;
    /**
     * Caches the server's access-home answer per app id for this delegate's lifetime, so each id
     * is requested at most once after a successful reply.
     */
    private ConcurrentHashMap<String, Boolean> accessHomeCache;
    /**
     * Delay between sync runs, in milliseconds. Each scheduleSync call overwrites it, and a
     * pending chain picks up the new value on its next repost.
     */
    private int syncIntervalMs;

    /**
     * Bound to the main looper, so queued toasts and every sync run execute on the UI thread
     * whatever thread the network callback came from.
     */
    private Handler mainHandler;
    /**
     * Counts consecutive failed or empty start requests for the current start. startMpLifeCycle
     * resets it, and startMiniProgram uses it to cap repeated requests.
     */
    private int startRetryCount;

    /**
     * Only sets up state and registers nothing. The socket listener is added later by onTimeTick.
     */
    public MPStarSettingDelegate(Activity activity, LiveRoomHost liveRoomHost, boolean checkAccessHome) {
        super(activity, liveRoomHost);
        this.runningAppIds = new HashSet<>();
        this.startRetryCount = 0;
        this.accessHomeCache = new ConcurrentHashMap<>();
        this.starMode = FAConstant.isMiniProgramOpenStrategy();
        this.checkAccessHome = checkAccessHome;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Does nothing when the host mini program switch is off, so no socket events arrive and
     * processEventSocket never prunes runningAppIds.
     */
    @Override
    public void onTimeTick(long tick) {
        if (!FAConstant.isMiniProgramOpenStar()) {
            AppLog.debug("FAMP", "MPStarSettingDelegate star can't use miniProgram");
            return;
        }

        // Subscribes this delegate to socket command 303403 only, which is the one command
        // onSocketMessage passes on to processEventSocket.
        SocketManager.addListener(tick, true, this, new int[]{303403});
    }

    /**
     * Cancels any pending sync run so that the self-rescheduling runnable does not keep firing
     * after the delegate is torn down.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mainHandler != null && syncRunnable != null) {
            mainHandler.removeCallbacks(syncRunnable);
        }
    }

    /**
     * Receives the access-home decision. isAllowAccessHome calls it at most once, and never when
     * the request fails.
     */
    public interface AccessHomeCallback {

        void onResult(boolean result);
    }

    /**
     * 主播版小程序生命周期回调。
     */
    public interface LifeCycleCallback {

        /**
         * 有其他小程序正在运行时回调，由上层决定如何处理。
         */
        void onOtherAppRunning(String appId, MPRunningAppEntity runningAppEntity);

        void onStarting(String appId);

        void onMessage(String appId);

        /**
         * 流程某一步失败，step 为失败所在的阶段
         */
        void onFailed(String appId, int step, int errorCode, String errorMsg);

        /**
         * 状态更新
         */
        void onStatus(String appId, String status);

        /**
         * 星播模式更新
         */
        void onStarModeChanged(String appId, boolean status);

        void onUserBanned(String appId, String msg);

    }

    /**
     * A null callback returns at once with no request. On a failed or network-error reply only a
     * toast is shown and the callback is never called, so callers must not wait for a result in
     * those cases.
     */
    public void isAllowAccessHome(String appId, AccessHomeCallback callback) {
        if (callback == null) {
            return;
        }

        if (!checkAccessHome) {
            callback.onResult(true);
            return;
        }

        // 已验证
        Boolean result = accessHomeCache.get(appId);
        // A cached Boolean short-cuts the request. False is cached as well, so a denial is not
        // asked for again.
        if (result != null) {
            AppLog.debug("FAMP", "isAllowAccessHome local miniAppId=" + appId + ", accessHome=" + result);
            callback.onResult(result);
            return;
        }

        // Each check builds a fresh protocol instance bound to the current activity.
        MPAccessHomeProtocol protocol = new MPAccessHomeProtocol();
        protocol.setActivity(getActivity7());
        protocol.requestAccessHome(
                appId,
                new ObjectCallback<MPStarAccessHomeEntity>() {
                    @Override
                    public void onSuccess(MPStarAccessHomeEntity entity) {
                        if (isActivityUnavailable())
                            return;

                        // A null entity neither caches nor answers, so the callback stays silent,
                        // the same as on failure.
                        if (entity == null)
                            return;

                        AppLog.debug("FAMP", "isAllowAccessHome miniAppId=" + appId + ", accessHome=" + entity.accessHome);
                        // The value is stored before the callback runs, so a call made from inside
                        // the callback for the same id is answered from the cache.
                        accessHomeCache.put(appId, entity.accessHome);
                        callback.onResult(entity.accessHome);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        if (isActivityUnavailable())
                            return;
                        String msg = TextUtils.isEmpty(errorMsg) ? "打开小程序失败，请重试" : errorMsg;
                        FxToast.show(getActivity7(), msg);
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable())
                            return;
                        FxToast.show(getActivity7(), "网络异常，打开小程序失败");
                    }
                });
    }

    /**
     * Entry point of the whole flow. The steps in order are step 1 (MPInfo load), step 2 (match
     * check), step 3 (status), step 4 (start) and step 5 (closing another program), and these are
     * the step numbers passed to onFailed.
     */
    public void startMpLifeCycle(final String mpId, final LifeCycleCallback callback) {
        if (isActivityUnavailable())
            return;
        // A new flow starts from zero retries, so earlier exhausted or still-counting attempts do
        // not shorten this one.
        startRetryCount = 0;
        AppLog.debug("FAMP", "startMpLifeCycle miniAppId=" + mpId);
        // 1.资源及授权准备
        checkMPInfoExist(
                mpId,
                new MPCallback<MPInfo>() {
                    @Override
                    public void onSuccess(MPInfo mpInfo) {
                        AppLog.debug("FAMP", "checkMPInfoExist finish miniAppId=" + mpId);
                        // The match check runs only when a stored match has a non-empty game id
                        // for this same program. For example, a match stored for another program
                        // goes straight to handleMPInfo.
                        MatchInfoHolder.MatchInfo matchInfo = MatchInfoHolder.getInstance().getMatchInfo();
                        // 如果是匹配玩法，需要先查看是否还有效
                        if (matchInfo == null || mpInfo == null || TextUtils.isEmpty(matchInfo.getGameId())
                                || !mpInfo.getMPId().equals(matchInfo.getMPId())) {
                            handleMPInfo(mpInfo, callback);
                            return;
                        }
                        checkMatchStatus(mpInfo, matchInfo.getGameId(), callback);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // Codes 101410 and 101411 are reported as a user ban through onUserBanned
                        // with an exposure event, and not as a step-1 failure.
                        if (errorCode == 101410 || errorCode == 101411) {
                            if (callback != null) {
                                callback.onUserBanned(mpId, errorMsg);
                            }
                            StatisticsEvents.onEvent(DorvatiaRouter.getApplication(),
                                    "fx_miniprogram_userbanchild_expo", mpId);
                            return;
                        }
                        // 用户模式检测错误
                        MiniProgramApmReporter.reportUserModeCodeError(mpId, errorCode, errorMsg, "01");
                        // All other load failures end the flow at step 1 after the user-mode error
                        // report.
                        notifyError(1, errorCode, errorMsg, callback, mpId);
                    }
                });
    }

    /**
     * Confirms a stored match is still open before continuing. Only matchStatus 1 lets the flow go
     * on to handleMPInfo.
     */
    private void checkMatchStatus(final MPInfo mpInfo, final String gameId, final LifeCycleCallback callback) {
        MpApmTracer.instance.startTrace("checkMatchStatus");
        new MatchInfoProtocol().requestMatchInfo(
                mpInfo.getMPId(),
                gameId,
                new ResponseCallback<MPMatchInfoEntity>() {
                    @Override
                    public void onSuccess(MPMatchInfoEntity data) {
                        MpApmTracer.instance.endTrace("checkMatchStatus");
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // The fresh match data replaces the holder's entry, and the game id is
                        // copied onto it because the reply is stored with the id that was sent.
                        if (data != null && data.getMatchStatus() == 1) {
                            data.setGameId(gameId);
                            MatchInfoHolder.getInstance().setMatchInfo(data);
                            handleMPInfo(mpInfo, callback);
                            return;
                        }
                        // A null reply or any status other than 1 ends the flow at step 2 with
                        // error code -1.
                        showToast("本场已结束");
                        notifyError(2, -1, "本场已结束", callback, mpInfo.getMPId());
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        // An empty server message is replaced by a generic text for the toast
                        // only, while onFailed gets the raw message.
                        showToast(TextUtils.isEmpty(errorMsg) ? "服务器异常" : errorMsg);
                        notifyError(2, errorCode, errorMsg, callback, mpInfo.getMPId());
                    }

                    @Override
                    public void onNetworkError() {
                        // Network failures use the fixed code 100000 here and in every later step.
                        notifyError(2, 100000, "网络异常，打开小程序失败", callback, mpInfo.getMPId());
                        showToast("网络异常");
                    }
                });
    }

    /**
     * Posts to the main looper so it can be called from any thread, and checks the activity again
     * when the post runs because it may have closed in between.
     */
    private void showToast(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityUnavailable()) {
                    return;
                }
                FxToast.show(activity, msg, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Null-safe wrapper, so every failure path may pass a null callback.
     */
    private void notifyError(int step, int code, String msg, LifeCycleCallback callback, String id) {
        if (callback != null) {
            callback.onFailed(id, step, code, msg);
        }
    }

    /**
     * Reports a successful start. In star mode it calls onStarting, otherwise onMessage.
     */
    private void notifyResult(LifeCycleCallback callback, String id) {
        if (callback != null) {
            if (starMode) {
                callback.onStarting(id);
            } else {
                callback.onMessage(id);
            }
        }
    }

    /**
     * In star mode the text goes to onStatus and no toast is shown. Otherwise it is toasted and
     * the callback is not used, even if one was given.
     */
    private void notifyStatus(String status, LifeCycleCallback callback, String id) {
        if (starMode) {
            if (callback != null) {
                callback.onStatus(id, status);
            }
        } else {
            showToast(status);
        }
    }

    /**
     * Answers from FampManager's cached MPInfo when present and otherwise loads the asset through
     * MPAssetLoader. The thread it runs on depends on the caller's thread.
     */
    public void checkMPInfoExist(final String miniAppId, final MPCallback<MPInfo> callback) {
        // Picks the thread. On the main thread with the AOT switch on, the task moves to the io
        // scheduler. On the main thread without it, the task is deferred on the main thread and
        // loads in the foreground. Off the main thread, the task runs at once on the caller's
        // thread and loads in the background.
        final boolean currentIsMain = Looper.myLooper() == Looper.getMainLooper();
        final Scheduler scheduler;
        boolean inBackground = true;
        if (currentIsMain) {
            if (FAConstant.isMiniProgramProcessAot()) {
                scheduler = Schedulers.io();
            } else {
                scheduler = AndroidSchedulers.mainThread();
                inBackground = false;
            }
        } else {
            scheduler = AndroidSchedulers.mainThread();
        }
        // A final copy so the anonymous task can read the background flag.
        final boolean loadInBackground = inBackground;

        final Runnable task = new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                // A cached MPInfo goes straight to onSuccess, so the asset loader is only used for
                // programs not yet known to FampManager.
                MPInfo mpInfo = FampManager.getInstance().getMPInfo(miniAppId);
                if (mpInfo == null) {
                    MPAssetLoader.loadAsset(miniAppId, loadInBackground, callback);
                } else {
                    callback.onSuccess(mpInfo);
                }
            }
        };

        // Only the main-thread case goes through Rx. Even with the mainThread scheduler this posts
        // the task to a later loop pass instead of running it inside the caller.
        if (currentIsMain) {
            Observable.just("")
                    .observeOn(scheduler)
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            task.run();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.getStackTrace();
                        }
                    });
        } else {
            // Off the main thread the task runs synchronously, so the callback may fire before
            // checkMPInfoExist returns.
            task.run();
        }
    }

    /**
     * Decides whether the server status flow is needed. That happens when the access check is on
     * or the program is in user mode; otherwise the flow ends at once with onMessage.
     */
    private void handleMPInfo(MPInfo info, LifeCycleCallback callback) {
        // In star mode the launch flag is cleared and onMessage is sent before the status request,
        // so the caller is told early while the flow goes on.
        if (checkAccessHome || info.isUserMode()) {
            if (starMode) {
                if (callback != null) {
                    info.setAllowLaunch(false);
                    callback.onMessage(info.getMPId());
                }
            }
            // The program's appMode is carried through every later step, and it picks both the
            // status handler and which error reporting is used.
            realStartMpLifeCycle(info.getMPId(), info.getAppMode(), callback);
        } else {
            // Plain programs without the access check only notify onMessage and never add
            // themselves to runningAppIds or start a sync.
            if (callback != null) {
                callback.onMessage(info.getMPId());
            }
        }
    }

    /**
     * 2. 状态判断
     * 通过 MPStatusProtocol 查询小程序状态，再按 appMode 分别处理
     */
    private void realStartMpLifeCycle(final String mpId, final int appMode, final LifeCycleCallback callback) {
        // Also re-entered from closeRunningApp after another program was closed, so the status is
        // queried again instead of assuming the close freed the slot.
        if (isActivityUnavailable())
            return;

        AppLog.debug("FAMP", "MPStarSettingDelegate realStartMpLifeCycle miniAppId=" + mpId);

        // 2.状态检测
        MpApmTracer.instance.startTrace("MPStatusProtocol");
        // The trace started above is ended only in the success path, in handleStatusResponse.
        MPStatusProtocol protocol = new MPStatusProtocol();
        protocol.setActivity(getActivity7());
        protocol.requestStatus(
                mpId,
                new ObjectCallback<MPStatusEntity>() {
                    @Override
                    public void onSuccess(MPStatusEntity entity) {
                        handleStatusResponse(entity);
                    }

                    void handleStatusResponse(MPStatusEntity entity) {
                        MpApmTracer.instance.endTrace("MPStatusProtocol");

                        if (isActivityUnavailable())
                            return;

                        // A null status reply fails step 3 with code 200002, and also sends the
                        // text through notifyStatus, which toasts again when not in star mode.
                        if (entity == null) {
                            showToast("打开小程序失败");
                            notifyError(3, 200002, "打开小程序失败", callback, mpId);
                            notifyStatus("打开小程序失败", callback, mpId);
                            return;
                        }

                        // Only appMode 1 takes the user-mode branch. Every other value, 0
                        // included, is handled as star mode.
                        if (appMode == 1) {
                            handleStatusEntityInUserMode(entity, mpId, appMode, callback);
                            return;
                        }

                        handleStatusEntityInStarMode(entity, mpId, appMode, callback);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        if (isActivityUnavailable())
                            return;

                        // Failure handling differs by mode. Mode 0 logs the statistics event with
                        // value 4, mode 1 checks special codes, and any other mode gets no
                        // notification on failure.
                        if (appMode == 0) {

                            String msg = TextUtils.isEmpty(errorMsg) ? "打开小程序失败，请重试" : errorMsg;
                            StatisticsEvents.onEvent(
                                    getContext2(),
                                    "fx_livestudio_applet_setbtn_click",
                                    mpId,
                                    "4");
                            notifyError(3, errorCode, msg, callback, mpId);
                            notifyStatus("打开小程序失败，请重试", callback, mpId);
                        } else if (appMode == 1) {
                            // In user mode, code 101005 counts as already running. The id is
                            // tracked and synced at the default 15 seconds (interval 0), and
                            // success is reported.
                            if (errorCode.intValue() == 101005) {
                                runningAppIds.add(mpId);
                                scheduleSync(mpId, 0);
                                MiniProgramApmReporter.reportUserModeSuccess(mpId);
                                notifyResult(callback, mpId);
                                return;
                            }
                            // Code 101006 carries the other running program in the failure
                            // payload. The two open switches decide between closing it
                            // automatically and handing it to onOtherAppRunning.
                            if (errorCode.intValue() == 101006) {
                                // 当前有其他已打开的用户端小程序需要处理
                                try {
                                    // The failure payload is read as the other running app. If
                                    // parsing throws, the error is logged and reported to the
                                    // caller as step 3.
                                    MPRunningAppEntity otherApp =
                                            JsonUtils2.fromJson(getFailData(), MPRunningAppEntity.class);
                                    // Either switch makes the delegate load the other program's
                                    // info, close it and retry, with no callback to the caller in
                                    // between.
                                    if (FAConstant.isMiniProgramIgnoreBlock() || FAConstant.isMiniProgramOpenStrategy()) {
                                        startAfterLoadingInfo(mpId, appMode, otherApp, callback);
                                    } else if (callback != null) {
                                        callback.onOtherAppRunning(mpId, otherApp);
                                    }
                                } catch (Exception e) {
                                    AppLog.verboseWithThrowable("MPLifeCycleDelegate", e);
                                    notifyError(3, errorCode.intValue(), errorMsg, callback, mpId);
                                }
                                return;
                            }
                            // Any other user-mode failure ends at step 3 and is reported with tag
                            // 02.
                            notifyError(
                                    3,
                                    errorCode.intValue(),
                                    errorMsg,
                                    callback,
                                    mpId);
                            notifyStatus("网络异常，打开小程序失败", callback, mpId);
                            MiniProgramApmReporter.reportUserModeCodeError(mpId, errorCode, errorMsg, "02");
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable())
                            return;

                        // Network errors log value 5 for mode 0 and a network report otherwise,
                        // then fail step 3 for every mode.
                        if (appMode == 0) {
                            StatisticsEvents.onEvent(
                                    getContext2(),
                                    "fx_livestudio_applet_setbtn_click",
                                    mpId,
                                    "5");
                        } else {
                            MiniProgramApmReporter.reportNetworkError(mpId);
                        }
                        notifyError(3, 100000, "网络异常，打开小程序失败", callback, mpId);
                    }
                });
    }

    /**
     * User-mode status handling. A forbidden program stops, another running program is closed or
     * reported, and otherwise this program is started or, when it is already playing, only synced.
     */
    private void handleStatusEntityInUserMode(
            MPStatusEntity mpStatusEntity, final String mpId, final int appMode, final LifeCycleCallback callback) {
        AppLog.debug("FAMP", "MPStarSettingDelegate handleStatusEntityInUserMode: mpStatusEntity=" + mpStatusEntity.toString());

        // A forbidden program stops at step 3 with code -1 before any running-app check.
        if (mpStatusEntity.isForbid()) {
            notifyError(3, -1, "小程序被封禁,无法拉起小程序", callback, mpId);
            notifyStatus("小程序被封禁,无法拉起小程序", callback, mpId);
            return;
        }
        // 先看是否有其他小程序
        boolean hasOtherApp =
                !TextUtils.isEmpty(mpStatusEntity.runningAppId) && !TextUtils.equals(mpStatusEntity.runningAppId, mpId);
        // Another program counts as running only when runningAppId is non-empty and differs from
        // mpId, so a status naming this program itself goes on to the start logic.
        if (hasOtherApp) {
            // 有其他小程序在运行：关停后再启动，或回调交由上层处理
            AppLog.debug("FAMP", "MPStarSettingDelegate callback to close other app");
            MPRunningAppEntity otherApp =
                    new MPRunningAppEntity(mpStatusEntity.runningAppId, mpStatusEntity.runningAppName);
            // Same switch rule as the 101006 failure path. Without the switches the running dialog
            // is dismissed, and that is done only when a callback exists.
            if (FAConstant.isMiniProgramIgnoreBlock() || FAConstant.isMiniProgramOpenStrategy()) {
                startAfterLoadingInfo(mpId, appMode, otherApp, callback);
            } else {
                if (callback != null) {
                    MiniProgramUtils.dismissRunning(getContext2(), appMode, "当前有其他已打开的用户端小程序需要处理");
                    callback.onOtherAppRunning(mpId, otherApp);
                }
            }
            return;
        }

        // 正常显示小游戏
        runningAppIds.add(mpId);
        // The id is already tracked before either branch. A program that is not playing is
        // started, while one already playing only needs the sync and a success report.
        if (!mpStatusEntity.isPlaying()) {
            AppLog.debug("FAMP", "MPStarSettingDelegate start miniProgram!");
            startMiniProgram(mpId, appMode, callback);
        } else {
            // 已经在运行里面了
            AppLog.debug("FAMP", "MPStarSettingDelegate already start miniProgram!");
            scheduleSync(mpId, 0);
            notifyResult(callback, mpId);
            MiniProgramApmReporter.reportUserModeSuccess(mpId);
        }
    }

    /**
     * Makes sure the other program's MPInfo is available before asking the server to close it. A
     * load failure is reported as step 3 against mpId.
     */
    private void startAfterLoadingInfo(
            final String mpId,
            final int appMode,
            final MPRunningAppEntity otherApp,
            final LifeCycleCallback callback) {
        // Goes through checkMPInfoExist, so the thread rules described there also apply to when
        // closeRunningApp is called.
        checkMPInfoExist(
                otherApp.appId,
                new MPCallback<MPInfo>() {
                    @Override
                    public void onSuccess(MPInfo mpInfo) {
                        closeRunningApp(mpId, appMode, otherApp, callback);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        notifyError(3, errorCode, errorMsg, callback, mpId);
                    }
                });
    }

    /**
     * Closes the other program and then restarts the status step for mpId. A failed close ends the
     * flow at step 5.
     */
    private void closeRunningApp(
            final String mpId, final int appMode, final MPRunningAppEntity otherApp, final LifeCycleCallback callback) {
        CloseRunningAppProtocol closeProtocol = new CloseRunningAppProtocol();
        closeProtocol.setActivity(getActivity7());
        closeProtocol.requestClose(
                otherApp.appId,
                new BaseStringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // onStarModeChanged receives the inverse of starMode for the closed
                        // program's id. In star mode onMessage(mpId) also tells the caller the
                        // requested program is being opened.
                        if (callback != null) {
                            callback.onStarModeChanged(otherApp.appId, !starMode);
                            if (starMode) {
                                callback.onMessage(mpId);
                            }
                        }
                        // The loop goes back to the status request, so if the server still names
                        // another program the close-and-retry cycle repeats with no limit set
                        // here.
                        realStartMpLifeCycle(mpId, appMode, callback);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        // Close failures do not toast or send a status, and reach the caller only
                        // through onFailed.
                        notifyError(5, errorCode, errorMsg, callback, mpId);
                    }

                    @Override
                    public void onNetworkError() {
                        notifyError(5, 100000, "网络异常，打开小程序失败", callback, mpId);
                    }
                });
    }

    /**
     * Star-mode status handling. Unlike user mode it never closes another program, only tells the
     * host to quit it first, and it logs one statistics value for each outcome.
     */
    private void handleStatusEntityInStarMode(
            MPStatusEntity mpStatusEntity, final String mpId, final int appMode, final LifeCycleCallback callback) {
        AppLog.debug("FAMP", "MPStarSettingDelegate handleStatusEntityInStarMode: mpStatusEntity=" + mpStatusEntity.toString());

        // Outcome values for the click event: 3 forbidden, 2 payment needed, 1 another program
        // running, 0 go ahead.
        if (mpStatusEntity.isForbid()) {
            notifyError(3, -1, "小程序被封禁,无法拉起小程序", callback, mpId);
            notifyStatus("小程序被封禁,无法打开小程序", callback, mpId);
            StatisticsEvents.onEvent(
                    getContext2(),
                    "fx_livestudio_applet_setbtn_click",
                    mpId,
                    "3");
            return;
        }

        // Payment blocks only when the program is not purchased and also needs payment. For
        // example, purchased false with needPlay false goes on.
        if (!mpStatusEntity.isPurchased() && mpStatusEntity.isNeedPlay()) {
            notifyError(3, -1, "需要去网页版付费购买后才能使用哦", callback, mpId);
            notifyStatus("需要去网页版付费购买后才能使用小程序", callback, mpId);
            StatisticsEvents.onEvent(
                    getContext2(),
                    "fx_livestudio_applet_setbtn_click",
                    mpId,
                    "2");
            return;
        }

        // The click event is logged before branching, so both value 1 and value 0 are recorded
        // here.
        boolean hasOtherApp =
                !TextUtils.isEmpty(mpStatusEntity.runningAppId) && !TextUtils.equals(mpStatusEntity.runningAppId, mpId);
        StatisticsEvents.onEvent(
                getContext2(),
                "fx_livestudio_applet_setbtn_click",
                mpId,
                hasOtherApp ? "1" : "0");
        // The other program's name is put into the message with String.format. A null name is
        // printed as "null".
        if (hasOtherApp) {
            // 有其他小程序在运行，提示主播先退出
            String otherMsg = String.format("当前正在玩%s，请去网页版小程序商店退出后再尝试", mpStatusEntity.runningAppName);
            notifyError(3, -1, otherMsg, callback, mpId);
            notifyStatus(otherMsg, callback, mpId);
            return;
        }
        // 正常显示小游戏
        runningAppIds.add(mpId);
        // Same start-or-sync split as user mode, but without the user-mode success report.
        if (!mpStatusEntity.isPlaying()) {
            AppLog.debug("FAMP", "MPStarSettingDelegate start miniProgram!");
            startMiniProgram(mpId, appMode, callback);
        } else {
            AppLog.debug("FAMP", "MPStarSettingDelegate already start miniProgram!");
            scheduleSync(mpId, 0);
            notifyResult(callback, mpId);
        }
    }

    /**
     * 3. 开始运行
     * 通过 MPStartProtocol 请求启动，失败时最多重试 3 次，成功后按心跳周期开始同步状态
     */
    private void startMiniProgram(final String mpId, final int appMode, final LifeCycleCallback callback) {
        // Start needs the cached MPInfo for its debug flag and version. Without it the start fails
        // at step 4 with code 200002 and no request is sent.
        MPInfo t = FampManager.getInstance().getMPInfo(mpId);
        if (t == null) {
            FxToast.show(activity, "启动小程序失败", Toast.LENGTH_LONG);
            notifyError(4, 200002, "启动小程序失败", callback, mpId);
            return;
        }
        MpApmTracer.instance.startTrace("MPStartProtocol");
        MPStartProtocol protocol = new MPStartProtocol();
        protocol.setActivity(getActivity7());
        // Each retry calls this method again, which rereads MPInfo and builds a new protocol and
        // trace.
        protocol.requestStart(
                mpId, t.isDevDebug(), t.getMPVersion(), new ObjectCallback<MPStartEntity>() {
                    @Override
                    public void onSuccess(MPStartEntity data) {
                        handleStartResponse(data);
                    }

                    void handleStartResponse(MPStartEntity entity) {
                        MpApmTracer.instance.endTrace("MPStartProtocol");
                        if (isActivityUnavailable())
                            return;

                        // A null reply is retried while the shared counter stays below 3. From 0
                        // the counter goes 1, 2, 3, so three requests are sent before step 4
                        // fails.
                        if (entity == null) {
                            startRetryCount++;
                            if (startRetryCount < 3) {
                                startMiniProgram(mpId, appMode, callback);
                                return;
                            }
                            notifyError(4, 200002, "服务器返回空数据", callback, mpId);
                            notifyStatus("服务器返回异常", callback, mpId);
                            return;
                        }

                        // A successful reply resets the counter and starts the sync at the
                        // server's heartbeat cycle in seconds. For example, 30 gives a 30000 ms
                        // delay, and 0 or less falls back to 15000.
                        startRetryCount = 0;
                        AppLog.debug("FAMP", "MPStarSettingDelegate start miniProgram suc heartBeatCycle=" + entity.heartBeatCycle);
                        scheduleSync(mpId, entity.heartBeatCycle);
                        notifyResult(callback, mpId);
                        MiniProgramApmReporter.reportUserModeSuccess(mpId);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        MpApmTracer.instance.endTrace("MPStartProtocol");
                        if (isActivityUnavailable())
                            return;

                        // Code 20028 is treated as a successful start. The sync uses a 15-second
                        // period and success is reported without more retries.
                        if (errorCode.intValue() == 20028) {
                            startRetryCount = 0;
                            scheduleSync(mpId, 15);
                            notifyResult(callback, mpId);
                            MiniProgramApmReporter.reportUserModeSuccess(mpId);
                            return;
                        }
                        // Other failures share the counter with null replies and network errors,
                        // so mixed failures together still stop after three requests.
                        startRetryCount++;
                        if (startRetryCount < 3) {
                            startMiniProgram(mpId, appMode, callback);
                            return;
                        }
                        // The counter resets before failure is reported, so a later start by this
                        // same delegate gets its full three requests.
                        startRetryCount = 0;

                        if (appMode == 0) {
                            StatisticsEvents.onEvent(
                                    getContext2(),
                                    "fx_livestudio_applet_setbtn_click",
                                    mpId,
                                    "4");

                        } else {
                            MiniProgramApmReporter.reportUserModeCodeError(
                                    mpId, errorCode, errorMsg, "03");
                        }
                        String msg = TextUtils.isEmpty(errorMsg) ? "打开小程序失败，请重试" : errorMsg;
                        notifyError(4, errorCode, msg, callback, mpId);
                        notifyStatus("服务器返回异常，请重试", callback, mpId);
                    }

                    @Override
                    public void onNetworkError() {
                        MpApmTracer.instance.endTrace("MPStartProtocol");
                        if (isActivityUnavailable())
                            return;

                        // Network errors follow the same three-request limit, then log value 5 in
                        // mode 0 or a network report otherwise, before failing step 4.
                        startRetryCount++;
                        if (startRetryCount < 3) {
                            startMiniProgram(mpId, appMode, callback);
                            return;
                        }

                        startRetryCount = 0;

                        if (appMode == 0) {
                            StatisticsEvents.onEvent(
                                    getContext2(),
                                    "fx_livestudio_applet_setbtn_click",
                                    mpId,
                                    "5");
                        } else {
                            MiniProgramApmReporter.reportNetworkError(mpId);
                        }
                        notifyError(4, 100000, "网络异常，打开小程序失败", callback, mpId);
                        notifyStatus("网络异常，打开小程序失败", callback, mpId);
                    }
                });
    }


    /**
     * Converts the heartbeat from seconds to milliseconds and (re)arms the one shared sync
     * runnable.
     */
    private void scheduleSync(final String id, int interval) {
        // Values below 1 become 15000 ms. For example, interval 0 gives 15000 and interval 20
        // gives 20000.
        syncIntervalMs = interval < 1 ? 15 * 1000 : interval * 1000;

        // Created only once, so later calls only change syncIntervalMs and reset the delay of the
        // same runnable.
        if (syncRunnable == null) {
            syncRunnable = new Runnable() {
                @Override
                public void run() {
                    AppLog.debug("FAMP", "MPStarSettingDelegate syncStatus!");

                    // An empty set ends the chain because no repost happens. A later scheduleSync
                    // starts it again.
                    if (runningAppIds.isEmpty()) {
                        return;
                    }

                    MPSyncStatusProtocol protocol = new MPSyncStatusProtocol();
                    protocol.setActivity(getActivity7());
                    // Sends the first id from the set's iteration order plus the whole set of
                    // running ids, without a result callback.
                    protocol.requestSync(runningAppIds.iterator().next(), runningAppIds, null);

                    // Removing before posting keeps exactly one pending run, even if scheduleSync
                    // also queued this runnable in the meantime.
                    mainHandler.removeCallbacks(syncRunnable);
                    mainHandler.postDelayed(syncRunnable, syncIntervalMs);
                }
            };
        }

        // Clears any pending run first, so calling this again restarts the countdown with the new
        // interval instead of adding a second chain.
        mainHandler.removeCallbacks(syncRunnable);
        mainHandler.postDelayed(syncRunnable, syncIntervalMs);
    }

    /**
     * Drops null messages, messages that arrive while the host switch is off, and messages whose
     * roomId matches neither the live room's id nor the mobile live id.
     */
    @Override
    public void onSocketMessage(SocketMessage msg) {
        if (msg == null) {
            return;
        }
        if (!FAConstant.isMiniProgramOpenStar()) {
            AppLog.debug("FAMP", "MPStarSettingDelegate star can't use miniProgram");
            return;
        }
        // The room id is compared against both caches because the delegate may be used in either
        // room type.
        if (LiveRoomInOneStaticCache.getRoomId3() == msg.roomId || MobileLiveStaticCache.getRoomId5() == msg.roomId) {
            if (msg.cmd == 303403) {
                processEventSocket(msg);
            }
        }
    }

    /**
     * Removes a program from the synced set when the server reports it ended, forbidden or
     * removed. Events for ids this delegate never tracked are ignored.
     */
    private void processEventSocket(SocketMessage msg) {
        AppLog.debug("FAMP", "MPStarSettingDelegate processEventSocket event.content:" + msg.content);
        // The socket content is a JSON string, parsed into the event entity before reading its
        // appId and event.
        MPEventSocketMessage message = JsonUtils.fromJson(msg.content, MPEventSocketMessage.class);
        if (message != null && message.content != null && !TextUtils.isEmpty(message.content.appId)) {
            // Only these three event names change state. Any other event name leaves runningAppIds
            // and the sync untouched.
            if (message.content.event.equals("end") || message.content.event.equals("forbidden") || message.content.event.equals("remove")) {
                if (runningAppIds.contains(message.content.appId)) {
                    runningAppIds.remove(message.content.appId);
                    // Removing the last tracked id cancels the pending sync at once instead of
                    // waiting for the next run to find the set empty.
                    if (runningAppIds.isEmpty() && mainHandler != null && syncRunnable != null) {
                        mainHandler.removeCallbacks(syncRunnable);
                    }
                }
            }
        }
    }

    /**
     * Cleanup for this delegate is done in destroy, which removes the pending sync.
     */
    @Override
    public void onDestroy2() {
        // intended to do nothing
    }
}
