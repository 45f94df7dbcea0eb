/*
 * Base for an entity-driven live-room game controller, keyed by game id rather than by fixed keys.
 * onGameEntered suspends the room before the subclass loads a GameCommonEntity. Suspending hides
 * the top and bottom views and forwards 43. exitGame tells the GameHost the game closed, resumes
 * the room and then runs the subclass exit, forwarding 42 once per suspend. Availability comes
 * from GameSwitchConfig for the entity's gid: a config entry, its enable switch and its
 * device-version key. The finish Runnable and message 1 (onGameOverCheck) are the two timers,
 * armed by checkGameEntity and onGameDataChanged.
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
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.GameCommonEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.core.GamePkProcessor;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.entity.JSCallbackEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.support.GameSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.layout.core.LiveLayout;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.CloseEvent;
import com.zaltatro.dorvatia.allinone.watch.playermanager.PlayerEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGameEntityController extends SharedComponentMediaDelegate implements Handler.Callback {
    protected LiveLayout liveLayout;
    protected boolean checkPending;
    protected int lastOffset;
    private View bottomView;
    private View topView;
    protected View containerView;
    /**
     * True only between onGameSuspend and the next onGameResume, so repeated resumes forward 42 at
     * most once.
     */
    private boolean needsRestore;
    /**
     * The handler calls use these values as literals: 31000 ms for the countdown and 1 as the
     * message what.
     */
    private final int CHECK_TIMEOUT = 31000;
    private final int MSG_CHECK_GAME_OVER = 1;
    /**
     * One instance, reused for each dispatch with only jsData replaced.
     */
    private JSCallbackEntity jsCallbackEntity;
    /**
     * Lazily created and kept, so the low-version prompt is always the same dialog.
     */
    private Dialog versionDialog;
    /**
     * Notified through onGameClosed at the start of every exitGame; may be null.
     */
    protected final GameHost gameHolder;
    /**
     * Tied to the constructing thread's looper with this object as callback, so message 1 lands in
     * handleMessage.
     */
    protected Handler handler;
    protected Runnable checkGameOverRunnable;
    protected long startTime;
    protected long gameId;
    /**
     * Returned as is by getPendingCodes, so callers share this list.
     */
    protected final List<Integer> pendingCodes = new ArrayList<>();
    protected final Gson gson = new Gson();
    protected View extraView;
    /**
     * Set by setCurrentEntity and cleared by release.
     */
    protected GameCommonEntity currentEntity;

    public BaseGameEntityController(Activity activity, DelegateManager delegateManager, LiveRoomHost liveRoomHost, GameHost gameHolder) {
        super(activity, delegateManager, liveRoomHost);
        this.jsCallbackEntity = new JSCallbackEntity(10094, "", true);
        this.handler = new Handler(this);
        this.gameHolder = gameHolder;
    }

    protected abstract void onGameOverCheck();

    protected abstract void onGameExit();

    protected abstract void onGameLoad(GameCommonEntity entity);

    protected abstract void finishGame(boolean force);

    protected abstract FAConstantKey getGameKeyA();

    protected abstract FAConstantKey getGameKeyB();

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
     * Removing the earlier posting first means only the newest delay applies; e.g. 1000 and then 0
     * gives a single finishGame(false) on the next loop turn.
     */
    public void postCheckGameOver(long delay) {
        if (this.checkGameOverRunnable == null) {
            this.checkGameOverRunnable = new Runnable() {
                @Override
                public void run() {
                    BaseGameEntityController.this.finishGame(false);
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
     * Clears both timers, then finishes forcibly and synchronously.
     */
    public void stopGameCheck() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        finishGame(true);
    }

    /**
     * Dropping the pending message first makes true a restart of the 31-second countdown, not a
     * second timer; false only cancels it.
     */
    public void setGameOverTimer(boolean update) {
        this.handler.removeMessages(1);
        if (update) {
            this.handler.sendEmptyMessageDelayed(1, 31000L);
        }
        AppLog.error("game", "clearCheckGameOverTimer， restart：" + update);
    }

    /**
     * False runs the full exit, not a timer cancel.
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
        // Returns false for any other what, so Handler's own handleMessage gets those.
        if (msg.what == 1) {
            onGameOverCheck();
            return true;
        }
        return false;
    }

    /**
     * Stops both timers without finishing the game, and forgets the current entity.
     */
    public void release() {
        this.handler.removeCallbacksAndMessages(null);
        this.checkPending = false;
        this.currentEntity = null;
    }

    public void setCheckPending(boolean checkPending) {
        this.checkPending = checkPending;
    }

    /**
     * The gates use entity.gid, so a null entity throws here. An unavailable game stops the
     * countdown silently. If the probability gift level is not reached and no check is pending,
     * finishGame(false) is scheduled for one second later. The countdown restarts in every
     * available case.
     */
    public void checkGameEntity(GameCommonEntity entity) {
        if (!checkGameAvailable(entity.gid, false)) {
            setGameOverTimer(false);
            return;
        }
        if (!LiveRoomInOneStaticCache.isProbabilityGiftLevelReached() && !this.checkPending) {
            postCheckGameOver(1000L);
        }
        setGameOverTimer(true);
    }

    public void setCurrentEntity(GameCommonEntity currentEntity) {
        this.currentEntity = currentEntity;
    }

    /**
     * The room is suspended before onGameLoad, and a CloseEvent is posted after it.
     */
    public final void onGameEntered(GameCommonEntity entity) {
        onGameSuspend();
        onGameLoad(entity);
        EventBus2.getInstance().post(new CloseEvent());
    }

    /**
     * The host is told first, then the room is restored, then the subclass exit runs.
     */
    public final void exitGame() {
        if (this.gameHolder != null) {
            this.gameHolder.onGameClosed();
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
        dismissDialog();
    }

    /**
     * Pairs with onGameResume through needsRestore.
     */
    protected void onGameSuspend() {
        setBottomVisible(false);
        forwardMessage(createMessage(43));
        this.needsRestore = true;
    }

    protected final boolean isGameSupported(long gameId2) {
        return FAConstant.isSwitchOn(GameSwitchConfig.getEnableKey(gameId2));
    }

    /**
     * Returns false without a toast when the game id has no config entry or no device-version key.
     * Only a disabled switch toasts, and only a too-low SDK shows the dialog, both only when
     * showToast is true.
     */
    protected boolean checkGameAvailable(long gameId2, boolean showToast) {
        if (!GameSwitchConfig.hasConfig(gameId2)) {
            return false;
        }
        if (!isGameSupported(gameId2)) {
            if (showToast) {
                FxToast.show(getContext2(), "游戏已关闭", 1, 1);
            }
            return false;
        }
        // Looked up only after the switch check passed, so a missing key fails silently even with
        // showToast true.
        FAConstantKey key = GameSwitchConfig.getDeviceVersionKey(gameId2);
        if (key == null) {
            return false;
        }
        boolean supported = FAConstant.isSdkVersionAtLeast(key);
        if (!supported && showToast) {
            showLowVersionDialog();
        }
        return supported;
    }

    /**
     * Skipped when the activity is unavailable, and not shown twice.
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

    /**
     * Dismiss failures are swallowed so teardown can go on.
     */
    private void dismissDialog() {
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
     * Routes through the Runnable timer, replacing any pending posting with one due at once.
     */
    public void checkGameNow() {
        postCheckGameOver(0L);
    }

    /**
     * The entity is not read; any data change just restarts the 31-second countdown.
     */
    public void onGameDataChanged(GameCommonEntity entity) {
        setGameOverTimer(true);
    }

    /**
     * Unlike checkGameNow, this cancels the countdown and exits at once, without asking the
     * subclass to check.
     */
    public void recheckGame() {
        setGameOverTimer(false);
        exitGame();
    }

    /**
     * Both teardown paths restore the room through onGameResume.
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
     * Ignored unless the room type matches the real room id and the probability gift level is
     * reached.
     */
    public void onEventMainThread(PlayerEvent event) {
        if (event == null || isActivityUnavailable()) {
            return;
        }
        if (event.roomType != LiveRoomStateHelper.getRealRoomId() || !isGameRoomReady()) {
            return;
        }
        // Only sub type 36 is forwarded, and its string goes to the page unchanged, not wrapped in
        // JSON.
        if (event.eventType == 1005 && event.subType == 36 && (event.data instanceof String)) {
            // The shared entity is overwritten in place before each dispatch.
            this.jsCallbackEntity.jsData = (String) event.data;
            GamePkProcessor.dispatch(this.jsCallbackEntity);
        }
    }

    private boolean isGameRoomReady() {
        return LiveRoomInOneStaticCache.isProbabilityGiftLevelReached();
    }

    public void setLiveLayout(LiveLayout layout) {
        this.liveLayout = layout;
    }

    // Falls back to the screen height minus 150dp when the live height is unknown.
    protected float getLiveHeightRatio() {
        int liveHeight = this.liveLayout != null ? this.liveLayout.getLiveHeight() : 0;
        if (liveHeight <= 0) {
            // E.g. no layout, a 2000 px screen and density 3: 2000 - 450 = 1550, so the ratio is
            // 0.775 if the display height is also 2000.
            liveHeight = DisplayUtils.getScreenHeight(getActivity7()) - DisplayUtils.dip2px(getContext2(), 150.0f);
        }
        return (float) liveHeight / DisplayUtils.getDisplayHeight(getActivity7());
    }

    /**
     * Three decimals with the default locale, e.g. 0.775f gives "0.775", though a locale that uses
     * a comma gives "0,775".
     */
    protected String formatRatio(float ratio) {
        return String.format("%.3f", Float.valueOf(ratio));
    }

    /**
     * Hidden views give up their layout space.
     */
    protected void setBottomVisible(boolean isVisible) {
        // Top and bottom views are toggled together, unlike a controller that hides only the
        // bottom.
        if (this.topView != null) {
            this.topView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (this.bottomView != null) {
            this.bottomView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The view takes the slot of the positionId child, which is then re-added or appended. Returns
     * early on a missing container or view, an id already present, or an absent positionId.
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
        // E.g. [A, P, B, E]: V replaces P at 1, giving [A, V, B, E], and P then goes to 3 - 1 = 2,
        // giving [A, V, P, B, E]; an entrance at index 0 gives -1, which appends.
        View superVideoEntrance = this.containerView.findViewById(R.id.super_video_entrance);
        if (superVideoEntrance != null) {
            viewGroup.addView(bottomView, viewGroup.indexOfChild(superVideoEntrance) - 1);
        } else {
            viewGroup.addView(bottomView);
        }
    }

    /**
     * lastOffset is zeroed first, so it reads 0 even when an early return moves nothing.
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
        // Once the view is removed here, a missing bottomId child returns and leaves the view out
        // of the group.
        viewGroup.removeView(view);
        View bottomView = viewGroup.findViewById(bottomId);
        if (bottomView == null) {
            return;
        }
        int bottomIndex = viewGroup.indexOfChild(bottomView);
        viewGroup.removeView(bottomView);
        if (bottomIndex >= 0 && bottomIndex < index) {
            index--;
        }
        // A bottom child before the view shifts the slot down by one. E.g. four
        // children, view at 3, bottom at 0: two remain, index 2 appends.
        viewGroup.addView(bottomView, Math.min(index, viewGroup.getChildCount()));
    }

    /**
     * Stored for subclasses; the availability checks in this class take a game id argument
     * instead.
     */
    public void setGameId(long gameId) {
        this.gameId = gameId;
    }
}
