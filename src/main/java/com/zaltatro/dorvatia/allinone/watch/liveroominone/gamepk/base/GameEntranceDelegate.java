/*
 * Builds the PK game controllers that this room allows, passes view binding, socket commands and
 * messages to each of them, and drives the room into and out of a game PK. PK info arrives through
 * onGamePkInfoLoaded, or a reload arrives through reloadPkState. doCheckVideoCache2 reads the
 * player's buffered video duration and connection state to choose whether the switch happens at
 * once or after a delay. The PkState runnable carries the shared flags and does the actual enter
 * or exit. The current game entity, room mode and PK flag live in LiveRoomInOneStaticCache.
 * destroy clears pending handler work and that cached state.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;
import com.zaltatro.dorvatia.allinone.base.process.listener.ProcessContainerListener;
import com.zaltatro.dorvatia.allinone.base.process.container.ProcessContainerManager;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.connectmic.event.ConnectMicEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.PkFlagEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.report.GamePkReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.protocol.GiftOrigin;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.protocol.GiftOriginRequest;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.protocol.NewUserInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.protocol.NewUserInfoRequest;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.starcoinguard.SheepBattleDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.starcoinguard.StarCoinGuardController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.starcoinguard.ThroughEndlessPkDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.starcoinguard.TowerDefenseController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.starcoinguard.WoodenFishPkController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomLayoutHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition.ConditionRepoManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.layout.core.LiveLayout;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomWebDialogManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.StreamLayoutEvent;
import com.zaltatro.dorvatia.allinone.watch.playermanager.PlayerEvent;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.event.RoomEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 1. 主动拉接口检查PK状态
 * 2. 监听socket或者event 推送信息，监听PK状态
 */
public class GameEntranceDelegate extends SharedComponentMediaDelegate implements Handler.Callback, ProcessContainerListener, SocketMessageListener, GameCallback, LiveRoomWebDialogManager.JsEventListener {
    /**
     * Built with this class as its Callback, so it uses the looper of the thread that constructs
     * the delegate. It is used only to post the PkState runnable and delayed stream refreshes, and
     * destroy clears both.
     */
    private Handler handler = new Handler(this);
    private View rootView;
    private Gson gson = new Gson();

    // 全部游戏控制器
    private final List<BaseGameController> gameHelpers = new ArrayList<>();
    /**
     * Each controller field stays null unless its switches pass in initGameDelegates. A controller
     * that is created goes both into gameHelpers and to addDelegate.
     */
    private ThroughEndlessPkDelegate endlessGame;
    private StarCoinGuardController starCoinGuard;
    private WoodenFishPkController woodenFish;
    private SheepBattleDelegate sheepBattle;
    private TowerDefenseController towerDefense;

    // PK状态控制器
    private PkState state = new PkState();
    /**
     * Passed as the in-PK argument to dispatchPkState from onGameEntityReady.
     */
    private boolean pkEnabled = false;
    /**
     * Set through setVideoCacheEnabled. When false, needSwitchStream returns false before any
     * other check, so handleCommonEntity never starts a layout switch.
     */
    private boolean videoCacheEnabled = true;
    /**
     * Counts onGameInfoLoaded callbacks since the last refreshCommonGame reset. It is compared
     * with the number of controllers.
     */
    private int waitCount = 0;


    /**
     * The controllers are created here, before bindView. Any controller call that needs a view
     * must therefore wait until bindView forwards the root view.
     */
    public GameEntranceDelegate(Activity activity, DelegateManager manager, LiveRoomHost host, LiveLayout liveLayout) {
        super(activity, manager, host);
        initGameDelegates(activity, manager, host, liveLayout);
    }

