/*
 * Runs the client side of an anchor-versus-anchor PK session in a group chat room. It turns view
 * events into server requests, and it turns pushed messages and request results into updates of
 * the shared PKManager singleton, which it then reports to the view through
 * PKCallbacks.PKDataCallbacks. Rx requests run on the io scheduler and deliver their results on
 * the Android main thread, while a few blocking requests run on BackgroundExecutor instead. Every
 * Rx subscription goes into one SubscriptionManager, which onDismiss clears after restoreState has
 * queued its own clean-up. parseGameInfo and onMessageReceived rebuild the members, timing, game
 * id and tasks, and stream links go through startLink and notifyLinkCall, with lastStatusCode
 * carrying the player mode between a link and its later restore.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.entity.AcrossBattleLinkInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.LinkAnchorBean;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.LinkAnchorInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKMember;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKTask;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.event.PKRefreshEvent;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.KuqunAnchorPKApplyProtocol;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.KuqunAnchorPKCloseProtocol;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.KuqunAnchorPKInfoProtocol;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.KuqunAnchorPKRankProtocol;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.KuqunAnchorPKSummaryProtocol;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.KuqunAnchorPKUpdateProtocol;
import com.zaltatro.android.kuqun.main.protocol.ClassifyTabsProtocol;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.apm.auto.BaseApmTracer;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.service.a.b.push.PushStats;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Each public callback either returns early on a guard or starts one request whose result reaches
 * the view only if view is non-null when the result is delivered.
 */
public class LinkAnchorPKPresenter implements PKCallbacks.PKViewCallbacks {
    /**
     * Collects every Rx subscription started here, so that onDismiss can cancel all pending
     * requests and their view callbacks in one call.
     */
    private SubscriptionManager subscriptions;
    /**
     * Used only for the network availability check in onOpponentToggled.
     */
    private Context context;
    /**
     * Receiver of all results; every main-thread callback checks it for null before use.
     */
    private PKCallbacks.PKDataCallbacks view;
    /**
     * Single-slot in-flight flag for the summary request of onOpponentToggled: set before
     * subscribing and cleared when the result is handled or the subscription ends.
     */
    private boolean[] isRequesting = new boolean[1];
    /**
     * Player mode saved by the private onMessageReceived(PKMember) before it links a major stream,
     * then handed to KuqunUtils.restoreMode in startLink, whose return value is stored here next;
     * it is -1 until the first save.
     */
    private int lastStatusCode = -1;

    public LinkAnchorPKPresenter(Context context, PKCallbacks.PKDataCallbacks view) {
        this.context = context;
        this.view = view;
        // Created before initPKConfig runs, because that method adds its subscription to this
        // manager.
        this.subscriptions = SubscriptionManager.create();
        initPKConfig();
    }

