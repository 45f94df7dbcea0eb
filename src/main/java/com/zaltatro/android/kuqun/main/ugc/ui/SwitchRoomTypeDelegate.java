/*
 * Reacts to a start-live broadcast in a group chat room and moves the room into the mode its
 * category needs: a server-confirmed live start, a heartbeat-driven link, a KTV or chorus panel,
 * the fellow tab, or a web dialog for a game. The constructor registers for bus events and for the
 * broadcast. setRootView and restoreState must run before an intent can act, since handleStartLive
 * returns early without a root view and reads the category, price and game URL from the restored
 * fields. If the group status is not ready, the intent is parked in pendingIntent and replayed
 * when a ConnectTipHolder event arrives. isSwitching is never cleared, so the category switch in
 * handleStartLive and loadUrlIfNeeded runs at most once per instance.
 */
package com.zaltatro.android.kuqun.main.ugc.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.event.IntFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager2;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol.HeartBeatResult;
import com.zaltatro.android.kuqun.kuqunchat.linklive.event.LinkEvent;
import com.zaltatro.android.kuqun.kuqunchat.connecttip.ConnectTipHolder;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.player.protocol.LiveNotifyProtocol;
import com.zaltatro.common.broadcast.BroadcastRegistry;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity;
import com.zaltatro.yusheng.model.GameInfoHolder;
import com.zaltatro.yusheng.model.GameRoomState;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import kotlin.Unit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SwitchRoomTypeDelegate {
    private final String TAG = "KuqunUgcSwitchRoomTypeDelegate";

    /**
     * The mode sent by requestLiveStart and applied by startLive; the category 102 branch
     * overwrites it before each use.
     */
    private int liveMode = 3;

    /**
     * These fields come from restoreState; -1 and the empty string mean unset.
     */
    private boolean shouldSwitch;
    private int price = -1;
    private int priceIndex = -1;
    private int gameId = -1;
    private int categoryType = -1;
    private String gameJumpUrl = "";

    private String createGameUrl = "https://test.web.example/cterm/ys_room/m/views/create_game.html";


    private View rootView;
    /**
     * Weak so the delegate does not keep the chat fragment alive; each use checks the referent for
     * null.
     */
    private WeakReference<KuQunChatFragment> fragmentRef;
    /**
     * Lets preloadUrl run its checks on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private View tipView;

    /**
     * Null-safe; the live, heartbeat and game-event paths all call it.
     */
    private void hideTipView() {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }


    /**
     * A failure is logged and swallowed, so the delegate is still built. If register2 throws, the
     * broadcast receiver is never registered either.
     */
    public SwitchRoomTypeDelegate(KuQunChatFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
        try {
            BusRegistry.register2(getClass().getClassLoader(), SwitchRoomTypeDelegate.class.getName(), this);
            registerReceiver();
        } catch (Exception e) {
            KgLog.logThrowable("torahlog", e);
        }


    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.kuqun.start.live.success");
        BroadcastRegistry.register(startLiveReceiver, filter);
    }

    /**
     * Preloads only when the room has a positive team id and the preload flag is 1. The real check
     * chain runs later on the main thread in loadUrlIfNeeded.
     */
    public void preloadUrl() {
        KgLog.logDebugWithTag(TAG,"预加载url, getFxRoomId = "+GroupStatusManager.getInstance().getTeamId());
        if (GroupStatusManager.getInstance().getTeamId() <=0 || !isPreloadEnabled()){
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadUrlIfNeeded();
            }
        });

    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }


    /**
     * A null bundle keeps the defaults, and each missing key falls back to the same unset value
     * the field starts with.
     */
    public void restoreState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        shouldSwitch = bundle.getBoolean("kuqun_start_live_should_switch", false);
        price = bundle.getInt("kuqun_start_live_price", -1);
        priceIndex = bundle.getInt("kuqun_start_live_price_index", -1);
        categoryType = bundle.getInt("kuqun_start_live_category_type", -1);
        gameId = bundle.getInt("kuqun_start_live_game_id", -1);
        gameJumpUrl = bundle.getString("kuqun_start_live_game_jumpurl", "");
    }

    /**
     * Replays a parked intent after a connection-tip event unless the socket flag is off.
     * handleStartLive may park it again if the status is still not ready.
     */
    public void onEventMainThread(ConnectTipHolder event) {
        if (event == null) {
            return;
        }

        if (!isSocketEnabled()) {
            return;
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual(TAG, "SocketStateChangeEvent, mTmpIntent = " + pendingIntent);
        }

        if (pendingIntent != null) {
            handleStartLive(pendingIntent);
        }
    }

    /**
     * Set when handleStartLive runs before the group status is ready, and cleared once it goes on
     * past that check.
     */
    private Intent pendingIntent = null;  //挂起的消息
    private boolean isSwitching = false;  //mode切换中
    /**
     * Lets showLinkLiveIfNeeded post the link event at most once. Branches that set it directly
     * suppress any later link prompt.
     */
    private boolean switchHandled = false;

    /**
     * Posts LinkEvent(1) only when linkLiveEnabled and linkLiveSwitch are both 1. switchHandled is
     * set even when the second flag is 0, so a later call does not try again.
     */
    private void showLinkLiveIfNeeded() {
        if (!isLinkLiveEnabled()) {
            return;
        }
        if (switchHandled) {
            return;
        }
        switchHandled = true;
        if (AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.linkLiveSwitch, 1) == 1) {
            EventBus.getDefault().post(new LinkEvent(1));
        }
    }

    /**
     * A missing config key counts as enabled, because the default passed is 1; isSocketEnabled and
     * isPreloadEnabled work the same way.
     */
    private boolean isLinkLiveEnabled() {
        return AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.linkLiveEnabled, 1) == 1;
    }

    private boolean isSocketEnabled() {
        return AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.socketEnabled, 1) == 1;
    }

    /**
     * Sets the chat fragment's pending flag, and does nothing once the fragment is gone.
     */
    private void notifyChatFragment() {
        if (fragmentRef != null) {
            DelegateFragment delegateFragment = fragmentRef.get();
            if (delegateFragment != null && delegateFragment instanceof KuQunChatFragment) {
                KuQunChatFragment chatFragment = (KuQunChatFragment) delegateFragment;
                chatFragment.setPendingFlag(true);
            }
        }
    }

    /**
     * Checks the action again even though the filter registers only this one.
     */
    private final BroadcastReceiver startLiveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zaltatro.kuqun.start.live.success".equals(intent.getAction())) {
                handleStartLive(intent);
            }
        }
    };

    /**
     * Synchronized because both the broadcast receiver and the ConnectTipHolder replay call it.
     * The checks run in this order: with no root view the intent is dropped; a pending count other
     * than 1 parks it; a switch already under way only tries the link prompt; shouldSwitch false
     * only notifies the fragment. Only after all of these does the category choose the action.
     */
    public synchronized void handleStartLive(Intent intent) {
        if (rootView == null) {
            return;
        }

        //状态未就绪时先挂起intent，待连接状态事件回调后重试
        if (GroupStatusManager.getInstance().getPendingCount() != 1) {
            pendingIntent = intent;
            return;
        }

        // Clearing it here means a later ConnectTipHolder event will not replay this intent.
        pendingIntent = null;
        if (isSwitching) {
            showLinkLiveIfNeeded();
            return;
        }

        if (!shouldSwitch) {
            notifyChatFragment();
            return;
        }


        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "requestSwitchRoomType, mTmpIntent = " + pendingIntent + ", intent = " + intent);
        }

        // Set before any branch runs, so the switch counts as done even when openCreateGame
        // returns early on an empty game URL.
        isSwitching = true;

        boolean isForceNoSwitch = false;
        boolean isBeginByMuLTI = false;

        // A live-notify begin in mode 3 forces mode 3 without asking the server. A plain begin in
        // mode 3, checked next, only selects mode 3. Example: isBegin true, isKuqunLiveNotify
        // false, liveMode 3 gives isBeginByMuLTI true and isForceNoSwitch false. liveMode counts
        // as 2 when the extra is missing.
        if (intent != null && intent.getBooleanExtra("isBegin", false)
                && intent.getBooleanExtra("isKuqunLiveNotify", false)) {

            if (intent.getIntExtra("liveMode", 2) == 3) {
                isBeginByMuLTI = true;
                isForceNoSwitch = true;
            }

        }

        if (intent != null && intent.getBooleanExtra("isBegin", false)
                && intent.getIntExtra("liveMode", 2) == 3) {
            isBeginByMuLTI = true;
        }

        if (intent != null && KgLog.isLogEnabled()) {
            KgLog.logInfoDual(TAG, "mCategoryType = " + categoryType
                    + ", isBegin = " + intent.getBooleanExtra("isBegin", false)
                    + ", isKuqunLiveNotify = " + intent.getBooleanExtra("isKuqunLiveNotify", false)
                    + ", liveMode = " + intent.getIntExtra("liveMode", 2)
                    + ", isForceNoSwitch = " + isForceNoSwitch
                    + ", isBeginByMuLTI = " + isBeginByMuLTI
            );
        }

        // Each special category maps to one action. Any other value, including the unset -1, is
        // treated as a game and opens its web page.
        if (!isNormalCategory()) {
            if (categoryType == 101) {
                notifyChatFragment();
                switchHandled = true;
            } else if (categoryType == 102) {
                // Category 102: a forced begin starts locally in mode 3. Otherwise the server is
                // asked first, with mode 3 for a multi begin, or else 3 or 2 from the group's
                // current mode. notifyChatFragment runs at once, before the server replies.
                showLinkLiveIfNeeded();
                if (isForceNoSwitch) {
                    liveMode = 3;
                    startLive();
                } else {
                    if (isBeginByMuLTI) {
                        liveMode = 3;
                        requestLiveStart();
                    } else {
                        liveMode = GroupStatusManager.getInstance().isLiveMode2() ? 3 : 2;
                        requestLiveStart();
                    }
                }
                notifyChatFragment();
            } else if (categoryType == 103) {
                // Category 103 leaves notifying the fragment to the heartbeat callbacks.
                startHeartBeat();
                switchHandled = true;

            } else if (categoryType == 104) {
                showLinkLiveIfNeeded();
                startLiveMode(isBeginByMuLTI, isForceNoSwitch);
                notifyChatFragment();
            } else if (categoryType == 106) {
                // Set before starting, so no later link prompt follows the chorus panel.
                switchHandled = true;
                startMultiLiveMode(isBeginByMuLTI, isForceNoSwitch);
                notifyChatFragment();
            } else if (categoryType == 213) {
                showLinkLiveIfNeeded();
                showFellowRoom();
                notifyChatFragment();
            }
        } else {
            openCreateGame(true);
        }
    }

    /**
     * Switches the chat fragment to its fellow slide bar item; does nothing once the fragment is
     * gone.
     */
    private void showFellowRoom() {
        if (fragmentRef == null) {
            return;
        }
        KuQunChatFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.selectSlideBarItem("fellow", true);
        }
    }

    /**
     * 打开游戏链接
     *
     * @param showLinkLive 是否先尝试连麦
     */
    public void openCreateGame(boolean showLinkLive) {
        // Needs a non-empty gameJumpUrl. rootView is dereferenced for its context below, so it
        // must be set before this is called.
        if (TextUtils.isEmpty(gameJumpUrl)) {
            return;
        }

        if (showLinkLive) {
            showLinkLiveIfNeeded();
        }
        EventBus.getDefault().post(new GetCommonWebUrlEvent(appendRoomParams(gameJumpUrl), WebDialogParams.getDefaultParams(rootView.getContext(), false)));
        notifyChatFragment();
    }

    /**
     * Preload path for game categories. It makes the same readiness checks as handleStartLive but
     * returns quietly instead of parking the intent, and opens the game page without the link
     * prompt. Setting isSwitching here means a later start-live broadcast only tries the link
     * prompt and does not open the page again.
     */
    public void loadUrlIfNeeded() {
        if (!isNormalCategory()) {
            return;
        }

        if (TextUtils.isEmpty(gameJumpUrl)) {
            return;
        }

        if (rootView == null) {
            return;
        }

        if (GroupStatusManager.getInstance().getPendingCount() != 1) {
            return;
        }
        if (isSwitching) {
            return;
        }

        if (!shouldSwitch) {
            notifyChatFragment();
            return;
        }

        isSwitching = true;

        KgLog.logDebugWithTag(TAG, "load url mCategoryType = " + categoryType);

        openCreateGame(false);
    }

    /**
     * True for every value except the six special categories 101, 102, 103, 104, 106 and 213.
     */
    private boolean isNormalCategory() {
        if (categoryType == 101) {
            return false;
        }
        if (categoryType == 102) {
            return false;
        }
        if (categoryType == 103) {
            return false;
        }
        if (categoryType == 104) {
            return false;
        }
        if (categoryType == 106) {
            return false;
        }
        if (categoryType == 213) {
            return false;
        }
        return true;
    }

    private void startLiveMode(boolean isBeginByMuLTI, boolean isForceNoSwitch) {

        // The instanceof test also gives null when the fragment has been collected, because get()
        // then returns null.
        KuQunChatFragment chatFragment = fragmentRef.get() instanceof KuQunChatFragment ? fragmentRef.get() : null;
        if (chatFragment == null) {
            return;
        }
        chatFragment.refreshKtvRoomPanel(isBeginByMuLTI, isForceNoSwitch);

    }

    private void startMultiLiveMode(boolean isBeginByMuLTI, boolean isForceNoSwitch) {

        KuQunChatFragment chatFragment = fragmentRef.get() instanceof KuQunChatFragment ? fragmentRef.get() : null;
        if (chatFragment == null) {
            return;
        }
        chatFragment.refreshKtvChorusPanel(isBeginByMuLTI, isForceNoSwitch);

    }

    /**
     * Example: url a?x=1, team id 9, price 5, priceIndex 2 and gameId 101 give
     * a?x=1&roomId=9&price=5&index=2. Any other gameId leaves out index, and a negative price
     * leaves out price. An empty url returns the empty string with no room id.
     */
    public String appendRoomParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (!url.contains("?")) {
            sb.append("?roomId=");
        } else {
            sb.append("&roomId=");
        }
        sb.append(GroupStatusManager.getInstance().getTeamId());
        if (price >= 0) {
            sb.append("&price=");
            sb.append(price);
        }
        if (priceIndex >= 0 && gameId == 101) {
            sb.append("&index=");
            sb.append(priceIndex);
        }
        return sb.toString();
    }

    private boolean isPreloadEnabled() {
        return AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.preloadEnabled, 1) == 1;
    }

    /**
     * Calls the start-live protocol on an IO thread and handles the result on the main thread;
     * only status 1 applies the mode locally. Error code 6 with a message shows the server's text
     * and anything else shows a generic network toast, while exceptions go to ErrorLoggingAction.
     * liveMode is read when the IO work runs, not when the request is made.
     */
    private void requestLiveStart() {
        Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, EmotionResult>() {
            @Override
            public EmotionResult call(Object o) {
                LiveNotifyProtocol protocol = new LiveNotifyProtocol();
                return protocol.startLiveManaged(GroupStatusManager.getInstance().
                                getGroupId(), liveMode, PlayerCommander.getPlayerStatus(),
                        true);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<EmotionResult>() {
            @Override
            public void call(EmotionResult result) {
                if (result.status == 1) {
                    startLive();
                } else if (result.errcode == 6 && !TextUtils.isEmpty(result.errorMsg)) {
                    KuqunUtils.showToast(result.errorMsg);
                } else {
                    KuqunUtils.showToast("网络异常,请稍后重试");
                }
            }
        }, new ErrorLoggingAction());
    }

    /**
     * Applies liveMode locally: mode 3 sets link state 2 and any other mode sets 0. Rank type is
     * reset to 0, then IntFlagEvent(1) is posted and the room info is sent.
     */
    private void startLive() {
        hideTipView();
        GroupStatusManager.getInstance().setLiveModeLegacy(liveMode);
        if (liveMode == 3) {
            GroupStatusManager.getInstance().setLinkState(2);
        } else {
            GroupStatusManager.getInstance().setLinkState(0);
        }
        GroupStatusManager.getInstance().setRankType(0);
        EventBus.getDefault().post(new IntFlagEvent(1));
        PlayerCommander.sendRoomInfo();
    }

    /**
     * Requests heartbeat data for the fragment. The bound callbacks return Unit because the
     * manager takes Kotlin function types.
     */
    private void startHeartBeat() {
        DelegateFragment delegateFragment = fragmentRef.get();
        if (delegateFragment == null) {
            return;
        }
        HeartBeatManager2.INSTANCE.requestHeartBeatData(
                1,
                delegateFragment,
                this::onHeartBeatResult,
                this::onHeartBeatFailed);
    }

    /**
     * On success, applies the data for the current user, marks live as started with mode 3 and
     * link state 2, hides the tip and notifies the fragment.
     */
    private Unit onHeartBeatResult(HeartBeatResult.Data data) {
        HeartBeatManager2.INSTANCE.applyHeartBeatData(data, UserInfoHelper.getUserId());
        setLiveStarted();
        hideTipView();
        notifyChatFragment();
        return Unit.INSTANCE;
    }

    /**
     * Notifies the fragment on failure as well, so its pending flag is still set.
     */
    private Unit onHeartBeatFailed() {
        notifyChatFragment();
        return Unit.INSTANCE;
    }

    private void setLiveStarted() {
        GroupStatusManager.getInstance().setLinkState(2);
        GroupStatusManager.getInstance().setLiveMode(3, false);
        PlayerCommander.sendRoomInfo();
        EventBus.getDefault().post(new IntFlagEvent(1));
    }

    /**
     * Hides the tip when a game room opens.
     */
    public void onEventMainThread(GameRoomState event) {
        PrCommonGameInfoEntity gameInfo = event.gameInfo;
        if (event.open) {
            hideTipView();
        }
    }

    /**
     * Hides the tip when the holder reports inactive; null events are ignored.
     */
    public void onEventMainThread(GameInfoHolder holder) {
        if (holder == null) {
            return;
        }
        if (!holder.active) {
            hideTipView();
        }
    }

    /**
     * Unregisters from the event bus and the broadcast registry; call it when the host is
     * destroyed.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        BroadcastRegistry.unregister(startLiveReceiver);
    }
}
