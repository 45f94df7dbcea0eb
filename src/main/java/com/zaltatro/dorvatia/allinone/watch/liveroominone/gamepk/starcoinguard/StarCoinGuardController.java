/*
 * Runs the star-coin-guard PK game inside a live room. It asks the team-info endpoint whether the
 * current streamer is in a PK, loads the H5 game, repositions its web container and polls for the
 * game's end. finishGame and onGameOverCheck send the same request and share the checkPending
 * flag, so only one request is in flight at a time. A finishGame reply goes through
 * handleGuardInfo to gameCallback, while an onGameOverCheck reply feeds updateCheckTimer.
 * onGameLoad calls showGuardView, which replaces the container's layout, and onGameExit calls
 * hideGuardView, which restores it; the web-size event handlers store lastOffset, which
 * updateBottomMargin later reuses.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.starcoinguard;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base.BaseGameController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base.GameCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base.GamePkManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity.GamePkEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity.StarCoinGuardInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity.ThroughEndlessSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.LayoutOffsetEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.WebAttrChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.WebHeightChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.List;

/**
 * Adds the star-coin-guard config keys, request handling and layout logic to BaseGameController,
 * whose inherited state (checkPending, startTime, gameOpen, lastOffset, containerView, extraView,
 * handler) is read and written here.
 */
public class StarCoinGuardController extends BaseGameController {

    private static final String TAG = StarCoinGuardController.class.getSimpleName();

    public StarCoinGuardController(Activity activity, DelegateManager manager, LiveRoomHost media,
            GameCallback gameCallback) {
        super(activity, manager, media, gameCallback);
    }

    /**
     * Config keys handed to the base class: this one gates by device version, and getGameKey names
     * the on/off switch.
     */
    @Override
    protected FAConstantKey getGameEnum() {
        return FAConstantKey.fx_pk_game_star_coin_guard_support_device_version;
    }

    @Override
    protected FAConstantKey getGameKey() {
        return FAConstantKey.fx_pk_game_star_coin_guard_enable;
    }

    @Override
    public void onGameLoad(BaseEntity pkInfo) {
        //游戏关闭或者数据缺失的时候,抛弃
        if (pkInfo == null || !isGameOpen()) {
            Log.d(TAG, "not in game = " + isGameOpen());
            return;
        }

        // The configured URL wins, and a null or empty value falls back to the built-in default.
        String gameH5 = FxConfigManager.getInstance().getConfigValue(HttpRequestType.STAR_COIN_GUARD_GAME_URL);
        if (TextUtils.isEmpty(gameH5)) {
            gameH5 = DEFAULT_AIM_GAME_H5_URL;
        }
        // Only an info entity adds storyId; any other BaseEntity loads the bare URL. Example:
        // storyId 42 on the default URL appends "&storyId=42", because that URL already has a
        // query.
        if (pkInfo instanceof StarCoinGuardInfoEntity) {
            gameH5 = appendQuery(gameH5, "storyId=" + ((StarCoinGuardInfoEntity) pkInfo).storyId);
        }
        //拼参数
        GamePkEntity entity = new GamePkEntity(gameH5, false, getGameType(),
                getLiveHeightRatio());

        forwardMessage(createMessageWithObject(205265, entity));

        // lastOffset is zeroed before the view is shown, so an offset left from a previous game
        // cannot shift the margin that updateBottomMargin applies later.
        lastOffset = 0;
        showGuardView();

        setGameOverTimer(true);
    }

    @Override
    protected void onGameExit() {
        // hideGuardView does nothing to the layout when the view was never shown, but it still
        // zeroes lastOffset.
        hideGuardView();

        GamePkManager.getInstance().reset();

        if (FALiveFloatManager.getInstance().isLiveRoomFloatEnabled()) {
            FALiveFloatManager.getInstance()
                    .stopFloatingService(getActivity(), "18");
        }
    }

