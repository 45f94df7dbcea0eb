/*
 * Runs the overlay buttons above the live room video: fullscreen, perspective, screen casting
 * (projection) and login. It places their container against the video height and shows or hides
 * each button from room flags in LiveRoomInOneStaticCache and from bus events. It also follows a
 * castle PK state taken from stream info events. Turning it on starts a repeating 10-second check
 * that may ask the server for status, and turning it off starts a timer that later switches the
 * player view back to fullscreen rendering. bindView must run first so the button fields exist,
 * and bindPerspectiveSelector needs the perspective button it binds. onViewReset and destroy
 * cancel both timers and any pending delayed request, and clear the castle PK flags in the shared
 * cache.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.view.FAStreamPlayerView;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.OrientationUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.access.helper.AccessChecker;
import com.zaltatro.dorvatia.allinone.watch.castlepk.report.CastlePkReporter;
import com.zaltatro.dorvatia.allinone.watch.castscreen.CastScreenSettingActivity;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.BlpkReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.BusinessIdEnum;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.CastlePkParams;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.CastlePkStreamInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.EmptyCastlePkEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoCarrierEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoHolderEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoPassEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftBoxEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.MuteEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomTypeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomFlags;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.StreamController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.VideoSurfaceProvider;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pk.PkFeatureFlags;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.callback.PkDetectorHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.drawable.GradientBackground;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.CastleStatusProtocol;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LayoutEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SelectionEvent;
import com.zaltatro.dorvatia.allinone.watch.musicguess.state.EmptyState;
import com.zaltatro.dorvatia.allinone.watch.musicguess.state.LoadingState;
import com.zaltatro.dorvatia.allinone.watch.selectperspective.helper.PerspectiveSelector;
import com.zaltatro.dorvatia.allinone.watch.playdelay.FaStreamDelayHelper;
import com.zaltatro.dorvatia.mobilelive.viewer.event.StateEvent;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Also listens for room mode and index changes. Each onEventMainThread overload takes one event
 * type and mostly returns early when the activity is unavailable, so late events after teardown
 * change nothing.
 */
public class LiveRoomFullScreenButton extends ResettableMediaDelegate implements LiveRoomModeListener, IndexCallback {
    /**
     * Preference key for the castle PK guide popup. It is read with a default of true and set to
     * false once the popup is shown, so the guide appears at most once while the stored value
     * persists.
     */
    private static final String KEY_CASTLE_FULLSCREEN_GUIDE = "KEY_HORIZONTAL_CASTLE_PK_FULLSCREEN_GUIDE";
    /**
     * Preference key for the landscape guide popup in tryEnterFullscreen, with the same read-true,
     * write-false pattern as the castle key.
     */
    private static final String KEY_FULLSCREEN_GUIDE = "HORIZONTAL_GAME_PK_FULLSCREEN_GUIDE";
    private ImageView fullScreenBtn;
    private View loginBtn;
    private rx.Subscription switchSubscription;
    /**
     * Orientation recorded at bindView and after every LayoutEvent. The LayoutEvent handler
     * compares it with the current orientation to spot a return from landscape to portrait.
     */
    boolean isLandscape;
    private View containerView;
    /**
     * Pixel height of the video area used for the container's top margin. It comes from the player
     * view, LayoutEvent or a layout override, and falls back to a 16:9 height from the screen
     * width.
     */
    private int videoHeight;
    /**
     * Offset above the video, taken from the shared cache at bind, on SelectionEvent and on view
     * reset.
     */
    private int topOffset;
    private View perspectiveBtn;
    private ImageView projectionBtn;
    /**
     * One field shared by both guide popups. The popup shown later replaces the reference, and
     * each delayed dismiss clears it to null.
     */
    private PopupBuilder guidePopup;
    /**
     * Value of the last default-state StateEvent. While it is zero, computeTopMargin lifts the
     * side layout margin by 77dp during PK.
     */
    private int extraTopOffset;
    private PerspectiveSelector perspectiveSelector;
    /**
     * Read lazily from FAConstant.isUdpKcpEnabled the first time a play delay is applied, then
     * reused. Null means it has not been read yet.
     */
    private Boolean cachedStreamFlag;
    /**
     * Pixel height from RoomTypeEvent. In cover ratio mode a positive value replaces the usual
     * side layout margin formula. Reset to 0 by onViewReset and destroy.
     */
    private int topBarHeight = 0;
    /**
     * Subscription of the 10-second castle PK check timer. It is cancelled before each reschedule,
     * so at most one check is pending.
     */
    private rx.Subscription castlePkSubscription = null;
    /**
     * Set only by markPkVisible and cleared by destroy. It is the sole condition, apart from
     * portrait, that lets the login button show.
     */
    private boolean isPkVisible;
    /**
     * Handler for the delayed server status request. With no argument it binds to the looper of
     * the constructing thread. Its queue is cleared on reset and destroy.
     */
    private Handler mainHandler = new Handler();
    /**
     * Guard that keeps at most one status request scheduled or in flight. It is cleared on every
     * result path and on view reset.
     */
    private boolean isRequestingStatus;
    /**
     * Last fullscreen value written to the player view by updatePlayerFullscreen. Null means
     * unset. While it is true, the restore paths skip a repeat call.
     */
    private Boolean cachedFullscreenState = null;
    /**
     * When true, both fullscreen entry paths forward message 20518. The click handler then stops
     * without rotating.
     */
    private boolean needFullscreenTip = false;
    private View videoView;

    /**
     * Only the base delegate setup happens here. Views are looked up later in bindView.
     */
    public LiveRoomFullScreenButton(Activity activity, LiveRoomHost host) {
        super(activity, host);
        this.cachedStreamFlag = null;
    }

    @Override
    public void bindView(View targetView) {
        super.bindView(targetView);
        // A null view leaves every button field unbound, but isLandscape is still refreshed below.
        if (targetView != null) {
            this.containerView = targetView;
            View view = this.containerView;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            // In mount mode the container is shown and then hidden again at once, so it ends up
            // GONE.
            if (LiveRoomInOneStaticCache.isMountEnabled()) {
                setRootHidden(true);
            }
            this.topOffset = LiveRoomInOneStaticCache.getTopOffset();
            // Layout runs before the buttons are bound because it needs only the container and the
            // cache values.
            updateLayout();
            bindFullscreenButton(targetView);
            bindPerspectiveButton(targetView);
            // Binding the projection button also applies its first visibility through
            // updateProjectionVisibility.
            bindProjectionButton(targetView);
            bindLoginButton(targetView);
        }
        this.isLandscape = DisplayUtils.isLandscapeScreen();
    }

