/*
 * Runs one game-PK mode in a live room: it asks the server whether the room's master is in a game,
 * passes a valid result to gameCallback, then loads the game page and reshapes the landscape
 * layout around it. Two socket commands, 302382 and 302383, reach onSocketMessage and lead to
 * checkGameNow or recheckGame. finishGame and onGameOverCheck send the same room request and share
 * checkPending, so only one is in flight at a time. onGameLoad adds a spacer and sets a bottom
 * margin on bottomView3, web height events and a delayed update adjust that margin by lastOffset,
 * and onGameExit restores it. bindView must run first, since every layout step returns early while
 * containerView is null.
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
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ThroughEndlessEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base.BaseGameController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base.GameCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base.GamePkManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity.GamePkEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity.ThroughEndlessSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.LayoutOffsetEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.WebAttrChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.WebHeightChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.List;

public class ThroughEndlessPkDelegate extends BaseGameController {
    private static final String TAG = com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.starcoinguard.ThroughEndlessPkDelegate.class
            .getSimpleName();

    /**
     * The params bottomView3 had before addSpacerView replaced them, kept by reference so
     * removeSpacerView can restore them and updateBottomMargin can tell whether the replacement is
     * still in place.
     */
    private ViewGroup.LayoutParams originalLayoutParams;
    /**
     * True from addSpacerView until removeSpacerView; margin updates and onGameStateChanged do
     * nothing while it is false.
     */
    private boolean spacerAdded = false;
    /**
     * Set in bindView. While it is null, addSpacerView sets no margin and every later margin
     * update returns early.
     */
    private View bottomView3;
    /** Whether the last info request returned the master's game info. */
    private boolean hasMasterInfo;

    public ThroughEndlessPkDelegate(Activity context, DelegateManager delegateManager, LiveRoomHost roomHost, GameCallback gameCallback) {
        super(context, delegateManager, roomHost, gameCallback);
    }

    /**
     * A fixed id of 1, sent inside the GamePkEntity that onGameLoad builds.
     */
    public long getGameId() {
        return 1L;
    }

    @Override
    protected FAConstantKey getGameEnum() {
        return FAConstantKey.fx_pk_game_through_endless_support_device_version;
    }

    @Override
    protected FAConstantKey getGameKey() {
        return FAConstantKey.fx_pk_game_through_endless_enable;
    }

    @Override
    public void onGameLoad(BaseEntity entity) {
        // Returns when there is no entity or the game is closed; the log reports the open state.
        if (entity == null || !isGameOpen()) {
            Log.d(TAG, "not in game = " + isGameOpen());
            return;
        }

        String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.THROUGH_ENDLESS_GAME_URL);
        // TextUtils.isEmpty covers both null and "", so a missing or blank config value falls back
        // to the built-in default page.
        if (TextUtils.isEmpty(url)) {
            url = "https://web.example/games/unspottable/index.html?overlay=0&width=100&height=100&_mode=1&gravity=top";
        }

        // Sends command 205265 carrying the URL, a false flag, game id 1 and the live height
        // ratio. lastOffset is then reset so that margins use no web offset until a height event
        // arrives.
        sendMessage(createMessageWithObject(205265, new GamePkEntity(url, false, getGameId(), getLiveHeightRatio())));
        lastOffset = 0;
        addSpacerView();
        setGameOverTimer(true);
    }

    @Override
    protected void onGameExit() {
        // The layout is restored before the manager is released.
        removeSpacerView();
        GamePkManager.getInstance().release();
        if (FALiveFloatManager.getInstance().isLiveRoomFloatEnabled()) {
            FALiveFloatManager.getInstance().stopFloatingBySource(getActivity(), "18");
        }
    }

    @Override
    protected void finishGame(boolean finish) {
        // When the game is not available, a caller that is finishing still gets onGameInfoLoaded,
        // and no request is sent.
        if (!checkGameAvailable(false)) {
            if (finish) {
                gameCallback.onGameInfoLoaded();
            }
            return;
        }

        // Captured so that onGamePkInfoLoaded can drop the answer if the current id has changed
        // while the request was in flight.
        final long kugouId = LiveRoomInOneStaticCache.getKugouId2();

        // After 30000 ms since the last request, a still-set checkPending flag is cleared, so a
        // request that never called back cannot block later ones. Within that window a set flag
        // suppresses duplicate requests.
        if (System.currentTimeMillis() - startTime > 30000) {//30秒内不重复请求
            checkPending = false;
        }

        Log.d(TAG, "onGetGamePkInfo starKugouId = " + kugouId);

        // With an id of zero or less no request is made and checkPending is left unchanged.
        if (kugouId > 0 && !checkPending) {
            checkPending = true;
            startTime = System.currentTimeMillis();
            NetworkCallbacks.ObjectCallback gamePkInfoCallback = new NetworkCallbacks.ObjectCallback() {
                // The callback is raw, so the entity class is named here for the parse.
                @Override
                public Class getObjectClass() {
                    return ThroughEndlessEntity.class;
                }

                @Override
                public void onSuccess(BaseEntity data) {
                    handleEntity((ThroughEndlessEntity) data);
                }

                // On success checkPending stays set here; onGamePkInfoLoaded decides whether to
                // clear it or keep it.
                public void handleEntity(ThroughEndlessEntity entity) {
                    if (entity != null) {
                        hasMasterInfo = true;
                    } else {
                        hasMasterInfo = false;
                    }
                    onGamePkInfoLoaded(entity, kugouId, finish);
                }

                @Override
                public void onFail(Integer errCode, String errMsg) {
                    // The flag is cleared before the activity check, so a closed activity cannot
                    // leave later requests blocked.
                    checkPending = false;
                    if (isActivityUnavailable()) return;
                    if (finish) {
                        gameCallback.onGameInfoLoaded();
                    }
                }

                @Override
                public void onNetworkError() {
                    // Goes through onFail with code 600001 and a fixed message, so it also clears
                    // the flag and, when finishing, reports the load.
                    onFail(600001, "当前没有网络,请检查网络设置");
                }
            };
            // The request carries only the room id; kugouId is used only to match the answer
            // afterwards.
            HttpClientFactory.newDefaultClient().setUrl("https://game.example/game/unspottable/center/room/getMasterGameInfo")
                    .setConfigKey(HttpRequestType.THROUGH_ENDLESS_MASTER_GAME_INFO)
                    .addParam("roomId", LiveRoomInOneStaticCache.getRoomId3())
                    .build().enqueue(gamePkInfoCallback);
        }
    }

    @Override
    protected void onSocketMessage(SocketMessage message) {
        if (message == null) return;
        // getPendingCodes rebuilds the list on each call, so this check always sees 302382 and
        // 302383.
        if (!getPendingCodes().contains(message.cmd)) {
            Log.d(TAG, "not contains cmd = " + getPendingCodes());
            return;
        }

        ThroughEndlessSocketEntity socketEntity = gson.fromJson(message.json, new TypeToken<ThroughEndlessSocketEntity>() {
        }.getType());
        if (socketEntity != null && socketEntity.content != null) {
            // Messages for another room are dropped even when the command matches.
            if (socketEntity.content.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
                return;
            }

            // Only these two commands lead to an action; any other code that passes the check is
            // ignored.
            switch (message.cmd) {
                case 302382:
                    checkGameNow();
                    break;
                case 302383:
                    recheckGame();
                    break;
            }
        }
    }

    /**
     * Turns a fetched entity into a started game or a rejection. The only caller is the finishGame
     * callback, which passes its captured kugouId and finish flag.
     */
    public void onGamePkInfoLoaded(ThroughEndlessEntity pkEntity, long kugouId, boolean finish) {
        // On these stale or empty results only the flag is cleared; gameCallback is not told, even
        // when finish is true.
        if (isActivityFinished() ||
                kugouId != LiveRoomInOneStaticCache.getKugouId2() ||
                pkEntity == null || pkEntity.simpleInf == null) {
            checkPending = false;
            return;
        }

        boolean inPk = pkEntity.isInPK();
        // Example: inPk false makes checkFailed true whatever checkGameAvailable returns, so
        // isValid is false and the else branch runs. A valid result also needs isGameSupported.
        boolean checkFailed = !checkGameAvailable(inPk) || !inPk;
        boolean isValid = !checkFailed && isGameSupported();
        if (isValid) {
            // On a valid result, checkPending stays true and the window restarts here. finishGame
            // then sends nothing new until 30 s after this point.
            startTime = System.currentTimeMillis();
            currentGame = pkEntity;
            // The video cache is turned off before currentGame is handed on.
            gameCallback.setVideoCacheEnabled(false);
            gameCallback.onGamePkInfoLoaded(currentGame, finish);
        } else {
            if (finish) {
                gameCallback.onGameInfoLoaded();
            }
            checkPending = false;
        }
    }

    @Override
    protected void onGameOverCheck() {
        // Same room request as finishGame, but the answer only updates the check timer and never
        // changes currentGame.
        if (!checkGameAvailable(false)) return;
        // This shares the checkPending flag with finishGame, so the two requests never run at once.
        // It ignores the 30 s window.
        final boolean isRequesting = checkPending;
        // Captured for the same stale-answer match that finishGame makes.
        final long kugouId = LiveRoomInOneStaticCache.getKugouId2();

        if (kugouId > 0 && !isRequesting) {
            checkPending = true;
            NetworkCallbacks.ObjectCallback checkGamePkInfoCallback = new NetworkCallbacks.ObjectCallback() {
                // The callback is raw, so the entity class is named here for the parse.
                @Override
                public Class getObjectClass() {
                    return ThroughEndlessEntity.class;
                }

                @Override
                public void onSuccess(BaseEntity data) {
                    handleEntity((ThroughEndlessEntity) data);
                }

                public void handleEntity(ThroughEndlessEntity entity) {
                    // Cleared first, so the flag is free again even when the answer is then
                    // dropped as stale.
                    checkPending = false;
                    if (isActivityFinished() ||
                            kugouId != LiveRoomInOneStaticCache.getKugouId2()) {
                        return;
                    }
                    if (entity != null) {
                        hasMasterInfo = true;
                    } else {
                        hasMasterInfo = false;
                    }
                    // The timer learns only whether an entity came back; failures and network
                    // errors below pass false.
                    updateCheckTimer(entity != null);
                }

                @Override
                public void onFail(Integer errCode, String errMsg) {
                    checkPending = false;
                    if (isActivityUnavailable()) return;
                    updateCheckTimer(false);
                }

                @Override
                public void onNetworkError() {
                    checkPending = false;
                    if (isActivityUnavailable()) return;
                    updateCheckTimer(false);
                }
            };

            HttpClientFactory.newDefaultClient().setUrl("https://game.example/game/unspottable/center/room/getMasterGameInfo")
                    .setConfigKey(HttpRequestType.THROUGH_ENDLESS_MASTER_GAME_INFO)
                    .addParam("roomId", LiveRoomInOneStaticCache.getRoomId3())
                    .build().enqueue(checkGamePkInfoCallback);
        }
    }

    @Override
    public List<Integer> getPendingCodes() {
        // The shared list is cleared and refilled on each call, so repeated calls do not stack
        // duplicates before the base class returns it.
        pendingCodes.clear();
        pendingCodes.add(302382);
        pendingCodes.add(302383);
        return super.getPendingCodes();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the manager after the base teardown; onGameExit also releases it.
        GamePkManager.getInstance().release();
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (this.view != null) {
            // bottomView3 comes from this.view, while containerView is the view passed in. All margin
            // updates need both.
            bottomView3 = this.view.findViewById(R.id.ll_live_previewroom_other_function_landscape);
        }
        // containerView is set after super.bindView, from the view passed in.
        containerView = view;
    }

    /**
     * Height of the live video view. Any exception along the call chain falls back to three
     * quarters of the screen width, e.g. 1080 px wide gives 810.
     */
    private int getVideoHeight() {
        try {
            return media.getVideoSurface().getStreamController().getVideoView().getHeight();
        } catch (Exception e) {
            return DisplayUtils.getScreenWidth(getActivity()) * 3 / 4;
        }
    }

    @Override
    public void onGameStateChanged(boolean isOpen, int retCode) {
        if (containerView == null || bottomView3 == null) {
            return;
        }

        if (!spacerAdded || isActivityUnavailable()) {
            return;
        }

        // Only a close report matters, and only while isGameOpen still holds; an open report
        // changes nothing.
        if (!isOpen) {
            if (isGameOpen()) {
                // Runs one second later on the handler; updateBottomMargin repeats every guard,
                // because the state may change in that time.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateBottomMargin();
                    }
                }, 1000);
            }
        }
    }

    public void onEventMainThread(WebHeightChangeEvent event) {
        if (event == null) return;
        if (!spacerAdded) return;
        if (bottomView3 == null) return;
        // Heights of zero or less are ignored, so lastOffset keeps its previous value.
        if (event.height <= 0) return;
        if (containerView == null) return;

        View fl_live_content_container_bar = containerView.findViewById(R.id.fl_live_content_container_bar);
        ViewGroup fl_live_content_container = containerView.findViewById(R.id.fl);
        // Margin = container height - bar top - 135 dp - lastOffset. Example: 1920 - 600 - 405
        // (135 dp at density 3) = 915. With a web height of 900 and a video height of 810, the
        // offset is 90 and the margin is 825.
        int height = fl_live_content_container != null ? fl_live_content_container.getMeasuredHeight() : containerView.getMeasuredHeight();
        // The bar view must be present in containerView, because its top is read directly.
        height = height - fl_live_content_container_bar.getTop();
        height = height - DisplayUtils.dpToPx(getActivity(), 135);

        int remoteHeight = event.height;
        int localHeight = getVideoHeight();

        // Stored so that updateBottomMargin can reapply the same offset later without an event.
        lastOffset = remoteHeight - localHeight;

        height = height - lastOffset;

        AppLog.debug("RemoteWebHeightChangeEvent", "H5高度变化..." + "height = " + event.height);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomView3.getLayoutParams();
        // Negative results are clamped, so an offset larger than the free space gives a margin of
        // 0 instead of a negative one.
        params.bottomMargin = Math.max(0, height);
        bottomView3.setLayoutParams(params);
        // Posts the new offset so that other views can shift by the same amount.
        EventBus2.getInstance().post(new LayoutOffsetEvent(true, lastOffset));
    }

    /**
     * Same margin arithmetic as the web height event, also driven by event.height, so either event
     * moves the layout the same way.
     */
    public void onEventMainThread(WebAttrChangeEvent event) {
        if (event == null) return;
        if (!spacerAdded) return;
        if (bottomView3 == null) return;
        if (event.height <= 0) return;
        if (containerView == null) return;

        View fl_live_content_container_bar = containerView.findViewById(R.id.fl_live_content_container_bar);
        ViewGroup fl_live_content_container = containerView.findViewById(R.id.fl);
        int height = fl_live_content_container != null ? fl_live_content_container.getMeasuredHeight() : containerView.getMeasuredHeight();
        height = height - fl_live_content_container_bar.getTop();
        height = height - DisplayUtils.dpToPx(getActivity(), 135);

        int remoteHeight = event.height;
        int localHeight = getVideoHeight();

        lastOffset = remoteHeight - localHeight;

        height = height - lastOffset;

        AppLog.debug("RemoteWebHeightChangeEvent", "H5高度变化..." + "height = " + event.height);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomView3.getLayoutParams();
        params.bottomMargin = Math.max(0, height);
        bottomView3.setLayoutParams(params);
        EventBus2.getInstance().post(new LayoutOffsetEvent(true, lastOffset));
    }

    private void updateBottomMargin() {
        if (containerView == null || bottomView3 == null) {
            return;
        }

        if (!spacerAdded || isActivityUnavailable()) {
            return;
        }

        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomView3.getLayoutParams();
        // If the params are still the original object, the replacement from addSpacerView is not
        // in place, and the original layout is left untouched.
        if (layoutParams == null || layoutParams == originalLayoutParams) {
            return;
        }

        View fl_live_content_container_bar = containerView.findViewById(R.id.fl_live_content_container_bar);
        ViewGroup fl_live_content_container = containerView.findViewById(R.id.fl);

        int height = fl_live_content_container != null ? fl_live_content_container.getMeasuredHeight() : containerView.getMeasuredHeight();
        height = height - fl_live_content_container_bar.getTop();
        height = height - DisplayUtils.dpToPx(getActivity(), 135);
        // Reuses the lastOffset from the latest web event, or 0 after onGameLoad. With the numbers
        // above, 915 - 90 = 825.
        height = height - lastOffset;
        layoutParams.bottomMargin = Math.max(0, height);
        bottomView3.setLayoutParams(layoutParams);
    }

    private void addSpacerView() {
        // Repeated calls do nothing until removeSpacerView clears the flag.
        if (spacerAdded) return;
        if (containerView == null) return;

        if (bottomView3 != null) {
            // The current params must be RelativeLayout.LayoutParams, or this cast fails.
            originalLayoutParams = (RelativeLayout.LayoutParams) bottomView3.getLayoutParams();

            // extraView is created once with a fixed id and reused on later loads.
            if (extraView == null) {
                extraView = new View(getActivity());
                extraView.setId(R.id.stk_kaihei_game_container);
            }
            // The spacer is placed before the function bar in the group.
            insertViewBefore(R.id.ll_live_previewroom_other_function_landscape, extraView);

            // The new params drop the old rules: full width, wrap height, placed above
            // rl_landscape.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, R.id.rl_landscape);

            View fl_live_content_container_bar = containerView.findViewById(R.id.fl_live_content_container_bar);
            ViewGroup fl_live_content_container = containerView.findViewById(R.id.fl);

            int height = fl_live_content_container != null ? fl_live_content_container.getMeasuredHeight() : containerView.getMeasuredHeight();
            height = height - fl_live_content_container_bar.getTop();
            height = height - DisplayUtils.dpToPx(getActivity(), 135);
            // No web offset is applied yet. Example: 1920 - 600 - 405 gives 915.
            params.bottomMargin = Math.max(0, height);
            bottomView3.setLayoutParams(params);
        }

        // Set even when bottomView3 is null, so the spacer is not added again until
        // removeSpacerView runs.
        spacerAdded = true;
    }

    private void removeSpacerView() {
        // Reset even when no spacer was added, so the next margin starts from zero.
        lastOffset = 0;
        if (!spacerAdded) return;

        // Undoes the insertion made by addSpacerView, using the same anchor id.
        replaceViewInGroup(R.id.ll_live_previewroom_other_function_landscape, extraView);

        if (bottomView3 != null) {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomView3.getLayoutParams();
            // Restores the saved params only if they were replaced.
            if (originalLayoutParams != layoutParams) {
                bottomView3.setLayoutParams(originalLayoutParams);
            }
        }
        // Tells listeners that the offset no longer applies, with a value of 0.
        EventBus2.getInstance().post(new LayoutOffsetEvent(false, 0));
        spacerAdded = false;
    }
}