    @Override
    protected void finishGame(boolean showError) {
        // When the gameplay is unavailable no request is sent, and showError decides whether the
        // caller is still told that loading finished.
        if (!checkGameAvailable(false)) {
            if (showError) {
                gameCallback.onGameInfoLoaded();
            }
            return;
        }
        final long starKugouId = LiveRoomInOneStaticCache.getKugouId2();
        //超过30秒未返回的请求视为失效
        if (System.currentTimeMillis() - startTime > 30000) {
            checkPending = false;
        }
        Log.d(TAG, "onGetGamePkInfo starKugouId = " + starKugouId);
        // An id of zero or less means there is no streamer, so nothing is sent, and a pending
        // request also blocks a second one. Example: a request started at t=0 s and still
        // unanswered when finishGame runs at t=31 s is dropped by the expiry check above, and a
        // fresh request goes out.
        if (starKugouId > 0 && !checkPending) {
            checkPending = true;
            startTime = System.currentTimeMillis();
            NetworkCallbacks.ObjectCallback callback = new NetworkCallbacks.ObjectCallback() {
                // The callback is raw, so the entity class is named here for the parse.
                @Override
                public Class getObjectClass() {
                    return StarCoinGuardInfoEntity.class;
                }

                @Override
                public void onSuccess(BaseEntity entity) {
                    onGuardInfoLoaded((StarCoinGuardInfoEntity) entity);
                }

                @Override
                public void onNetworkError() {
                    // Network errors use the same path as server failures, so checkPending is
                    // cleared and the failure callback fires the same way.
                    onFail(600001, "当前没有网络,请检查网络设置");
                }

                @Override
                public void onFail(Integer code, String message) {
                    checkPending = false;

                    // Replies that arrive after the activity is gone are ignored once checkPending
                    // is cleared.
                    if (isActivityUnavailable()) {
                        return;
                    }

                    if (showError) {
                        gameCallback.onGameInfoLoaded();
                    }
                }

                public void onGuardInfoLoaded(StarCoinGuardInfoEntity info) {
                    // Being in a PK needs a nonzero storyId as well as isInPK(). Only a reply for
                    // the current room user sets gameOpen.
                    if (starKugouId == LiveRoomInOneStaticCache.getKugouId2()) {
                        if (info == null || info.storyId == 0 || !info.isInPK()) {
                            gameOpen = false;
                        } else {
                            gameOpen = true;
                        }
                    }

                    // handleGuardInfo is called even for a stale id, because it re-checks the id
                    // and clears checkPending in that case.
                    handleGuardInfo(info, starKugouId, showError);
                }
            };
            //请求对应的信息
            HttpClientFactory.newRequest().url("https://game.example/game/starkeeper/center/team/teamInfo")
                    .requestType(HttpRequestType.STAR_COIN_GUARD_TEAM_INFO)
                    .param("starKugouId", Long.valueOf(LiveRoomInOneStaticCache.getKugouId2())).build()
                    .enqueue(callback);
        }
    }

    /**
     * Last step of finishGame's request. Each rejection (finished activity, changed streamer, null
     * info, unavailable or unsupported game) clears checkPending and returns. Acceptance stores
     * currentGame and reports it to gameCallback.
     */
    public void handleGuardInfo(StarCoinGuardInfoEntity info, long starKugouId,
            boolean showError) {
        if (isActivityFinished()) {
            checkPending = false;
            return;
        }
        if (starKugouId != LiveRoomInOneStaticCache.getKugouId2()) {
            checkPending = false;
            return;
        }
        if (info == null) {
            checkPending = false;
            return;
        }

        boolean inPk = info.isInPK();
        // The game counts as available only when checkGameAvailable accepts the PK flag and the
        // info says a PK is running. enable is true when the game is unavailable or the device is
        // unsupported, so true here means reject.
        boolean gameAvailable = checkGameAvailable(inPk) && inPk;
        boolean enable = !gameAvailable || !isGameSupported();
        if (enable) {
            //看玩法是否能用
            if (showError) {
                gameCallback.onGameInfoLoaded();
            }
            checkPending = false;
            return;
        }

        // On success checkPending stays set, so finishGame makes no new request until 30 seconds
        // after this time.
        startTime = System.currentTimeMillis();
        currentGame = info;
        this.gameCallback.setVideoCacheEnabled(true);
        this.gameCallback.onGamePkInfoLoaded(currentGame, showError);
    }

