/*
 * Runs a sheep battle game in the live room. It polls an entrance service to learn whether the
 * room is in PK, hands accepted replies to gameCallback, and loads the game page through a posted
 * message. finishGame and onGameOverCheck share checkPending and startTime, so only one request
 * runs at a time. gameOpen is set from replies, and isGameOpen() gates page loading and
 * placeholder insertion. attachPlaceholder inserts a placeholder view and positions the web
 * container above a bottom anchor from the user card's position. The two web event handlers and
 * updateWebMargin shift that margin by lastOffset, and detachPlaceholder restores the container's
 * original layout params. Socket commands 302335 and 302337 for gid 30002 trigger checks.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.starcoinguard;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base.BaseGameController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base.GameCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base.GamePkManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity.GameCommonSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity.SheepBattleInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity.GamePkEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.WebAttrChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.WebFlagEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.WebHeightChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.List;

public class SheepBattleDelegate extends BaseGameController {
    private static final String logTag = SheepBattleDelegate.class.getSimpleName();
    /**
     * Set in bindView from the bound view. Every layout method returns early while it is null.
     */
    private View webContainer;
    /**
     * True from attachPlaceholder until detachPlaceholder. The layout handlers act only while it
     * is set, and it keeps the placeholder from being inserted twice.
     */
    private boolean placeholderAttached = false;
    /**
     * The user card's top, captured at attach time and subtracted in every margin calculation.
     */
    private int bottomOffset = 0;
    /**
     * The container's params before attach, restored by detachPlaceholder. updateWebMargin skips
     * its work while the current params are still this same object.
     */
    private ViewGroup.LayoutParams originalLayoutParams;
    private int viewHeight = 0;

    public SheepBattleDelegate(Activity activity, DelegateManager delegateManager, LiveRoomHost media, GameCallback gameHolder) {
        super(activity, delegateManager, media, gameHolder);
    }

    @Override
    protected FAConstantKey getGameKey() {
        return FAConstantKey.fx_pk_game_sheep_battle_enable;
    }

    @Override
    protected FAConstantKey getGameEnum() {
        return FAConstantKey.fx_pk_game_sheep_battle_support_device_version;
    }

    /**
     * The page loads only for a non-null entity while the game is open. The URL comes from config,
     * with a built-in fallback when it is empty.
     */
    @Override
    public void onGameLoad(BaseEntity entity) {
        if (entity != null && isGameOpen()) {
            String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.SHEEP_BATTLE_WEB_PAGE);
            if (TextUtils.isEmpty(url)) {
                url = "https://m.example/games/battle_sheep/index.html?overlay=0&width=100&height=100&gravity=top&fullTop=1&reduceHeight=110";
            }
            GamePkEntity entity1 = new GamePkEntity(url, false, getSheepGameId(), getLiveHeightRatio());
            // Message 205265 carries the page URL, the game id from getSheepGameId() and the live
            // height ratio.
            sendMessage(createMessageWithObject(205265, entity1));
            // lastOffset is reset so the first web height event after loading is never skipped as
            // unchanged.
            lastOffset = 0;
            setGameOverTimer(true);
        } else {
            Log.d(logTag, "not in game = " + isGameOpen());
        }
    }

    @Override
    protected void onGameExit() {
        // The placeholder is removed before GamePkManager is reset, and the floating service is
        // stopped only when room floating is enabled.
        detachPlaceholder();
        GamePkManager.getInstance().reset();
        if (FALiveFloatManager.getInstance().isLiveRoomFloatEnabled()) {
            FALiveFloatManager.getInstance().stopFloatingService(getActivity7(), "18");
        }
    }

    @Override
    protected void finishGame(boolean force) {
        // When the game is unavailable, no request is sent, but a forced call still reports
        // through onGameInfoLoaded.
        if (!checkGameAvailable(false)) {
            if (force) {
                gameCallback.onGameInfoLoaded();
            }
            return;
        }
        final long kugouId = LiveRoomInOneStaticCache.getKugouId2();
        // A request whose callback never came back blocks new ones for at most 30 seconds after
        // startTime.
        if (System.currentTimeMillis() - startTime > 1000 * 30) {
            checkPending = false;
        }
        Log.d(logTag, "onGetGamePkInfo starKugouId = " + kugouId);
        // The request reads the id again when it is sent. The captured kugouId is what the
        // callback compares against to detect a change of room.
        if (kugouId > 0 && !checkPending) {
            checkPending = true;
            startTime = System.currentTimeMillis();

            ObjectCallback callback = new ObjectCallback() {
                // The callback is raw, so the entity class is named here for the parse.
                @Override
                public Class getObjectClass() {
                    return SheepBattleInfoEntity.class;
                }

                @Override
                public void onSuccess(BaseEntity result) {
                    handleEntity((SheepBattleInfoEntity) result);
                }

                public void handleEntity(SheepBattleInfoEntity result) {
                    // gameOpen is set from the response, for the current room user only, before
                    // any filtering, so it reflects in-PK state even when handleBattleInfo drops
                    // the result.
                    if (kugouId == LiveRoomInOneStaticCache.getKugouId2()) {
                        gameOpen = result != null && result.isInPK();
                    }
                    handleBattleInfo(result, kugouId, force);
                }

                @Override
                public void onFail(Integer connectionCode, String exceptionMsg) {
                    // The flag is cleared before the activity check so a later call can retry.
                    checkPending = false;
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (force) {
                        gameCallback.onGameInfoLoaded();
                    }
                }

                @Override
                public void onNetworkError() {
                    // Network errors reuse onFail with a fixed code.
                    this.onFail(600001, "当前没有网络,请检查网络设置");
                }
            };
            HttpClientFactory.create()
                    .url("https://game.example/sheep/game/enter/entrance")
                    .configKey(HttpRequestType.SHEEP_BATTLE_ENTRANCE)
                    .param("starKgId", LiveRoomInOneStaticCache.getKugouId2())
                    .build()
                    .execute(callback);
        }
    }

    @Override
    protected void onSocketMessage(SocketMessage message) {
        if (message == null) {
            return;
        }
        // Only commands listed by getPendingCodes() are parsed, and this class rebuilds that list
        // with 302335 and 302337 on each call.
        if (!getPendingCodes().contains(message.cmd)) {
            Log.d(logTag, "not contains cmd = " + getPendingCodes());
            return;
        }
        GameCommonSocketEntity result = gson.fromJson(message.data, new TypeToken<GameCommonSocketEntity>() {
        }.getType());
        // A payload that parses to null or has no content is dropped, and only gid 30002 reaches
        // the switch.
        if (result != null && result.content != null) {
            if (result.content.gid != 30002L) {
                return;
            }
            switch (message.cmd) {
                // 302335 calls checkGameNow, 302337 calls recheckGame, and any other listed
                // command does nothing.
                case 302335:
                    checkGameNow();
                    return;
                case 302337:
                    recheckGame();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Each early rejection, for a finished activity, a changed id or a null reply, clears
     * checkPending so a new request can go out.
     */
    public void handleBattleInfo(SheepBattleInfoEntity result, long kugouId, boolean force) {
        if (isActivityFinished()) {
            checkPending = false;
            return;
        }
        if (kugouId != LiveRoomInOneStaticCache.getKugouId2()) {
            checkPending = false;
            return;
        }
        if (result == null) {
            checkPending = false;
            return;
        }
        boolean deny = true;
        if (result != null) {
            deny = !result.isInPK();
        }
        // deny starts as "not in PK" and is OR'ed with the availability check and the device
        // support check.
        deny = !checkGameAvailable(!deny) || deny;
        deny = deny || !isGameSupported();
        if (deny) {
            // Only forced calls report a rejection; a background check rejects silently.
            if (force) {
                gameCallback.onGameInfoLoaded();
            }
            checkPending = false;
            return;
        }
        // On acceptance startTime is refreshed and checkPending stays set, so finishGame ignores
        // calls until the 30-second expiry. Video caching is enabled before gameCallback receives
        // the game.
        startTime = System.currentTimeMillis();
        // 开启
        currentGame = result;
        gameCallback.setVideoCacheEnabled(true);
        gameCallback.onGamePkInfoLoaded(currentGame, force);
    }

    @Override
    protected void onGameOverCheck() {
        // No check runs while the game is unavailable or a request is in flight. Unlike
        // finishGame, this method has no time expiry for the flag.
        if (!checkGameAvailable(false)) {
            return;
        }
        final boolean pendingGameFinished = checkPending;
        final long kugouId = LiveRoomInOneStaticCache.getKugouId2();
        if (kugouId <= 0 || pendingGameFinished) {
            return;
        }
        checkPending = true;
        ObjectCallback callback = new ObjectCallback() {
            // The callback is raw, so the entity class is named here for the parse.
            @Override
            public Class getObjectClass() {
                return SheepBattleInfoEntity.class;
            }

            @Override
            public void onSuccess(BaseEntity result) {
                handleEntity((SheepBattleInfoEntity) result);
            }

            public void handleEntity(SheepBattleInfoEntity result) {
                // The flag is cleared first in every callback, before any early return.
                checkPending = false;
                if (isActivityFinished()) {
                    return;
                }
                if (kugouId == (LiveRoomInOneStaticCache.getKugouId2())) {
                    // gameOpen is updated only for a reply about the same id. A null reply counts
                    // as not in PK, and the same value drives the check timer.
                    if (result != null && result.isInPK()) {
                        gameOpen = true;
                    } else {
                        gameOpen = false;
                    }
                    updateCheckTimer(gameOpen);
                }
            }

            @Override
            public void onFail(Integer connectionCode, String exceptionMsg) {
                checkPending = false;
                if (isActivityUnavailable()) {
                    return;
                }
                // Failures report not-in-PK to the timer but leave gameOpen unchanged.
                updateCheckTimer(false);
            }

            @Override
            public void onNetworkError() {
                checkPending = false;
                if (isActivityUnavailable()) {
                    return;
                }
                updateCheckTimer(false);
            }
        };
        HttpClientFactory.create()
                .url("https://game.example/sheep/game/enter/entrance")
                .configKey(HttpRequestType.SHEEP_BATTLE_ENTRANCE)
                .param("starKgId", LiveRoomInOneStaticCache.getKugouId2())
                .build()
                .execute(callback);
    }

    @Override
    public List<Integer> getPendingCodes() {
        // The shared pendingCodes list is cleared and refilled on every call, then the superclass
        // result is returned.
        pendingCodes.clear();
        pendingCodes.add(302335);
        pendingCodes.add(302337);
        return super.getPendingCodes();
    }

    @Override
    public void destroy() {
        // GamePkManager is reset after the superclass teardown.
        super.destroy();
        GamePkManager.getInstance().reset();
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // webContainer is looked up only when super.bindView left this.view non-null, while
        // containerView is always set to the argument.
        if (this.view != null) {
            webContainer = this.view.findViewById(AppResources.ResourceIds.IdRes.game_web_container);
        }
        containerView = view;
    }

    /**
     * Returns the height of the stream's video view. Any exception along that call chain falls
     * back to three quarters of the screen width. Example: a 1080 px wide screen gives 1080 * 3 /
     * 4 = 810.
     */
    private int isGameRoomReady() {
        int height = 0;
        try {
            height = media.getVideoSurface().getStreamController().getVideoView().getHeight();
        } catch (Exception e) {
            height = DisplayUtils.getScreenWidth(getActivity7()) * 3 / 4;
        }
        return height;
    }

    @Override
    public void onGameStateChanged(boolean inGame, int gameRoomHeight) {
        // Only when the game has left the room layout while it is still open, with the placeholder
        // attached, is the margin reapplied after 1000 ms.
        if (containerView != null && webContainer != null && placeholderAttached) {
            if (!isActivityUnavailable() && !inGame && isGameOpen()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateWebMargin();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Moves the web container so that page height beyond the video height is absorbed by the
     * bottom margin. lastOffset is event height minus video height. The margin is parent height -
     * bottomOffset - 135 dp - lastOffset, clamped at 0. Example: parent 2000, bottomOffset 1500
     * and 135 dp = 405 px give 95. An event height of 900 against a video height of 810 gives
     * lastOffset 90 and a margin of 5.
     */
    public void onEventMainThread(WebHeightChangeEvent event) {
        if (event == null) {
            return;
        }
        if (!placeholderAttached) {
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

        // An event whose offset equals the last one applied changes nothing and is skipped.
        if (event.height - isGameRoomReady() == lastOffset) {
            return;
        }
        ViewGroup fxWatchLiveRoomRl = containerView.findViewById(AppResources.ResourceIds.IdRes.live_room_root);
        int parentHeight = 0;
        // When the root layout is not found, the container's own measured height is used instead.
        if (fxWatchLiveRoomRl == null) {
            parentHeight = containerView.getMeasuredHeight();
        } else {
            parentHeight = fxWatchLiveRoomRl.getMeasuredHeight();
        }
        int maxMargin = (parentHeight - bottomOffset - DisplayUtils.dip2px(getActivity7(), 135));
        lastOffset = event.height - isGameRoomReady();
        maxMargin = maxMargin - lastOffset;
        AppLog.debug("RemoteWebHeightChangeEvent", "H5高度变化..." + "height = " + event.height);

        // The cast requires RelativeLayout params, which attachPlaceholder installs.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, AppResources.ResourceIds.IdRes.bottom_anchor);
        params.bottomMargin = Math.max(0, maxMargin);
        webContainer.setLayoutParams(params);
        // A non-zero offset posts WebFlagEvent(true) and calls requestTime(true), and a zero
        // offset sends false to both.
        EventBus2.getDefault().post(new WebFlagEvent(lastOffset != 0));
        LiveRoomInOneStaticCache.requestTime(lastOffset != 0);
    }

    /**
     * Same margin calculation as the height event, except that it first calls attachPlaceholder.
     * So this event is what inserts the placeholder, and it does so even for a null event.
     */
    public void onEventMainThread(WebAttrChangeEvent event) {
        attachPlaceholder();
        if (event == null) {
            return;
        }
        if (!placeholderAttached) {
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
        if (event.height - isGameRoomReady() == lastOffset) {
            return;
        }
        ViewGroup fxWatchLiveRoomRl = containerView.findViewById(AppResources.ResourceIds.IdRes.live_room_root);
        int parentHeight = 0;
        if (fxWatchLiveRoomRl == null) {
            parentHeight = containerView.getMeasuredHeight();
        } else {
            parentHeight = fxWatchLiveRoomRl.getMeasuredHeight();
        }
        int maxMargin = (parentHeight - bottomOffset - DisplayUtils.dip2px(getActivity7(), 135));
        lastOffset = event.height - isGameRoomReady();
        maxMargin = maxMargin - lastOffset;
        AppLog.debug("RemoteWebHeightChangeEvent", "H5高度变化..." + "height = " + event.height);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, AppResources.ResourceIds.IdRes.bottom_anchor);
        params.bottomMargin = Math.max(0, maxMargin);
        webContainer.setLayoutParams(params);
        EventBus2.getDefault().post(new WebFlagEvent(lastOffset != 0));
        LiveRoomInOneStaticCache.requestTime(lastOffset != 0);
    }

    /**
     * Reapplies the margin from the stored lastOffset without a new event. It returns when the
     * params are still the original object, since attach has not replaced them.
     */
    private void updateWebMargin() {
        if (containerView == null) {
            return;
        }
        if (webContainer == null) {
            return;
        }
        if (!placeholderAttached) {
            return;
        }
        if (isActivityUnavailable()) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
        if (params == null || params == originalLayoutParams) {
            return;
        }
        ViewGroup parent = containerView.findViewById(AppResources.ResourceIds.IdRes.live_room_root);
        int parentHeight = 0;
        if (parent == null) {
            parentHeight = containerView.getMeasuredHeight();
        } else {
            parentHeight = parent.getMeasuredHeight();
        }
        int maxMargin = (parentHeight - bottomOffset - DisplayUtils.dip2px(getActivity7(), 135));
        maxMargin = maxMargin - lastOffset;
        params.addRule(RelativeLayout.ABOVE, AppResources.ResourceIds.IdRes.bottom_anchor);
        params.bottomMargin = Math.max(0, maxMargin);
        webContainer.setLayoutParams(params);
    }

    private void attachPlaceholder() {
        // Runs once until detachPlaceholder, and only with a containerView and an open game. A
        // null webContainer still sets the flag, so nothing is attached until the next detach.
        if (!placeholderAttached) {
            if (containerView != null && isGameOpen()) {
                if (webContainer != null) {
                    originalLayoutParams = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
                    // The placeholder view is created once and reused across attach and detach
                    // cycles.
                    if (extraView == null) {
                        extraView = new View(getActivity7());
                        extraView.setId(AppResources.ResourceIds.IdRes.game_web_placeholder);
                    }
                    insertViewBefore(AppResources.ResourceIds.IdRes.game_web_container, extraView);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ABOVE, AppResources.ResourceIds.IdRes.bottom_anchor);
                    // The user card must exist, because its getTop() is read without a null check.
                    View userCard = containerView.findViewById(AppResources.ResourceIds.IdRes.user_card);
                    ViewGroup parent = containerView.findViewById(AppResources.ResourceIds.IdRes.live_room_root);
                    bottomOffset = userCard.getTop();
                    viewHeight = userCard.getMeasuredHeight();
                    int parentHeight = 0;
                    if (parent == null) {
                        parentHeight = containerView.getMeasuredHeight();
                    } else {
                        parentHeight = parent.getMeasuredHeight();
                    }
                    // The first margin leaves out lastOffset. Example: parent 2000 with the card
                    // top at 1500 and 135 dp = 405 px gives 95.
                    layoutParams.bottomMargin = Math.max(0, parentHeight - bottomOffset - DisplayUtils.dip2px(getActivity7(), 135));
                    webContainer.setLayoutParams(layoutParams);
                    // The container is shown while the placeholder is attached.
                    webContainer.setVisibility(View.VISIBLE);
                }
                placeholderAttached = true;
            }
        }
    }

    private void detachPlaceholder() {
        // lastOffset is reset even when nothing is attached, so the next height event always
        // applies.
        lastOffset = 0;
        if (!placeholderAttached) {
            return;
        }
        // The placeholder is swapped back out using replaceViewInGroup, passing the container id
        // and extraView.
        replaceViewInGroup(AppResources.ResourceIds.IdRes.game_web_container, extraView);
        if (webContainer != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
            // The original params are restored only when attach replaced them.
            if (originalLayoutParams != params) {
                webContainer.setLayoutParams(originalLayoutParams);
            }
            webContainer.setVisibility(View.VISIBLE);
        }
        // Listeners are told the offset is gone before the flag is cleared last.
        EventBus2.getDefault().post(new WebFlagEvent(false));
        LiveRoomInOneStaticCache.requestTime(false);
        placeholderAttached = false;
    }

    /**
     * This value is the game id carried in the load message built by onGameLoad.
     */
    public long getSheepGameId() {
        return 1;
    }
}
