/*
 * Base for a live-room game controller. It hides the room's bottom view while a game runs, watches
 * for the game's end with two handler timers, and relays player events to the game page.
 * onGameLoaded suspends the room before the subclass loads the game: it hides the bottom view and
 * forwards message 43. exitGame resumes the room before the subclass exits, and needsRestore makes
 * sure 42 is forwarded only once per suspend. One timer is a posted Runnable that calls
 * finishGame(false); the other is message 1, which calls onGameOverCheck. refreshGameState arms
 * both from the feature switch, the SDK version and the room cache, and stopGameCheck or release
 * clears them.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.core.GamePkProcessor;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.entity.JSCallbackEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.layout.core.LiveLayout;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.CloseEvent;
import com.zaltatro.dorvatia.allinone.watch.playermanager.PlayerEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseGameController extends SharedComponentMediaDelegate implements Handler.Callback {
    private static final String TAG = BaseGameController.class.getSimpleName();
    protected int gameStatus;
    protected LiveLayout liveLayout;
    protected boolean gameOpen;
    protected boolean checkPending;
    protected int lastOffset;
    private View bottomView;
    private View topView;
    protected View containerView;
    /**
     * Set by onGameSuspend and cleared by onGameResume once it forwards 42, so the several resume
     * paths (exit, onDestroy2, destroy) forward 42 at most once per suspend.
     */
    private boolean needsRestore;
    /**
     * The handler calls below use these two values as literals: 31000 ms for the countdown and 1
     * as the message what.
     */
    private final int CHECK_TIMEOUT = 31000;
    private final int MSG_CHECK_GAME_OVER = 1;
    /**
     * Built once with fixed arguments and reused for every dispatch; only jsData is overwritten
     * for each player event.
     */
    private JSCallbackEntity jsCallbackEntity;
    /**
     * Created lazily and kept, so every low-version prompt reuses one dialog instance.
     */
    private Dialog versionDialog;
    protected BaseEntity currentGame;
    /**
     * Bound to the looper of the thread that builds the controller, with this object as callback,
     * so message 1 reaches handleMessage; Android's Handler throws if that thread has no looper.
     */
    protected Handler handler;
    protected Runnable checkGameOverRunnable;
    protected long startTime;
    /**
     * getPendingCodes hands out this list itself, so callers read and change the same instance.
     */
    protected final List<Integer> pendingCodes = new ArrayList<>();
    protected final Gson gson = new Gson();
    protected final GameCallback gameCallback;
    protected View extraView;

    public BaseGameController(Activity activity, DelegateManager delegateManager, LiveRoomHost liveRoomHost, GameCallback gameCallback) {
        super(activity, delegateManager, liveRoomHost);
        this.gameStatus = 0;
        this.jsCallbackEntity = new JSCallbackEntity(10094, "", true);
        this.handler = new Handler(this);
        this.gameCallback = gameCallback;
    }

    protected abstract void onGameExit();

    protected abstract void onGameOverCheck();

    protected abstract void onGameLoad(BaseEntity baseEntity);

    protected abstract void finishGame(boolean force);

    protected abstract FAConstantKey getGameKey();

    protected abstract FAConstantKey getGameEnum();

    public List<Integer> getPendingCodes() {
        return this.pendingCodes;
    }

    public void onSocketEntity(SocketMessage socketEntity) {
        onSocketMessage(socketEntity);
    }

    protected void onSocketMessage(SocketMessage socketEntity) {
    }

    public void onGameStateChanged(boolean isOpen, int gameType) {
    }

    /**
     * One Runnable is created lazily, and any earlier posting of it is removed before posting
     * again, so only the latest delay counts; e.g. calling with 1000 and then 0 finishes the game
     * once, on the next loop turn.
     */
    public void postCheckGameOver(long delay) {
        if (this.checkGameOverRunnable == null) {
            this.checkGameOverRunnable = new Runnable() {
                @Override
                public void run() {
                    BaseGameController.this.finishGame(false);
                }
            };
        }
        if (this.handler != null) {
            this.handler.removeCallbacks(this.checkGameOverRunnable);
            this.handler.postDelayed(this.checkGameOverRunnable, delay);
        }
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        if (this.view != null) {
            this.topView = this.view.findViewById(R.id.top_view);
            this.bottomView = this.view.findViewById(R.id.bottom_view);
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops both the finish Runnable and message 1; the forced
     * finish then runs synchronously.
     */
    public void stopGameCheck() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        finishGame(true);
    }

    /**
     * The pending message is dropped first, so true restarts the 31-second countdown instead of
     * stacking a second one, and false only cancels it.
     */
    public void setGameOverTimer(boolean update) {
        this.handler.removeMessages(1);
        if (update) {
            this.handler.sendEmptyMessageDelayed(1, 31000L);
        }
        AppLog.error(TAG, "clearCheckGameOverTimer， restart：" + update);
    }

    /**
     * False does not just cancel the countdown; it runs the whole exit: callback refresh, room
     * resume and subclass exit.
     */
    protected final void updateCheckTimer(boolean update) {
        if (update) {
            setGameOverTimer(true);
        } else {
            exitGame();
        }
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message msg) {
        // Only message 1 is consumed; returning false for any other lets the Handler fall back to
        // its own handleMessage.
        if (msg.what == 1) {
            onGameOverCheck();
            return true;
        }
        return false;
    }

    /**
     * Cancels both timers without calling finishGame, unlike stopGameCheck, and drops the current
     * game.
     */
    public void release() {
        this.handler.removeCallbacksAndMessages(null);
        this.checkPending = false;
        this.currentGame = null;
    }

    public void setCheckPending(boolean checkPending) {
        this.checkPending = checkPending;
    }

    /**
     * An unavailable game stops the countdown without a toast or dialog. Otherwise a shown super
     * video entrance forces an exit. If there is no gift money value and no check is pending,
     * finishGame(false) is scheduled for one second later. In every available case the 31-second
     * countdown then restarts, even right after an exit.
     */
    public void refreshGameState() {
        if (!checkGameAvailable(false)) {
            setGameOverTimer(false);
            return;
        }
        if (LiveRoomInOneStaticCache.isSuperVideoEntranceShown()) {
            exitGame();
        } else if (LiveRoomInOneStaticCache.getRoomSendGiftMoneyNum() == null && !this.checkPending) {
            postCheckGameOver(1000L);
        }
        setGameOverTimer(true);
    }

    /**
     * The room is suspended before the subclass loads, so the bottom view is already hidden when
     * onGameLoad runs; a CloseEvent is posted last.
     */
    public final void onGameLoaded(BaseEntity entity) {
        onGameSuspend();
        onGameLoad(entity);
        EventBus2.getInstance().post(new CloseEvent());
    }

    /**
     * The callback refresh runs first, then the room is restored, so onGameExit sees the room
     * already resumed.
     */
    public final void exitGame() {
        if (this.gameCallback != null) {
            this.gameCallback.onForceRefresh();
        }
        onGameResume();
        onGameExit();
    }

    protected void onGameResume() {
        setBottomVisible(true);
        if (this.needsRestore) {
            forwardMessage(createMessage(42));
            this.needsRestore = false;
        }
        dismissVersionDialog();
    }

    /**
     * Forwarding 43 and setting the flag together means the next onGameResume forwards 42.
     */
    protected void onGameSuspend() {
        setBottomVisible(false);
        forwardMessage(createMessage(43));
        this.needsRestore = true;
    }

    protected final boolean isGameSupported() {
        return FAConstant.isSwitchOn(getGameKey());
    }

    /**
     * Two gates in order: the feature switch for getGameKey, then the minimum SDK for getGameEnum.
     * With showToast false neither the toast nor the dialog appears.
     */
    protected boolean checkGameAvailable(boolean showToast) {
        if (!isGameSupported()) {
            if (showToast) {
                FxToast.show(getContext2(), "游戏已关闭", 1, 1);
            }
            return false;
        }
        boolean supported = FAConstant.isSdkVersionAtLeast(getGameEnum());
        if (!supported && showToast) {
            showLowVersionDialog();
        }
        return supported;
    }

    /**
     * Does nothing when the activity is unavailable, and a dialog already on screen is not shown
     * again.
     */
    protected void showLowVersionDialog() {
        if (isActivityUnavailable()) {
            return;
        }
        if (this.versionDialog == null) {
            this.versionDialog = DialogUtils3.createConfirmDialog(getActivity7(), "手机系统版本过低，请更换设备观看游戏", "确定", null, null);
        }
        if (!this.versionDialog.isShowing()) {
            this.versionDialog.show();
        }
    }

    protected boolean isGameOpen() {
        return this.gameOpen;
    }

    /**
     * Exceptions from dismiss are swallowed so that resume paths such as destroy still complete.
     */
    private void dismissVersionDialog() {
        if (isActivityUnavailable()) {
            return;
        }
        try {
            if (this.versionDialog != null && this.versionDialog.isShowing()) {
                this.versionDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Goes through the Runnable timer, so finishGame(false) runs on the next loop turn and
     * replaces any pending posting.
     */
    public void checkGameNow() {
        postCheckGameOver(0L);
    }

    public void recheckGame() {
        checkGameOver();
    }

    /**
     * Replaces any pending message 1 with one due at once, so onGameOverCheck runs on the next
     * loop turn, not inside this call.
     */
    public void checkGameOver() {
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, 0L);
        AppLog.error(TAG, "checkGameIsOver");
    }

    /**
     * Both teardown paths call onGameResume, which shows the bottom view again and forwards 42 if
     * a game had suspended the room.
     */
    @Override
    public void onDestroy2() {
        this.checkPending = false;
        onGameResume();
    }

    @Override
    public void destroy() {
        super.destroy();
        onGameResume();
    }

    /**
     * An event is dropped unless its room type equals the real room id and the cache holds a gift
     * money value. Only type 1005 with String data goes on.
     */
    public void onEventMainThread(PlayerEvent event) {
        if (event == null || isActivityUnavailable()) {
            return;
        }
        if (event.roomType != LiveRoomStateHelper.getRealRoomId() || !isGameRoomReady()) {
            return;
        }
        if (event.eventType == 1005 && (event.data instanceof String)) {
            // Map the player sub type to the type passed on to the game page.
            int gameType = event.subType == 36 ? 3 : event.subType == 44 ? 9 : 0;
            // Any sub type other than 36 or 44 maps to 0 and is dropped here.
            if (gameType == 0) {
                return;
            }
            JSONObject jSONObject = new JSONObject();
            // A failing put is only printed; the dispatch still goes out with whatever keys were
            // added.
            try {
                jSONObject.put("type", gameType);
                jSONObject.put("msg", (String) event.data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The shared entity is changed in place, so each dispatch carries only the latest
            // event's JSON.
            this.jsCallbackEntity.jsData = jSONObject.toString();
            GamePkProcessor.dispatch(this.jsCallbackEntity);
        }
    }

    private boolean isGameRoomReady() {
        return LiveRoomInOneStaticCache.getRoomSendGiftMoneyNum() != null;
    }

    public void setLiveLayout(LiveLayout layout) {
        this.liveLayout = layout;
    }

    // Falls back to the screen height minus 150dp when the live height is unknown.
    protected float getLiveHeightRatio() {
        int liveHeight = this.liveLayout != null ? this.liveLayout.getLiveHeight() : 0;
        if (liveHeight <= 0) {
            // E.g. with no layout, a 2000 px screen and a density of 3, 150dp is 450 px, giving
            // 1550; if the display height is also 2000 the ratio is 0.775.
            liveHeight = DisplayUtils.getScreenHeight(getActivity7()) - DisplayUtils.dip2px(getContext2(), 150.0f);
        }
        return (float) liveHeight / DisplayUtils.getDisplayHeight(getActivity7());
    }

    /**
     * The hidden view is GONE, so it gives up its layout space.
     */
    protected void setBottomVisible(boolean isVisible) {
        // Only the bottom view is toggled here; the top view found in bindView is left as it is.
        if (this.bottomView != null) {
            this.bottomView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns early if the container or the view is missing, if neither game container id is
     * found, if the view's id is already in the group, or if positionId is absent. Otherwise the
     * view takes the slot of the positionId child, and that child is re-added elsewhere.
     */
    protected void insertViewBefore(int positionId, View view) {
        if (this.containerView == null || view == null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) this.containerView.findViewById(R.id.game_container);
        if (viewGroup == null) {
            viewGroup = (ViewGroup) this.containerView.findViewById(R.id.game_container_fallback);
        }
        if (viewGroup == null || viewGroup.findViewById(view.getId()) != null) {
            return;
        }
        View bottomView = viewGroup.findViewById(positionId);
        if (bottomView == null) {
            return;
        }
        int index = viewGroup.indexOfChild(bottomView);
        viewGroup.removeView(bottomView);
        viewGroup.addView(view, index);
        // E.g. children [A, P, B, E], with P at positionId and E the entrance: V goes to index 1,
        // giving [A, V, B, E]; then P goes to 3 - 1 = 2, giving [A, V, P, B, E]. An entrance at
        // index 0 gives -1, which ViewGroup treats as append.
        View superVideoEntrance = this.containerView.findViewById(R.id.super_video_entrance);
        if (superVideoEntrance != null) {
            viewGroup.addView(bottomView, viewGroup.indexOfChild(superVideoEntrance) - 1);
        } else {
            viewGroup.addView(bottomView);
        }
    }

    /**
     * Takes the view out of the game container and moves the bottomId child into the slot the view
     * had. lastOffset is reset before any check, so it is 0 even when nothing moves.
     */
    protected void replaceViewInGroup(int bottomId, View view) {
        this.lastOffset = 0;
        if (this.containerView == null || view == null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) this.containerView.findViewById(R.id.game_container);
        if (viewGroup == null) {
            return;
        }
        int index = viewGroup.indexOfChild(view);
        if (index < 0) {
            return;
        }
        // The view is already removed at this point, so the early return below leaves it out of
        // the group.
        viewGroup.removeView(view);
        View bottomView = viewGroup.findViewById(bottomId);
        if (bottomView == null) {
            return;
        }
        int bottomIndex = viewGroup.indexOfChild(bottomView);
        if (bottomIndex >= 0 && bottomIndex < index) {
            index--;
        }
        viewGroup.removeView(bottomView);
        // A bottom child before the view shifts the slot down by one. E.g. four
        // children, view at 3, bottom at 0: two remain, index 2 appends.
        viewGroup.addView(bottomView, Math.min(index, viewGroup.getChildCount()));
    }
}