    @Override
    protected void onGameOverCheck() {
        if (!checkGameAvailable(false)) {
            return;
        }
        boolean currentRequesting = checkPending;
        final long starKugouId = LiveRoomInOneStaticCache.getKugouId2();
        // This check has no 30-second expiry, so every callback below must clear checkPending or
        // later checks stop.
        if (starKugouId > 0 && !currentRequesting) {
            checkPending = true;
            NetworkCallbacks.ObjectCallback callback = new NetworkCallbacks.ObjectCallback() {
                // The callback is raw, so the entity class is named here for the parse.
                @Override
                public Class getObjectClass() {
                    return StarCoinGuardInfoEntity.class;
                }

                @Override
                public void onSuccess(BaseEntity entity) {
                    onGuardInfoLoaded((StarCoinGuardInfoEntity) entity);
                }

                public void onGuardInfoLoaded(StarCoinGuardInfoEntity info) {
                    // Cleared before any early return, so a finished activity or a room change
                    // cannot leave later checks blocked.
                    checkPending = false;
                    if (isActivityFinished()) {
                        return;
                    }
                    if (starKugouId != LiveRoomInOneStaticCache.getKugouId2()) {
                        //已经离开主播房间,不再处理
                        return;
                    }

                    // The same rule as in finishGame: a null reply, a storyId of 0 or a false
                    // isInPK() all mean the game is closed.
                    if (info == null || info.storyId == 0 || !info.isInPK()) {
                        gameOpen = false;
                    } else {
                        gameOpen = true;
                    }

                    //游戏中,再次检测
                    updateCheckTimer(gameOpen);
                }

                @Override
                public void onNetworkError() {
                    checkPending = false;
                    if (isActivityUnavailable()) {
                        return;
                    }
                    //网络错误,游戏结束
                    updateCheckTimer(false);
                }

                @Override
                public void onFail(Integer code, String message) {
                    checkPending = false;
                    if (isActivityUnavailable()) {
                        return;
                    }
                    //失败,游戏结束
                    updateCheckTimer(false);
                }
            };

            //请求对应的信息
            HttpClientFactory.newRequest().url("https://game.example/game/starkeeper/center/team/teamInfo")
                    .requestType(HttpRequestType.STAR_COIN_GUARD_TEAM_INFO)
                    .param("starKugouId", Long.valueOf(LiveRoomInOneStaticCache.getKugouId2())).build()
                    .enqueue(callback);
        }
    }

    @Override
    protected void onSocketMessage(SocketMessage msg) {
        if (msg == null) {
            return;
        }
        // A command outside the three codes registered in getPendingCodes is logged and ignored
        // before any parsing.
        if (!getPendingCodes().contains(msg.cmd)) {
            Log.d(TAG, "not contains cmd = " + getPendingCodes());
            return;
        }

        // The payload is parsed with the inherited gson, and a missing wrapper or content drops
        // the message.
        ThroughEndlessSocketEntity wrapper = gson
                .fromJson(msg.data, new TypeToken<ThroughEndlessSocketEntity>() {
                }.getType());
        if (wrapper == null || wrapper.content == null) {
            return;
        }
        if (wrapper.content.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
            //离开了原来的用户房间
            return;
        }
        // Each accepted command calls one inherited method; a command code without a case here
        // would pass the filter and do nothing.
        switch (msg.cmd) {
            case 302395: {
                checkGameNow();
            }
            break;

            case 302396: {
                recheckGame();
            }
            break;

            case 302397:
                //更新状态
                refreshGameState();
                break;
        }
    }

    @Override
    public List<Integer> getPendingCodes() {
        // The list is cleared before the three codes are added, so repeated calls keep three
        // entries instead of growing the list.
        pendingCodes.clear();
        pendingCodes.add(302395);
        pendingCodes.add(302396);
        pendingCodes.add(302397);

        return super.getPendingCodes();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The shared manager is reset after the base teardown, as onGameExit also does.
        GamePkManager.getInstance().reset();
    }

    /**
     * Fallback game URL used by onGameLoad when the config value is empty. It already has a query
     * string, so appendQuery joins with "&".
     */
    private static final String DEFAULT_AIM_GAME_H5_URL = "https://h5.example/games/guards_war/index.html?overlay=0&width=100&height=100&gravity=video&reduceHeight=135";
    //底部预留高度，dp
    private static final int BOTTOM_MARGIN = 135;

    /**
     * Joins a query onto a URL: "a.html" gives "a.html?storyId=5", "a.html?x=1" gives
     * "a.html?x=1&storyId=5", and "a.html?x=1&" gives "a.html?x=1&storyId=5". A null URL is
     * treated as empty, and an empty query returns the URL unchanged.
     */
    private String appendQuery(String url, String query) {
        if (url == null) {
            url = "";
        }
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        if (!url.contains("?")) {
            builder.append("?");
            builder.append(query);
        } else {
            if (url.endsWith("&")) {
                builder.append(query);
            } else {
                builder.append("&");
                builder.append(query);
            }
        }
        return builder.toString();
    }