    // 初始化所有游戏控制器
    private void initGameDelegates(Activity activity, DelegateManager manager, LiveRoomHost host, LiveLayout liveLayout) {
        // Each game needs its feature switch on and the device SDK at or above its configured
        // minimum. The order of these blocks fixes the order in which controllers later receive
        // fan-out calls.
        if (FAConstant.isSwitchOn(FAConstantKey.fx_pk_game_through_endless_enable) && FAConstant.isSdkVersionAtLeast(FAConstantKey.fx_pk_game_through_endless_support_device_version)) {
            endlessGame = new ThroughEndlessPkDelegate(activity, manager, host, this);
            endlessGame.setLiveLayout(liveLayout);
            gameHelpers.add(endlessGame);
            addDelegate(endlessGame);
        }
        if (FAConstant.isSwitchOn(FAConstantKey.fx_pk_game_star_coin_guard_enable) && FAConstant.isSdkVersionAtLeast(FAConstantKey.fx_pk_game_star_coin_guard_support_device_version)) {
            starCoinGuard = new StarCoinGuardController(activity, manager, host, this);
            starCoinGuard.setLiveLayout(liveLayout);
            gameHelpers.add(starCoinGuard);
            addDelegate(starCoinGuard);
        }
        // Wooden fish has a third condition: the current room id must equal the configured room
        // id, so in any other room it is never created.
        if (FAConstant.isSwitchOn(FAConstantKey.fx_wooden_fish_enable) && FAConstant.isSdkVersionAtLeast(FAConstantKey.fx_wooden_fish_support_device_version) && LiveRoomInOneStaticCache.getRoomId3() == FAConstant.getIntConfig(FAConstantKey.fx_wooden_fish_room_id)) {
            woodenFish = new WoodenFishPkController(activity, manager, host, this);
            woodenFish.setLiveLayout(liveLayout);
            gameHelpers.add(woodenFish);
            addDelegate(woodenFish);
        }
        if (FAConstant.isSwitchOn(FAConstantKey.fx_pk_game_sheep_battle_enable) && FAConstant.isSdkVersionAtLeast(FAConstantKey.fx_pk_game_sheep_battle_support_device_version)) {
            sheepBattle = new SheepBattleDelegate(activity, manager, host, this);
            sheepBattle.setLiveLayout(liveLayout);
            gameHelpers.add(sheepBattle);
            addDelegate(sheepBattle);
        }
        if (FAConstant.isSwitchOn(FAConstantKey.fx_pk_game_tower_defense_enable) && FAConstant.isSdkVersionAtLeast(FAConstantKey.fx_pk_game_tower_defense_support_device_version)) {
            towerDefense = new TowerDefenseController(activity, manager, host, this);
            towerDefense.setLiveLayout(liveLayout);
            gameHelpers.add(towerDefense);
            addDelegate(towerDefense);
        }
        // The matching removeListener is in destroy. Without it this delegate would stay
        // registered with the singleton manager after the room closes.
        ProcessContainerManager.getInstance().addListener(this);
    }


    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        // Kept so onGameEntityReady and the stream-switch callbacks can tell whether a view is
        // still bound. While it is null, those paths do nothing.
        this.rootView = rootView;
        for (BaseGameController gameHelper : gameHelpers) {
            gameHelper.bindView(rootView);
        }
    }

    @Override
    public void onTimeTick(long second) {
        super.onTimeTick(second);
        // A set merges codes that several controllers ask for. For example, pending codes {1,2}
        // and {2,3} register the three codes 1, 2 and 3 once each.
        Set<Integer> set = new HashSet<>();
        for (BaseGameController gameHelper : gameHelpers) {
            set.addAll(gameHelper.getPendingCodes());
        }
        // If no controller has pending codes on this tick, nothing is registered.
        if (set.size() > 0) {
            int[] codes = new int[set.size()];
            int count = 0;
            for (Integer code : set) {
                codes[count] = code;
                count++;
            }
            // Registers the merged codes with this delegate as the listener, so matching socket
            // messages come back through onSocketMessage.
            SocketManager.registerCommands(second, true, GameEntranceDelegate.this, codes);
        }
    }

    @Override
    public void onSocketMessage(SocketMessage message) {
        // A null message or empty content is dropped before reaching any controller.
        if (message == null || TextUtils.isEmpty(message.content)) {
            return;
        }
        // While the static cache reports messages as blocked, controllers receive no socket
        // entities at all.
        if (LiveRoomInOneStaticCache.isMessageBlocked()) {
            return;
        }
        for (BaseGameController gameHelper : gameHelpers) {
            gameHelper.onSocketEntity(message);
        }
    }

    /**
     * The static cache holds the one current game entity. Passing null clears it, which
     * onGameRefresh, the RoomEvent handler and needSwitchStream then see as no game.
     */
    private void setCurrentGameEntity(BaseEntity commonGameEntity) {
        LiveRoomInOneStaticCache.setBaseEntity(commonGameEntity);
    }

    public void onGamePkEnd(boolean success) {
        AppLog.debug("GameEntranceDelegate", "============ gamePkEnd(" + success + ")");
        // A successful end while the room is in PK mode switches the stream to the layout for
        // scene 2 and raises the PK flag if it is not already set.
        if (success && LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.PK) {
            int layout = LiveRoomLayoutHelper.getLayout(activity, 2);
            AppLifeCycleAgent.getAgentManager().getStreamRoomService().switchStream(LiveRoomInOneStaticCache.getRoomId3(), true, layout, null);
            if (!LiveRoomInOneStaticCache.isPkFlag()) {
                LiveRoomInOneStaticCache.setPkFlag(true);
            }
        }
        // Runs after the block above, so after a successful end in PK mode the flag is already
        // true and the mode stays PK. Otherwise the room returns to NORMAL and message 205256 is
        // forwarded.
        if (!LiveRoomInOneStaticCache.isPkFlag()) {
            LiveRoomInOneStaticCache.setLiveRoomMode(LiveRoomMode.NORMAL);
            forwardMessage(createMessage(205256));
        }
        // Only a failed end tears the game down here. A successful end leaves the controllers for
        // the exit path of PkState to close.
        if (!success) {
            closeCommonGame();
        }
    }

    /**
     * 请求礼物来源信息
     */
    private void requestGiftOrigin() {
        // With the switch off, no request is sent and any cached gift origin is left as it is.
        if (!FAConstant.isGameGiftOriginEnabled()) {
            return;
        }
        GiftOriginRequest.INSTANCE.fetchGiftOrigin(new NetworkCallbacks.ObjectCallback<GiftOrigin>() {
            @Override
            public void onSuccess(GiftOrigin baseEntity) {
                handleGiftOrigin(baseEntity);
            }

            @Override
            public void onFail(Integer integer, String s) {
            }

            @Override
            public void onNetworkError() {
            }

            // The result is dropped if the activity is gone. A null entity also leaves the
            // previous cache untouched, and so do onFail and onNetworkError.
            public void handleGiftOrigin(GiftOrigin entity) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (entity != null) {
                    LiveRoomInOneStaticCache.setGiftOrigin(entity);
                }
            }
        });
    }

    /**
     * 请求新用户信息接口
     */
    private void requestNewUserInfo() {
        if (!FAConstant.isDoubleNewUserFilterUiEnabled()) {
            return;
        }
        NewUserInfoRequest.INSTANCE.fetchNewUserInfo(new NetworkCallbacks.ObjectCallback<NewUserInfo>() {
            @Override
            public void onSuccess(NewUserInfo baseEntity) {
                handleNewUserInfo(baseEntity);
            }

            @Override
            public void onFail(Integer integer, String s) {
            }

            @Override
            public void onNetworkError() {
            }

            public void handleNewUserInfo(NewUserInfo entity) {
                if (isActivityUnavailable()) {
                    return;
                }
                // A newStat of 1 caches the info and posts PkFlagEvent(true). Any other value, or
                // a null entity, clears the cache and posts false, so listeners always get one
                // event per successful response.
                if (entity != null && entity.getNewStat() == 1 /*新用户*/) {
                    LiveRoomInOneStaticCache.setNewUserInfo(entity);
                    EventBus2.getInstance().post(new PkFlagEvent(true));
                } else {
                    LiveRoomInOneStaticCache.setNewUserInfo((NewUserInfo) null);
                    EventBus2.getInstance().post(new PkFlagEvent(false));
                }
                // Gift origin is only fetched when gameNewStat is 1. In every other case it is
                // cleared, so stale origin data does not outlive a change in status.
                if (entity != null && entity.getGameNewStat() == 1 /*玩法新用户*/) {
                    requestGiftOrigin();
                } else {
                    LiveRoomInOneStaticCache.setGiftOrigin((GiftOrigin) null);
                }
            }
        });
    }

    /**
     * 用户状态事件，状态为257或260时重新请求新用户信息
     */
    @Override
    public void onEventMainThread(UserStatusEvent event) {
        // Every event code except 257 and 260 is ignored, as is a null event or an unavailable
        // activity.
        if (isActivityUnavailable() || event == null || (event.code != 257 && event.code != 260)) {
            return;
        }
        requestNewUserInfo();
    }

    /**
     * 刷新PK入口
     */
    public void refreshCommonGame() {
        // 刷新前重新获取新用户标识
        requestNewUserInfo();

        // 进来房间进行PK信息拉取
        long userId = LiveRoomInOneStaticCache.getKugouId2();
        // With game info already cached, or no valid user id, the condition is met at once. No
        // controller is told to stop checking and the wait counter is not reset.
        if (LiveRoomInOneStaticCache.isGameInfoCached() || userId <= 0) {
            ConditionRepoManager.INSTANCE.achieve("get_common_game_info_finish");
            return;
        }
        // The counter is reset before the controllers start reporting, so onGameInfoLoaded counts
        // only answers to this refresh.
        waitCount = 0;
        for (BaseGameController gameHelper : gameHelpers) {
            gameHelper.stopGameCheck();
        }
    }

    @Override
    public void onGameInfoLoaded() {
        // Each controller reports once. With three controllers the condition fires on the third
        // call.
        waitCount++;
        // 都拉取到之后进行条件检测
        if (waitCount == gameHelpers.size()) {
            ConditionRepoManager.INSTANCE.achieve("get_common_game_info_finish");
        }
    }

    /**
     * 所有移除控制类似逻辑通用
     */
    private void closeCommonGame() {
        // Every controller is released first. The close message is then forwarded and the cached
        // entity cleared, so later readers of the cache see no game.
        for (BaseGameController gameHelper : gameHelpers) {
            gameHelper.release();
        }
        AppLog.debug("GameEntranceDelegate", "closeCommonGame");
        // Message 205266 is forwarded on every close, including the one in destroy.
        forwardMessage(createMessage(205266));
        setCurrentGameEntity(null);
    }

    @Override
    public void onGamePkInfoLoaded(BaseEntity gamePkInfo, boolean isEnterRoom) {
        // Stored on PkState so the runnable can use them even when it runs later on the handler. A
        // null gamePkInfo means no PK, which doCheckVideoCache2 treats as exit.
        state.gamePkInfo = gamePkInfo;
        state.enterRoom = isEnterRoom;
        doCheckVideoCache2(true);
    }

    @Override
    public void onForceRefresh() {
        reloadPkState();
    }

    /**
     * 重新加载PK状态
     */
    public void reloadPkState() {
        doCheckVideoCache2(false);
    }

    @Override
    public void setVideoCacheEnabled(boolean enable) {
        videoCacheEnabled = enable;
    }

    /**
     * 拉取到pk信息以后如果需要进入PK，判断是否需要预缓冲
     */
    private void doCheckVideoCache2(boolean afterGetGamePkInfo) {
        // Cleared first so a stale wait from an earlier call cannot leak into the decision below.
        state.waiting = false;
        boolean inPk = state.gamePkInfo != null;
        if (media != null && media.getVideoSurface() != null && media.getVideoSurface().getStreamController() != null
                && media.getVideoSurface().getStreamController().getStreamInfo() != null) {
            // Marked disconnected when the stream info reports it is not connecting. With no
            // stream info available it counts as connected, which later stops checkPreSource from
            // doing anything.
            state.serverDisconnect = !media.getVideoSurface().getStreamController().getStreamInfo().isStreamConnecting();
        } else {
            state.serverDisconnect = false;
        }
        int vCache = getVideoCacheSize();
        // Any buffered video means a wait. For example, vCache 0 gives an immediate run, and
        // vCache 3000 gives a delayed one.
        state.waiting = vCache > 0;
        AppLog.debug("GameEntranceDelegate", "=============doCheckVideoCache() 当前流连接 isStreamConnecting=" + state.serverDisconnect + ",vCache=" + vCache);

        if (afterGetGamePkInfo) {
            // On room entry, or when there is no PK, the switch must not wait for the buffer.
            // Without PK info, triggerPreload is also cleared so the exit path does not treat the
            // stream as preloaded.
            if (state.enterRoom || !inPk) {
                if (!inPk) {
                    state.triggerPreload = false;
                }
                state.waiting = false;
            }
            AppLog.debug("GameEntranceDelegate", "=============触发请求pk信息 afterGetGamePkInfo() isEnterRoom=" + state.enterRoom + ", isWaiting=" + state.waiting + ", inPk=" + inPk);
        } else {
            AppLog.debug("GameEntranceDelegate", "=============结束pk socket到达 afterReceivePKEndSocket() isWaiting=" + state.waiting);
        }
        // A pending force refresh cancels the wait. The flag is then always cleared, so it affects
        // only one call.
        if (state.forceRefresh) {
            state.waiting = false;
        }
        state.forceRefresh = false;
        // checkPreSource runs first because a found preload calls executePkWaiting with a longer
        // delay. The call below then still runs with the same direction.
        checkPreSource(afterGetGamePkInfo);
        executePkWaiting(afterGetGamePkInfo, state.waiting, vCache, true);
    }

    /**
     * 检查是否已经预缓冲了，找不到目标布局时延迟强制刷新流信息
     */
    private void checkPreSource(final boolean isEnterPK) {
        // Entering PK targets layout 1. Leaving targets the helper's layout for scene 2.
        final int targetLayout = isEnterPK ? 1 : LiveRoomLayoutHelper.getLayout(activity, 2);
        AppLog.debug("GameEntranceDelegate", "============= begin onCheckPreSource() isEnterPK = " + isEnterPK + ", targetLayout = " + targetLayout + ", isServerDisconnect=" + state.serverDisconnect + ", isWaiting=" + state.waiting);
        // A preload is looked for only while waiting on buffered video with the server marked as
        // disconnected. In every other case the method returns.
        if (!state.waiting || !state.serverDisconnect) {
            return;
        }
        if (doFindPreSource2(targetLayout)) {
            return;
        }
        // 找不到预缓冲的流
        state.triggerPreload = false;
        // A worked example of the delay: vCache 3000 gives 1000 ms. vCache 1200 gives 400, which
        // is below 500, so the full 1200 is used. vCache 450 gives 450, and vCache 1500 gives
        // exactly 500. Neither of these two is above 500, so no refresh is scheduled for them.
        int vCache = getVideoCacheSize();
        int duration = vCache / 3;
        if (duration < 500) {
            duration = vCache;
        }
        AppLog.debug("GameEntranceDelegate", ">>>>>>>>>>>>> onCheckPreSource() 找不到目标layout, 延迟" + duration + "毫秒强制刷新流信息");
        // The delayed refresh goes through the handler, so destroy's removeCallbacksAndMessages
        // cancels it if the room closes first.
        if (duration > 500) {
            final int layout = targetLayout;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLifeCycleAgent.getAgentManager().getStreamRoomService().switchStream(LiveRoomInOneStaticCache.getRoomId3(), true, layout, new StreamRoomService.RoomEventAdapter() {
                        @Override
                        public void onEnter(long roomId) {
                        }

                        @Override
                        public void onStreamChanged(long roomId, int status, int currentLayout, boolean rebuild) {
                            // The preload search runs again only if the direction has not changed
                            // since scheduling, the state is still waiting and disconnected, and
                            // the stream now reports the target layout.
                            boolean check = isEnterPK == state.enterPk && state.waiting && state.serverDisconnect
                                    && layout == currentLayout;
                            AppLog.debug("GameEntranceDelegate", ">>>>>>>>>>>>> onCheckPreSource() 强制刷新流信息完毕，是否继续执行" +
                                    " doFindPreSource ? " + check + ", roomId=" + roomId + ",targetLayout=" + layout + ", currentLayout=" + currentLayout);
                            if (check) {
                                doFindPreSource2(layout);
                            }
                        }

                        @Override
                        public void onFailed(long roomId, Integer errorCode, String errorMessage) {
                        }
                    });
                }
            }, duration);
        }
    }

    /**
     * 执行pk等待时间
     *
     * @param isEnterPK     是否进入pk区域
     * @param checkWaiting  是否检查等待时间
     * @param vCache        视频缓存大小
     * @param hasLayoutDiff 布局是否有差异，影响等待时间
     */
    private void executePkWaiting(final boolean isEnterPK, final boolean checkWaiting, final int vCache, final boolean hasLayoutDiff) {
        AppLog.debug("GameEntranceDelegate", "============= onExecutePKWaitingLogic() isEnterPK=" + isEnterPK + ", checkWaiting=" + checkWaiting + ", isServerDisconnect=" + state.serverDisconnect + ", isWaiting=" + state.waiting);
        // Entering always proceeds. Exiting proceeds only if the direction changed or the last run
        // did not finish, so a repeated exit is logged and skipped.
        if (isEnterPK || state.enterPk != isEnterPK || !state.logicDone) {
            if (state.enterPk != isEnterPK) {
                state.logicDone = false;
            }
            state.enterPk = isEnterPK;
            // Any delayed PkState still pending is dropped, so at most one run is ever scheduled.
            handler.removeCallbacks(state);
            // On exit, onGamePkEnd(true) runs right away, before PkState.run, whether or not the
            // run itself is delayed.
            if (!isEnterPK) {
                onGamePkEnd(true);
            }
            if (checkWaiting && state.waiting) {
                // With a layout difference the delay is vCache plus 1500, raised to at least 5000.
                // vCache 2000 gives 3500, raised to 5000. vCache 4000 gives 5500.
                int duration = vCache;
                if (hasLayoutDiff) {
                    duration += 1500;
                    if (5000 > duration) {
                        duration = 5000;
                    }
                }
                AppLog.debug("GameEntranceDelegate", ">>>>>>>>>>>>> onExecutePKWaitingLogic() 延迟执行进入或退出pk逻辑 delay=" + duration);
                handler.postDelayed(state, duration);
            } else {
                state.run();
            }
        } else {
            AppLog.debug("GameEntranceDelegate", isEnterPK ? ">>>>>>>>>>>>> onExecutePKWaitingLogic() 已经完成了进入pk逻辑，不再重复执行" : "=============已经完成了退出pk逻辑，不再重复执行");
        }
    }

    /**
     * 判断是否已经跳转到当前需要的布局（说明已经预缓冲了），如果是，执行跳转操作
     *
     * @param targetLayout 需要的布局
     * @return true：已经预缓冲了 false：未预缓冲
     */
    private boolean doFindPreSource2(@StreamLayout int targetLayout) {
        // Defaults to 1 when there is no stream controller, so a missing player never counts as
        // preloaded.
        int result = 1;
        int vCache = getVideoCacheSize();
        // 需要延迟检查等待时间
        int pkWaitTime = vCache + 2000;
        if (media != null && media.getVideoSurface() != null && media.getVideoSurface().getStreamController() != null) {
            result = media.getVideoSurface().getStreamController().getPreloadResult(targetLayout);
        }
        AppLog.debug("GameEntranceDelegate", "============= doFindPreSource() targetLayout=" + targetLayout + ", result=" + result);
        // Only result 3 counts as found. It reschedules the wait if one is active and marks
        // triggerPreload, which later makes needSwitchStream return true and changes the
        // StreamLayoutEvent flags.
        switch (result) {
            case 3:
                if (state.waiting) {
                    executePkWaiting(state.enterPk, true, pkWaitTime, true);
                }
                state.triggerPreload = true;
                return true;
        }
        return false;
    }

    /**
     * 获取视频缓存大小
     */
    private int getVideoCacheSize() {
        // Reads index 1 of the cache-duration array from the stream info. Any missing link in the
        // chain, or an array shorter than two, gives 0, which doCheckVideoCache2 treats as no
        // wait.
        int[] videoCacheInfo;
        if (media != null && media.getVideoSurface() != null && media.getVideoSurface().getStreamController() != null
                && media.getVideoSurface().getStreamController().getStreamInfo() != null &&
                (videoCacheInfo = media.getVideoSurface().getStreamController().getStreamInfo().getCacheDataDuration()) != null && videoCacheInfo.length > 1) {
            return videoCacheInfo[1];
        }
        return 0;
    }


    /**
     * 分发pk状态
     *
     * @param inPk   是否处于pk
     * @param source 源头
     */
    public void dispatchPkState(boolean inPk, int source) {
        // Each controller gets the same flag and source, in the order they were added.
        for (BaseGameController gameHelper : gameHelpers) {
            gameHelper.onGameStateChanged(inPk, source);
        }
    }

    /**
     * 游戏入口最终检查通过，可以进入游戏
     *
     * @param isEnterPK 是否进入PK
     */
    public void onGameEntityReady(BaseEntity entity, boolean isEnterPK) {
        // Requires a bound view and a live activity as well as an entity, so a stream callback
        // that arrives after teardown does nothing.
        if (entity == null || rootView == null || isActivityUnavailable()) {
            return;
        }
        // Cancels any pending PkState run, so a delayed enter or exit cannot fire after the game
        // is already shown.
        state.resetWaiting();
        dispatchPkState(pkEnabled, 0);
        // Only when the PK flag is down: the mode becomes PK, the delegates learn of the new mode,
        // and message 20204 is forwarded. When the flag is up, those steps are skipped and only
        // the controllers below are told.
        if (!LiveRoomInOneStaticCache.isPkFlag()) {
            LiveRoomInOneStaticCache.setLiveRoomMode(LiveRoomMode.PK);
            LiveRoomInOneStaticCache.setPkFlag(false);
            getDelegates().dispatchRoomModeChanged(LiveRoomInOneStaticCache.getLiveRoomMode());
            forwardMessage(createMessage(20204));
        }

        // Every controller receives the entity, even those whose own game it may not be.
        for (BaseGameController gameHelper : gameHelpers) {
            gameHelper.onGameLoaded(entity);
        }
    }

    private void handleCommonEntity(BaseEntity entity, boolean isEnterPK) {
        AppLog.debug("GameEntranceDelegate", "============ gameCommonEntity(" + entity + ", " + isEnterPK + ")");
        if (entity == null) {
            return;
        }

        // The entity is cached before checkArtPk3 runs, because needSwitchStream's scene 1 check
        // requires a cached entity and the async callback reads it back from the cache.
        state.resetWaiting();
        setCurrentGameEntity(entity);

        final long roomId = LiveRoomInOneStaticCache.getRoomId3();
        // When a stream switch has started, onGameEntityReady is deferred to its onStreamChanged
        // callback. Otherwise it runs at once.
        if (checkArtPk3(roomId, isEnterPK)) {
            return;
        }
        onGameEntityReady(entity, isEnterPK);
    }


    /**
     * 对于PC直播间，收到PK（游戏入口）信息时，按需切换流布局
     */
    private boolean checkArtPk3(final long roomId, final boolean isForce) {
        // Layout 1 with scene 1 is the target for entering PK.
        final int layout = 1;
        boolean needSwitch = needSwitchStream(1);
        AppLog.debug("GameEntranceDelegate", "=============checkArtPk(" + roomId + ", " + isForce + ") needSwitchStream=" + needSwitch);
        if (needSwitch) {
            AppLifeCycleAgent.getAgentManager().getStreamRoomService().switchStream(roomId, true, layout, new StreamRoomService.RoomEventAdapter() {
                @Override
                public void onEnter(long enterRoomId) {
                }

                @Override
                public void onFailed(long failedRoomId, Integer errorCode, String errorMessage) {
                    // Here the captured roomId is compared, so a failure for a room the user has
                    // left does not clear the new room's entity.
                    if (LiveRoomInOneStaticCache.getRoomId3() != roomId || rootView == null) {
                        return;
                    }
                    setCurrentGameEntity(null);
                }

                @Override
                public void onStreamChanged(long roomId, int status, int currentLayout, boolean neePlay) {
                    // The roomId parameter hides the captured one, so this compares the callback's
                    // room with the current room. It proceeds only if a view is still bound.
                    if (LiveRoomInOneStaticCache.getRoomId3() == roomId && rootView != null) {
                        AppLog.debug("GameEntranceDelegate", "++++++++ checkArtPk() 进入pk广播ChangeStreamEvent事件，triggerPreload = " + state.triggerPreload);
                        EventBus2.getInstance().post(new StreamLayoutEvent(currentLayout, true, !state.triggerPreload));
                        onGameEntityReady(LiveRoomInOneStaticCache.getBaseEntity(), isForce);
                    } else {
                        AppLog.debug("GameEntranceDelegate", "++++++++checkArtPk(） return 1, currentLayout=" + currentLayout +
                                ",rootLayout=" + rootView + ", CurrentRoomId=" + LiveRoomInOneStaticCache.getRoomId3());
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 是否需要切换流
     *
     * @param scene 场景
     * @return true：需要切换，false：不需要
     */
    private boolean needSwitchStream(int scene) {
        // A set triggerPreload forces a switch. Otherwise scene 1 needs a vertical stream and
        // scene 2 a non-vertical one. Both also need switching enabled, a PC room and a cached
        // entity, and any other scene value returns true.
        if (!videoCacheEnabled) {
            return false;
        }
        if (state.triggerPreload) {
            return true;
        }
        if (scene == 1) {
            return LiveRoomInOneStaticCache.isStreamSwitchEnabled() && LiveRoomInOneStaticCache.isVerticalStream()
                    && LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC && LiveRoomInOneStaticCache.getBaseEntity() != null;
        }
        if (scene == 2) {
            return LiveRoomInOneStaticCache.isStreamSwitchEnabled() && !LiveRoomInOneStaticCache.isVerticalStream()
                    && LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC && LiveRoomInOneStaticCache.getBaseEntity() != null;
        }
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Drops the delayed PkState and stream refreshes before the controllers are released, so
        // none run against released state.
        handler.removeCallbacksAndMessages(null);
        closeCommonGame();
        ProcessContainerManager.getInstance().removeListener(this);
        // closeCommonGame already clears the entity. The new user info is cleared here as well, so
        // the next room starts without it.
        setCurrentGameEntity(null);
        LiveRoomInOneStaticCache.setNewUserInfo((NewUserInfo) null);
    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public void onGameRefresh() {
        // Replays the cached entity to every controller. With no entity cached, this does nothing.
        BaseEntity entity = LiveRoomInOneStaticCache.getBaseEntity();
        if (entity != null) {
            for (BaseGameController gameHelper : gameHelpers) {
                gameHelper.onGameLoaded(entity);
            }
        }
    }

    /**
     * The handler only runs posted runnables (PkState and stream refreshes); a message without one
     * is not handled here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onJsEvent(int code, JSONObject json) {

    }

    /**
     * 播放器状态变化
     */
    public void onEventMainThread(PlayerEvent event) {
        // Ignored while the PK flag is set or PK is stopping.
        if (event == null || isActivityUnavailable() || LiveRoomInOneStaticCache.isPkFlag() || LiveRoomInOneStaticCache.isPkStopping()) {
            return;
        }
        // A type 1001 event runs any pending wait at once. checkWaiting is false, so the state
        // runs immediately, and it is still subject to the repeat rule of executePkWaiting.
        if (event.type == 1001) {
            AppLog.debug("GameEntranceDelegate", "=============播放器播放完毕 isServerDisconnect=" + state.serverDisconnect + ", isWaiting=" + state.waiting);
            if (state.waiting) {
                executePkWaiting(state.enterPk, false, 0, false);
            }
        } else if (event.type == 1002) {
            AppLog.debug("GameEntranceDelegate", "=============播放器错误 isServerDisconnect=" + state.serverDisconnect + ", isWaiting=" + state.waiting + ", what=" + event.what + ", extra=" + event.extra);
        } else if (event.type == 1005 && event.what == 27) {
            // A type 1005 event with what 27 marks the server as disconnected, then runs the
            // preload search for the current direction. That search needs waiting to already be
            // true.
            state.serverDisconnect = true;
            AppLog.debug("GameEntranceDelegate", "=============播放器断链事件 isServerDisconnect=" + state.serverDisconnect + ", isWaiting=" + state.waiting);
            checkPreSource(state.enterPk);
        }
    }


    /**
     * 监听连麦事件
     */
    public void onEventMainThread(ConnectMicEvent event) {
        if (event == null) {
            return;
        }
        // The same connected flag goes to the PK manager and to the reporter.
        GamePkManager.getInstance().onMicStateChanged(event.isConnected());
        GamePkReporter.getInstance().report(event.isConnected());
    }

    /**
     * 监听房间协议事件
     */
    public void onEventMainThread(RoomEvent event) {
        if (event == null) {
            return;
        }
        // Room events are forwarded only while a game entity is cached.
        if (LiveRoomInOneStaticCache.getBaseEntity() == null) {
            return;
        }
        GamePkManager.getInstance().onRoomEvent(event.getData());
    }

    public void onLeaveRoom() {

    }

    /**
     * pk状态，同时负责执行进入或退出pk逻辑
     */
    private class PkState implements Runnable {

        // 游戏数据
        public BaseEntity gamePkInfo;
        // 是否进房时拉取，进房时不等待缓冲
        public boolean enterRoom;

        /**
         * 标记pk状态，true为进入pk，false为退出pk
         */
        public boolean enterPk;
        /**
         * 为true时，说明已经完成了pk逻辑
         */
        public boolean logicDone;
        /**
         * 标记当前是否需要等待缓冲
         */
        public boolean waiting;
        /**
         * 强制刷新，不需要等待缓冲
         */
        public boolean forceRefresh;

        /**
         * 已经执行了预缓冲逻辑
         */
        public boolean triggerPreload;
        /**
         * 服务器断开了连接
         */
        public boolean serverDisconnect;

        /**
         * Called directly or from the handler after a delay. It first cancels any other pending
         * run and marks the logic done, so executePkWaiting skips a repeat in the same direction.
         */
        @Override
        public void run() {
            resetWaiting();
            logicDone = true;
            // 进入pk
            if (enterPk) {
                // Controllers stop their pending checks and the entity is cached before
                // handleCommonEntity may start the stream switch. The info is then nulled so a
                // later enter run only logs.
                if (gamePkInfo != null) {
                    AppLog.debug("GameEntranceDelegate", "开始执行进入pk逻辑 stage=");
                    for (BaseGameController gameHelper : gameHelpers) {
                        gameHelper.setCheckPending(false);
                    }
                    setCurrentGameEntity(gamePkInfo);
                    handleCommonEntity(gamePkInfo, enterRoom);
                    gamePkInfo = null;
                    // The same condition that refreshCommonGame and onGameInfoLoaded complete is
                    // marked done here once PK info has been handled.
                    ConditionRepoManager.INSTANCE.achieve("get_common_game_info_finish");
                } else {
                    AppLog.debug("GameEntranceDelegate", "开始执行进入pk逻辑 但gamePkInfo为null");
                }
            } else {
                // 退出pk
                AppLog.debug("GameEntranceDelegate", "开始执行退出pk逻辑");
                // Still in PK mode means the exit must not switch layouts. The game is closed only
                // if the PK flag is set or PK is stopping, and the method returns without
                // switching the stream.
                if (LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.PK) {
                    if (LiveRoomInOneStaticCache.isPkFlag() || LiveRoomInOneStaticCache.isPkStopping()) {
                        closeCommonGame();
                    }
                    return;
                } else {
                    LiveRoomInOneStaticCache.setPkFlag(false);
                }
                // Only reached after the mode has left PK, with the PK flag cleared. The stream
                // then switches back to the scene 2 layout.
                final int roomId = LiveRoomInOneStaticCache.getRoomId3();
                final int layout = LiveRoomLayoutHelper.getLayout(activity, 2);
                AppLifeCycleAgent.getAgentManager().getStreamRoomService().switchStream(roomId, true, layout, new StreamRoomService.RoomEventAdapter() {
                    @Override
                    public void onEnter(long roomId) {
                    }

                    @Override
                    public void onStreamChanged(long roomId, int status, int currentLayout, boolean needPlay) {
                        AppLog.debug("GameEntranceDelegate", "onGetStreamInfoSuccess status == " + status + ",currentLayout == " + currentLayout);
                        // A currentLayout of -1, or a callback for another room, only logs.
                        if (currentLayout != -1 && roomId == LiveRoomInOneStaticCache.getRoomId3()) {
                            AppLog.debug("GameEntranceDelegate", "++++++++ 退出pk广播ChangeStreamEvent事件，needRefresh = " + !state.triggerPreload);
                            // After a preload, the layout event is posted without a refresh.
                            // Otherwise the checks below decide whether to post at all.
                            if (state.triggerPreload) {
                                EventBus2.getInstance().post(new StreamLayoutEvent(currentLayout, true, false));
                            } else {
                                // A check result of 3 for layout 1 suppresses the event when the
                                // target is layout 1.
                                int result = AppLifeCycleAgent.getAgentManager().getStreamRoomService().getStreamCheckResult(roomId, 1);
                                if (layout == 1 && result == 3) {
                                    AppLog.debug("GameEntranceDelegate", "++++++++ 退出pk广播ChangeStreamEvent事件，" +
                                            " return 2");
                                    return;
                                }
                                // The event is posted only for a non-vertical stream that reports
                                // layout 2.
                                if ((LiveRoomInOneStaticCache.isVerticalStream() || currentLayout != 2)) {
                                    AppLog.debug("GameEntranceDelegate", "++++++++ 退出pk广播ChangeStreamEvent事件，" +
                                            " return 3, currentLayout=" + currentLayout
                                            + ", isVerticalStream=" + LiveRoomInOneStaticCache.isVerticalStream());
                                    return;
                                }
                                EventBus2.getInstance().post(new StreamLayoutEvent(currentLayout, true));
                            }
                        } else {
                            AppLog.debug("GameEntranceDelegate", "++++++++ 退出pk广播ChangeStreamEvent事件，" +
                                    " return 2, currentLayout=" + currentLayout
                                    + ",roomId=" + roomId
                                    + ", getCurrentRoomId=" + LiveRoomInOneStaticCache.getRoomId3());
                        }
                    }

                    @Override
                    public void onFailed(long roomId, Integer errorCode, String errorMessage) {
                    }
                });

                // Runs right after the switch is requested, without waiting for its callback. The
                // controllers are therefore released before the layout event above is posted.
                closeCommonGame();
            }
        }

        /**
         * 恢复pk信息状态
         */
        public void resetWaiting() {
            // Controllers are told to stop pending checks only for room-entry info that has not
            // yet been consumed. Once run has nulled gamePkInfo, this step does nothing.
            if (enterRoom && gamePkInfo != null) {
                for (BaseGameController gameHelper : gameHelpers) {
                    gameHelper.setCheckPending(false);
                }
            }
            // Both flags are cleared together, so the next doCheckVideoCache2 starts without a
            // wait or a forced refresh.
            forceRefresh = false;
            waiting = false;
            // Removing this runnable cancels a delayed run. Calling it from inside run is
            // harmless, since that run is already executing.
            handler.removeCallbacks(this);
        }
    }

}
