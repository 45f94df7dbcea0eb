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
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity.GamePkWebEntity;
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

    private ViewGroup.LayoutParams originalLayoutParams;
    private boolean spacerAdded = false;
    private View bottomView3;

    public ThroughEndlessPkDelegate(Activity context, DelegateManager delegateManager, LiveRoomHost roomHost, GameCallback gameCallback) {
        super(context, delegateManager, roomHost, gameCallback);
    }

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
        // Nothing loads without an entity or while the game switch is off.
        if (entity == null || !isGameOpen()) {
            Log.d(TAG, "not in game = " + isGameOpen());
            return;
        }

        String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.THROUGH_ENDLESS_GAME_URL);
        if (TextUtils.isEmpty(url)) {
            // Used only when the config value is missing or empty.
            url = "https://web.example/games/unspottable/index.html?overlay=0&width=100&height=100&_mode=1&gravity=top";
        }

        sendMessage(createMessageWithObject(205265, new GamePkWebEntity(url, false, getGameId(), getLiveHeightRatio())));
        // Clears any offset left from a previous game before the spacer is laid out.
        heightOffset = 0;
        addSpacerView();
        setGameOverTimer(true);
    }

    @Override
    protected void onGameExit() {
        removeSpacerView();
        // The manager is released both here and in destroy.
        GamePkManager.getInstance().release();
        if (FALiveFloatManager.getInstance().isLiveRoomFloatEnabled()) {
            FALiveFloatManager.getInstance().stopFloatingBySource(getActivity(), "18");
        }
    }

    @Override
    protected void finishGame(boolean finish) {
        // Even when the game is unavailable, a finishing caller still gets start dispatched.
        if (!checkGameAvailable(false)) {
            if (finish) {
                delegateManager.dispatchStart();
            }
            return;
        }

        final long kugouId = LiveRoomInOneStaticCache.getKugouId2();

        // After 30000 ms since the last request, a still-set requesting flag is cleared, so a
        // request that never called back cannot block later ones. Within that window a set flag
        // suppresses duplicate requests.
        if (System.currentTimeMillis() - lastRequestTime > 30000) {//30秒内不重复请求
            requesting = false;
        }

        Log.d(TAG, "onGetGamePkInfo starKugouId = " + kugouId);

        if (kugouId > 0 && !requesting) {
            requesting = true;
            lastRequestTime = System.currentTimeMillis();
            NetworkCallbacks.ObjectCallback gamePkInfoCallback = new NetworkCallbacks.ObjectCallback() {
                @Override
                public void onSuccess(BaseEntity data) {
                    handleEntity((ThroughEndlessEntity) data);
                }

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
                    requesting = false;
                    if (isActivityUnavailable()) return;
                    if (finish) {
                        delegateManager.dispatchStart();
                    }
                }

                @Override
                public void onNetworkError() {
                    // Network errors take the failure path with fixed code 600001. With finish
                    // set, this still dispatches start.
                    onFail(600001, "当前没有网络,请检查网络设置");
                }
            };
            HttpClientFactory.newDefaultClient().setUrl("https://game.example/game/unspottable/center/room/getMasterGameInfo")
                    .setConfigKey(HttpRequestType.THROUGH_ENDLESS_MASTER_GAME_INFO)
                    .addParam("roomId", LiveRoomInOneStaticCache.getRoomId3())
                    .build().enqueue(gamePkInfoCallback);
        }
    }

    @Override
    protected void onSocketMessage(SocketMessage message) {
        if (message == null) return;
        if (!getPendingCodes().contains(message.cmd)) {
            Log.d(TAG, "not contains cmd = " + getPendingCodes());
            return;
        }

        ThroughEndlessSocketEntity socketEntity = gson.fromJson(message.json, new TypeToken<ThroughEndlessSocketEntity>() {
        }.getType());
        if (socketEntity != null && socketEntity.content != null) {
            // Socket pushes for any other room are ignored, even with a matching cmd.
            if (socketEntity.content.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
                return;
            }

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

    public void onGamePkInfoLoaded(ThroughEndlessEntity pkEntity, long kugouId, boolean finish) {
        // kugouId was captured when the request was sent. A response that arrives after the cached
        // user changed is dropped, and the flag is released.
        if (isActivityFinished() ||
                kugouId != LiveRoomInOneStaticCache.getKugouId2() ||
                pkEntity == null || pkEntity.simpleInf == null) {
            requesting = false;
            return;
        }

        boolean inPk = pkEntity.isInPK();
        // Fails when the entity reports no PK, or when checkGameAvailable rejects the reported PK
        // state.
        boolean checkFailed = !checkGameAvailable(inPk) || !inPk;
        boolean isValid = !checkFailed && isGameSupported();
        if (isValid) {
            // On a valid result, requesting stays true and the window restarts here. finishGame
            // then sends nothing new until 30 s after this point.
            lastRequestTime = System.currentTimeMillis();
            this.pkEntity = pkEntity;
            // The orientation change is dispatched before the PK info, so receivers see the new
            // orientation first.
            delegateManager.dispatchOrientationChanged(false);
            delegateManager.dispatchPkInfo(this.pkEntity, finish);
        } else {
            // With finish set, every rejecting path still dispatches start, so the caller can
            // proceed without a PK.
            if (finish) {
                delegateManager.dispatchStart();
            }
            requesting = false;
        }
    }

    @Override
    protected void checkGameOver() {
        if (!checkGameAvailable(false)) return;
        // This shares the requesting flag with finishGame, so the two requests never run at once.
        // It ignores the 30 s window.
        final boolean isRequesting = requesting;
        final long kugouId = LiveRoomInOneStaticCache.getKugouId2();

        if (kugouId > 0 && !isRequesting) {
            requesting = true;
            NetworkCallbacks.ObjectCallback checkGamePkInfoCallback = new NetworkCallbacks.ObjectCallback() {
                @Override
                public void onSuccess(BaseEntity data) {
                    handleEntity((ThroughEndlessEntity) data);
                }

                public void handleEntity(ThroughEndlessEntity entity) {
                    // The flag is cleared before the stale-user check, so a dropped response
                    // cannot leave it stuck.
                    requesting = false;
                    if (isActivityFinished() ||
                            kugouId != LiveRoomInOneStaticCache.getKugouId2()) {
                        return;
                    }
                    if (entity != null) {
                        hasMasterInfo = true;
                    } else {
                        hasMasterInfo = false;
                    }
                    // The check timer is told the game is alive only when the server returned an
                    // entity. Failures and network errors report false.
                    updateCheckTimer(entity != null);
                }

                @Override
                public void onFail(Integer errCode, String errMsg) {
                    requesting = false;
                    if (isActivityUnavailable()) return;
                    updateCheckTimer(false);
                }

                @Override
                public void onNetworkError() {
                    requesting = false;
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
        // The list is rebuilt on every call, so repeated calls never accumulate duplicate codes.
        commandIds.clear();
        commandIds.add(302382);
        commandIds.add(302383);
        return super.getPendingCodes();
    }

    @Override
    public void destroy() {
        super.destroy();
        GamePkManager.getInstance().release();
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (this.view != null) {
            // bottomView3 comes from this.view, while rootView is the view passed in. All margin
            // updates need both.
            bottomView3 = this.view.findViewById(R.id.ll_live_previewroom_other_function_landscape);
        }
        rootView = view;
    }

    private int getVideoHeight() {
        try {
            return media.getVideoSurface().getStreamController().getVideoView().getHeight();
        } catch (Exception e) {
            // Falls back when any link of the chain throws. Example: a 1080 px wide screen gives
            // 1080 * 3 / 4 = 810.
            return DisplayUtils.getScreenWidth(getActivity()) * 3 / 4;
        }
    }

    @Override
    public void onGameStateChanged(boolean isOpen, int retCode) {
        if (rootView == null || bottomView3 == null) {
            return;
        }

        // Margins are adjusted only while the spacer is applied.
        if (!spacerAdded || isActivityUnavailable()) {
            return;
        }

        if (!isOpen) {
            if (isGameOpen()) {
                // Runs one second later. updateBottomMargin repeats every guard, because the
                // spacer or the activity may be gone by then.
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
        if (event.height <= 0) return;
        if (rootView == null) return;

        View fl_live_content_container_bar = rootView.findViewById(R.id.fl_live_content_container_bar);
        ViewGroup fl_live_content_container = rootView.findViewById(R.id.fl);
        // Margin = container height - bar top - 135 dp - heightOffset. Example: 1920 - 600 - 405
        // (135 dp at density 3) = 915. With a web height of 900 and a video height of 810, the
        // offset is 90 and the margin is 825.
        int height = fl_live_content_container != null ? fl_live_content_container.getMeasuredHeight() : rootView.getMeasuredHeight();
        // The bar view must be present in rootView, because its top is read directly.
        height = height - fl_live_content_container_bar.getTop();
        height = height - DisplayUtils.dpToPx(getActivity(), 135);

        int remoteHeight = event.height;
        int localHeight = getVideoHeight();

        heightOffset = remoteHeight - localHeight;

        height = height - heightOffset;

        AppLog.debug("RemoteWebHeightChangeEvent", "H5高度变化..." + "height = " + event.height);
        // The cast requires bottomView3 to sit in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomView3.getLayoutParams();
        // Clamped so an offset larger than the space left never gives a negative margin.
        params.bottomMargin = Math.max(0, height);
        bottomView3.setLayoutParams(params);
        // Listeners receive the same offset used here, so their layouts shift in step with this
        // margin.
        EventBus2.getInstance().post(new LayoutOffsetEvent(true, heightOffset));
    }

    /**
     * Same calculation as the WebHeightChangeEvent handler. Keep the two in sync.
     */
    public void onEventMainThread(WebAttrChangeEvent event) {
        if (event == null) return;
        if (!spacerAdded) return;
        if (bottomView3 == null) return;
        if (event.height <= 0) return;
        if (rootView == null) return;

        View fl_live_content_container_bar = rootView.findViewById(R.id.fl_live_content_container_bar);
        ViewGroup fl_live_content_container = rootView.findViewById(R.id.fl);
        int height = fl_live_content_container != null ? fl_live_content_container.getMeasuredHeight() : rootView.getMeasuredHeight();
        height = height - fl_live_content_container_bar.getTop();
        height = height - DisplayUtils.dpToPx(getActivity(), 135);

        int remoteHeight = event.height;
        int localHeight = getVideoHeight();

        heightOffset = remoteHeight - localHeight;

        height = height - heightOffset;

        AppLog.debug("RemoteWebHeightChangeEvent", "H5高度变化..." + "height = " + event.height);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomView3.getLayoutParams();
        params.bottomMargin = Math.max(0, height);
        bottomView3.setLayoutParams(params);
        EventBus2.getInstance().post(new LayoutOffsetEvent(true, heightOffset));
    }

    private void updateBottomMargin() {
        if (rootView == null || bottomView3 == null) {
            return;
        }

        if (!spacerAdded || isActivityUnavailable()) {
            return;
        }

        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomView3.getLayoutParams();
        // Identity check: the original params object means the spacer params were never applied.
        // It is left untouched so removeSpacerView can restore it as-is.
        if (layoutParams == null || layoutParams == originalLayoutParams) {
            return;
        }

        View fl_live_content_container_bar = rootView.findViewById(R.id.fl_live_content_container_bar);
        ViewGroup fl_live_content_container = rootView.findViewById(R.id.fl);

        int height = fl_live_content_container != null ? fl_live_content_container.getMeasuredHeight() : rootView.getMeasuredHeight();
        height = height - fl_live_content_container_bar.getTop();
        height = height - DisplayUtils.dpToPx(getActivity(), 135);
        // Reuses the offset from the latest web height event. It is 0 right after a game loads or
        // exits.
        height = height - heightOffset;
        layoutParams.bottomMargin = Math.max(0, height);
        bottomView3.setLayoutParams(layoutParams);
    }

    private void addSpacerView() {
        if (spacerAdded) return;
        if (rootView == null) return;

        if (bottomView3 != null) {
            // Kept so removeSpacerView can put back the exact same object.
            originalLayoutParams = (RelativeLayout.LayoutParams) bottomView3.getLayoutParams();

            // The placeholder is created once and reused across games.
            if (placeholderView == null) {
                placeholderView = new View(getActivity());
                placeholderView.setId(R.id.stk_kaihei_game_container);
            }
            insertViewBefore(R.id.ll_live_previewroom_other_function_landscape, placeholderView);

            // A fresh params object is used rather than mutating the original. That is what lets
            // the identity checks tell spacer params from the originals.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, R.id.rl_landscape);

            View fl_live_content_container_bar = rootView.findViewById(R.id.fl_live_content_container_bar);
            ViewGroup fl_live_content_container = rootView.findViewById(R.id.fl);

            int height = fl_live_content_container != null ? fl_live_content_container.getMeasuredHeight() : rootView.getMeasuredHeight();
            // Same height rule as the event handlers, but with no web offset yet.
            height = height - fl_live_content_container_bar.getTop();
            height = height - DisplayUtils.dpToPx(getActivity(), 135);
            params.bottomMargin = Math.max(0, height);
            bottomView3.setLayoutParams(params);
        }

        // This is set even when bottomView3 is null. The handlers still return early on a null
        // bottomView3.
        spacerAdded = true;
    }

    private void removeSpacerView() {
        // Zeroed before the guard, so the offset is cleared even if no spacer was applied.
        heightOffset = 0;
        if (!spacerAdded) return;

        replaceViewInGroup(R.id.ll_live_previewroom_other_function_landscape, placeholderView);

        if (bottomView3 != null) {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomView3.getLayoutParams();
            // The originals are restored only when they were replaced.
            if (originalLayoutParams != layoutParams) {
                bottomView3.setLayoutParams(originalLayoutParams);
            }
        }
        // Tells offset listeners to undo their shift.
        EventBus2.getInstance().post(new LayoutOffsetEvent(false, 0));
        spacerAdded = false;
    }
}
