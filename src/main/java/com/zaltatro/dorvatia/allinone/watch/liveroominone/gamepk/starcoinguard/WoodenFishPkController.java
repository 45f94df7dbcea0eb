/*
 * Runs the wooden fish web game in a live room and keeps its web container above the bottom bar.
 * finishGame and onGameOverCheck require the game to be available, a positive star id and the
 * configured room id; handleGameInfo then rejects PK and unsupported cases before passing the
 * entity to the GameCallback, and onGameLoad sends message 205265 with the page URL. Layout work
 * hinges on layoutAdjusted: the first WebAttrChangeEvent runs attachWebContainer, which saves the
 * original params and installs new ones. Later height events then set the bottom margin from the
 * page height minus the player height. onGameExit calls restoreWebLayout, which puts the saved
 * params back and posts a hidden LayoutOffsetEvent.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.starcoinguard;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base.BaseGameController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base.GameCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base.GamePkManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity.GamePkEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity.WoodenFishInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.LayoutOffsetEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.WebAttrChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.WebHeightChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;

import java.util.List;

public class WoodenFishPkController extends BaseGameController {
    private static final String TAG = WoodenFishPkController.class.getSimpleName();
    /**
     * Params the container had before attachWebContainer replaced them; compared by reference in
     * updateWebBottomMargin and restoreWebLayout to tell whether new params are installed.
     */
    private ViewGroup.LayoutParams originalLayoutParams;
    /**
     * Game web view found under the bound view; null until bindView finds it, and the margin steps
     * skip work while it is null.
     */
    private View webContainer;
    /**
     * 是否已经做过布局调整
     */
    private boolean layoutAdjusted = false;
    /**
     * ll_main 的 top
     */
    private int topOffset = 0;

    public WoodenFishPkController(Activity activity, DelegateManager manager, LiveRoomHost roomHost,
                                  GameCallback gameCallback) {
        super(activity, manager, roomHost, gameCallback);
    }

    @Override
    protected FAConstantKey getGameEnum() {
        return FAConstantKey.fx_wooden_fish_support_device_version;
    }

    @Override
    protected FAConstantKey getGameKey() {
        return FAConstantKey.fx_wooden_fish_enable;
    }

    @Override
    public void onGameLoad(BaseEntity gamePkInfo) {
        // Does nothing unless an entity is given and the game is open; an empty URL config falls
        // back to the built-in page address.
        if (gamePkInfo != null && isGameOpen()) {
            String url = FAConstant.getStringConfig(FAConstantKey.fx_wooden_fish_h5_url);
            if (TextUtils.isEmpty(url)) {
                url = "https://web.example/cterm/muyu/m/views/index.html?gravity=video&ratio=1.2";
            }
            // Message 205265 carries the URL, the game id of 1 and the live height ratio.
            sendMessage(createMessageWithObject(205265,
                    new GamePkEntity(url, false, getGameId(), getLiveHeightRatio())));
            // Starts each load from a zero offset so a value left from an earlier run cannot make
            // the next height event look like a repeat.
            lastOffset = 0;
            setGameOverTimer(true);
        } else {
            Log.d(TAG, "not in game = " + isGameOpen());
        }
    }

    @Override
    protected void onGameExit() {
        // The layout is restored before the shared manager is reset; the floating window is
        // stopped only if one is active.
        restoreWebLayout();
        GamePkManager.getInstance().reset();
        if (FALiveFloatManager.getInstance().isFloatingActive()) {
            FALiveFloatManager.getInstance().stopFloatingBySource(getActivity7(), "18");
        }
    }

    @Override
    protected void finishGame(boolean checkGameScene) {
        // Each rejection (unavailable, no star id, wrong room) still calls onGameInfoLoaded when
        // checkGameScene is set, so the caller hears that loading ended.
        if (!checkGameAvailable(false)) {
            if (checkGameScene) {
                gameCallback.onGameInfoLoaded();
            }
            return;
        }
        final long starKugouId = LiveRoomInOneStaticCache.getKugouId2();
        Log.d(TAG, "onGetGamePkInfo starKugouId = " + starKugouId);
        if (starKugouId <= 0) {
            if (checkGameScene) {
                gameCallback.onGameInfoLoaded();
            }
            return;
        }
        final long roomId = LiveRoomInOneStaticCache.getRoomId3();
        // The int room id from config is widened to long for this comparison.
        if (roomId != FAConstant.getIntConfig(FAConstantKey.fx_wooden_fish_room_id)) {
            if (checkGameScene) {
                gameCallback.onGameInfoLoaded();
            }
            return;
        }
        gameOpen = true;
        // No data is fetched: a newly built WoodenFishInfoEntity is passed straight in.
        handleGameInfo(new WoodenFishInfoEntity(), starKugouId, checkGameScene);
    }

    public void handleGameInfo(WoodenFishInfoEntity response, long starKugouId, boolean checkGameScene) {
        // Comparing starKugouId with the cache again drops results for a star that is no longer
        // current.
        if (isActivityFinished() ||
                starKugouId != LiveRoomInOneStaticCache.getKugouId2() || response == null) {
            if (checkGameScene) {
                gameCallback.onGameInfoLoaded();
            }
            return;
        }
        boolean isInPk = response.isInPK();
        // Requires the response to be out of PK as well as the availability check passing.
        boolean noPk = checkGameAvailable(isInPk) && !isInPk;
        // isGameSupported runs only when noPk is true, because && short-circuits.
        boolean isSupported = noPk && isGameSupported();
        if (!isSupported) {
            if (checkGameScene) {
                gameCallback.onGameInfoLoaded();
            }
            return;
        }
        // On success the entity becomes currentGame, video caching is turned off, and the entity
        // is reported with the same checkGameScene flag.
        currentGame = response;
        gameCallback.setVideoCacheEnabled(false);
        gameCallback.onGamePkInfoLoaded(currentGame, checkGameScene);
    }

    @Override
    protected void onGameOverCheck() {
        // Uses the same gates as finishGame but reports nothing; when all pass, it reopens the
        // game and restarts the check timer.
        if (!checkGameAvailable(false)) {
            return;
        }
        final long starKugouId = LiveRoomInOneStaticCache.getKugouId2();
        if (starKugouId <= 0) {
            return;
        }
        if (isActivityFinished() || starKugouId != LiveRoomInOneStaticCache.getKugouId2()) {
            return;
        }
        final long roomId = LiveRoomInOneStaticCache.getRoomId3();
        if (roomId != FAConstant.getIntConfig(FAConstantKey.fx_wooden_fish_room_id)) {
            return;
        }
        gameOpen = true;
        updateCheckTimer(true);
    }

    @Override
    protected void onSocketMessage(SocketMessage socketMsg) {

    }

    @Override
    public List<Integer> getPendingCodes() {
        // Empties pendingCodes before delegating, so codes queued earlier are dropped whenever the
        // list is requested.
        pendingCodes.clear();
        return super.getPendingCodes();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Resets the shared manager after the base teardown, as onGameExit also does.
        GamePkManager.getInstance().reset();
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // webContainer is looked up under the view field after the base call, while containerView
        // always takes the passed view.
        if (this.view != null) {
            webContainer = this.view.findViewById(R.id.fa_liveroom_inone_game_webview);
        }
        containerView = view;
    }

    public long getGameId() {
        // Fixed id sent in the load message.
        return 1;
    }

    /**
     * Returns the player height in pixels: the video view's height, or three quarters of the
     * screen width when the super video entrance is shown or any step of that lookup throws. For
     * example, a 1080 px wide screen gives a fallback of 810.
     */
    private int isGameRoomReady() {
        int def = DisplayUtils.getScreenWidth(getActivity7()) * 3 / 4;
        if (LiveRoomInOneStaticCache.isSuperVideoEntranceShown()) {
            return def;
        }
        try {
            return media.getVideoSurface().getStreamController().getVideoView().getHeight();
        } catch (Exception ignored) {
            // ignored
        }
        return def;
    }

    public void onGameStateChanged(boolean bodyDetectEnable, int mod) {
        // Reacts only while the layout is adjusted, the activity is usable, body detection is off
        // and the game is open.
        if (containerView != null && webContainer != null && layoutAdjusted && !isActivityUnavailable() && !bodyDetectEnable && isGameOpen()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs one second later; updateWebBottomMargin re-checks its conditions
                    // because state may change during the delay.
                    updateWebBottomMargin();
                }
            }, 1000);
        }
    }

    /**
     * H5 通知调整区域
     */
    public void onEventMainThread(WebHeightChangeEvent event) {
        // Only the attribute event runs attachWebContainer, so height events are ignored until one
        // has arrived.
        if (event == null) {
            return;
        }
        if (!layoutAdjusted) {
            return;
        }
        if (webContainer == null) {
            return;
        }
        if (event.height <= 0) {
            return;
        }
        if (containerView == null) {
            return;
        }
        // Skips heights whose offset from the player equals the last one applied.
        if (event.height - isGameRoomReady() == lastOffset) {
            return;
        }
        ViewGroup contentPanel = containerView.findViewById(R.id.fa_liveroom_inone_fl_content_panel);
        // Falls back to the container's own measured height when the content panel is absent.
        int screenHeight = contentPanel == null ? containerView.getMeasuredHeight() : contentPanel.getMeasuredHeight();
        // Example: a 1800 px panel, topOffset 100 and 135 dp as 405 px at density 3 give maxHeight
        // 1295.
        int maxHeight = screenHeight - topOffset - DisplayUtils.dip2px(getActivity7(), 135.0F);
        // Continuing, a page height of 1000 against a player of 810 gives lastOffset 190 and
        // marginBottom 1105; a page shorter than the player gives a negative offset.
        lastOffset = (event.height - isGameRoomReady());
        int marginBottom = (maxHeight - lastOffset);
        AppLog.debug(TAG, "RemoteWebHeightChangeEvent H5高度变化...height = " + event.height + ", getPlayerHeight() = " + isGameRoomReady());
        //增加margin-bottom
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, R.id.fa_liveroom_inone_ll_bottom_above_view);
        // Clamped at 0 when the page extends more than maxHeight past the player.
        params.bottomMargin = Math.max(0, marginBottom);
        webContainer.setLayoutParams(params);
        // Tells listeners the web layer is visible and how far it extends past the player.
        EventBus2.getDefault().post(new LayoutOffsetEvent(true, lastOffset));
    }

    /**
     * H5属性发生变化，暂时只有高度属性而已
     */
    public void onEventMainThread(WebAttrChangeEvent event) {
        // Runs before the null check, so the first attribute event both installs the new params
        // and, in the same call, applies its height.
        attachWebContainer();
        if (event == null) {
            return;
        }
        if (!layoutAdjusted) {
            return;
        }
        if (webContainer == null) {
            return;
        }
        if (event.height <= 0) {
            return;
        }
        if (containerView == null) {
            return;
        }
        // A page height equal to the player height gives offset 0, which is dropped while
        // lastOffset is still 0.
        if (event.height - isGameRoomReady() == lastOffset) {
            return;
        }
        ViewGroup contentPanel = containerView.findViewById(R.id.fa_liveroom_inone_fl_content_panel);
        int screenHeight = contentPanel == null ? containerView.getMeasuredHeight() : contentPanel.getMeasuredHeight();
        int maxHeight = screenHeight - topOffset - DisplayUtils.dip2px(getActivity7(), 135.0F);
        lastOffset = (event.height - isGameRoomReady());
        int marginBottom = (maxHeight - lastOffset);
        AppLog.debug(TAG, "RemoteWebAttrChangeEvent H5高度变化...height = " + event.height + ", getPlayerHeight() = " + isGameRoomReady());
        //增加margin-bottom
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, R.id.fa_liveroom_inone_ll_bottom_above_view);
        params.bottomMargin = Math.max(0, marginBottom);
        webContainer.setLayoutParams(params);
        EventBus2.getDefault().post(new LayoutOffsetEvent(true, lastOffset));
    }

    /**
     * 按当前偏移重新计算H5容器的底部间距
     */
    private void updateWebBottomMargin() {
        if (containerView == null) {
            return;
        }
        if (webContainer == null) {
            return;
        }
        if (!layoutAdjusted) {
            return;
        }
        if (isActivityUnavailable()) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
        // Reference check: the margin is recomputed only when attachWebContainer has installed its
        // own params object.
        if (params != null && params != originalLayoutParams) {
            ViewGroup contentPanel = containerView.findViewById(R.id.fa_liveroom_inone_fl_content_panel);
            int screenHeight = contentPanel == null ? containerView.getMeasuredHeight() : contentPanel.getMeasuredHeight();
            int maxHeight = screenHeight - topOffset - DisplayUtils.dip2px(getActivity7(), 135.0F);
            // Uses the stored lastOffset, so only a change in screen height moves the margin here.
            int marginBottom = (maxHeight - lastOffset);
            params.addRule(RelativeLayout.ABOVE, R.id.fa_liveroom_inone_ll_bottom_above_view);
            params.bottomMargin = Math.max(0, marginBottom);
            webContainer.setLayoutParams(params);
        }
    }

    /**
     * 调整H5容器布局，使其位于底部栏上方
     */
    private void attachWebContainer() {
        if (layoutAdjusted) {
            return;               //已经修改过布局
        }
        if (containerView == null) {
            return;
        }
        // The flag is set while the game is open even if webContainer is null, so later calls
        // return at once without saving params.
        if (isGameOpen()) {
            if (webContainer != null) {
                originalLayoutParams = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
                // extraView is created once with a fixed id and reused across attach and restore.
                if (extraView == null) {
                    extraView = new View(getActivity7());
                    extraView.setId(R.id.fa_liveroom_inone_wooden_fish_web_extra_container);
                }
                insertViewBefore(R.id.fa_liveroom_inone_game_webview, extraView);
                // A fresh params object replaces the original, which lets the reference checks
                // elsewhere tell them apart.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);                //使game_web_container的bottom始终在底部栏上方
                params.addRule(RelativeLayout.ABOVE, R.id.fa_liveroom_inone_ll_bottom_above_view);
                View llMain = containerView.findViewById(R.id.fa_liveroom_inone_ll_main);
                ViewGroup contentPanel = containerView.findViewById(R.id.fa_liveroom_inone_fl_content_panel);
                // Requires ll_main inside containerView; its top becomes topOffset for every later
                // margin calculation.
                topOffset = llMain.getTop();
                int screenHeight = contentPanel == null ? containerView.getMeasuredHeight() : contentPanel.getMeasuredHeight();
                //最小bottomMargin=0
                int bottomMargin = Math.max(0, screenHeight - topOffset - DisplayUtils.dip2px(getActivity7(), 135.0F));
                params.bottomMargin = bottomMargin;
                webContainer.setLayoutParams(params);
            }
            layoutAdjusted = true;
        }
    }

    /**
     * 恢复游戏帧布局
     */
    private void restoreWebLayout() {
        // lastOffset is cleared even when no layout was adjusted.
        lastOffset = 0;
        if (!layoutAdjusted) {
            return;
        }
        // Hands the web view id and extraView to replaceViewInGroup before the saved params go
        // back.
        replaceViewInGroup(R.id.fa_liveroom_inone_game_webview, extraView);
        if (webContainer != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
            // The saved params are set again only when different params are installed.
            if (originalLayoutParams != params) {
                webContainer.setLayoutParams(originalLayoutParams);
            }
        }
        // Posts visible false with offset 0 once the layout is back.
        EventBus2.getDefault().post(new LayoutOffsetEvent(false, 0));
        // Cleared last so a later attribute event can run attachWebContainer again.
        layoutAdjusted = false;
    }
}