    /**
     * The web container found in bindView. While it is null, every layout method here returns
     * early.
     */
    private View guardView;
    /**
     * True between showGuardView and hideGuardView. It stops the placeholder from being inserted
     * twice and gates the web-size handlers and updateBottomMargin.
     */
    private boolean guardShown = false;
    /**
     * The container's params before showGuardView replaced them. A reference comparison against
     * the current params tells whether the view is re-laid out, and hideGuardView puts these back.
     */
    private ViewGroup.LayoutParams originalLayoutParams;

    @Override
    public void bindView(View contentView) {
        super.bindView(contentView);
        // view is set by the base bindView, so this lookup must come after the super call.
        if (view != null) {
            guardView = view.findViewById(ResourceIds.IdRes.fx_star_guard_web_container);
        }
        containerView = contentView;
    }

    /**
     * Returns the video view's height in pixels, or three quarters of the screen width if any call
     * in the chain throws. Example: a screen 1080 px wide gives 810.
     */
    private int isGameRoomReady() {
        int gameHeight = 0;
        try {
            gameHeight = media.getVideoSurface().getStreamController().getVideoView().getHeight();
        } catch (Exception e) {
            gameHeight = DisplayUtils.getScreenWidth(getActivity()) * 3 / 4;
        }
        return gameHeight;
    }