    @Override
    public void onVisibilityToggled(final boolean hasData) {
        // Both ids are read on the calling thread before the request starts, so later changes in
        // PKManager do not alter this request.
        final int anchorId = GroupStatusManager.getInstance().getGroupId();
        final int memberId = PKManager.getInstance().getOpponentId();

        // The null item only triggers the chain: the request runs in map on the io thread and the
        // result is handled in subscribe on the main thread.
        Subscription sub = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, EmotionResult>() {
                    @Override
                    public EmotionResult call(Object o) {
                        EmotionResult response = fetchApply(o);
                        // Still on the io thread: in PKManager's special mode, a successful apply
                        // with an opponent id above 0 resets the link through startPKWithRoom,
                        // which clears the flag and, with linking enabled, calls
                        // PlayerCommander.sendSeatCount(1).
                        if (memberId > 0 && response.status == 1 && PKManager.isSpecialMode()) {
                            startPKWithRoom("", 0);
                        }
                        return response;
                    }

                    public EmotionResult fetchApply(Object o) {
                        KuqunAnchorPKApplyProtocol protocol = new KuqunAnchorPKApplyProtocol();
                        return protocol.requestApply(anchorId, PlayerCommander.getRoomTag(), memberId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmotionResult>() {
                    @Override
                    public void call(EmotionResult result) {
                        handleApplyResult(result);
                    }

                    public void handleApplyResult(EmotionResult result) {
                        if (result == null || view == null) {
                            return;
                        }
                        if (result.status == 1) {
                            // Starts the APM trace 111169; reportEventWithRoom stops it later,
                            // either from onRefresh or from push statuses 4 and 5.
                            reportEvent("111169");
                            view.onFinishPk(hasData);
                            if (!hasData) {
                                BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent14686);
                            }
                        } else {
                            // Error code 2001 shows no failure text and re-queries the game info
                            // with mode 1 instead, which opens the PK view if the server reports
                            // status 2 or 3.
                            if (result.errcode == 2001) {
                                onModeChanged(1);
                                return;
                            }
                            // The server's own code and message are passed on, and the literal is
                            // the fallback text.
                            view.onNotifyText(result.errcode, result.errorMsg, "发起PK匹配失败，请稍后再试");
                        }
                    }
                }, new ErrorLoggingAction());

        subscriptions.add(sub);
    }

    @Override
    public void onStateChanged(final int type) {
        final int anchorId = GroupStatusManager.getInstance().getGroupId();

        Subscription sub = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, EmotionResult>() {
                    @Override
                    public EmotionResult call(Object o) {
                        EmotionResult result = fetchClose(o);
                        // The link is reset only for type 2 with a successful reply in special
                        // mode, and this happens on the io thread before the result reaches the
                        // main thread.
                        if (type == 2 && result.status == 1 && PKManager.isSpecialMode()) {
                            startPKWithRoom("", 0);
                        }
                        return result;
                    }

                    public EmotionResult fetchClose(Object o) {
                        KuqunAnchorPKCloseProtocol protocol = new KuqunAnchorPKCloseProtocol();
                        return protocol.requestClose(anchorId, type);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmotionResult>() {
                    @Override
                    public void call(EmotionResult result) {
                        handleCloseResult(result);
                    }

                    public void handleCloseResult(EmotionResult result) {
                        if (view == null) {
                            return;
                        }
                        if (result.status == 1) {
                            PKManager.getInstance().setState(0);
                            view.onStateUpdated(type);
                        } else {
                            // Type 1 gets the first fallback message and every other type gets the
                            // second.
                            String defaultMsg = type == 1 ? "取消PK失败，请稍后再试" : "退出PK失败，请稍后再试";
                            view.onNotifyText(result.errcode, result.errorMsg, defaultMsg);
                        }
                    }
                }, new ErrorLoggingAction());

        subscriptions.add(sub);
    }

    /**
     * Undoes the local PK state when the session is left: hosts ask the server to close, while
     * other members only clear the player's flag. Returns at once when PKManager is not in a PK.
     */
    public void restoreState() {
        if (!PKManager.isInPk()) {
            return;
        }

        boolean isAnchor = KuQunGroupMembersManager.getInstance().isHost();
        if (isAnchor) {
            final int anchorId = GroupStatusManager.getInstance().getGroupId();
            // State and mode are captured now because the background task may run after PKManager
            // has changed.
            final int previousState = PKManager.getInstance().getState();
            final int mode = PKManager.getInstance().getMode();
            PKManager.getInstance().getOpponentId();

            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Any mode other than 1 first resets the link to the empty stream.
                    if (mode != 1) {
                        startPKWithRoom("", 0);
                    }
                    // Without a positive group id no close request is sent, but the link reset
                    // above has already happened.
                    if (anchorId <= 0) {
                        return;
                    }
                    // Maps the previous state to a close type: state 3 sends type 2, state 2 sends
                    // type 3, state 1 sends type 1, and any other state sends nothing. The reply
                    // is not read.
                    if (previousState == 3) {
                        KuqunAnchorPKCloseProtocol protocol = new KuqunAnchorPKCloseProtocol();
                        protocol.requestClose(anchorId, 2);
                    } else if (previousState == 2) {
                        KuqunAnchorPKCloseProtocol protocol = new KuqunAnchorPKCloseProtocol();
                        protocol.requestClose(anchorId, 3);
                    } else if (previousState == 1) {
                        KuqunAnchorPKCloseProtocol protocol = new KuqunAnchorPKCloseProtocol();
                        protocol.requestClose(anchorId, 1);
                    }
                }
            });
        } else {
            // Non-host members only clear the player's flag and make no request.
            PlayerCommander.sendFlag(false);
        }
    }

    @Override
    public void onPkStarted() {
        if (!KuQunGroupMembersManager.getInstance().isHost()) {
            return;
        }
        if (PKManager.isMatching() || PKManager.isPlaying()) {
            final int anchorId = GroupStatusManager.getInstance().getGroupId();
            final int mode = PKManager.getInstance().getMode();
            final int memberId = PKManager.getInstance().getOpponentId();

            // Runs on BackgroundExecutor rather than in an Rx chain, so it is not tracked in
            // subscriptions and onDismiss does not cancel it.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (mode != 1) {
                        startPKWithRoom("", 0);
                    }
                    if (anchorId > 0 && memberId > 0) {
                        sendQuitRoomAction(anchorId, memberId);
                    }
                }
            });
        }
    }

    @Override
    public void onOpponentToggled(final boolean showFeedback) {
        // A request already in flight or a missing network drops the call silently, so repeated
        // calls send at most one summary request at a time.
        if (isRequesting[0]) {
            return;
        } else if (!NetMusicNetworkChecker.isNetworkAvailable(this.context)) {
            return;
        }

        isRequesting[0] = true;
        final int anchorId = GroupStatusManager.getInstance().getGroupId();

        Subscription sub = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, KuqunAnchorPKSummaryProtocol.SummaryResult>() {
                    @Override
                    public KuqunAnchorPKSummaryProtocol.SummaryResult call(Object o) {
                        return fetchSummary(o);
                    }

                    public KuqunAnchorPKSummaryProtocol.SummaryResult fetchSummary(Object o) {
                        KuqunAnchorPKSummaryProtocol protocol = new KuqunAnchorPKSummaryProtocol();
                        return protocol.fetchSummary(anchorId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        isRequesting[0] = false;
                    }
                })
                .subscribe(new Action1<KuqunAnchorPKSummaryProtocol.SummaryResult>() {
                    @Override
                    public void call(KuqunAnchorPKSummaryProtocol.SummaryResult result) {
                        handleSummary(result);
                    }

                    public void handleSummary(KuqunAnchorPKSummaryProtocol.SummaryResult result) {
                        if (view != null) {
                            if (result.summary != null) {
                                view.onRoundInfoReceived(result.summary);
                            } else if (showFeedback) {
                                view.onNotifyText(result.code, result.message, "获取排名信息失败，请稍后重试");
                            }
                        }
                        // The in-flight flag is cleared once a result has been handled, and also
                        // whenever the subscription ends by error or by being cleared.
                        isRequesting[0] = false;
                    }
                }, new ErrorLoggingAction());

        subscriptions.add(sub);
    }


    @Override
    public void onPkEnded() {
        if (!PKManager.isMatching()) {
            return;
        }

        boolean isAnchor = KuQunGroupMembersManager.getInstance().isHost();
        if (!isAnchor) {
            return;
        }

        String streamId = PlayerCommander.getRoomTag();
        // The local member is found by the group id, which buildLocalPKMember also uses as its
        // room id.
        PKMember localMember = PKManager.getInstance()
                .getMemberById(GroupStatusManager.getInstance()
                        .getGroupId());
        if (localMember != null) {
            if (!TextUtils.isEmpty(streamId)) {
                if (TextUtils.isEmpty(localMember.getStreamId())
                        || !streamId.equals(localMember.getStreamId())) {
                    sendPKAction(2, 9);
                    localMember.setStreamId(streamId);
                    // Both the member object and PKManager's per-room stream text are updated, so
                    // later lookups by room id see the same value.
                    PKManager.getInstance().setMemberText(localMember.getRoomId(), streamId);
                }
            }
        }
    }

    @Override
    public void onMemberTextChanged(final int memberId, final String streamId) {
        // The protocol returns an Observable itself, so this chain has no map step; it loads the
        // contribution ranking for one member and stream.
        Subscription sub = new KuqunAnchorPKRankProtocol()
                .fetchContribute(1, memberId, streamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PKContributeResult>() {
                    @Override
                    public void onNext(PKContributeResult result) {
                        handleResult(result);
                    }

                    public void handleResult(PKContributeResult result) {
                        if (view != null) {
                            // There are three outcomes: a successful reply with data passes the
                            // rank list, and a successful reply without data passes null with a
                            // fixed toast. Anything else passes null with the server's error text
                            // if present, and otherwise with the network toast.
                            if (result != null && result.isNetSucceed()) {
                                if (result.hasData()) {
                                    view.onRankListReceived(result.getRankData());
                                } else {
                                    view.onRankListReceived((List) null);
                                    KuqunUtils.showToast("暂无榜单数据");
                                }
                            } else {
                                view.onRankListReceived((List) null);
                                if (result != null && !TextUtils.isEmpty(result.error)) {
                                    KuqunUtils.showToast(result.error);
                                } else {
                                    KuqunUtils.showToast("网络错误，请稍后重试");
                                }
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A thrown error is handled like a failed reply without an error text:
                        // null list plus the network toast.
                        if (view != null) {
                            view.onRankListReceived((List) null);
                            KuqunUtils.showToast("网络错误，请稍后重试");
                        }
                    }
                });

        subscriptions.add(sub);
    }

    @Override
    public void onTimeUpdated(int remaining) {
        sendPKAction(3, remaining);
    }

    /**
     * Sends one update of the given type for the current group; only a type 3 success reaches the
     * view as a result, and failures of every type show a message.
     */
    private void sendPKAction(final int type, final int action) {
        final int anchorId = GroupStatusManager.getInstance().getGroupId();

        Subscription sub = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, EmotionResult>() {
                    @Override
                    public EmotionResult call(Object o) {
                        return buildAndSend(o);
                    }

                    public EmotionResult buildAndSend(Object o) {
                        String streamId = "";
                        // Only types 1 and 2 carry the player's room tag as the stream id; other
                        // types, and a null tag, send an empty one.
                        if (type == 1 || type == 2) {
                            String temp = PlayerCommander.getRoomTag();
                            if (temp != null) {
                                streamId = temp;
                            }
                        }

                        String content = "";
                        try {
                            JSONObject userObj = new JSONObject();
                            List<PKMember> members = PKManager.getInstance().getMembers();
                            // The room id comes from the second PKManager member and is left out
                            // with fewer than two members. For example, members [local, room 500],
                            // action 2 and a stored request id r1 give
                            // [{"roomid":500,"requestid":"r1","action":2}].
                            if (ListUtils.isNotEmpty(members) && members.size() >= 2) {
                                userObj.put("roomid", members.get(1).getRoomId());
                                if (action == 2 || action == 3) {
                                    userObj.put("requestid", PKManager.getInstance().getHintText());
                                }
                            }
                            userObj.put("action", action);
                            JSONArray array = new JSONArray();
                            array.put(userObj);
                            content = array.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        KuqunAnchorPKUpdateProtocol protocol = new KuqunAnchorPKUpdateProtocol();
                        return protocol.requestUpdate(type, anchorId, streamId, content);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmotionResult>() {
                    @Override
                    public void call(EmotionResult result) {
                        handleUpdate(result);
                    }

                    public void handleUpdate(EmotionResult result) {
                        if (view != null) {
                            // A successful reply to type 1 or 2 changes nothing in the view, while
                            // a failure of any type shows the server message or the fallback text.
                            if (result.status == 1) {
                                if (type == 3) {
                                    view.onResultChanged(true, action);
                                    // Action 1 also sends a BI event after a type 3 success.
                                    if (action == 1) {
                                        BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent14687);
                                    }
                                }
                            } else {
                                view.onNotifyText(result.errcode, result.errorMsg, "网络异常，请稍后再试");
                            }
                        }
                    }
                }, new ErrorLoggingAction());

        subscriptions.add(sub);
    }

    @Override
    public void onModeChanged(final int mode) {
        Subscription sub = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return checkMode(o);
                    }

                    public Boolean checkMode(Object o) {
                        final int anchorId = GroupStatusManager.getInstance().getGroupId();
                        KuqunAnchorPKInfoProtocol protocol = new KuqunAnchorPKInfoProtocol();
                        EmotionResult res = protocol.requestInfo(anchorId, mode);
                        // A missing reply, status 0 or an empty body counts as failure before any
                        // parsing, so PKManager stays as it was.
                        if (res == null || res.status == 0 || TextUtils.isEmpty(res.resultStr)) {
                            return false;
                        }

                        // When it returns 2 or 3, parseGameInfo has already rewritten PKManager's
                        // members, times and tasks on this thread.
                        int status = parseGameInfo(res.resultStr, anchorId);

                        return status == 2 || status == 3;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object b) {
                        if (view != null) {
                            view.onStartPk();
                        }
                    }
                }, new ErrorLoggingAction());

        subscriptions.add(sub);
    }

    @Override
    public void onShowTips() {
        if (!PKManager.isMatching()) {
            return;
        }

        if (KgLog.isDebug) {
            KgLog.logDebugWithTag("KuqunAnchorPKPresenter", "delayRefreshPKInfoAfterFinish 延时拉接口");
        }

        // The banner text serves as the current game id here, and nothing is scheduled without
        // one.
        final String gameId = PKManager.getInstance().getBannerText();
        if (TextUtils.isEmpty(gameId)) {
            return;
        }

        final int anchorId = GroupStatusManager.getInstance().getGroupId();
        // The info request is always made with mode 1 here.
        final int mode = 1;

        Subscription sub = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .delay(3000L, TimeUnit.MILLISECONDS)
                .map(new Func1<Object, Integer>() {
                    @Override
                    public Integer call(Object o) {
                        return refreshAfterDelay(o);
                    }

                    // A null return reaches the main thread as no status and is ignored there;
                    // every guard below uses it to cancel the refresh.
                    public Integer refreshAfterDelay(Object o) {
                        // After the delay, matching must still be on, the group must be the same
                        // non-zero id and the game id must be unchanged; any difference makes the
                        // refresh stale.
                        if (!PKManager.isMatching()) {
                            return null;
                        }
                        final int currentAnchorId = GroupStatusManager.getInstance().getGroupId();
                        if (currentAnchorId == 0 || currentAnchorId != anchorId) {
                            return null;
                        }
                        String currentGameId = PKManager.getInstance().getBannerText();
                        if (TextUtils.isEmpty(currentGameId) || !currentGameId.equals(gameId)) {
                            return null;
                        }

                        // Stops the 111172 trace as a failure, tagged with the old game id, before
                        // the new request is made.
                        reportEventWithRoom("111172", false, gameId);
                        if (KgLog.isDebug) {
                            KgLog.logDebugWithTag("KuqunAnchorPKPresenter", "delayRefreshGameInfo 延时结束");
                        }
                        KuqunAnchorPKInfoProtocol protocol = new KuqunAnchorPKInfoProtocol();
                        EmotionResult res = protocol.requestInfo(currentAnchorId, mode);


                        // The group is checked again after the blocking request, since it may have
                        // changed while the reply was pending.
                        final int oppsiteAnchorId = GroupStatusManager.getInstance().getGroupId();
                        if (oppsiteAnchorId == 0 || oppsiteAnchorId != anchorId) {
                            return null;
                        }

                        if (res == null || res.status == 0 || TextUtils.isEmpty(res.resultStr)) {
                            return null;
                        }

                        try {
                            JSONObject dataObj = new JSONObject(res.resultStr);
                            int status = dataObj.optInt("status");
                            // A status 2 reply for the same game as the local one means nothing
                            // changed, so it is dropped without touching PKManager. For example,
                            // local g1 with reply g1 stops here, while reply g2 goes on to
                            // parseGameInfo.
                            if (status == 2) {
                                String responseGameId = dataObj.optString("gameid");
                                String localGameId = PKManager.getInstance().getBannerText();
                                if (!TextUtils.isEmpty(localGameId) && !TextUtils.isEmpty(responseGameId)) {
                                    if (localGameId.equals(responseGameId)) {
                                        return null;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure is only logged, and the body still goes to
                            // parseGameInfo, where the same failure yields status 0.
                            KgLog.logException(e);
                        }

                        return parseGameInfo(res.resultStr, anchorId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer status) {
                        handleRefreshResult(status);
                    }

                    public void handleRefreshResult(Integer status) {
                        if (view == null || status == null) {
                            return;
                        } else if (status == 2 || status == 3) {
                            view.onStartPk();
                        } else {
                            view.onVisibilityChanged(false);
                        }
                    }
                }, new ErrorLoggingAction());

        subscriptions.add(sub);
    }

    @Override
    public void onRefresh() {
        if (PKManager.getInstance().getState() != 1) {
            return;
        }
        boolean isAnchor = KuQunGroupMembersManager.getInstance().isHost();
        if (!isAnchor) {
            return;
        }

        Subscription sub = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, Integer>() {
                    @Override
                    public Integer call(Object o) {
                        return fetchRefresh(o);
                    }

                    public Integer fetchRefresh(Object o) {
                        // Stops the 111169 trace started by a successful apply, marked as a
                        // failure and with no room tag, on the io thread.
                        reportEventWithRoom("111169", false, "");

                        final int anchorId = GroupStatusManager.getInstance().getGroupId();
                        final int mode = 1;

                        KuqunAnchorPKInfoProtocol protocol = new KuqunAnchorPKInfoProtocol();
                        EmotionResult result = protocol.requestInfo(anchorId, mode);
                        // A failed request maps to 0, the same value parseGameInfo returns for
                        // fewer than two players, so both cases lead to the reset branch.
                        if (result == null || result.status == 0 || TextUtils.isEmpty(result.resultStr)) {
                            return 0;
                        }

                        return parseGameInfo(result.resultStr, anchorId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer status) {
                        handleRefresh(status);
                    }

                    public void handleRefresh(Integer status) {
                        if (view == null || status == null) {
                            return;
                        }
                        // Status 0 returns PKManager to state 0 and reports state 1 to the view,
                        // while statuses other than 0, 2 and 3 change nothing.
                        if (status == 0) {
                            PKManager.getInstance().setState(0);
                            view.onStateUpdated(1);
                            KuqunUtils.showToast("暂无人应战，请稍后再试哦");
                        } else if (status == 2 || status == 3) {
                            view.onStartPk();
                        }
                    }
                }, new ErrorLoggingAction());

        subscriptions.add(sub);
    }

    @Override
    public void onMessageReceived(MsgEntity message) {
        if (!TextUtils.isEmpty(message.message)) {
            if (message.msgtype != 198) {
                return;
            }
        } else {
            return;
        }

        JSONObject obj;
        try {
            obj = new JSONObject(message.message);
            int adapterType = obj.optInt("type");
            int msgAnchorId = obj.optInt("roomid");

            if (adapterType != 2 || msgAnchorId != GroupStatusManager.getInstance().getGroupId()) {
                return;
            }

            boolean isAnchor = KuQunGroupMembersManager.getInstance().isHost();
            // The banner text read here is the game id from before this message, and later
            // branches compare it with the message's gameid.
            String gameId = PKManager.getInstance().getBannerText();

            int status = obj.optInt("status");
            JSONObject data = obj.optJSONObject("info");
            String messageGameId = obj.optString("gameid");

            // Status 1: while matching with a known game, the 111172 trace is stopped as a
            // failure, and non-hosts also stop linking and hide the PK view.
            if (status == 1) {
                if (PKManager.isMatching()) {
                    if (!TextUtils.isEmpty(PKManager.getInstance().getBannerText())) {
                        reportEventState("111172", false);
                    }
                }
                if (!isAnchor) {
                    stopLinkAndNotify();
                }
            } else if (status == 4) {
                // Status 4 affects hosts only: the 111169 trace stops as a success, state goes to
                // 0, and the view gets state 1 with a toast.
                if (isAnchor) {
                    reportEventWithRoom("111169", true, "");
                    PKManager.getInstance().setState(0);
                    notifyNoAnchor();
                }
            } else if (status == 3) {
                handlePKAction(data, isAnchor, gameId, messageGameId);
            } else if (status == 5) {
                // Status 5 rebuilds the session from the info object. A host first stops the
                // 111169 trace as a success, and if a different game was being matched, its 111172
                // trace is stopped as a failure.
                if (isAnchor) {
                    reportEventWithRoom("111169", true, messageGameId);
                }
                if (PKManager.isMatching() && !TextUtils.isEmpty(gameId)) {
                    if (TextUtils.isEmpty(messageGameId) || !messageGameId.equals(gameId)) {
                        reportEventWithRoom("111172", false, gameId);
                    }
                }
                if (data != null) {
                    // The list is rebuilt with the local member first and then each player, so
                    // index 1 is the first server player, which sendPKAction uses as the opponent
                    // room.
                    PKManager.getInstance().clearMembers();
                    PKManager.getInstance().setTimes(data.optLong("starttime"),
                            data.optLong("endtime"),
                            data.optLong("timestamp"));
                    PKManager.getInstance().setBannerText(data.optString("gameid"));
                    PKMember localMember = buildLocalPKMember();
                    PKManager.getInstance().addMember(localMember);

                    JSONArray membersArray = data.optJSONArray("players");
                    if (membersArray != null && membersArray.length() > 0) {
                        for (int i = 0; i < membersArray.length(); i++) {
                            JSONObject user = membersArray.optJSONObject(i);
                            if (user != null) {
                                PKMember member = LinkAnchorBean.parseMember(user, true);
                                PKManager.getInstance().addMember(member);
                            }
                        }
                    }
                    updateTaskList(data);
                    PKManager.getInstance().setState(2);
                    // A missing launch_type defaults to -1, so only an explicit 0 shows the toast.
                    int launchType = data.optInt("launch_type", -1);

                    // Only the view update moves to the main thread; the PKManager changes above
                    // are already applied on the calling thread.
                    Subscription sub = Observable.just((Object) null)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    if (view != null) {
                                        view.onDataLoaded();

                                        if (launchType == 0) {
                                            KuQunChatFragment.showGlobalToast((CharSequence) "匹配成功");
                                        }
                                        if (isAnchor) {
                                            BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent14867);
                                        }
                                    }
                                }
                            }, new ErrorLoggingAction());
                    subscriptions.add(sub);
                }

                // Posted for every status 5 message, even when the info object is absent and
                // nothing was rebuilt.
                EventBus.getDefault().post(new PKRefreshEvent());
            } else if (status == 9) {
                // Status 9 is applied only when no game is known locally or the message's gameid
                // matches it; it stops the 111172 trace as a success and moves PKManager to state
                // 3.
                if (data != null && isSameRoomGame(gameId, messageGameId)) {
                    reportEventWithRoom("111172", true, messageGameId);
                    PKManager.getInstance().setState(3);
                    JSONArray sList = data.optJSONArray("players");
                    boolean isFailed = false;
                    if (sList != null && sList.length() > 0) {
                        for (int i = 0; i < sList.length(); i++) {
                            JSONObject user = sList.optJSONObject(i);
                            int memberId = user.optInt("roomid");
                            int firstLevel = user.optInt("level_2");
                            int secondLevel = user.optInt("step_2");
                            int stars = user.optInt("star_2");
                            int value = user.optInt("pk_value");
                            int continued = user.optInt("win_streak");
                            // Each player's grade, stars, pk_value and win streak are stored in
                            // PKManager by room id.
                            PKManager.getInstance().updateMemberStats(memberId, firstLevel, secondLevel, stars, value, continued);

                            // For the local room the same values are copied onto the self member,
                            // so the next buildLocalPKMember starts from them, and an anchor_st of
                            // 1 sets isFailed.
                            if (memberId == GroupStatusManager.getInstance().getGroupId()) {
                                isFailed = user.optInt("anchor_st") == 1;

                                KuQunMember anchor = KuQunGroupMembersManager.getInstance().getSelfMember();
                                if (anchor != null) {
                                    anchor.setPkFirstLevel(firstLevel);
                                    anchor.setPkSecondLevel(secondLevel);
                                    anchor.setPkStar(stars);
                                    anchor.setPkWinStreak(continued);
                                }
                            }
                        }
                    }

                    final int result = data.optInt("result");
                    // The view is asked to notify members only when the viewer is not the host and
                    // the local anchor_st was not 1.
                    final boolean notifyMember = !isFailed && !isAnchor;

                    Subscription sub = Observable.just((Object) null)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    if (view != null) {
                                        view.onMemberStatusChanged(result, notifyMember);
                                    }
                                }
                            }, new ErrorLoggingAction());
                    subscriptions.add(sub);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss() {
        restoreState();
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    /**
     * Fire-and-forget tab request on io, skipped while PKManager's timer is running; it has no
     * main-thread step and its result is dropped.
     */
    private void initPKConfig() {
        if (PKManager.isTimerRunning()) {
            return;
        }
        Subscription sub = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        new ClassifyTabsProtocol().requestTabs();
                        return null;
                    }
                })
                .subscribe();

        subscriptions.add(sub);
    }

    /**
     * Copies the self member into a PKMember for the current room: the room id is the group id,
     * the stream id is the player's room tag, and grade, stars and streak come from the self
     * member's PK fields. Returns null when there is no self member.
     */
    private PKMember buildLocalPKMember() {
        KuQunMember anchor = KuQunGroupMembersManager.getInstance().getSelfMember();
        if (anchor != null) {
            PKMember localMember = new PKMember();
            localMember.setRoomId(GroupStatusManager.getInstance().getGroupId());
            localMember.setMemberId(anchor.getMember_id());
            localMember.setAvatarUrl(anchor.getImg());
            localMember.setName(KuQunMemberHelper.getDisplayName(anchor));
            localMember.setStreamId(PlayerCommander.getRoomTag());

            localMember.setGradeTier(anchor.getPkFirstLevel());
            localMember.setGradeLevel(anchor.getPkSecondLevel());
            localMember.setStarCount(anchor.getPkStar());
            localMember.setStreak(anchor.getPkWinStreak());
            return localMember;
        } else {
            return null;
        }
    }

    /**
     * Main-thread step for push status 4, with the same state-1 update and toast as the status-0
     * branch of onRefresh.
     */
    private void notifyNoAnchor() {
        Subscription sub = Observable.just((Object) null)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (view != null) {
                            view.onStateUpdated(1);
                            KuqunUtils.showToast("暂无人应战，请稍后再试哦");
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(sub);
    }

    /**
     * The flag is cleared at once on the calling thread, and only the view update moves to the
     * main thread.
     */
    private void stopLinkAndNotify() {
        PlayerCommander.sendFlag(false);
        Subscription sub = Observable.just((Object) null)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (view != null) {
                            view.onVisibilityChanged(false);
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(sub);
    }

    /**
     * True when the id equals PKManager's opponent id; handlePKAction and notifyPKAction use it to
     * pick actions aimed at the opponent room.
     */
    private boolean isCurrentRoom(int currentId) {
        int localId = PKManager.getInstance().getOpponentId();
        return currentId == localId;
    }


    /**
     * Blocking call, made from BackgroundExecutor in onPkStarted: sends a type 3 update with no
     * stream id and the content [{"roomid":memberId,"action":4}]. The reply is not read.
     */
    private void sendQuitRoomAction(final int anchorId, final int memberId) {
        int action = 4;

        String content = "";
        try {
            JSONArray actionArray = new JSONArray();
            JSONObject roomIdObj = new JSONObject();
            roomIdObj.put("roomid", memberId);
            roomIdObj.put("action", action);
            actionArray.put(roomIdObj);

            content = actionArray.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        KuqunAnchorPKUpdateProtocol protocol = new KuqunAnchorPKUpdateProtocol();
        protocol.requestUpdate(3, anchorId, "", content);
    }


    /**
     * Saves the player's play mode (KuqunUtils.currentMode) for the next restore, then links to the
     * member as the major stream.
     */
    private void onMessageReceived(PKMember member) {
        // With linking disabled nothing is saved, so lastStatusCode keeps its earlier value.
        if (!KuqunUtils.isLinkEnabled()) {
            return;
        }
        lastStatusCode = KuqunUtils.currentMode();
        // The member id is passed as member_id, so it becomes both the link info's last update
        // time and the only timestamp entry.
        notifyLinkCall(true, member, member.getMemberId());
    }


    /**
     * Builds a bare member with the given stream and room. Every call here passes the empty stream
     * and room 0, so startLink ends in PlayerCommander.sendSeatCount(1) instead of a link.
     */
    private void startPKWithRoom(String streamId, int roomId) {
        PKMember member = new PKMember();
        member.setStreamId(streamId);
        member.setRoomId(roomId);
        startLink(member, 0);
    }


    /**
     * The flag is always cleared first, even when linking is disabled. The saved play mode is
     * put back (KuqunUtils.restoreMode) and its returned value replaces lastStatusCode.
     */
    private void startLink(PKMember user, long member_id) {
        PlayerCommander.sendFlag(false);
        if (!KuqunUtils.isLinkEnabled()) {
            return;
        } else {
            lastStatusCode = KuqunUtils.restoreMode(lastStatusCode);
        }

        // An empty stream id or a room id of 0 or less falls back to one seat, and only a member
        // with both relinks as a non-major stream. For example, stream "" and room 0 take the
        // first branch.
        if (TextUtils.isEmpty(user.getStreamId())) {
            PlayerCommander.sendSeatCount(1);
        } else if (user.getRoomId() <= 0) {
            PlayerCommander.sendSeatCount(1);
        } else {
            notifyLinkCall(false, user, member_id);
        }
    }


    /**
     * Wraps one member into the one-element arguments that KuqunUtils.updateLinkStreams takes:
     * link info with stream, mic ids and glamour 1, a room id array and a timestamp array. For
     * example, room 500 and member_id 77 give memberIds [500] and timeStamps [77].
     */
    private void notifyLinkCall(boolean isMajor, PKMember user, long member_id) {
        List<AcrossBattleLinkInfo> linkList = new ArrayList<>();

        AcrossBattleLinkInfo linkInfo = new AcrossBattleLinkInfo(0L);
        linkInfo.setStreamId(user.getStreamId());
        linkInfo.setGlamour(1);
        linkInfo.setMicUserId(user.getMicUserId());
        linkInfo.setMicChannelId(user.getMicChannelId());
        linkInfo.setLastUpdateTime(member_id);
        linkList.add(linkInfo);

        int[] memberIds = {user.getRoomId()};

        long[] timeStamps = {member_id};

        KuqunUtils.updateLinkStreams(isMajor, linkList,
                memberIds, timeStamps, 1);
    }

    /**
     * Replaces PKManager's task list from task_info: a missing or empty array stores an empty
     * list, and null entries are skipped.
     */
    private void updateTaskList(JSONObject data) {
        List<PKTask> taskList = new ArrayList<PKTask>();
        JSONArray taskArray = data.optJSONArray("task_info");
        if (taskArray != null && taskArray.length() > 0) {
            for (int i = 0; i < taskArray.length(); i++) {
                JSONObject task = taskArray.optJSONObject(i);
                if (task != null) {
                    PKTask newTask = LinkAnchorBean.parseTask(task);
                    taskList.add(newTask);
                }
            }
        }
        PKManager.getInstance().setTasks(taskList);
    }

    /**
     * Parses a game info body, stores it in PKManager and returns its status. Only status 2 or 3,
     * after 9 is mapped to 3, touches PKManager; other values return at once, and a body that
     * fails to parse returns 0.
     */
    private int parseGameInfo(String json, int anchorId) {
        int status = 0;
        JSONObject gameDemo = null;
        try {
            gameDemo = new JSONObject(json);
            status = gameDemo.optInt("status");
            // status 9 is handled the same way as status 3
            if (status == 9) {
                status = 3;
            }
            if (status != 2 && status != 3) {
                return status;
            }

            // Collects the connect ids other than the local anchor, keyed by position plus one,
            // and only the values are looked up later. For example, anchorId 100 with connects
            // [100, 200] stores {2: 200}.
            SparseIntArray linkedArray = new SparseIntArray();
            JSONArray linkedList = gameDemo.optJSONArray("connects");
            if (linkedList != null && linkedList.length() > 0) {
                for (int i = 0; i < linkedList.length(); i++) {
                    // A non-integer entry throws JSONException, which ends parsing and returns the
                    // status already read without changing PKManager.
                    int sortId = linkedList.getInt(i);
                    if (sortId != anchorId) {
                        linkedArray.put(i + 1, sortId);
                    }
                }
            }

            List<PKMember> members = new ArrayList<PKMember>();
            JSONArray membersArray = gameDemo.optJSONArray("players");
            if (membersArray != null) {
                for (int i = 0; i < membersArray.length(); i++) {
                    JSONObject member = membersArray.optJSONObject(i);
                    if (member != null) {
                        PKMember user = LinkAnchorBean.parseMember(member, false);
                        members.add(user);
                    }
                }
            }

            // The list is cleared first, so a reply with fewer than two players leaves PKManager
            // without members and returns 0.
            PKManager.getInstance().clearMembers();
            if (ListUtils.isNotEmpty(members)) {
                if (members.size() > 1) {
                    PKManager.getInstance().setState(status);
                    PKManager.getInstance().setTimes(gameDemo.optLong("starttime"),
                            gameDemo.optLong("endtime"),
                            gameDemo.optLong("timestamp"));
                    PKManager.getInstance().setBannerText(gameDemo.optString("gameid"));
                    updateTaskList(gameDemo);
                    for (final PKMember member : members) {
                        PKManager.getInstance().addMember(member);
                        // A player whose room id appears in the connects list switches PKManager
                        // to mode 4 and sets the player's flag; with {2: 200} above, the player in
                        // room 200 does this.
                        if (member != null && linkedArray.indexOfValue(member.getRoomId()) >= 0) {
                            PKManager.getInstance().setMode(4);
                            PlayerCommander.sendFlag(true);
                        }
                    }
                    // After the rebuild, syncs the local member's stream id through onPkEnded on
                    // the caller's thread.
                    onPkEnded();
                } else {
                    return 0;
                }
            } else {
                return 0;
            }

        } catch (JSONException e) {
            KgLog.logException(e);
        }

        return status;
    }


    /**
     * Applies one action from a status 3 push to PKManager and the player, then always forwards it
     * to notifyPKAction, even when no branch here matched.
     */
    private void handlePKAction(JSONObject data, boolean isAnchor, String gameId, String messageGameId) {
        if (data == null) {
            return;
        }
        int currentId = GroupStatusManager.getInstance().getGroupId();

        int memberId = data.optInt("roomid");
        int action = data.optInt("action");
        // Action 1 for the opponent room stores the requestid, which sendPKAction later sends with
        // actions 2 and 3.
        if (action == 1) {
            if (isCurrentRoom(memberId)) {
                String hintText = data.optString("requestid");
                PKManager.getInstance().setHintText(hintText);
            }
        } else if (action == 2) {
            if (isCurrentRoom(memberId)) {
                PlayerCommander.sendFlag(true);
                JSONObject streamObj = data.optJSONObject("mike_conf");
                if (streamObj != null) {
                    String streamId = streamObj.optString("streamid");
                    PKManager.getInstance().setMemberText(memberId, streamId);
                    if (!TextUtils.isEmpty(streamId) && isAnchor) {
                        PKMember member = PKManager.getInstance().getMemberById(memberId);
                        if (member != null) {
                            onMessageReceived(member);
                        }
                    }
                }
            }
        } else if (action == 3 ||
                action == 4 ||
                action == 5) {
            // Actions 3 to 5 for the opponent clear the flag. For a host, action 4 also restores
            // the saved play mode and relinks the opponent as a non-major stream, if it has a
            // stream id and a positive room id.
            if (isCurrentRoom(memberId)) {
                PlayerCommander.sendFlag(false);
                if (isAnchor && action == 4) {
                    PKMember member = PKManager.getInstance().getMemberById(memberId);
                    if (member != null && !TextUtils.isEmpty(member.getStreamId())) {
                        startLink(member, member.getMemberId());
                    }
                }
            }
        } else if (action == 6) {
            // Action 6 applies only while playing. For the local room the flag is cleared and a
            // host in special mode resets the link; for the opponent the flag is cleared and a
            // host relinks PKManager's opponent member.
            if (PKManager.isPlaying()) {
                if (memberId == currentId) {
                    PlayerCommander.sendFlag(false);

                    if (isAnchor && PKManager.isSpecialMode()) {
                        startPKWithRoom("", 0);
                    }
                } else if (isCurrentRoom(memberId)) {
                    PlayerCommander.sendFlag(false);
                    if (isAnchor) {
                        PKMember member = PKManager.getInstance().getOpponentMember();
                        if (member != null && !TextUtils.isEmpty(member.getStreamId())) {
                            startLink(member, member.getMemberId());
                        }
                    }
                }
            }
        } else if (action == 9) {
            // Action 9 stores the stream id for any room id, without the opponent check.
            JSONObject streamObj = data.optJSONObject("mike_conf");
            if (streamObj != null) {
                String streamId = streamObj.optString("streamid");
                PKManager.getInstance().setMemberText(memberId, streamId);
            }
        } else if (action == 10) {
            // Action 10 applies while matching and for the same game: it stores the member's
            // pk_value and, when rank entries exist, their member ids and images.
            if (PKManager.isMatching()) {
                if (isSameRoomGame(gameId, messageGameId)) {
                    int value = data.optInt("pk_value");
                    PKManager.getInstance().updateMemberValue(memberId, value);
                    JSONArray ranks = data.optJSONArray("rank");
                    if (ranks != null && ranks.length() > 0) {
                        List<PKContributeResult.Rank> rankList = new ArrayList<PKContributeResult.Rank>();
                        for (int i = 0; i < ranks.length(); i++) {
                            JSONObject rank = ranks.optJSONObject(i);
                            // Each rank entry keeps only memberid and img.
                            PKContributeResult.Rank rankItem = new PKContributeResult.Rank();
                            rankItem.memberid = rank.optLong("memberid");
                            rankItem.setImg(rank.optString("img"));
                            rankList.add(rankItem);
                        }
                        PKManager.getInstance().updateRankings(memberId, rankList);
                    }
                }
            }
        } else if (action == 11) {
            // Action 11 stores the prop records, flagged by whether the room is the local one.
            if (PKManager.isMatching()) {
                if (isSameRoomGame(gameId, messageGameId)) {
                    List<LinkAnchorInfo> records = LinkAnchorBean.parsePropInfo(data.optJSONArray("prop_info"));
                    PKManager.getInstance().setMemberRecords(memberId == currentId, records);
                }
            }
        }
        notifyPKAction(action, memberId);
    }

    /**
     * Moves the view part of an action to the main thread. The checks run again when the result is
     * delivered, so they use PKManager's playing state and opponent id as they are then.
     */
    private void notifyPKAction(final int action, final int memberId) {
        Subscription sub = Observable.just((Object) null)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (view == null) {
                            return;
                        }
                        int currentId = GroupStatusManager.getInstance().getGroupId();
                        // Actions 1 to 5 are shown only for the opponent room, with the action
                        // passed on unchanged.
                        if (action == 1
                                || action == 2
                                || action == 3
                                || action == 4
                                || action == 5) {
                            if (isCurrentRoom(memberId)) {
                                view.onResultChanged(false, action);
                            }
                        } else if (action == 6) {
                            // Action 6 is shown as action 4 for the local or the opponent room,
                            // and for the local room the PK view is also hidden.
                            if (PKManager.isPlaying()) {
                                if (memberId == currentId || isCurrentRoom(memberId)) {
                                    view.onResultChanged(false, 4);
                                }
                                if (memberId == currentId) {
                                    view.onVisibilityChanged(false);
                                }
                            }
                        } else if (action == 10) {
                            // Action 10 always updates the view, even when handlePKAction skipped
                            // it because of the matching or game check.
                            view.onCountdownUpdated(memberId);
                        } else if (action == 11) {
                            if (memberId == currentId || isCurrentRoom(memberId)) {
                                // The flag tells the view whether the local room is the one that
                                // changed.
                                view.onRoleChanged(memberId == currentId);
                            }
                        }
                    }
                }, new ErrorLoggingAction());

        subscriptions.add(sub);
    }


    /**
     * True when no game is known locally, or when the incoming id is non-empty and equal. For
     * example, ("", "g2") is true, ("g1", "") is false and ("g1", "g1") is true.
     */
    private boolean isSameRoomGame(String presentId, String futureId) {
        return TextUtils.isEmpty(presentId) || (!TextUtils.isEmpty(futureId) && presentId.equals(futureId));
    }


    /**
     * Starts an APM trace under the given id, which reportEventWithRoom stops later.
     */
    public static void reportEvent(String item) {
        BaseApmTracer.getDefault().startTrace(item);
    }


    /**
     * Stops the trace with the current banner text as the room tag.
     */
    public static void reportEventState(String traceId, boolean success) {
        reportEventWithRoom(traceId, success, PKManager.getInstance().getBannerText());
    }


    /**
     * Adds attributes and stops the trace. A failure adds the te, position and fs fields; state is
     * "1" or "0"; para1 is the room tag when non-empty; para2 is "0" when
     * PushStats.getFollowCount() returns 4 and "1" otherwise.
     */
    public static void reportEventWithRoom(String traceId, boolean success, String roomTag) {
        if (!success) {
            BaseApmTracer.getDefault().addAttribute(traceId, "te", "E1");
            BaseApmTracer.getDefault().addAttribute(traceId, "position", "01");
            BaseApmTracer.getDefault().addAttribute(traceId, "fs", "1");
        }

        BaseApmTracer.getDefault().addAttribute(traceId, "state", success ? "1" : "0");
        if (!TextUtils.isEmpty(roomTag)) {
            BaseApmTracer.getDefault().addAttribute(traceId, "para1", roomTag);
        }
        int netEnv = PushStats.getFollowCount();
        BaseApmTracer.getDefault().addAttribute(traceId, "para2", netEnv == 4 ? "0" : "1");
        BaseApmTracer.getDefault().stopTrace(traceId);
    }
}