    /**
     * true sets GONE and false sets INVISIBLE. Neither makes the container visible; only
     * showContainer, bindView and destroy do that.
     */
    public void setRootHidden(boolean hide) {
        View view = this.containerView;
        if (view != null) {
            view.setVisibility(hide ? View.GONE : View.INVISIBLE);
        }
    }

    /**
     * Makes the container visible unless mount mode is on, or a dragon game, a shown multi-mic PK
     * gift and side layout all hold at once. Those cases keep whatever visibility it already has.
     */
    public void showContainer() {
        if (LiveRoomInOneStaticCache.isMountEnabled()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isDragonGameActive() && LiveRoomInOneStaticCache.isMultiMicPkGiftShown() && LiveRoomInOneStaticCache.isSideLayout()) {
            return;
        }
        View view = this.containerView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(GiftBoxEvent event) {
        // The event acts only when casting is enabled, the projection button is bound and the
        // multi-mic gift is shown in side layout. Any other state ignores the event.
        if (event == null || this.projectionBtn == null || !FAConstant.isCastScreenEnabled() || isActivityUnavailable() || !LiveRoomInOneStaticCache.isMultiMicPkGiftShown() || !LiveRoomInOneStaticCache.isSideLayout()) {
            return;
        }
        // Only the values 4 and 7 change visibility. While a dragon game runs the container is
        // hidden; otherwise it is shown subject to showContainer's own checks.
        if (event.getValue() == 4 || event.getValue() == 7) {
            if (LiveRoomInOneStaticCache.isDragonGameActive()) {
                setRootHidden(true);
            } else {
                showContainer();
            }
        }
    }

    public void onEventMainThread(LoadingState state) {
        // Loading state matters only in game rooms. Loading hides the container, and the end of
        // loading tries to show it again.
        if (state == null || isActivityUnavailable() || !LiveRoomInOneStaticCache.isGameMode()) {
            return;
        }
        if (state.getLoading()) {
            setRootHidden(true);
        } else {
            showContainer();
        }
    }

    public void onEventMainThread(EmptyState state) {
        if (state == null || isActivityUnavailable() || !LiveRoomInOneStaticCache.isGameMode()) {
            return;
        }
        // An empty state in a game room hides the container while a recharge authorisation is
        // pending, and otherwise tries to show it.
        if (LiveRoomInOneStaticCache.isRechargeAuthPending()) {
            setRootHidden(true);
        } else {
            showContainer();
        }
    }

    /**
     * The login view is used without a null check, so the bound layout must contain it. Logged-out
     * users go to the login screen. Logged-in users trigger message 205570 through the delegate
     * chain.
     */
    private void bindLoginButton(View contentView) {
        this.loginBtn = contentView.findViewById(R.id.login_btn);
        this.loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GlobalUser.isLoggedIn()) {
                    com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter.startLogin(LiveRoomFullScreenButton.this.getHostActivity());
                    return;
                }
                LiveRoomFullScreenButton.this.forwardMessage(Delegate.createMessage(205570));
            }
        });
    }

    /**
     * The projection view is used without a null check. Its click handler rejects the request in
     * three cases: trial watching, an empty projection URL, or limited watching. Each rejection
     * shows a toast and reports result "0". Otherwise it prepares the room, reports "1" and opens
     * the cast screen settings.
     */
    private void bindProjectionButton(View contentView) {
        this.projectionBtn = (ImageView) contentView.findViewById(R.id.projection_btn);
        this.projectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttle shared with the fullscreen button, so taps within the 1000 ms window
                // are dropped.
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                if (LiveRoomInOneStaticCache.isTrialWatching()) {
                    FxToast.b(LiveRoomFullScreenButton.this.getHostContext(), "试看期间不能投屏", 1);
                    StatisticsEvents.onEvent(LiveRoomFullScreenButton.this.getHostActivity(), FAStatisticsKey.fx_kglive_room_tv_projection_result.getKey(), "0");
                } else if (TextUtils.isEmpty(LiveRoomInOneStaticCache.getProjectionUrl())) {
                    FxToast.b(LiveRoomFullScreenButton.this.getHostContext(), "投屏失败", 1);
                    StatisticsEvents.onEvent(LiveRoomFullScreenButton.this.getHostActivity(), FAStatisticsKey.fx_kglive_room_tv_projection_result.getKey(), "0");
                } else if (LiveRoomInOneStaticCache.isWatchLimited()) {
                    FxToast.b(LiveRoomFullScreenButton.this.getHostContext(), "限制观看时，投屏功能不可用", 1);
                    StatisticsEvents.onEvent(LiveRoomFullScreenButton.this.getHostActivity(), FAStatisticsKey.fx_kglive_room_tv_projection_result.getKey(), "0");
                } else {
                    // Castle PK in portrait sets the override flag and forwards message 11019
                    // before the settings screen opens.
                    if (LiveRoomInOneStaticCache.isCastlePkOn() && !LiveRoomInOneStaticCache.isHorizontal()) {
                        LiveRoomFlags.setOverride(true);
                        LiveRoomFullScreenButton.this.forwardMessage(Delegate.createMessage(11019));
                    }
                    // In horizontal mode it sends message 12000 with false, the message the
                    // fullscreen button sends with true.
                    if (LiveRoomInOneStaticCache.isHorizontal()) {
                        LiveRoomFullScreenButton.this.forwardMessage(Delegate.createMessageWithObject(12000, false));
                    }
                    StatisticsEvents.onEvent(LiveRoomFullScreenButton.this.getHostActivity(), FAStatisticsKey.fx_kglive_room_tv_projection_result.getKey(), "1");
                    CastScreenSettingActivity.a(LiveRoomFullScreenButton.this.getHostContext());
                }
            }
        });
        updateProjectionVisibility();
    }

    /**
     * Tapping does nothing until bindPerspectiveSelector supplies a selector.
     */
    private void bindPerspectiveButton(View contentView) {
        this.perspectiveBtn = contentView.findViewById(R.id.perspective_btn);
        this.perspectiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LiveRoomFullScreenButton.this.perspectiveSelector != null) {
                    LiveRoomFullScreenButton.this.perspectiveSelector.toggle();
                }
            }
        });
    }

    /**
     * Unlike the other buttons, a missing fullscreen view is tolerated: the method returns and the
     * field stays null.
     */
    private void bindFullscreenButton(View contentView) {
        this.fullScreenBtn = (ImageView) contentView.findViewById(R.id.full_screen_btn);
        ImageView imageView = this.fullScreenBtn;
        if (imageView == null) {
            return;
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while the activity is unavailable or the throttle refuses.
                // After that, the orientation lock check comes first, then the access block and
                // restriction check, each with its own toast.
                if (!LiveRoomFullScreenButton.this.isActivityUnavailable() && ClickThrottle.tryAcquire1000ms()) {
                    if (OrientationUtils.isOrientationLocked(LiveRoomFullScreenButton.this.activity)) {
                        FxToast.a((Context) LiveRoomFullScreenButton.this.getHostActivity(), R.string.orientation_locked_tip, 0);
                    } else if (AccessChecker.getInstance().isBlocked() || AccessChecker.getInstance().isRestricted()) {
                        FxToast.a((Context) LiveRoomFullScreenButton.this.getHostActivity(), R.string.full_screen_unavailable_tip, 0);
                    } else {
                        // A pending fullscreen tip replaces the whole rotation path: no
                        // orientation message and no statistics are sent.
                        if (LiveRoomFullScreenButton.this.needFullscreenTip) {
                            LiveRoomFullScreenButton.this.forwardMessage(Delegate.createMessage(20518));
                            return;
                        }
                        // While already horizontal the tap has no effect. In portrait, a landscape
                        // lock sends message 205337 instead of message 12000 with true. Either way
                        // the click is reported with the room id, and game rooms also report their
                        // own fullscreen click.
                        if (!LiveRoomInOneStaticCache.isHorizontal()) {
                            if (LiveRoomInOneStaticCache.isLandscapeLocked()) {
                                LiveRoomFullScreenButton.this.forwardMessage(Delegate.createMessage(205337));
                            } else {
                                LiveRoomFullScreenButton.this.forwardMessage(Delegate.createMessageWithObject(12000, true));
                            }
                            StatisticsEvents.onEvent(LiveRoomFullScreenButton.this.activity, FAStatisticsKey.fx_kglive_land_switch_click.getKey(), LiveRoomInOneStaticCache.getRoomIdString());
                            if (LiveRoomInOneStaticCache.isGameMode()) {
                                StatisticsEvents.onEvent(LiveRoomFullScreenButton.this.getHostContext(), FAStatisticsKey.fx_game_fullscreen_click.getKey(), "1");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * A selection change may move the top offset, so the offset is read again and the layout
     * reapplied.
     */
    public void onEventMainThread(SelectionEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        this.topOffset = LiveRoomInOneStaticCache.getTopOffset();
        updateLayout();
    }

    /**
     * Returns the delegate to its fresh state for a new room. It clears the top bar height, hides
     * every button, cancels the castle PK check, clears the castle PK and pre-connect flags in the
     * shared cache, sets pkResetCode to -123 and drops any scheduled status request.
     */
    @Override
    public void onViewReset() {
        this.topBarHeight = 0;
        this.topOffset = LiveRoomInOneStaticCache.getTopOffset();
        updateLayout();
        ImageView imageView = this.fullScreenBtn;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        View view = this.perspectiveBtn;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        hideProjectionBtn();
        hideLoginBtn();
        cancelCastlePkCheck();
        com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("test_cpk_viewreset", "setIsInCastlePk false");
        LiveRoomInOneStaticCache.setCastlePkOn(false);
        LiveRoomInOneStaticCache.setCastlePkNeedRotate(false);
        CastlePkReporter.INSTANCE.clearPending();
        LiveRoomInOneStaticCache.setPreConnectFlag(false);
        LiveRoomInOneStaticCache.pkResetCode = -123;
        this.isRequestingStatus = false;
        Handler handler = this.mainHandler;
        if (handler != null) {
            // Removing every callback cancels a delayed status request that has not run. Clearing
            // isRequestingStatus just above lets the next scheduleStatusRequest proceed.
            handler.removeCallbacksAndMessages(null);
        }
        // Also cancels the portrait restore timer and sets the player back to texture render mode.
        resetState();
    }

    public void onEventMainThread(RefreshEvent event) {
        if (event == null || isActivityUnavailable()) {
            return;
        }
        hideFullscreenBtn();
    }

    /**
     * Teardown mirrors onViewReset for the castle PK state, timers and handler queue. It also
     * clears isPkVisible and leaves the container VISIBLE rather than hidden.
     */
    @Override
    public void destroy() {
        super.destroy();
        this.topBarHeight = 0;
        this.isPkVisible = false;
        View view = this.containerView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        cancelCastlePkCheck();
        LiveRoomInOneStaticCache.setCastlePkOn(false);
        LiveRoomInOneStaticCache.setCastlePkNeedRotate(false);
        CastlePkReporter.INSTANCE.clearPending();
        LiveRoomInOneStaticCache.setPreConnectFlag(false);
        LiveRoomInOneStaticCache.pkResetCode = -123;
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        resetState();
    }

    @Override
    public void onStateChanged(boolean isFullScreenMode) {
        if (isFullScreenMode) {
            ImageView imageView = this.fullScreenBtn;
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            hideProjectionBtn();
            hideLoginBtn();
            if (this.guidePopup != null) {
                this.guidePopup.dismiss();
            }
        } else {
            // The fullscreen button is shown when horizontal screens are allowed outside side
            // layout, when a game room is outside side layout, or whenever landscape is locked.
            // showFullscreenBtn can still refuse.
            if ((LiveSwitchConfig.isHorizontalScreenAllowed() && !LiveRoomInOneStaticCache.isSideLayout()) || ((LiveRoomInOneStaticCache.isGameMode() && !LiveRoomInOneStaticCache.isSideLayout()) || LiveRoomInOneStaticCache.isLandscapeLocked())) {
                showFullscreenBtn();
            }
            updateProjectionVisibility();
            updateLoginBtnVisibility();
            BlpkReporter.INSTANCE.reportFullscreen("exit");
        }
    }

    private void hideProjectionBtn() {
        ImageView imageView = this.projectionBtn;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    private void hideLoginBtn() {
        View view = this.loginBtn;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The projection button is visible only when casting is enabled, the room is not horizontal
     * and the multi-mic PK gift is shown. Any other combination sets it GONE.
     */
    private void updateProjectionVisibility() {
        if (FAConstant.isCastScreenEnabled() && !LiveRoomInOneStaticCache.isHorizontal() && LiveRoomInOneStaticCache.isMultiMicPkGiftShown()) {
            ImageView imageView = this.projectionBtn;
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        ImageView imageView2 = this.projectionBtn;
        if (imageView2 != null) {
            imageView2.setVisibility(View.GONE);
        }
    }

    /**
     * The login button is visible only in portrait after markPkVisible. Otherwise it is GONE.
     */
    private void updateLoginBtnVisibility() {
        if (!LiveRoomInOneStaticCache.isHorizontal() && this.isPkVisible) {
            View view = this.loginBtn;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        if (this.loginBtn != null) {
            this.loginBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onIndexChanged2(int index) {
        if (isActivityUnavailable()) {
            return;
        }
        // On index 1 the button shows only when horizontal screens are allowed, or in a game room
        // outside side layout, and not while horizontal. The exception is a game room whose PK
        // stream is limited with portrait forced. An unbound fullScreenBtn is left alone.
        if (index == 1) {
            if ((LiveSwitchConfig.isHorizontalScreenAllowed() || (LiveRoomInOneStaticCache.isGameMode() && !LiveRoomInOneStaticCache.isSideLayout())) && !LiveRoomInOneStaticCache.isHorizontal()) {
                if (LiveRoomInOneStaticCache.isGameMode() && LiveRoomInOneStaticCache.isPkStreamLimited() && PkFeatureFlags.isForcePortrait()) {
                    return;
                }
                if (this.fullScreenBtn != null) {
                    this.fullScreenBtn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // For any index other than 1 during PK, player mode 2 hides the button. Otherwise a
            // hidden button becomes visible in portrait. Outside PK it is hidden, and game rooms
            // also lose the projection button.
            if (LiveRoomInOneStaticCache.isPkActive() && this.fullScreenBtn != null) {
                if (LiveRoomInOneStaticCache.getPlayerMode() == 2) {
                    this.fullScreenBtn.setVisibility(View.GONE);
                } else if (this.fullScreenBtn.getVisibility() != View.VISIBLE && !LiveRoomInOneStaticCache.isHorizontal()) {
                    this.fullScreenBtn.setVisibility(View.VISIBLE);
                }
            } else {
                ImageView imageView = this.fullScreenBtn;
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
            }
            if (LiveRoomInOneStaticCache.isGameMode()) {
                hideProjectionBtn();
            }
        }
        // Layout is reapplied after every index change that gets past the activity check,
        // including the early index 1 path that leaves visibility alone.
        updateLayout();
    }

    /**
     * Recomputes projection visibility, then asks for the fullscreen button, which
     * showFullscreenBtn's guards may still refuse.
     */
    public void refreshButtons() {
        updateProjectionVisibility();
        showFullscreenBtn();
    }

    /**
     * Hides the projection and fullscreen buttons. The login and perspective buttons keep their
     * state.
     */
    public void hideAllButtons() {
        hideProjectionBtn();
        hideFullscreenBtn();
    }

    public void hideFullscreenBtn() {
        ImageView imageView = this.fullScreenBtn;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Any matching check leaves visibility unchanged: Dorvatia mode on API level 26 with PK or a
     * game room, side layout, or a game room with a limited PK stream and portrait forced. This
     * method never hides the button.
     */
    public void showFullscreenBtn() {
        if (CoreProvider.isDorvatiaMode() && Build.VERSION.SDK_INT == Build.VERSION_CODES.O && (LiveRoomInOneStaticCache.isPkActive() || LiveRoomInOneStaticCache.isGameMode())) {
            return;
        }
        if (LiveRoomInOneStaticCache.isSideLayout()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isGameMode() && LiveRoomInOneStaticCache.isPkStreamLimited() && PkFeatureFlags.isForcePortrait()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isSideLayout()) {
            return;
        }
        ImageView imageView = this.fullScreenBtn;
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The selector must not be null. Call this after bindView so the anchor is the bound
     * perspective button rather than null.
     */
    public void bindPerspectiveSelector(PerspectiveSelector selector) {
        this.perspectiveSelector = selector;
        selector.bindAnchor(this.perspectiveBtn);
    }

    /**
     * The event's type value is stored as a pixel height and feeds the cover ratio branch of
     * computeTopMargin.
     */
    public void onEventMainThread(RoomTypeEvent event) {
        if (event == null || isActivityUnavailable()) {
            return;
        }
        this.topBarHeight = event.getType();
        updateLayout();
    }

    /**
     * Builds the side layout top margin from a base: the top bar offset, plus 10dp, plus the
     * status bar height. Cover ratio mode uses 27dp plus topBarHeight when that height is
     * positive, and otherwise the base plus 57dp when watching is limited or 37dp when it is not.
     * Limited watching outside cover ratio adds 25dp. PK with a zero extraTopOffset subtracts
     * 77dp. Example at density 1 with offset 0 and a 24px status bar: base 34, cover ratio
     * unlimited 71, PK 34 - 77 = -43. A negative margin is therefore possible.
     */
    private int computeTopMargin() {
        int topMargin = LiveRoomInOneStaticCache.getTopBarOffset() + DisplayUtils.dipToPx(getHostContext(), 10.0f) + DisplayUtils.getStatusBarHeight(getHostContext());
        if (LiveRoomInOneStaticCache.isCoverRatioMode()) {
            if (this.topBarHeight > 0) {
                return DisplayUtils.dipToPx(getHostContext(), 27.0f) + this.topBarHeight;
            }
            return topMargin + (LiveRoomInOneStaticCache.isWatchLimited() ? DisplayUtils.dipToPx(getHostContext(), 57.0f) : DisplayUtils.dipToPx(getHostContext(), 37.0f));
        }
        if (LiveRoomInOneStaticCache.isWatchLimited()) {
            return topMargin + DisplayUtils.dipToPx(getHostContext(), 25.0f);
        }
        if (LiveRoomInOneStaticCache.isPkActive() && this.extraTopOffset == 0) {
            topMargin -= DisplayUtils.dipToPx(getHostContext(), 77.0f);
        }
        return topMargin;
    }

    /**
     * Positions the container inside its RelativeLayout parent. Side layout pins it left, with the
     * margin from computeTopMargin. Otherwise it is pinned right, 10dp in, with its top set from
     * topOffset plus videoHeight.
     */
    private void updateLayout() {
        View view = this.containerView;
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Any other parent type gets no rules or margins, because the RelativeLayout rules used
        // here would not apply.
        if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
        if (LiveRoomInOneStaticCache.isSideLayout()) {
            params.leftMargin = DisplayUtils.dipToPx(getHostContext(), 10.0f);
            // Passing 0 clears the
            // opposite rule, so the two alignments never apply together.
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.topMargin = computeTopMargin();
            return;
        }
        // The real view height is read only when the stream reports a positive video height and
        // the whole media-to-controller chain exists. Otherwise the previous videoHeight is kept.
        if (this.media != null && this.media.getLiveStream() != null && this.media.getLiveStream().getVideoHeight() > 0 && this.media.getVideoSurface() != null && this.media.getVideoSurface().getStreamController() != null) {
            View videoView = this.media.getVideoSurface().getStreamController().getVideoView();
            this.videoView = videoView;
            if (videoView != null) {
                this.videoHeight = videoView.getHeight();
            }
        }
        // Fallback to a 16:9 area. Example: a 1080px-wide screen gives 1080 * 9 / 16 = 607 after
        // integer division.
        if (this.videoHeight <= 0) {
            this.videoHeight = DisplayUtils.getScreenWidth((Context) this.activity) * 9 / 16;
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        params.rightMargin = DisplayUtils.dipToPx(getHostContext(), 10.0f);
        params.topMargin = (this.topOffset + this.videoHeight) - DisplayUtils.dipToPx(getHostContext(), 5.0f);
        params.topMargin -= DisplayUtils.dipToPx(getHostContext(), 34.0f);
        // When the stream is not playing in portrait and the height exceeds 0.75 of the screen
        // width, the height is capped to 3/4 of the width. Example: 900 / 1080 = 0.83, so the
        // height becomes 810.
        if (this.media != null && this.media.getVideoSurface() != null && this.media.getVideoSurface().getStreamController() != null && !this.media.getVideoSurface().getStreamController().isPlaying() && !LiveRoomInOneStaticCache.isSideLayout() && !LiveRoomInOneStaticCache.isHorizontal() && (this.videoHeight * 1.0f) / DisplayUtils.getScreenWidth(getHostContext()) > 0.75f) {
            this.videoHeight = (DisplayUtils.getScreenWidth((Context) this.activity) * 3) / 4;
        }
        // The PK backup layout overrides the height with 85 percent of the screen width, for
        // example 918 on a 1080px screen.
        if (LiveRoomInOneStaticCache.isPkBackupLayout()) {
            this.videoHeight = (int) ((DisplayUtils.getScreenWidth((Context) this.activity) * 8.5f) / 10.0f);
        }
        // The final margin uses the adjusted height. Non-game landscape-locked rooms sit 105dp
        // above the video bottom, or 130dp in backup layout; all others sit 39dp above it. Example
        // at density 3 with topOffset 100 and height 607: 100 + 607 - 15 - 102 = 590, or 100 + 607
        // - 315 = 392 when locked.
        if (LiveRoomInOneStaticCache.isLandscapeLocked() && !LiveRoomInOneStaticCache.isGameMode()) {
            params.topMargin = (this.topOffset + this.videoHeight) - DisplayUtils.dipToPx(getHostContext(), LiveRoomInOneStaticCache.isPkBackupLayout() ? 130.0f : 105.0f);
        } else {
            params.topMargin = (this.topOffset + this.videoHeight) - DisplayUtils.dipToPx(getHostContext(), 5.0f);
            params.topMargin -= DisplayUtils.dipToPx(getHostContext(), 34.0f);
        }
    }

    public void onEventMainThread(StateEvent event) {
        // Only default-state events count. Their value becomes extraTopOffset, which decides
        // whether the 77dp PK lift applies.
        if (event == null || isActivityUnavailable() || !event.isDefaultState()) {
            return;
        }
        this.extraTopOffset = event.getValue();
        updateLayout();
    }

    /**
     * The event's bottom edge becomes the video height. Right after a change from landscape to
     * portrait, a bottom beyond a 16:9 height is clamped to 9/16 of the width. Example on a 1080px
     * width: a bottom of 1920 has ratio 1.78 > 0.5625, so the height is 607. While horizontal the
     * height is stored but the layout is left untouched.
     */
    public void onEventMainThread(LayoutEvent event) {
        if (this.isLandscape && !DisplayUtils.isLandscapeScreen()) {
            if ((event.bottom * 1.0f) / DisplayUtils.getScreenWidth(getHostContext()) > 0.5625f) {
                this.videoHeight = DisplayUtils.getScreenWidth((Context) this.activity) * 9 / 16;
            } else {
                this.videoHeight = event.bottom;
            }
        } else {
            this.videoHeight = event.bottom;
        }
        this.isLandscape = DisplayUtils.isLandscapeScreen();
        if (LiveRoomInOneStaticCache.isHorizontal()) {
            return;
        }
        updateLayout();
    }

    /**
     * Stores whether the fullscreen tip is needed. Both the click handler and
     * tryEnterFullscreenIfAllowed read it.
     */
    public void setFullscreenTipNeeded(boolean needed, int scene) {
        this.needFullscreenTip = needed;
    }

    /**
     * Shows the landscape guide bubble at most once, anchored to the fullscreen button. The bubble
     * has a gradient background with an arrow 5dp and 10dp from its edges and a fixed 176 by 38 dp
     * size. Nothing is shown while the button is unbound, and in that case the preference stays
     * true.
     */
    public void tryEnterFullscreen() {
        Boolean showGuide = SpUtils.getValue(getHostContext(), KEY_FULLSCREEN_GUIDE, true);
        if (showGuide.booleanValue() && this.fullScreenBtn != null) {
            TextView tv = new TextView(getHostContext());
            tv.setTextColor(getHostResources().getColor(R.color.guide_text_color));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
            tv.setText("切换到横屏，更爽更好看！");
            tv.setGravity(Gravity.CENTER);
            final GradientBackground background = new GradientBackground();
            background.setArrowOffset(DisplayUtils.dipToPx(getHostContext(), 5.0f), DisplayUtils.dipToPx(getHostContext(), 10.0f));
            background.setArrowPosition(0);
            background.attachTo(tv, this.fullScreenBtn);
            background.setBackgroundColor(Color.parseColor("#F0FFFFFF"));
            tv.setBackground(background);
            this.guidePopup = PopupBuilder.create().setContentView(tv).setWidth(DisplayUtils.dipToPx(getHostContext(), 176.0f)).setHeight(DisplayUtils.dipToPx(getHostContext(), 38.0f)).setOutsideTouchable(true).setFocusable(true).setShadow(true).setAnimationEnabled(true).setActivity(this.activity).build();
            this.guidePopup.showAtAnchorView(this.fullScreenBtn, 0, 1, 0, 0);
            // The listener is attached only after the popup is shown. Dismissing it releases the
            // gradient background tied to the text view and button.
            this.guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    background.release();
                }
            });
            // Closes the bubble after 3 seconds and clears the shared popup field. A popup shown
            // in between by showCastleGuide is the one this closes.
            this.fullScreenBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LiveRoomFullScreenButton.this.guidePopup.dismiss();
                    LiveRoomFullScreenButton.this.guidePopup = null;
                }
            }, 3000L);
            // The flag is written only after the popup has been shown, so an unbound button leaves
            // the guide pending for a later call.
            SpUtils.putValue(getHostContext(), KEY_FULLSCREEN_GUIDE, false);
        }
    }

    /**
     * Shows the castle PK guide only while the preference is unset, the fullscreen button is
     * visible and castle PK is not yet on.
     */
    public void showCastleGuide() {
        if (!SpUtils.getValue(getHostContext(), KEY_CASTLE_FULLSCREEN_GUIDE, true).booleanValue()) {
            return;
        }
        ImageView imageView = this.fullScreenBtn;
        if (imageView != null && imageView.getVisibility() == View.VISIBLE && !LiveRoomInOneStaticCache.isCastlePkOn()) {
            View contentView = LayoutInflater.from(getHostContext()).inflate(R.layout.castle_pk_fullscreen_guide, (ViewGroup) null, false);
            this.guidePopup = PopupBuilder.create().setContentView(contentView).setOutsideTouchable(true).setFocusable(true).setShadow(false).setAnimationEnabled(false).setActivity(this.activity).build();
            this.guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            if (this.fullScreenBtn.getWidth() >= 0) {
                int[] locations = new int[2];
                this.fullScreenBtn.getLocationOnScreen(locations);
                // Places the guide at screen coordinates: x is the button's left edge minus 5dp,
                // and y is the button's bottom minus 10dp, so the guide overlaps the button
                // slightly. It closes after 3 seconds like the other guide.
                this.guidePopup.showAtPosition(this.fullScreenBtn, 0, locations[0] - DisplayUtils.dipToPx(getHostContext(), 5.0f), (locations[1] + this.fullScreenBtn.getHeight()) - DisplayUtils.dipToPx(getHostContext(), 10.0f));
                this.fullScreenBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LiveRoomFullScreenButton.this.guidePopup.dismiss();
                        LiveRoomFullScreenButton.this.guidePopup = null;
                    }
                }, 3000L);
                SpUtils.putValue(getHostContext(), KEY_CASTLE_FULLSCREEN_GUIDE, false);
            }
        }
    }

    @Override
    public void onRoomModeChanged(LiveRoomMode mode) {
        // Reacts only in game rooms with forced portrait. Entering PK hides the fullscreen button
        // and sends message 12000 with false when horizontal. Leaving PK offers the button again
        // in portrait outside side layout.
        if (!LiveRoomInOneStaticCache.isGameMode() || !PkFeatureFlags.isForcePortrait()) {
            return;
        }
        if (mode == LiveRoomMode.PK) {
            ImageView imageView = this.fullScreenBtn;
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            if (LiveRoomInOneStaticCache.isHorizontal()) {
                forwardMessage(createMessageWithObject(12000, false));
                return;
            }
            return;
        }
        if (!LiveRoomInOneStaticCache.isHorizontal() && !LiveRoomInOneStaticCache.isSideLayout()) {
            showFullscreenBtn();
        }
    }

    /**
     * A programmatic version of the fullscreen tap without the click throttle. A pending tip
     * forwards message 20518 but does not stop the rotation. Returns true only when the rotation
     * message was sent, after reporting "full".
     */
    public boolean tryEnterFullscreenIfAllowed() {
        boolean entered = false;
        if (isActivityUnavailable()) {
            return false;
        }
        if (canShowFullscreenBtn()) {
            if (OrientationUtils.isOrientationLocked(this.activity)) {
                FxToast.a((Context) getHostActivity(), R.string.orientation_locked_tip, 0);
            } else if (AccessChecker.getInstance().isBlocked() || AccessChecker.getInstance().isRestricted()) {
                FxToast.a((Context) getHostActivity(), R.string.full_screen_unavailable_tip, 0);
            } else {
                if (this.needFullscreenTip) {
                    forwardMessage(createMessage(20518));
                }
                if (!LiveRoomInOneStaticCache.isHorizontal()) {
                    BlpkReporter.INSTANCE.reportFullscreen("full");
                    forwardMessage(createMessageWithObject(12000, true));
                    entered = true;
                }
            }
        }
        return entered;
    }

    /**
     * Handles only stream info whose business id matches SHOW_FULL_SCREEN_BTN and that carries
     * parameters. Any other event is ignored before any state changes.
     */
    public void handleStreamInfo(StreamInfoCarrierEvent event) {
        if (event == null) {
            return;
        }
        CastlePkStreamInfo streamInfo = event.getStreamInfo();
        if (streamInfo == null) {
            return;
        }
        String businessId = streamInfo.getBusinessId();
        if (businessId == null || !businessId.equals(BusinessIdEnum.SHOW_FULL_SCREEN_BTN.getIdStr())) {
            return;
        }
        CastlePkParams params = streamInfo.getParams();
        if (params == null) {
            return;
        }
        if (params.getShowFullScreenBtn() != null) {
            boolean showFullScreenBtn = params.getShowFullScreenBtn().booleanValue();
            // Rotation is needed only when castle PK rotation is enabled and the play type is 1.
            // The ratio is height over width and stays 0 when either is missing or the width is 0.
            // Example: 1280 / 720 = 1.78.
            boolean needRotated = FAConstant.isCastlePkRotateEnabled() && params.getGamePlayType() != null && params.getGamePlayType().intValue() == 1;
            float mpRatio = 0.0f;
            if (needRotated && params.getRatioMpHeight() != null && params.getRatioMpWidth() != null && params.getRatioMpWidth().intValue() != 0) {
                mpRatio = params.getRatioMpHeight().intValue() * 1.0f / params.getRatioMpWidth().intValue();
            }
            // Captured before the castle PK flags change, so processCastlePkState compares this
            // earlier value with the new showFullScreenBtn.
            boolean wasActive = LiveRoomInOneStaticCache.isFullscreenPending();
            if (this.fullScreenBtn != null) {
                if (showFullScreenBtn) {
                    com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("test_cpk", "cpk set true");
                    LiveRoomInOneStaticCache.setCastlePkOn(true);
                    LiveRoomInOneStaticCache.setCastlePkNeedRotate(needRotated);
                    LiveRoomInOneStaticCache.setCastlePkRatio(mpRatio);
                    // A hidden button is offered again only in portrait outside side layout. The
                    // 10-second check then starts, and it restarts on every repeated true event.
                    if (this.fullScreenBtn.getVisibility() == View.GONE && canShowFullscreenBtn()) {
                        showFullscreenBtn();
                    }
                    scheduleCastlePkCheck();
                } else {
                    com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("test_cpk", "cpk set false 1");
                    LiveRoomInOneStaticCache.setCastlePkOn(false);
                    LiveRoomInOneStaticCache.setCastlePkNeedRotate(false);
                    CastlePkReporter.INSTANCE.clearPending();
                    // When castle PK ends, non-game rooms hide a visible button. Game rooms keep
                    // theirs.
                    if (!LiveRoomInOneStaticCache.isGameMode() && this.fullScreenBtn.getVisibility() == View.VISIBLE) {
                        hideFullscreenBtn();
                    }
                }
            }
            com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("test_cpk", "checkCastlePkGameStatus 1");
            // The state transition runs even when the button is unbound, since it depends only on
            // cache flags.
            processCastlePkState(wasActive, showFullScreenBtn, false);
        }
        // restoreVideo is handled for every matching event, including those without a
        // showFullScreenBtn value.
        onPortraitRequested(params.getRestoreVideo());
    }

    /**
     * The fullscreen button may appear only in portrait outside side layout.
     */
    private boolean canShowFullscreenBtn() {
        return !LiveRoomInOneStaticCache.isHorizontal() && !LiveRoomInOneStaticCache.isSideLayout();
    }

    private void cancelCastlePkCheck() {
        rx.Subscription subscription = this.castlePkSubscription;
        if (subscription != null && !subscription.isUnsubscribed()) {
            this.castlePkSubscription.unsubscribe();
        }
    }

    /**
     * Every 10 seconds, checks whether castle PK is still alive. While the player is waiting, the
     * check reschedules itself and asks the server for status after a random delay. Otherwise
     * castle PK is treated as stopped. Timer errors and completion are ignored.
     */
    private void scheduleCastlePkCheck() {
        cancelCastlePkCheck();
        this.castlePkSubscription = rx.Observable.timer(10L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Observer<Long>() {
            public void onTimeout(Long o) {
                if (LiveRoomInOneStaticCache.isPlayerWaiting()) {
                    LiveRoomFullScreenButton.this.scheduleCastlePkCheck();
                    LiveRoomFullScreenButton.this.scheduleStatusRequest(false);
                } else {
                    LiveRoomFullScreenButton.this.onCastlePkStopped();
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Long value) {
                onTimeout(value);
            }
        });
    }

    /**
     * Ends castle PK. The cache flags are cleared and the transition runs even if the activity has
     * gone, with portrait forced. Layout and button changes happen only while the activity is
     * available.
     */
    private void onCastlePkStopped() {
        boolean wasActive = LiveRoomInOneStaticCache.isFullscreenPending();
        LiveRoomInOneStaticCache.setCastlePkOn(false);
        LiveRoomInOneStaticCache.setCastlePkNeedRotate(false);
        CastlePkReporter.INSTANCE.clearPending();
        com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("test_cpk", "cpk set false 2");
        processCastlePkState(wasActive, false, true);
        if (isActivityUnavailable()) {
            return;
        }
        updateLayout();
        if (!LiveRoomInOneStaticCache.isGameMode() && this.fullScreenBtn != null && this.fullScreenBtn.getVisibility() == View.VISIBLE) {
            this.fullScreenBtn.setVisibility(View.GONE);
        }
    }

    // Asks the server after a random delay whether the castle PK game is still running
    private void scheduleStatusRequest(boolean isRightNow) {
        // Disabled by a feature flag, and skipped while another request is pending. The delay is a
        // whole number of seconds below the configured bound, so a bound of 5 gives 0 to 4000 ms.
        // The bound must be positive, because Random.nextInt throws otherwise.
        if (!FAConstant.isCastlePkStatusCheckEnabled()) {
            return;
        }
        if (this.isRequestingStatus) {
            return;
        }
        this.isRequestingStatus = true;
        long delay = isRightNow ? 0L : new Random().nextInt(FAConstant.getMiniProgramCheckCastleByServerRandom()) * 1000L;
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the activity went away during the delay, the guard is cleared and no request
                // is made.
                if (LiveRoomFullScreenButton.this.isActivityUnavailable()) {
                    LiveRoomFullScreenButton.this.isRequestingStatus = false;
                } else {
                    new CastleStatusProtocol().fetchStatus(LiveRoomFullScreenButton.this.getHostActivity(), false, new ResponseCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer res) {
                            onStatusResult(res);
                        }

                        public void onStatusResult(Integer res) {
                            LiveRoomFullScreenButton.this.isRequestingStatus = false;
                            // A result other than 1 ends castle PK only while landscape is locked,
                            // cancelling the periodic check first. A result above 1 also posts an
                            // EmptyCastlePkEvent.
                            if (!LiveRoomFullScreenButton.this.isActivityUnavailable() && res != null && res.intValue() != 1 && LiveRoomInOneStaticCache.isLandscapeLocked()) {
                                LiveRoomFullScreenButton.this.cancelCastlePkCheck();
                                LiveRoomFullScreenButton.this.onCastlePkStopped();
                                if (res.intValue() > 1) {
                                    EventBus2.getInstance().post(new EmptyCastlePkEvent());
                                }
                            }
                        }

                        @Override
                        public void onFail(Integer errorCode, String errorMsg) {
                            // Failures and network errors only clear the guard. The next periodic
                            // check may try again.
                            LiveRoomFullScreenButton.this.isRequestingStatus = false;
                            if (LiveRoomFullScreenButton.this.isActivityUnavailable()) {
                                return;
                            }
                        }

                        @Override
                        public void onNetworkError() {
                            LiveRoomFullScreenButton.this.isRequestingStatus = false;
                            if (LiveRoomFullScreenButton.this.isActivityUnavailable()) {
                                return;
                            }
                        }
                    });
                }
            }
        }, delay);
    }

    /**
     * Compares the earlier pending state with the new one. If both are false, the game PK flags
     * are cleared and the portrait switch runs. If both are true, nothing changes. On a change,
     * the layout is reapplied and the flags cleared. Ending castle PK switches to portrait, while
     * starting it posts an empty pass event, cancels the restore timer and turns player fullscreen
     * off. After any change the PK detector is refreshed.
     */
    private void processCastlePkState(boolean wasActive, boolean isActive, boolean forceToPortrait) {
        if (wasActive == isActive) {
            if (!isActive) {
                LiveRoomInOneStaticCache.setGamePkFlag(false);
                LiveRoomInOneStaticCache.setGamePkRunning(false);
                com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("test_cpk", "processCastlePkEnd 2");
                switchToPortrait(forceToPortrait);
                return;
            }
            return;
        }
        if (!isActivityUnavailable()) {
            updateLayout();
        }
        LiveRoomInOneStaticCache.setGamePkFlag(false);
        LiveRoomInOneStaticCache.setGamePkRunning(false);
        if (wasActive) {
            com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("test_cpk", "processCastlePkEnd 1");
            switchToPortrait(forceToPortrait);
        } else {
            EventBus2.getInstance().post(new StreamInfoPassEvent(null));
            cancelPortraitTimer();
            updatePlayerFullscreen(false);
        }
        PkDetectorHelper.refresh();
    }

    /**
     * Applies the render mode only when view resizing is enabled, the stream uses OpenGL and the
     * view is an FAStreamPlayerView. In any other case it does nothing.
     */
    private void setStreamRenderMode(boolean isTextureMode) {
        if (!FAConstant.isStreamViewResizeEnabled()) {
            return;
        }
        if (this.media != null) {
            VideoSurfaceProvider surface = this.media.getVideoSurface();
            if (surface != null) {
                StreamController controller = surface.getStreamController();
                if (controller != null) {
                    LiveStream liveStream = controller.getStreamInfo();
                    View view = controller.getVideoView();
                    if (liveStream != null && liveStream.isUseOpenGl() && (view instanceof FAStreamPlayerView)) {
                        ((FAStreamPlayerView) view).setFullscreen(isTextureMode);
                    }
                }
            }
        }
    }

    public void onEventMainThread(MuteEvent event) {
        if (event == null || isActivityUnavailable()) {
            return;
        }
        // Muting hides the fullscreen button. Unmuting does not bring it back.
        if (event.muted) {
            hideFullscreenBtn();
        }
    }

    /**
     * Two independent steps. The first sets the player view's fullscreen flag, recording it in
     * cachedFullscreenState only when that path runs, and backup layout forces it true. The second
     * applies the play delay with the opposite flag: true when leaving fullscreen, false when
     * entering it.
     */
    private void updatePlayerFullscreen(boolean fullscreen) {
        if (this.media != null) {
            if (FAConstant.isStreamViewResizeEnabled()) {
                if (this.media.getVideoSurface() != null && this.media.getVideoSurface().getStreamController() != null && this.media.getVideoSurface().getStreamController().getStreamInfo() != null && this.media.getVideoSurface().getStreamController().getStreamInfo().isUseOpenGl()) {
                    View platformPlayer = this.media.getVideoSurface().getStreamController().getVideoView();
                    if (platformPlayer != null && (platformPlayer instanceof FAStreamPlayerView)) {
                        this.cachedFullscreenState = fullscreen;
                        // With cropping enabled, the layout is locked only in landscape-locked
                        // rooms that are not in backup layout.
                        if (FAConstant.isStreamViewCropEnabled()) {
                            ((FAStreamPlayerView) platformPlayer).setLockedLayout(Boolean.valueOf(LiveRoomInOneStaticCache.isLandscapeLocked() && !LiveRoomInOneStaticCache.isPkBackupLayout()));
                        }
                        ((FAStreamPlayerView) platformPlayer).setFullscreen(fullscreen || LiveRoomInOneStaticCache.isPkBackupLayout());
                        platformPlayer.requestLayout();
                    }
                }
            }
            if (FAConstant.isPlayDelayAdjustEnabled() && this.media.getLiveStream() != null) {
                if (this.cachedStreamFlag == null) {
                    this.cachedStreamFlag = FAConstant.isUdpKcpEnabled();
                }
                if (fullscreen) {
                    FaStreamDelayHelper.applyPlayDelay(this.media.getLiveStream(), false, FAConstant.getPlayDelayTime(), this.cachedStreamFlag);
                } else {
                    FaStreamDelayHelper.applyPlayDelay(this.media.getLiveStream(), true, FAConstant.getPlayDelayTime(), this.cachedStreamFlag);
                }
            }
        }
    }

    /**
     * Applies the play delay directly with the given flag, reusing the lazily read stream flag.
     */
    private void updateRatioState(boolean isPk) {
        if (!FAConstant.isPlayDelayAdjustEnabled() || this.media.getLiveStream() == null) {
            return;
        }
        if (this.cachedStreamFlag == null) {
            this.cachedStreamFlag = FAConstant.isUdpKcpEnabled();
        }
        FaStreamDelayHelper.applyPlayDelay(this.media.getLiveStream(), isPk, FAConstant.getPlayDelayTime(), this.cachedStreamFlag);
    }

    /**
     * Posts an empty holder event, applies the play delay with false and starts the restore timer.
     * The rotation message is sent only when asked, while horizontal and outside game rooms.
     */
    private void switchToPortrait(boolean isToSwitchToPortraitScreen) {
        EventBus2.getInstance().post(new StreamInfoHolderEvent(null));
        updateRatioState(false);
        startPortraitTimer();
        com.zaltatro.dorvatia.allinone.common.base.AppLog.verboseFormat("test_cpk", "isToSwitchToPortraitScreen:%b, isHorizontal: %b, isGameLiveroom: %b", Boolean.valueOf(isToSwitchToPortraitScreen), Boolean.valueOf(LiveRoomInOneStaticCache.isHorizontal()), Boolean.valueOf(LiveRoomInOneStaticCache.isGameMode()));
        if (isToSwitchToPortraitScreen && LiveRoomInOneStaticCache.isHorizontal() && !LiveRoomInOneStaticCache.isGameMode()) {
            forwardMessage(createMessageWithObject(12000, false));
        }
    }

    /**
     * Restores fullscreen rendering only for an explicit true, and only when it is not already
     * recorded as on.
     */
    private void onPortraitRequested(Boolean restoreVideo) {
        if (restoreVideo == null || !restoreVideo.booleanValue()) {
            return;
        }
        if (this.cachedFullscreenState != null && this.cachedFullscreenState.booleanValue()) {
            return;
        }
        updatePlayerFullscreen(true);
    }

    /**
     * A negative configured delay disables the restore. Otherwise, after that many seconds, the
     * player view is set to fullscreen unless it is already recorded as fullscreen or the activity
     * is gone.
     */
    private void startPortraitTimer() {
        cancelPortraitTimer();
        int timeout = FAConstant.roomCastlePkRestoreVideoDefaultDelayTime();
        if (timeout < 0) {
            return;
        }
        this.switchSubscription = rx.Observable.timer(timeout, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Observer<Long>() {
            public void onTimeout(Long o) {
                if (LiveRoomFullScreenButton.this.isActivityUnavailable()) {
                    return;
                }
                if (LiveRoomFullScreenButton.this.cachedFullscreenState != null && LiveRoomFullScreenButton.this.cachedFullscreenState.booleanValue()) {
                    return;
                }
                LiveRoomFullScreenButton.this.updatePlayerFullscreen(true);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Long value) {
                onTimeout(value);
            }
        });
    }

    /**
     * Cancels the restore timer if it is still pending. A finished or missing subscription is left
     * as is.
     */
    private void cancelPortraitTimer() {
        rx.Subscription subscription = this.switchSubscription;
        if (subscription != null && !subscription.isUnsubscribed()) {
            this.switchSubscription.unsubscribe();
        }
    }

    /**
     * Shared by onViewReset and destroy. It cancels the restore timer, forgets the recorded
     * fullscreen value and sets the player back to texture render mode.
     */
    private void resetState() {
        cancelPortraitTimer();
        this.cachedFullscreenState = null;
        setStreamRenderMode(true);
    }

    /**
     * Marks that the PK view has appeared, which lets the login button show in portrait.
     */
    public void markPkVisible() {
        this.isPkVisible = true;
        updateLoginBtnVisibility();
    }
}