    @Override
    public void onGameStateChanged(final boolean gameOpen, int gameHeight) {
        if (containerView == null
                || guardView == null
                || !guardShown
                || isActivityUnavailable()) {
            return;
        }
        if (!gameOpen && isGameOpen()) {
            // Runs only when the passed state is closed while isGameOpen() still reports open. The
            // margin is recomputed one second later from the current lastOffset.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateBottomMargin();
                }
            }, 1000);

        }
    }

    /**
     * web尺寸变化
     *
     * @param event
     */
    public void onEventMainThread(WebHeightChangeEvent event) {

        // Ignored unless showGuardView has run, the container was found and the reported height is
        // positive.
        if (event == null) {
            return;
        }
        if (!guardShown) {
            return;
        }

        if (guardView == null || event.height <= 0) {
            return;
        }

        if (containerView == null) {
            return;
        }

        View bottomView = containerView.findViewById(ResourceIds.IdRes.fx_liveroom_bottom_anchor);
        ViewGroup rootView = (ViewGroup) containerView.findViewById(ResourceIds.IdRes.fx_liveroom_root_layout);
        int rootHeight = (rootView == null) ? containerView.getMeasuredHeight()
                : rootView.getMeasuredHeight();
        // Free space is the root height minus the bottom anchor's top minus the 135 dp reserve.
        // Example: root 2200 px, anchor top 1500 px and a reserve of 405 px at density 3 give 295.
        int diff = rootHeight - bottomView.getTop() - DisplayUtils
                .dip2px(getActivity(), BOTTOM_MARGIN);

        // The amount by which the web height exceeds the video height is stored as lastOffset and
        // taken off the free space. Example: web 900 against video 810 gives 90, so the margin is
        // 295 - 90 = 205; a negative margin clamps to 0.
        int diff2 = event.height - isGameRoomReady();
        lastOffset = diff2;
        diff = diff - diff2;

        AppLog.debug("RemoteWebHeightChangeEvent", "H5高度变化...height = " + event.height);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guardView
                .getLayoutParams();
        layoutParams.bottomMargin = Math.max(0, diff);

        guardView.setLayoutParams(layoutParams);

        // Listeners get the same offset that updateBottomMargin reuses later; hideGuardView posts
        // false with 0 to undo it.
        EventBus2.getDefault().post(new LayoutOffsetEvent(true, lastOffset));
    }

    /**
     * web尺寸变化
     *
     * @param event
     */
    public void onEventMainThread(WebAttrChangeEvent event) {
        // Same calculation as the WebHeightChangeEvent handler. Both handlers write lastOffset, so
        // whichever event arrives last decides the value.
        if (event == null) {
            return;
        }
        if (!guardShown) {
            return;
        }

        if (guardView == null || event.height <= 0) {
            return;
        }

        if (containerView == null) {
            return;
        }

        View bottomView = containerView.findViewById(ResourceIds.IdRes.fx_liveroom_bottom_anchor);
        ViewGroup rootView = (ViewGroup) containerView.findViewById(ResourceIds.IdRes.fx_liveroom_root_layout);
        int rootHeight = (rootView == null) ? containerView.getMeasuredHeight()
                : rootView.getMeasuredHeight();
        int diff = rootHeight - bottomView.getTop() - DisplayUtils
                .dip2px(getActivity(), BOTTOM_MARGIN);

        int diff2 = event.height - isGameRoomReady();
        lastOffset = diff2;
        diff = diff - diff2;

        AppLog.debug("RemoteWebHeightChangeEvent", "H5高度变化...height = " + event.height);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guardView
                .getLayoutParams();
        layoutParams.bottomMargin = Math.max(0, diff);

        guardView.setLayoutParams(layoutParams);

        EventBus2.getDefault().post(new LayoutOffsetEvent(true, lastOffset));
    }

    /**
     * Reapplies the margin from the stored lastOffset without a new web height; onGameStateChanged
     * calls it one second after the state change.
     */
    private void updateBottomMargin() {
        if (containerView == null
                || guardView == null
                || !guardShown
                || isActivityUnavailable()) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guardView.getLayoutParams();
        // Params that are the same object as originalLayoutParams mean showGuardView never
        // replaced them, so there is no margin to adjust.
        if (layoutParams == null || layoutParams == originalLayoutParams) {
            return;
        }
        View bottomView = containerView.findViewById(ResourceIds.IdRes.fx_liveroom_bottom_anchor);
        ViewGroup rootView = (ViewGroup) containerView.findViewById(ResourceIds.IdRes.fx_liveroom_root_layout);
        int rootHeight = (rootView == null) ? containerView.getMeasuredHeight()
                : rootView.getMeasuredHeight();
        int diff = rootHeight - bottomView.getTop() - DisplayUtils
                .dip2px(getActivity(), BOTTOM_MARGIN);
        // Example: free space 295 with lastOffset 90 gives 205, while a lastOffset of 400 clamps
        // the margin to 0.
        diff = diff - lastOffset;
        diff = Math.max(0, diff);

        layoutParams.bottomMargin = diff;
        guardView.setLayoutParams(layoutParams);
    }

    private void showGuardView() {
        // Returning early on a second call keeps the params saved by the first call, which
        // hideGuardView needs to restore.
        if (guardShown) {
            return;
        }
        if (containerView == null) {
            return;
        }
        if (guardView != null) {
            // Saved before the params are replaced, so hideGuardView and updateBottomMargin can
            // compare by reference.
            originalLayoutParams = (RelativeLayout.LayoutParams) guardView.getLayoutParams();
            //站位view
            if (extraView == null) {
                extraView = new View(getActivity());
                extraView.setId(ResourceIds.IdRes.fx_star_guard_web_placeholder);
            }
            // The placeholder is created once with its own id, reused on every show, and handed to
            // insertViewBefore with the container id.
            insertViewBefore(ResourceIds.IdRes.fx_star_guard_web_container, extraView);

            //重新设置布局
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The new params place the container above the above-anchor at full width. This first
            // margin ignores lastOffset, which onGameLoad has just zeroed.
            layoutParams.addRule(RelativeLayout.ABOVE, ResourceIds.IdRes.fx_liveroom_above_anchor);

            View bottomView = containerView.findViewById(ResourceIds.IdRes.fx_liveroom_bottom_anchor);
            ViewGroup rootView = (ViewGroup) containerView.findViewById(ResourceIds.IdRes.fx_liveroom_root_layout);
            int rootHeight = (rootView == null) ? containerView.getMeasuredHeight()
                    : rootView.getMeasuredHeight();
            int diff = rootHeight - bottomView.getTop() - DisplayUtils
                    .dip2px(getActivity(), BOTTOM_MARGIN);
            layoutParams.bottomMargin = Math.max(0, diff);

            guardView.setLayoutParams(layoutParams);
        }

        // Set even when guardView is null, so a later hideGuardView still posts the reset event.
        guardShown = true;
    }

    private void hideGuardView() {
        // Zeroed before the shown check, so the offset resets even when nothing was shown.
        lastOffset = 0;
        if (!guardShown) {
            return;
        }

        replaceViewInGroup(ResourceIds.IdRes.fx_star_guard_web_container, extraView);
        if (guardView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guardView.getLayoutParams();
            // Restored only when the params were replaced, matching the reference test in
            // updateBottomMargin.
            if (originalLayoutParams != layoutParams) {
                guardView.setLayoutParams(originalLayoutParams);
            }
        }
        EventBus2.getDefault().post(new LayoutOffsetEvent(false, 0));

        guardShown = false;
    }

    /**
     * The game type that onGameLoad passes into GamePkEntity.
     */
    public long getGameType() {
        return 1L;
    }
}
