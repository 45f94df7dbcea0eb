/*
 * Runs the tower-defense game mode inside a live room. finishGame and onGameOverCheck ask a PK
 * info endpoint whether the current room user is in a game. A positive answer is handed to
 * gameCallback through applyPkInfo, and the checkPending flag keeps these requests from
 * overlapping. onGameLoad sends the game page URL, marks the static cache and switches stream
 * rendering and play delay to in-game settings. onGameExit undoes this and re-enables rendering
 * after a configured delay on handler2. Web height and attribute events move the game view by
 * setting its bottom margin from the measured container height, the live room top and the height
 * the web page reports.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.starcoinguard;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.view.FAStreamPlayerView;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base.BaseGameController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base.GameCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base.GamePkManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity.GameCommonSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity.GamePkEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity.TowerDefenseInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.PkMarkerEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.WebAttrChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.WebHeightChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.callback.PkDetectorHelper;
import com.zaltatro.dorvatia.allinone.watch.playdelay.FaStreamDelayHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.List;

public class TowerDefenseController extends BaseGameController {

    private static final String TAG = TowerDefenseController.class.getSimpleName();
    /** * 守卫星币游戏视图 */
    private View towerDefenseView;
    private View secondaryView;

    /**
     * 是否调整过布局
     */
    private boolean layoutAdjusted = false;
    /**
     * Layout params of the game view as they were before saveAndAdjustLayout replaced them.
     * restoreLayout puts them back, and updateBottomMargin treats the same object as meaning no
     * adjustment is in place.
     */
    private ViewGroup.LayoutParams originalLayoutParams;
    /**
     * Top of the live room view, captured in saveAndAdjustLayout and subtracted in every bottom
     * margin formula below.
     */
    private int topOffset = 0;
    private int viewHeight = 0;
    /**
     * Carries only the delayed rendering restore posted by onGameExit. Clearing it cancels that
     * restore.
     */
    private Handler handler2=new Handler();

    /**
     * Read once, when the controller is built, and given in seconds. A value of 3 becomes a 3000
     * ms delay in onGameExit.
     */
    private int restoreDelaySeconds = FAConstant.getIntConfig(FAConstantKey.fx_tower_defense_restore_video_default_delay_time);

    public TowerDefenseController(Activity activity, DelegateManager delegateManager, LiveRoomHost liveRoomHost, GameCallback gameCallback) {
        super(activity, delegateManager, liveRoomHost, gameCallback);
    }

    @Override
    protected FAConstantKey getGameEnum() {
        return FAConstantKey.fx_pk_game_tower_defense_support_device_version;
    }

    @Override
    protected FAConstantKey getGameKey() {
        return FAConstantKey.fx_pk_game_tower_defense_enable;
    }

    /**
     * Ignores a null entity and does nothing unless the game is open. Otherwise it starts the game
     * using the configured page URL.
     */
    @Override
    public void onGameLoad(BaseEntity entity) {
        if (entity == null || !isGameOpen()) {
            AppLog.debug(TAG,"not in game = "+isGameOpen());
            return;
        }

        String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.TOWER_PK_OPERATION_URL);

        // Falls back to the built-in page URL when the config has no value.
        if (TextUtils.isEmpty(url)) {
            url = "https://web.example/cterm/tower_pk/m/views/operation.html?overlay=0&gravity=video";
        }

        sendMessage(createMessageWithObject(205265, new GamePkEntity(url, false, getSourceType(), getLiveHeightRatio())));
        // Resets the height offset so the first web height event is measured from zero. An event
        // whose height equals the player height gives a difference of 0 and is then skipped as
        // unchanged.
        lastOffset = 0;
        setGameOverTimer(true);

        LiveRoomInOneStaticCache.setInTowerDefenseGame(true);
        // The chat's monster messages open this page while the game runs.
        LiveRoomStateHelper.setTowerGameUrl(url);

        // Cancels a restore still pending from an earlier exit. Without this, that restore could
        // fire after this load and turn rendering back on during the game.
        if(this.handler2!=null) this.handler2.removeCallbacksAndMessages(null);

        // false selects the in-game settings: OpenGL rendering off and the play delay flag on.
        updateStreamRendering(false);

        PkDetectorHelper.refresh();
    }

    @Override
    protected void onGameExit() {
        LiveRoomStateHelper.setTowerGameUrl("");
        // The layout is restored before the views are made visible again further down.
        restoreLayout();

        GamePkManager.getInstance().reset();
        if (FALiveFloatManager.getInstance().isLiveRoomFloatEnabled()) {
            FALiveFloatManager.getInstance().stopFloatingService(getActivity7(), "18");
        }

        // Rendering comes back only after restoreDelaySeconds, unless onGameLoad, destroy or a
        // PkMarkerEvent clears handler2 first.
        if (this.handler2 !=null) {
            this.handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateStreamRendering(true);
                }
            },restoreDelaySeconds*1000L);
        }

        if (LiveRoomInOneStaticCache.isFloatWebShowing()) {
            sendMessage(createMessageWithObject(12000, false));
        }

        // Shows both views again, since onStateChanged may have left them INVISIBLE.
        if (towerDefenseView !=null) {
            towerDefenseView.setVisibility(View.VISIBLE);
        }
        if (secondaryView !=null) {
            secondaryView.setVisibility(View.VISIBLE);
        }

        LiveRoomInOneStaticCache.setInTowerDefenseGame(false);

        PkDetectorHelper.refresh();
    }

    /**
     * Fetches PK info for the current room user. When the game is not available, it stops early
     * and only tells gameCallback if notifyFailure is set.
     */
    @Override
    protected void finishGame(final boolean notifyFailure) {
        if(!checkGameAvailable(false)){
            if (notifyFailure){
                gameCallback.onGameInfoLoaded();
            }
            return;
        }

        // The id is captured at request time so the response handler can drop results for a user
        // who is no longer current.
        final long kugouId = LiveRoomInOneStaticCache.getKugouId2();
        //超过30秒则重置请求中标记
        if (System.currentTimeMillis() - startTime > 30000) {
            // Clears a stale pending flag. If startTime is 1,000,000 and the time now is
            // 1,031,000, the gap of 31,000 ms exceeds 30,000 and a new request may start.
            checkPending = false;
        }
        AppLog.debug(TAG, "onGetGamePkInfo starKugouId = " + kugouId);
        // Only a positive id with no request in flight sends a new one.
        if (kugouId > 0 && !checkPending) {
            checkPending = true;
            // startTime marks when the request went out, which the 30-second rule above measures
            // from.
            startTime = System.currentTimeMillis();
            ObjectCallback callback = new ObjectCallback(){
                // The callback is raw, so the entity class is named here for the parse.
                @Override
                public Class getObjectClass() {
                    return TowerDefenseInfoEntity.class;
                }

                @Override
                public void onSuccess(BaseEntity baseEntity) {
                    handleInfo((TowerDefenseInfoEntity)baseEntity);
                }
                // When applyPkInfo passes all its checks, it does not clear checkPending. The flag
                // then stays set until the 30-second rule clears it on a later call.
                public void handleInfo(TowerDefenseInfoEntity entity) {
                    // Sets the shared gameOpen field, for the current room user only, before
                    // applyPkInfo runs its own checks.
                    if (kugouId == LiveRoomInOneStaticCache.getKugouId2()) {
                        gameOpen = entity!=null&&entity.isInPK();
                    }

                    applyPkInfo(entity, kugouId, notifyFailure);
                }
                @Override
                public void onFail(Integer code, String message) {
                    // Clears the flag first so a later call can retry, even when the activity is
                    // gone.
                    checkPending = false;
                    if(isActivityUnavailable()) return;
                    if (notifyFailure) {
                        gameCallback.onGameInfoLoaded();
                    }
                }

                @Override
                public void onNetworkError() {
                    // Goes through onFail, so a network error clears the flag and notifies the
                    // same way.
                    onFail(600001, "当前没有网络,请检查网络设置");
                }
            };
            // toUid is read from the cache again here, which holds the same value as the captured
            // id unless the user changed in between.
            HttpClientFactory.newBuilder().url("https://game.example/pvpg/godbless/view/pk/info")
                    .configKey(HttpRequestType.TOWER_PK_INFO_URL)
                    .param("toUid", LiveRoomInOneStaticCache.getKugouId2())
                    .get().request(callback);
        }
    }

    /**
     * Handles only the three commands listed in getPendingCodes. The body must parse into an
     * entity with non-null content before any command runs.
     */
    @Override
    protected void onSocketMessage(SocketMessage message) {
        if (message == null) return;
        // Calling getPendingCodes also rebuilds the code list.
        if (!getPendingCodes().contains(message.cmd)) {
            AppLog.debug(TAG, "not contains cmd = " + getPendingCodes());
            return;
        }
        final GameCommonSocketEntity entity = gson.fromJson(message.body, new TypeToken<GameCommonSocketEntity>() {
        }.getType());
        if (entity == null) return;
        if (entity.content == null) return;
        // Each command hands off to a base class check; this class adds no handling of its own.
        switch (message.cmd) {
            case 305911: {
                recheckGame();
                break;
            }
            case 305918: {
                checkGameNow();
                break;
            }
            case 305920:
                refreshGameState();
                break;
            default:
                break;
        }

    }

    /**
     *
     * @param entity 接口返回值
     * @param kugouId 当前游戏用户id
     * @param notifyFailure 是否通知展示错误
     */
    public void applyPkInfo(TowerDefenseInfoEntity entity, final long kugouId, boolean notifyFailure) {
        if (isActivityFinished()) {
            checkPending = false;
            return;
        }
        if (kugouId != LiveRoomInOneStaticCache.getKugouId2()) {
            checkPending = false;
            return;
        }
        if (entity == null) {
            checkPending = false;
            return;
        }
        // This local gameOpen leaves the field of the same name unchanged.
        boolean gameOpen = entity.isInPK();

        // True only when the entity reports a PK in progress and checkGameAvailable accepts that
        // state.
        boolean canOpenGame = checkGameAvailable(gameOpen) && gameOpen;

        // True when the game cannot be opened or the device is not supported. For example, isInPK
        // true, available true and unsupported gives true, and the method returns without showing
        // the game.
        boolean gameAllowed = !canOpenGame || !isGameSupported();

        if (gameAllowed) {
            if (notifyFailure) {
                gameCallback.onGameInfoLoaded();
            }
            checkPending = false;
            return;
        }
        // Resets startTime so the 30-second stale rule counts from when this result was accepted.
        startTime = System.currentTimeMillis();
        currentGame = entity;
        // The video cache is enabled before gameCallback receives the entity.
        gameCallback.setVideoCacheEnabled(true);
        gameCallback.onGamePkInfoLoaded(currentGame, notifyFailure);
    }

    /**
     * Periodic check of whether the game is still running. Unlike finishGame, it has no 30-second
     * stale rule and never calls applyPkInfo. Its result only feeds updateCheckTimer.
     */
    @Override
    protected void onGameOverCheck() {
        if(!checkGameAvailable(false)){
            return;
        }

        // A snapshot of the in-flight flag. A request still running makes this check a no-op.
        boolean oldGameState = checkPending;

        final long kugouId = LiveRoomInOneStaticCache.getKugouId2();
        if (kugouId > 0 && !oldGameState) {
            checkPending = true;
            ObjectCallback callback = new ObjectCallback(){
                // The callback is raw, so the entity class is named here for the parse.
                @Override
                public Class getObjectClass() {
                    return TowerDefenseInfoEntity.class;
                }

                @Override
                public void onSuccess(BaseEntity baseEntity) {
                    handleInfo((TowerDefenseInfoEntity)baseEntity);
                }

                public void handleInfo(TowerDefenseInfoEntity entity) {
                    // Cleared before the activity and user checks, so every response ends the
                    // in-flight state.
                    checkPending = false;
                    if (isActivityFinished()) {
                        return;
                    }
                    if (kugouId != LiveRoomInOneStaticCache.getKugouId2()) {
                        return;
                    }

                    if (entity != null && entity.isInPK()) {
                        gameOpen = true;
                    }else{
                        gameOpen = false;
                    }
                    // Any result other than a PK in progress, including a null entity, reports
                    // false.
                    updateCheckTimer(gameOpen);
                }

                @Override
                public void onFail(Integer code, String message) {
                    checkPending = false;
                    if(isActivityUnavailable()) return;
                    // Failures count as "not in game" for the timer.
                    updateCheckTimer(false);
                }

                @Override
                public void onNetworkError() {
                    checkPending = false;
                    if(isActivityUnavailable()) return;
                    updateCheckTimer(false);
                }
            };
            HttpClientFactory.newBuilder().url("https://game.example/pvpg/godbless/view/pk/info")
                    .configKey(HttpRequestType.TOWER_PK_INFO_URL)
                    .param("toUid", LiveRoomInOneStaticCache.getKugouId2())
                    .get().request(callback);
        }
    }

    @Override
    public List<Integer> getPendingCodes() {
        // Clearing before adding stops the three codes from piling up, since onSocketMessage calls
        // this for every message.
        pendingCodes.clear();
        pendingCodes.add(305911);
        pendingCodes.add(305918);
        pendingCodes.add(305920);
        return super.getPendingCodes();
    }

    /**
     * Unlike onGameExit, it cancels the delayed restore and re-enables rendering at once.
     */
    @Override
    public void destroy() {
        super.destroy();
        GamePkManager.getInstance().reset();
        LiveRoomInOneStaticCache.setInTowerDefenseGame(false);
        if(this.handler2!=null) this.handler2.removeCallbacksAndMessages(null);
        updateStreamRendering(true);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if(this.view!=null) {
            // The two views are looked up in this.view as set by super.bindView, while
            // containerView takes the view passed in.
            towerDefenseView = this.view.findViewById(ResourceIds.IdRes.aAq);
            secondaryView = this.view.findViewById(ResourceIds.IdRes.aAE);
        }
        this.containerView=view;
    }

    /**
     * Reacts only after saveAndAdjustLayout has run, with both views bound and the activity
     * usable.
     */
    @Override
    public void onGameStateChanged(boolean fullScreen, int type) {
        if(containerView==null) return;
        if(towerDefenseView == null) return;
        if (!layoutAdjusted) return;
        if (isActivityUnavailable()) return;
        // 检查竖屏切换后的布局
        if (!fullScreen && isGameOpen()) {
            // Recomputes the margin one second later, and only in portrait with the game open. The
            // measured heights read by updateBottomMargin are then taken after the switch.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateBottomMargin();
                }
            }, 1000);
        }
    }

    /**
     * 播放器高度
     */
    private int isGameRoomReady() {
        try {
            return media.getVideoSurface().getStreamController().getVideoView().getHeight();
        } catch (Exception e) {
            return DisplayUtils.getScreenWidth(getActivity7()) * 3 / 4;
        }
    }

    /**
     * 根据H5高度变化调整游戏视图的底部间距
     */
    public void onEventMainThread(WebHeightChangeEvent event) {
        if(event==null) return;
        if (!layoutAdjusted) return;
        if(towerDefenseView==null) return;
        if (event.height <= 0)
            return;
        if(containerView==null) return;
        if ((event.height - isGameRoomReady()) == lastOffset) return;

        ViewGroup rl_fragment = containerView.findViewById(ResourceIds.IdRes.RL);
        int height = rl_fragment == null ? containerView.getMeasuredHeight() : rl_fragment.getMeasuredHeight();
        //容器 - 直播间区域高度 - 用户列表区域高度
        int newBottomMargin = height - topOffset - DisplayUtils.dp2px(getActivity7(), 45 + 90);
        lastOffset = event.height - isGameRoomReady();
        // Continuing the case above: an event height of 900 with a player height of 810 gives an
        // offset of 90 and a margin of 1305. A negative result is clamped to 0 below.
        newBottomMargin -= lastOffset;
        AppLog.debug(TAG, "RemoteWebHeightChangeEvent H5高度变化..." + "height = " + event.height);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) towerDefenseView.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, ResourceIds.IdRes.hg);
        params.bottomMargin = Math.max(0, newBottomMargin);
        towerDefenseView.setLayoutParams(params);
    }

    /**
     * 先保存并调整布局，再根据H5高度变化调整游戏视图的底部间距
     */
    public void onEventMainThread(WebAttrChangeEvent event) {
        saveAndAdjustLayout();

        if(event==null) return;
        if (!layoutAdjusted) return;
        if(towerDefenseView==null) return;
        if (event.height <= 0)
            return;
        if(containerView==null) return;
        if ((event.height - isGameRoomReady()) == lastOffset) return;

        ViewGroup rl_fragment = containerView.findViewById(ResourceIds.IdRes.RL);
        int height = rl_fragment == null ? containerView.getMeasuredHeight() : rl_fragment.getMeasuredHeight();
        //容器 - 直播间区域高度 - 用户列表区域高度
        int newBottomMargin = height - topOffset - DisplayUtils.dp2px(getActivity7(), 45 + 90);
        lastOffset = event.height - isGameRoomReady();
        newBottomMargin -= lastOffset;
        AppLog.debug(TAG, "RemoteWebAttrChangeEvent H5高度变化..." + "height = " + event.height);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) towerDefenseView.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, ResourceIds.IdRes.hg);
        params.bottomMargin = Math.max(0, newBottomMargin);
        towerDefenseView.setLayoutParams(params);
    }

    /**
     * 更新游戏视图的底部间距
     */
    private void updateBottomMargin() {
        if(containerView==null) return;
        if(towerDefenseView==null) return;
        if (!layoutAdjusted) return;
        if (isActivityUnavailable()) return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) towerDefenseView.getLayoutParams();
        if (params == null) return;
        // The same params object as the saved original means saveAndAdjustLayout has not swapped
        // the params, so there is nothing to move.
        if (params == originalLayoutParams) return;
        ViewGroup rl_fragment = containerView.findViewById(ResourceIds.IdRes.RL);
        int height = rl_fragment == null ? containerView.getMeasuredHeight() : rl_fragment.getMeasuredHeight();
        //容器 - 直播间区域高度 - 用户列表区域高度
        int newBottomMargin = height - topOffset - DisplayUtils.dp2px(getActivity7(), 45 + 90);
        newBottomMargin -= lastOffset;

        params.addRule(RelativeLayout.ABOVE, ResourceIds.IdRes.hg);
        params.bottomMargin = Math.max(0, newBottomMargin);
        towerDefenseView.setLayoutParams(params);
    }

    /**
     * 保存并调整布局
     */
    private void saveAndAdjustLayout() {
        if (layoutAdjusted || containerView == null) return;
        if (!isGameOpen()) return;
        if(towerDefenseView!=null) {
            originalLayoutParams = (RelativeLayout.LayoutParams) towerDefenseView.getLayoutParams();
            // extraView is created once and reused on later games, keeping the same id.
            if (extraView == null) {
                extraView = new View(getActivity7());
                extraView.setId(ResourceIds.IdRes.aAr);
            }
            insertViewBefore(ResourceIds.IdRes.aAq, extraView);
            // Fresh params are used so that originalLayoutParams stays unmodified for
            // restoreLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // 上边抵住房间底部
            params.addRule(RelativeLayout.ABOVE, ResourceIds.IdRes.hg);
            View liveRoom = containerView.findViewById(ResourceIds.IdRes.bjm);
            //容器
            ViewGroup rl_fragment = containerView.findViewById(ResourceIds.IdRes.RL);
            //直播间区域高度
            topOffset = liveRoom.getTop();
            viewHeight= liveRoom.getMeasuredHeight();
            //容器 - 直播间区域高度 - 用户列表区域高度
            int newBottomMargin = (rl_fragment == null ? containerView.getMeasuredHeight() : rl_fragment.getMeasuredHeight()) - topOffset - DisplayUtils.dp2px(getActivity7(), 45 + 90);
            params.bottomMargin = Math.max(0, newBottomMargin);
            towerDefenseView.setLayoutParams(params);
        }
        // Set even when the game view is missing, so later calls return early until restoreLayout
        // clears it.
        layoutAdjusted = true;
    }

    /**
     * 恢复布局
     */
    private void restoreLayout() {
        // The offset resets on every exit, even when no layout was adjusted.
        lastOffset = 0;
        if (!layoutAdjusted) return;
        replaceViewInGroup(ResourceIds.IdRes.aAq, extraView);
        if(towerDefenseView!=null) {
            RelativeLayout.LayoutParams currentParams = (RelativeLayout.LayoutParams) towerDefenseView.getLayoutParams();
            // The original params are put back only if they were replaced.
            if (originalLayoutParams != currentParams) {
                towerDefenseView.setLayoutParams(originalLayoutParams);
            }
        }
        layoutAdjusted = false;

    }

    /**
     * 更新串流渲染及播放延迟设置
     *
     * @param enable true : 恢复非游戏状态的设置；false : 游戏中的设置
     */
    private void updateStreamRendering(boolean enable) {

        if (media == null)return;

        if (FAConstant.isGameOpenGlRenderSwitchEnabled()){
                if( media.getVideoSurface()!=null
                        && media.getVideoSurface().getStreamController()!=null
                        && media.getVideoSurface().getStreamController().getStreamInfo()!=null
                        && media.getVideoSurface().getStreamController().getStreamInfo().isUseOpenGl()){

                    View view= media.getVideoSurface().getStreamController().getVideoView();

                    if (view != null && view instanceof FAStreamPlayerView) {
                        ((FAStreamPlayerView) view).setRenderEnabled(enable);
                        view.requestLayout();
                    }
                }
        }

        if (FAConstant.isPlayDelaySwitchEnabled()){
            if (media.getLiveStream() == null) return;
            boolean isUdpKcp=FAConstant.isUdpKcpEnabled();
            // The delay flag is the inverse of enable: in-game passes true and restoring passes
            // false, both with the configured delay time.
            if (enable){
                FaStreamDelayHelper.setPlayDelay(media.getLiveStream(),false, FAConstant.getPlayDelayTime(),isUdpKcp);
            }else{
                FaStreamDelayHelper.setPlayDelay(media.getLiveStream(),true, FAConstant.getPlayDelayTime(),isUdpKcp);
            }

        }


    }

    /**
     * Hides or shows both game views together, and only when the static cache enables hiding.
     * INVISIBLE keeps their space in the layout.
     */
    @Override
    public void onStateChanged(boolean isHidden) {
        super.onStateChanged(isHidden);

        if (LiveRoomInOneStaticCache.isHideGameViewEnabled()){
            if (towerDefenseView !=null) {
                towerDefenseView.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);
            }

            if (secondaryView !=null) {
                secondaryView.setVisibility(!isHidden ? View.VISIBLE : View.INVISIBLE);
            }
        }



    }

    /**
     * 取消延迟任务并立即恢复渲染
     * @param event
     */
    public void onEventMainThread(PkMarkerEvent event) {
        if (event == null)return;

        if(this.handler2!=null) this.handler2.removeCallbacksAndMessages(null);
        updateStreamRendering(true);

    }

    /**
     * 游戏流来源
     *
     * @return
     */
    public long getSourceType() {
        return 1;
    }

}
